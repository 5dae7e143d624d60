/*
 * Rejects billentry rows whose quantity and money figures have mixed signs. For each row where all
 * five values are non-null, it checks whether any value is below zero and whether any is above
 * zero. When both hold, it adds an error naming the 1-based row. Zeros count as neither, so a row
 * mixing zeros with all-positive or all-negative values passes.
 */
package kd.mpscmm.mspur.validator;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.mpscmm.msbd.common.utils.CommonUtils;

/**
 * 描述：数量、金额、税额、折扣额、价税合计 方向不一致时报错。
 */
public class AmountDirectionValidator extends AbstractValidator {

    @Override
    public Set<String> preparePropertys() {
        Set<String> preparePropertys = super.preparePropertys();
        if (CommonUtils.isNull(preparePropertys)) {
            preparePropertys = new HashSet<>();
        }
        // These row fields must be loaded because validate reads all five of them from every
        // entry.
        preparePropertys.add("qty");
        preparePropertys.add("taxamount");
        preparePropertys.add("discountamount");
        preparePropertys.add("amount");
        preparePropertys.add("amountandtax");
        return preparePropertys;
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject bill = data.getDataEntity();
            DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
            // Bills with no entry rows produce no message.
            if (entrys == null || entrys.size() <= 0) {
                continue;
            }
            for (int i = 0; i < entrys.size(); i++) {
                DynamicObject entry = entrys.get(i);
                BigDecimal qty = entry.getBigDecimal("qty");
                BigDecimal taxAmount = entry.getBigDecimal("taxamount");
                BigDecimal discountAmount = entry.getBigDecimal("discountamount");
                BigDecimal amount = entry.getBigDecimal("amount");
                BigDecimal amountAndTax = entry.getBigDecimal("amountandtax");
                // A row with any null among the five values is skipped, not reported.
                if (qty == null || taxAmount == null || discountAmount == null || amount == null || amountAndTax == null) {
                    continue;
                }
                boolean isNegative = (qty.compareTo(BigDecimal.ZERO) < 0 || taxAmount.compareTo(BigDecimal.ZERO) < 0 || discountAmount.compareTo(BigDecimal.ZERO) < 0 || amount.compareTo(BigDecimal.ZERO) < 0 || amountAndTax.compareTo(BigDecimal.ZERO) < 0);
                boolean isPositive = (qty.compareTo(BigDecimal.ZERO) > 0 || taxAmount.compareTo(BigDecimal.ZERO) > 0 || discountAmount.compareTo(BigDecimal.ZERO) > 0 || amount.compareTo(BigDecimal.ZERO) > 0 || amountAndTax.compareTo(BigDecimal.ZERO) > 0);
                // Example: qty 5, amount 100, taxamount 13, discountamount 0 and amountandtax -113
                // make both flags true, so the row errors. qty -5, amount -100 with the rest 0
                // sets only isNegative, so it passes.
                if (isNegative && isPositive) {
                    // i is zero-based, so i + 1 gives the row number shown to the user.
                    addMessage(data, String.format(ResManager.loadKDString("单据体第%1$s行，数量、金额、税额、折扣额、价税合计的方向需一致。",
                            "AmountDirectionValidator_0", "mpscmm-mspur"), i + 1), ErrorLevel.Error);
                }
            }
        }
    }
}
