/*
 * Rejects order bills with an entry row whose line type belongs to the expense-item service
 * attribute but which has no expense item. validate first collects the ids of those line types
 * through getExpenseItemLineTypeIds. It then walks every bill's billentry rows and reports each
 * offending row by its 1-based position. preparePropertys adds linetype and expenseitem so both
 * fields are loaded before validate reads them.
 */
package kd.mpscmm.mspur.validator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.common.utils.CommonUtils;

public class PurOrderBillExpenseItemValidator extends AbstractValidator {

    @Override
    public Set<String> preparePropertys() {
        // The base set may be null, so a fresh set gives the add calls below a target.
        Set<String> preparePropertys = super.preparePropertys();
        if (CommonUtils.isNull(preparePropertys)) {
            preparePropertys = new HashSet<>();
        }
        preparePropertys.add("linetype");
        preparePropertys.add("expenseitem");
        return preparePropertys;
    }

    @Override
    public void validate() {

        // Computed once per validate call and shared by every bill in the batch.
        List<Long> lineTypeids = this.getExpenseItemLineTypeIds();
        BusinessDataServiceHelper.loadFromCache("bd_linetype", new QFilter[0]);
        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject bill = data.getDataEntity();
            DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
            if (entrys != null && entrys.size() > 0) {
                for (int i = 0; i < entrys.size(); i++) {
                    DynamicObject entry = entrys.get(i);
                    DynamicObject linetype = (DynamicObject) entry.get("linetype");
                    // Rows without a line type are never flagged.
                    if (linetype != null) {
                        Long lineTypePkValue = (Long) linetype.getPkValue();
                        DynamicObject expenseitem = entry.getDynamicObject("expenseitem");
                        // A row fails only when both hold: its line type id is in the list and no
                        // expense item is set.
                        if (lineTypeids.contains(lineTypePkValue) && expenseitem == null) {
                            // The index is turned into a 1-based row number, so the entry at index
                            // 2 is reported as row 3.
                            this.addMessage(data, String.format(
                                    ResManager.loadKDString("第%1$s行物料明细为费用物料，请录入费用项目。",
                                            "PurOrderBillExpenseItemValidator_0", "mpscmm-mspur"),
                                    i + 1), ErrorLevel.Error);
                        }
                    }
                }
            }
        }
    }

    public List<Long> getExpenseItemLineTypeIds() {
        List<Long> lineTypeIds = new ArrayList<>();
        // Selects line types whose service attribute entity number equals er_expenseitemedit.
        QFilter expenseItemQfilter = new QFilter("serviceattribute.entity.number", "=", "er_expenseitemedit");
        // The map keys are the primary keys of the matching line types and are cast to Long below.
        Map<Object, DynamicObject> linetypeFromDB = BusinessDataServiceHelper.loadFromCache("bd_linetype", new QFilter[] {
                expenseItemQfilter });
        // A null map leaves the list empty, and then no row is flagged.
        if (linetypeFromDB != null) {
            linetypeFromDB.keySet().forEach(id -> {
                lineTypeIds.add((Long) id);
            });
        }
        return lineTypeIds;
    }
}
