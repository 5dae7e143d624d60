/*
 * Backs a dialog for entering a bill's total discount amount. On creation it copies the currency
 * passed by the opener into the form and shows a notice about what confirming does. When the btnok
 * operation runs, isCheckAmtRules validates the amount. Only when the amount passes is it returned
 * to the parent and the dialog closed.
 */
package kd.mpscmm.mspur.formplugin;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Description:总折扣额
 */

public class TotalDiscountAmountPlugin extends AbstractFormPlugin {

    /**
     * Operation key of the confirm button, matched in beforeDoOperation to trigger validation and
     * return.
     */
    private static final String BTNOK = "btnok";//确定

    @Override
    public void afterCreateNewData(EventObject e) {
        super.beforeBindData(e);
        // The opener passes the currency as the custom parameter "currency"; if it is absent, null
        // is written to the field.
        Object currencyId = this.getView().getFormShowParameter().getCustomParam("currency");
        this.getModel().setValue("currency",currencyId);
        String tipMsg = ResManager.loadKDString("注意：“确定”后将清除明细行已有“折扣方式”、“单位折扣(率)”、“折扣额”，并按价税合计的比例对总折扣额进行分摊。",
                "TotalDiscountAmountPlugin_2",
                "mpscmm-mspur");
        this.getModel().setValue("textareafield",tipMsg);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if(BTNOK.equals(operateKey)){
            if(isCheckAmtRules()){
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("discountamount",this.getModel().getValue("discountamount"));
                // The parent receives a map whose only entry is discountamount, so the parent must
                // read that key.
                this.getView().returnDataToParent(resultMap);
                this.getView().close();
            }
        }
    }

    // 总折扣额校验
    public boolean isCheckAmtRules(){
        // Returns false and shows a tip for a null or zero amount, and for one outside the range;
        // for example 150.00 returns true and -5 fails the range check.
        BigDecimal discountAmt = (BigDecimal)this.getModel().getValue("discountamount");
        if(discountAmt == null || discountAmt.compareTo(BigDecimal.ZERO)==0){
            //请录入“总折扣额”。
            this.getView().showTipNotification(ResManager.loadKDString("请录入“总折扣额”。",
                    "TotalDiscountAmountPlugin_0",
                    "mpscmm-mspur"));
            return false;
        }else{
            // Zero was already rejected above, so only values above zero and up to 9999999999999
            // reach the final true.
            if(discountAmt.compareTo(BigDecimal.ZERO)<0 || discountAmt.compareTo(new BigDecimal("9999999999999"))>0){
                //“总折扣额”的值超出限定范围[0,9999999999999]。
                this.getView().showTipNotification(ResManager.loadKDString("“总折扣额”的值超出限定范围[0,9999999999999]。",
                        "TotalDiscountAmountPlugin_1",
                        "mpscmm-mspur"));
                return false;
            }
        }
        return true;
    }

}
