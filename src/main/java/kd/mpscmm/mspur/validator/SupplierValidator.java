/*
 * Checks each bill's supplier in order: it must be set, it must lie in the org's usage scope for
 * bd_supplier, and for a VMI business type it must have enablevmi. Each failure adds an error and
 * skips the later checks for that bill. The scope and VMI checks share one supplier load
 * restricted by org and id.
 */
package kd.mpscmm.mspur.validator;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.mpscmm.mspur.business.BizCategoryHelper;

public class SupplierValidator extends AbstractValidator {

    @Override
    public Set<String> preparePropertys() {
        Set<String> preparePropertys = super.preparePropertys();
        if (CommonUtils.isNull(preparePropertys)) {
            preparePropertys = new HashSet<>();
        }
        preparePropertys.add("org");
        preparePropertys.add("biztype");
        preparePropertys.add("supplier");
        return preparePropertys;
    }

    @Override
    public void validate() {
        // With no bills there is nothing to check.
        if (this.getDataEntities() == null || this.getDataEntities().length == 0) {
            return;
        }
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject bill = dataEntity.getDataEntity();
            DynamicObject org = bill.getDynamicObject("org");
            DynamicObject supplier = bill.getDynamicObject("supplier");
            // A missing supplier is reported and the scope and VMI checks are skipped.
            if (supplier == null) {
                this.addMessage(dataEntity,
                        ResManager.loadKDString("供应商不能为空。", "SupplierValidator_0", "mpscmm-mspur"),
                        ErrorLevel.Error);
                continue;
            }
            // Combined with the id filter below, the load returns the supplier only when the org's
            // base data filter for bd_supplier admits it.
            QFilter supplierOrgFilter = BaseDataServiceHelper.getBaseDataFilter("bd_supplier", (Long) org.getPkValue());
            QFilter supplierIdFilter = new QFilter("id", "=", (Long) supplier.getPkValue());
            // Only id and enablevmi are loaded, and enablevmi is used by the VMI check.
            DynamicObject[] suppliers = BusinessDataServiceHelper.load("bd_supplier", "id,enablevmi", new QFilter[] {
                    supplierOrgFilter, supplierIdFilter });
            // An empty result means the org may not use this supplier.
            if (suppliers == null || suppliers.length == 0) {
                this.addMessage(dataEntity, ResManager.loadKDString("供应商不在该采购组织的使用范围。", "SupplierValidator_1",
                        "mpscmm-mspur"), ErrorLevel.Error);
                continue;
            }
            // The VMI rule applies only when a business type is set and BizCategoryHelper reports
            // it as VMI. It reads enablevmi from the supplier record loaded above.
            DynamicObject bizType = bill.getDynamicObject("biztype");
            // The id filter matches a single id, so suppliers[0] is the loaded supplier record.
            if (bizType != null && BizCategoryHelper.isVMI((Long) bizType.getPkValue())
                    && !suppliers[0].getBoolean("enablevmi")) {
                this.addMessage(dataEntity,
                        ResManager.loadKDString("供应商不是可VMI的供应商。", "SupplierValidator_2", "mpscmm-mspur"),
                        ErrorLevel.Error);
            }
        }
    }
}
