/*
 * Checks each billentry row whose discounttype is UNITDIS, so that its unit discount does not
 * exceed its unit price. The header's istax flag picks the price: priceandtax when tax-inclusive,
 * otherwise price. Rows without a discount type are skipped, and other discount types are never
 * compared. Errors carry a 1-based position that is counted before any skip, so skipped rows still
 * count toward the number.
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
import kd.mpscmm.msbd.common.enums.DiscountTypeEnum;
import kd.mpscmm.msbd.common.utils.CommonUtils;

/**
 * 描述：处理不同的折扣方式，校验规则
 */
public class DiscountTypeValidator extends AbstractValidator {

    @Override
    public Set<String> preparePropertys() {
        Set<String> preparePropertys = super.preparePropertys();
        if (CommonUtils.isNull(preparePropertys)) {
            preparePropertys = new HashSet<>();
        }
        // istax is a header field while the other keys are row fields; all are read in validate.
        preparePropertys.add("istax");
        preparePropertys.add("discountrate");   //单位折扣（率）
        preparePropertys.add("discounttype");   //折扣方式
        preparePropertys.add("priceandtax");    //含税单价
        preparePropertys.add("price");
        return preparePropertys;
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity extend : dataEntities) {

            DynamicObject entity = extend.getDataEntity();//单据数据包
            // istax is read once per bill and applies to every row of that bill.
            Boolean istax = (Boolean) entity.get("istax");
            DynamicObjectCollection entry = entity.getDynamicObjectCollection("billentry"); //物料明细分录
            if (entry.size() > 0) {
                int i = 0;
                for (DynamicObject row : entry) {
                    // The counter increases before the null check, so the reported number matches
                    // the row's position even when earlier rows were skipped.
                    i += 1;
                    BigDecimal disCountRate = row.getBigDecimal("discountrate"); //单位折扣（率）
                    String disCountType = row.getString("discounttype"); //折扣方式
                    if (disCountType == null) {//折扣方式为空时，直接进行下一个循环。
                        continue;
                    }

                    // The tax-inclusive branch ends with continue, so the plain price check below
                    // only runs when istax is false.
                    if (istax) {//含税
                        if (row.getString("discounttype").equals(DiscountTypeEnum.UNITDIS.getValue())) {
                            //含税单价  priceandtax
                            BigDecimal priceAndTax = row.getBigDecimal("priceandtax");
                            // Example: priceandtax 10 with a unit discount of 12 adds an error; a
                            // discount of exactly 10 passes because only strictly greater values
                            // fail.
                            if (disCountRate.compareTo(priceAndTax) > 0) {//单位折扣（率）＞含税单价时，报错。
                                //物料明细第%1$s行“单位折扣（率）”不能大于含税单价。
                                String tip = String.format(ResManager.loadKDString("物料明细第%1$s行“单位折扣（率）”不能大于含税单价。",
                                        "DiscountTypeValidator_0",
                                        "mpscmm-mspur"), i);
                                addMessage(extend, tip, ErrorLevel.Error);
                            }
                        }
                        continue;
                    }
                    //不含税
                    if (row.getString("discounttype").equals(DiscountTypeEnum.UNITDIS.getValue())) {
                        //单价
                        BigDecimal price = row.getBigDecimal("price");
                        // The same rule applied to the tax-exclusive price, e.g. price 8 with a
                        // discount of 8.5 fails.
                        if (disCountRate.compareTo(price) > 0) {//单位折扣（率）＞单价时，报错。
                            //物料明细第%1$s行“单位折扣（率）”不能大于单价。
                            String tip = String.format(ResManager.loadKDString("物料明细第%1$s行“单位折扣（率）”不能大于单价。",
                                    "DiscountTypeValidator_1",
                                    "mpscmm-mspur"), i);
                            addMessage(extend, tip, ErrorLevel.Error);
                        }
                    }
                }
            }
        }
    }
}
