/*
 * Runs before the operation's transaction on purchase-order-type bills. onPreparePropertys adds
 * the supplier-related fields that the submit branch reads and writes. On submit every bill goes
 * through addDefaultSuppliers. On save, each bill with a non-empty billcretype other than ADDNEW
 * is passed to PoTplHelper.completeBillInfo.
 */
package kd.mpscmm.mspur.opplugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.mpscmm.msbd.common.enums.BillCreTypeEnum;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.mpscmm.mspur.business.PoTplHelper;
import kd.mpscmm.mspur.business.SupplierHelper;

/**
 * On submit, fills empty supplier-related fields from the bill's supplier. On save, completes
 * bills not created as new with their receive limits and payment plan.
 */
public class PoTplOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Fields listed here are loaded into the operation's data entities, which
        // addDefaultSuppliers reads and sets.
        List<String> keys = e.getFieldKeys();
        keys.add("isvirtualbill");
        keys.add("providersupplier");
        keys.add("invoicesupplier");
        keys.add("receivesupplier");
        keys.add("providerlinkman");
        keys.add("provideraddressf7");
        keys.add("provideraddress");
        keys.add("invoicebiztype");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        String operationKey = e.getOperationKey();
        DynamicObject[] bills = e.getDataEntities();

        //提交：如果为空，取供应商上的默认值
        if ("submit".equals(operationKey)) {
            addDefaultSuppliers(bills);
        }

        //保存：非新增的订单补全收货上下限及付款计划
        if ("save".equals(operationKey)) {
            for (DynamicObject bill : bills) {
                // Bills whose creation type is empty are skipped, as are ADDNEW ones; only the
                // remaining bills are completed.
                if (!CommonUtils.isNull(bill.getString("billcretype")) && !BillCreTypeEnum.ADDNEW.getValue().equals(bill.getString("billcretype"))) {
                    PoTplHelper.completeBillInfo(bill);
                }
            }
        }
    }

    /**
     * For each bill with a supplier: the invoice type is filled only when empty. When
     * providersupplier is empty it is defaulted from the supplier, then the helper's defaults are
     * applied. Finally invoicesupplier and receivesupplier are defaulted. Bills without a supplier
     * are left unchanged.
     */
    private void addDefaultSuppliers(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            DynamicObject supplier = bill.getDynamicObject("supplier");
            if (supplier == null) {
                continue;
            }
            if (bill.get("invoicebiztype") == null) { //开票类型为空时，才进行处理
                // The app id of the operation's entity type is used to look up the supplier's
                // invoice type; a null result leaves the field empty.
                String appId = billEntityType.getAppId();
                DynamicObject invoiceType = PoTplHelper.getInvoiceType(supplier, appId);
                if (invoiceType != null) {
                    bill.set("invoicebiztype", invoiceType);
                }
            }
            DynamicObject providerSupplier = bill.getDynamicObject("providersupplier");
            if (providerSupplier == null) {
                SupplierHelper.nullToDefault(bill, supplier, "providersupplier");
                // Every key in the returned map is written to the bill, replacing any value it
                // held, but only when the provider supplier was empty.
                Map<String, Object> defaultValues = PoTplHelper.getDefaultByProviderSupplier(supplier);
                for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
                    bill.set(entry.getKey(), entry.getValue());
                }
            }
            // This runs whether or not the provider-supplier branch ran above.
            SupplierHelper.nullToDefault(bill, supplier, "invoicesupplier", "receivesupplier");
        }

    }
}
