/*
 * Checks that a bill's payment-plan amounts add up to its total including tax. validate gets the
 * app id from the entity type and collects the distinct orgs of all bills. It fetches
 * famountplancheck for those orgs in one call and exits early when there is no app id or no
 * parameter. For each bill whose org has the parameter set to true, isTotalPayAmountError sums
 * payamount over the non-cancelled billentry_pay rows and compares the sum with totalallamount,
 * adding an error on a mismatch.
 */
package kd.mpscmm.mspur.validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.mpscmm.msbd.business.helper.SysParamHelper;
import kd.mpscmm.msbd.common.enums.ChangeTypeEnum;
import kd.mpscmm.msbd.common.utils.BigDecimalUtil;

/**
 * 按组织参数“famountplancheck”，校验付款计划单据体中有效分录的“付款金额”之和与单据的“价税合计”相等。
 *
 */
public class PoAmountPlanValidator extends AbstractValidator {

    @Override
    public Set<String> preparePropertys() {
        // A fresh set, not merged with the inherited properties, holds the header and
        // payment-entry fields the checks read.
        Set<String> keys = new HashSet<String>(16);
        keys.add("org");
        keys.add("totalallamount");		// 价税合计
        keys.add("payamount");		// 付款金额
        keys.add("payentrychangetype");	// 分录变更类型
        return keys;
    }

    @Override
    public void validate() {

        String appNumber = getValidateContext().getBillEntityType().getAppId();
        if (appNumber == null) {
            return;
        }

        // One batched lookup covers every org in this validation run, keyed per org.
        Map<String, Object> parameterMap =
                SysParamHelper.batchGetSysParam(AppMetadataCache.getAppInfo(appNumber).getId(), "02", new ArrayList<>(
                        getOrgIds()), "famountplancheck");
        if (parameterMap.isEmpty()) {
            return;
        }

        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject bill = data.getDataEntity();
            if (!isValid(parameterMap, bill)) {
                continue;
            }

            if (isTotalPayAmountError(bill)) {
                addErrorMessage(data,
                		ResManager.loadKDString("付款计划的付款金额合计与单据的总价税合计一致才能通过，请修改后重试。", "PoAmountPlanValidator_0", "mpscmm-mspur"));
            }
        }
    }

    /**
     * 判断当前单据是否需要校验
     *
     */
    private boolean isValid(Map<String, Object> parameterMap, DynamicObject bill) {
        DynamicObject org = bill.getDynamicObject("org");
        if (org == null) {
            return false;
        }

        // The parameter map is keyed by the org's primary key as a string; a missing key or a
        // non-Boolean value means the bill is not checked.
        Object isValid = parameterMap.get(org.getPkValue().toString());
        if (isValid instanceof Boolean) {
            return (Boolean) isValid;
        }
        return false;
    }

    /**
     * 判断表体的付款计划的“付款金额”之和是否与总价税合计相等
     *
     */
    private boolean isTotalPayAmountError(DynamicObject bill) {
        DynamicObjectCollection payEntry = bill.getDynamicObjectCollection("billentry_pay");
        // A bill with no payment-plan rows is never reported.
        if (payEntry == null || payEntry.isEmpty()) {
            return false;
        }

        // 单据价税合计
        BigDecimal totalAllAmount = BigDecimalUtil.getNotNull(bill.getBigDecimal("totalallamount"));
        // 付款金额之和
        BigDecimal payAmountSum = BigDecimalUtil.ZERO;
        // 是否全是变更类型为“取消变更”的分录行
        boolean isAllCancel = true;
        // Rows cancelled by a change contribute nothing. Example: rows of 60, 40 (cancelled) and
        // 40 against a total of 100 sum to 100 and pass.
        for (DynamicObject row : payEntry) {
            if (ChangeTypeEnum.isCancel(row.getString("payentrychangetype"))) {
                continue;
            }
            isAllCancel = false;
            payAmountSum = payAmountSum.add(BigDecimalUtil.getNotNull(row.getBigDecimal("payamount")));
        }

        // 如果全是取消变更，则不作校验
        if (isAllCancel) {
            return false;
        }
        // Null amounts were turned into zero above, so a null total with zero-sum rows counts as
        // equal.
        return BigDecimalUtil.notEquals(totalAllAmount, payAmountSum);
    }

    /**
     * Bills without an org add no id, and the set removes duplicates when several bills share an
     * org.
     */
    private Set<Long> getOrgIds() {
        Set<Long> orgIds = new HashSet<>(16);
        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject org = data.getDataEntity().getDynamicObject("org");
            if (org != null) {
                orgIds.add((Long) org.getPkValue());
            }
        }
        return orgIds;
    }

}
