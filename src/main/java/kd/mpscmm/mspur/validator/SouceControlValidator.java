/*
 * Checks that each entry material flagged isapprovedsupplier is covered by an audited, enabled
 * pm_sourcelist record for the bill's org and supplier on its business date. For each bill, a
 * first pass collects the ids and group ids of the flagged materials. One query then fetches
 * matching source list entries of type A, keyed by material, or type B, keyed by material group,
 * and splits them into two allowed lists. A second pass reports each flagged row covered by
 * neither list. Bills missing org, supplier, biztime or entries are skipped with no message.
 */
package kd.mpscmm.mspur.validator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.common.enums.EnableStatusEnum;
import kd.mpscmm.msbd.common.enums.StatusEnum;
import kd.mpscmm.msbd.common.utils.CommonUtils;

public class SouceControlValidator extends AbstractValidator {
    @Override
    public Set<String> preparePropertys() {
        Set<String> preparePropertys = super.preparePropertys();
        if (CommonUtils.isNull(preparePropertys)) {
            preparePropertys = new HashSet<>();
        }
        preparePropertys.add("org");
        preparePropertys.add("supplier");
        preparePropertys.add("biztime");
        preparePropertys.add("material");
        return preparePropertys;
    }

    @Override
    public void validate() {
        // With no bills there is nothing to check.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        int length = dataEntities.length;
        for (int i = 0; i < length; i++) {
            ExtendedDataEntity data = dataEntities[i];
            DynamicObject bill = data.getDataEntity();
            DynamicObject org = bill.getDynamicObject("org");
            DynamicObject supplier = bill.getDynamicObject("supplier");
            Date bizTime = bill.getDate("biztime");
            DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
            // Incomplete bills are not checked here and get no message.
            if (org == null || supplier == null || bizTime == null || entrys == null || entrys.isEmpty()) {
                continue;
            }

            Long orgId = (Long) org.getPkValue();
            Long supplierId = (Long) supplier.getPkValue();
            List<Long> materialIds = new ArrayList<>(entrys.size());
            List<Long> materialGroupIds = new ArrayList<>(entrys.size());
            for (DynamicObject entry : entrys) {
                DynamicObject material = entry.getDynamicObject("material");
                // Only materials with isapprovedsupplier set are under source control. Others are
                // never collected or reported.
                if (material == null || !material.getBoolean("isapprovedsupplier")) {
                    continue;
                }
                materialIds.add((Long) material.getPkValue());

                // The material group is reached through the masterid record.
                DynamicObject master = material.getDynamicObject("masterid");
                if (master != null) {
                    DynamicObject group = master.getDynamicObject("group");
                    if (group != null) {
                        materialGroupIds.add((Long) group.getPkValue());
                    }
                }
            }

            // When no row is under control, the query is skipped.
            if (materialIds.isEmpty()) {
                continue;
            }
            QFilter q1 = new QFilter("status", "=", StatusEnum.AUDIT.getValue());
            QFilter q2 = new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue());
            QFilter q3 = new QFilter("org", "=", orgId);
            QFilter q4 = new QFilter("supplier", "=", supplierId);
            // Together with q6, this keeps entries whose validity range holds biztime inclusively,
            // so a biztime equal to expirydate still matches.
            QFilter q5 = new QFilter("entryentity.effectdate", "<=", bizTime);
            QFilter q6 = new QFilter("entryentity.expirydate", ">=", bizTime);
            QFilter q7 = null;
            QFilter q71 = new QFilter("entryentity.type", "=", "A");
            QFilter q72 = new QFilter("entryentity.material", "in", materialIds);
            // Without group ids only the type A clause applies. Otherwise the filter is (A and
            // material in ids) or (B and group in ids).
            if (materialGroupIds.isEmpty()) {
                q7 = q71.and(q72);
            } else {
                QFilter q73 = new QFilter("entryentity.type", "=", "B");
                QFilter q74 = new QFilter("entryentity.materialsort", "in", materialGroupIds);
                q7 = q71.and(q72).or(q73.and(q74));
            }
            // The aliases type, material and materialsort are the field names read back from each
            // result row below.
            DynamicObjectCollection query = QueryServiceHelper.query("pm_sourcelist",
                    "id,org,supplier,status,enable,entryentity.type type,entryentity.material "
                            + "material,entryentity.materialsort materialsort,entryentity.effectdate,"
                            + "entryentity.expirydate",
                    new QFilter[] { q1, q2, q3, q4, q5, q6, q7 });
            // These stay null when the query returns nothing, and then every controlled row is
            // reported.
            List<Object> materials = null;
            List<Object> materialsorts = null;
            if (query != null && !query.isEmpty()) {
                int size = query.size();
                materials = new ArrayList<>(size);
                materialsorts = new ArrayList<>(size);
                for (DynamicObject dyn : query) {
                    String type = dyn.getString("type");
                    // Entries of any type other than A or B are ignored.
                    if ("A".equals(type)) {
                        Long id = dyn.getLong("material");
                        if (id != null) {
                            materials.add(id);
                        }
                    } else if ("B".equals(type)) {
                        Long id = dyn.getLong("materialsort");
                        if (id != null) {
                            materialsorts.add(id);
                        }
                    }
                }
            }

            // This pass repeats the first pass's condition, so only controlled rows are checked.
            for (int j = 0; j < entrys.size(); j++) {
                DynamicObject entry = entrys.get(j);
                DynamicObject material = entry.getDynamicObject("material");
                if (material == null || !material.getBoolean("isapprovedsupplier")) {
                    continue;
                }
                // A row passes when its material id is among the type A materials, or else its
                // group is among the type B groups.
                Object pkValue = material.getPkValue();
                if (materials != null && materials.contains(pkValue)) {
                    continue;
                }
                DynamicObject master = material.getDynamicObject("masterid");
                if (master != null) {
                    DynamicObject group = master.getDynamicObject("group");
                    if (group != null) {
                        Object groupPkValue = group.getPkValue();
                        if (materialsorts != null && materialsorts.contains(groupPkValue)) {
                            continue;
                        }
                    }
                }
                // One message per uncovered row, with j + 1 as the 1-based row number.
                addMessage(data, String.format(ResManager.loadKDString("第%1$s行物料明细不满足货源控制。",
                        "SouceControlValidator_0", "mpscmm-mspur"), (j + 1)), ErrorLevel.Error);
            }

        }

    }
}
