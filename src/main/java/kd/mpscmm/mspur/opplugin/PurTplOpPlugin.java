/*
 * Prepares purchase bills on save and submit, before the transaction. On save, a bill with a
 * non-empty creation type other than ADDNEW is completed by PurTplHelper. On both save and submit,
 * every bill is stamped with the current user and time as last updater. A bill that has a billtype
 * but no biztype gets the default biztype for that bill type, plus that biztype's default line
 * type on entry rows lacking one. onPreparePropertys lists the header and billentry fields so that
 * they are loaded.
 */
package kd.mpscmm.mspur.opplugin;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.business.helper.BizTypeHelper;
import kd.mpscmm.msbd.common.enums.BillCreTypeEnum;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.mpscmm.mspur.business.PurTplHelper;

public class PurTplOpPlugin extends AbstractOperationServicePlugIn {

    @Override
     public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Header and billentry fields are added together; both the defaulting below and the helper
        // read from them.
        List<String> keys = e.getFieldKeys();

        keys.add("org");
        keys.add("dept");
        keys.add("operatorgroup");
        keys.add("operator");
        keys.add("supplier");
        keys.add("biztime");
        keys.add("billtype");
        keys.add("biztype");
        keys.add("biztime");
        keys.add("currency");
        keys.add("exratetable");
        keys.add("exratedate");
        keys.add("settlecurrency");
        keys.add("exchangerate");
        keys.add("exchangetype");
        keys.add("lastupdateuser");  //最后更新人
        keys.add("lastupdatetime");  //最后更新时间
        //物料明细
        keys.add("linetype");
        keys.add("materialgroup");
        keys.add("materialmasterid");
        keys.add("material");
        keys.add("materialname");
        keys.add("auxunit");
        keys.add("baseunit");
        keys.add("unit");
        keys.add("qty");
        keys.add("baseqty");
        keys.add("discountrate");
        keys.add("taxrate");
        keys.add("ispresent");
        keys.add("istax");
        keys.add("priceandtax");
        keys.add("price");
        keys.add("amount");
        keys.add("curamount");
        keys.add("taxamount");
        keys.add("curtaxamount");
        keys.add("amountandtax");
        keys.add("curamountandtax");
        keys.add("totalamount");  //合计金额
        keys.add("totaltaxamount");  //合计税额
        keys.add("totalallamount");  //价税合计
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        String operateKey = e.getOperationKey();
        DynamicObject[] bills = e.getDataEntities();

        if ("save".equals(operateKey)) {
            for (DynamicObject bill : bills) {
                String billCreType = bill.getString("billcretype");
                // Null, empty and ADDNEW creation types are all excluded; only bills created some
                // other way are completed.
                if(billCreType != null && !CommonUtils.isNull(billCreType) && !BillCreTypeEnum.ADDNEW.getValue().equals(billCreType)){
                    PurTplHelper.completeBillInfo(bill);
                }
            }
        }

        if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            // The user record is loaded once per operation and the same object is set on every
            // bill.
            Long userId = RequestContext.get().getCurrUserId();
            DynamicObject bosUser = BusinessDataServiceHelper.loadSingleFromCache(userId, "bos_user");

            for (DynamicObject bill : bills) {
                bill.set("lastupdateuser", bosUser);  //最后更新人
                bill.set("lastupdatetime", new Date(System.currentTimeMillis()));  //最后更新时间

                DynamicObject billType = bill.getDynamicObject("billtype");  //单据类型
                DynamicObject bizType = bill.getDynamicObject("biztype");    //业务类型
                // An existing biztype is kept; defaulting happens only when the bill type is known
                // and the business type is missing.
                if (billType != null && bizType == null) {
                    // The default is resolved from the bill's entity name, the bill type's id and
                    // the parameter entity pm_billtypeparameter.
                    bizType = BizTypeHelper.getDefaultBizTypeObject(bill.getDataEntityType().getName(), (Long) billType.getPkValue(), "pm_billtypeparameter");
                    // The line type is resolved once per bill and reused for all of that bill's
                    // rows.
                    DynamicObject lineType = BizTypeHelper.getDefaultLineTypeObject((Long) bizType.getPkValue());  //业务类型-行类型默认值
                    bill.set("biztype", bizType);

                    DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
                    if (entrys != null) {
                        entrys.forEach(dym -> {
                            // Only rows without a line type get the default, so line types already
                            // chosen on rows are kept.
                            if (dym.getDynamicObject("linetype") == null) {
                                dym.set("linetype", lineType);
                            }
                        });
                    }
                }
            }
        }
    }


}
