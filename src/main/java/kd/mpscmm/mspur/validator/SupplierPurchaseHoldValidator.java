/*
 * Stops submission when SupplierHelper.isPurchaseHold reports the bill's supplier as under
 * purchase hold. The check runs once per bill and adds at most one error, naming the bill number
 * and the supplier.
 */
package kd.mpscmm.mspur.validator;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.mpscmm.mspur.business.SupplierHelper;

public class SupplierPurchaseHoldValidator extends AbstractValidator {

    @Override
    public Set<String> preparePropertys() {
        Set<String> prepareProperties = super.preparePropertys();
        if (CommonUtils.isNull(prepareProperties)) {
            // An empty set is created when the base returns none, so the field can still be added.
            prepareProperties = new HashSet<>(16);
        }

        prepareProperties.add("supplier");
        return prepareProperties;
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity data : this.dataEntities) {
            DynamicObject bill = data.getDataEntity();
            DynamicObject supplier = bill.getDynamicObject("supplier");
            // The supplier is passed exactly as read from the bill, and the helper's result alone
            // decides.
            boolean isPurchaseHold = SupplierHelper.isPurchaseHold(supplier);
            if (isPurchaseHold) {
                String billNo = bill.getString("billno");
                // The message shows the supplier's number field.
                String supplierName = supplier.getString("number");
                this.addErrorMessage(data, String.format(
                        ResManager.loadKDString("单据编号“%1$s”，订货供应商“%2$s”为“采购冻结”状态，不允许提交。",
                                "SupplierPurchaseHoldValidator_0", "mpscmm-mspur"),
                        billNo, supplierName));
            }
        }
    }
}
