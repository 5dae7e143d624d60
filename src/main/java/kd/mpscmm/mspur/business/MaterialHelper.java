/*
 * Gives purchase code two material lookups: a default tax rate taken from a material's master
 * record or else from a supplier, and query filters for materials chosen by bill, business and
 * line type. Both methods use string literals for their field names rather than the constants
 * declared here.
 */
package kd.mpscmm.mspur.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.mpscmm.mspur.common.consts.BizTypePreConst;

public class MaterialHelper {
    public static final String MASTERID = "masterid";
    public static final String ID = "id";
    public static final String ENABLE = "enable";
    public static final String PURCHASEUNIT = "purchaseunit";
    public static final String STATUS = "status";
    public static final String DESCRIPTION = "description";
    public static final String MASTER = "material";
    public static final String GROUP = "group";
    public static final String ISAPPROVEDSUPPLIER = "isapprovedsupplier";
    public static final String ISQUOTACONTROL = "isquotacontrol";
    public static final String ISNEEDREQUEST = "isneedrequest";
    public static final String ISRETURN = "isreturn";
    public static final String ISCONTROLDAY = "iscontrolday";
    public static final String PURLEADDAY = "purleadday";
    public static final String RECEIVEDAYUP = "receivedayup";
    public static final String RECEIVEDAYDOWN = "receivedaydown";
    public static final String ISCONTROLQTY = "iscontrolqty";
    public static final String RECEIVERATEUP = "receiverateup";
    public static final String RECEIVERATEDOWN = "receiveratedown";
    public static final String CTRLSTRAGY = "ctrlstrategy";
    public static final String CREATEORG = "createorg";
    public static final String ORG = "org";
    public static final String USERORG = "useorg";
    public static final String TAXRATE = "taxrate";
    public static final String ENABLE_VMI = "enablevmi";

    public MaterialHelper() {
    }

    /**
     * Prefers the tax rate on the material's master record and falls back to the supplier's. The
     * chosen rate is then reloaded from the bd_taxrate cache with only id and taxrate, so callers
     * get that record rather than the embedded reference. The result is null when neither source
     * has a rate.
     */
    public static DynamicObject getDefaultTaxRate(DynamicObject supplier, DynamicObject material) {
        DynamicObject taxRate = null;
        if (material != null) {
            DynamicObject master = material.getDynamicObject("masterid");
            if (master != null && master.getDynamicObject("taxrate") != null) {
                taxRate = master.getDynamicObject("taxrate");
            }
        }

        if (taxRate == null && supplier != null) {
            taxRate = supplier.getDynamicObject("taxrate");
        }

        if (taxRate != null) {
            // The primary key is cast to Long, so tax rate keys are expected to be Long values.
            Long taxRateId = (Long)taxRate.getPkValue();
            taxRate = BusinessDataServiceHelper.loadSingleFromCache("bd_taxrate", "id, taxrate", new QFilter[]{new QFilter("id", "=", taxRateId)});
        }

        return taxRate;
    }

    /**
     * Returns null unless all three IDs pass the CommonUtils.isNull checks. Otherwise it returns a
     * list, possibly empty, that starts with an enablevmi = true filter for the two VMI business
     * types and then holds the filters from the shared msbd MaterialHelper.
     */
    public static List<QFilter> getQFilterByLineType(Long billTypeId, Long bizTypeId, Long lineTypeId, boolean isMaterialInfo) {
        if (!CommonUtils.isNull(billTypeId) && !CommonUtils.isNull(bizTypeId) && !CommonUtils.isNull(lineTypeId)) {
            List<QFilter> qFilters = new ArrayList<>(16);
            if (BizTypePreConst.BIZTYPE_VMI_PUR_ID.equals(bizTypeId) || BizTypePreConst.BIZTYPE_VMI_PURRETURN_ID.equals(bizTypeId)) {
                // With isMaterialInfo the field is reached through the master record, as
                // masterid.enablevmi; otherwise enablevmi is queried directly.
                qFilters.add(new QFilter((isMaterialInfo ? "masterid." : "") + "enablevmi", "=", Boolean.TRUE));
            }

            // This is fully qualified because this class has the same simple name as the shared
            // helper. A null array from it adds nothing to the list.
            QFilter[] qFilterByLineType = kd.mpscmm.msbd.business.helper.MaterialHelper.getQFilterByLineType(billTypeId, bizTypeId, lineTypeId, isMaterialInfo);
            if (qFilterByLineType != null) {
                qFilters.addAll(Arrays.asList(qFilterByLineType));
            }

            return qFilters;
        } else {
            return null;
        }
    }
}
