// Stand-in for the base module (kd.mpscmm.msbd, not the real module): row amounts from price, quantity, discount and tax rate.
package kd.mpscmm.msbd.business.helper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.mpscmm.msbd.common.enums.DiscountTypeEnum;
import kd.mpscmm.msbd.common.pojo.BillAmountInfo;
import kd.mpscmm.msbd.common.utils.BigDecimalUtil;

public class BillAmountHelper {
	private static final MathContext MC = MathContext.DECIMAL128;
	private static final int PRICE_SCALE = 10;

	public static Map<String, Object> calAmount(BillAmountInfo info) {
		return calAmount(info, Boolean.FALSE);
	}

	/**
	 * Works on the entered price P (price and tax when istax, else price), or with inputamount
	 * from the entered amount back to P. Gross = qty x P; the discount is none, a rate of Gross,
	 * qty x unit discount, or a fixed amount (whose unit discount = amount / qty when
	 * isCalDiscountRate); V = Gross - discount splits into amount and tax by the tax rate. A fixed
	 * discount is an amount with tax: on untaxed price entry V = Gross x (1 + rate / 100) - discount
	 * is the amount and tax, split as on tax-inclusive entry. Amounts round half-up to the
	 * settlement currency precision, local amounts convert by the exchange rate to the bill
	 * currency precision. Keys follow the info's property mapping.
	 */
	public static Map<String, Object> calAmount(BillAmountInfo info, Boolean isCalDiscountRate) {
		int scale = info.getSettleAmtPrecision();
		boolean isTax = info.isTax();
		BigDecimal qty = BigDecimalUtil.getNotNull(info.getQty());
		BigDecimal r = BigDecimalUtil.getNotNull(info.getTaxRate());
		BigDecimal taxFactor = BigDecimal.ONE.add(BigDecimalUtil.div100(r));
		String type = info.getDiscountType();
		BigDecimal disRate = BigDecimalUtil.getNotNull(info.getDiscountRate());
		boolean rateType = DiscountTypeEnum.DISRATE.getValue().equals(type);
		boolean unitType = DiscountTypeEnum.UNITDIS.getValue().equals(type);
		boolean fixedType = DiscountTypeEnum.FIXEDDIS.getValue().equals(type);
		if (!rateType && !unitType && !fixedType) {
			disRate = BigDecimal.ZERO;
		}
		BigDecimal fixedDis = fixedType ? round(info.getDiscountAmount() != null ? info.getDiscountAmount()
				: qty.multiply(disRate), scale) : BigDecimal.ZERO;

		BigDecimal p = BigDecimalUtil.getNotNull(isTax ? info.getPriceAndTax() : info.getPrice());
		BigDecimal value = null;
		if (info.isInputamount()) {
			value = round(BigDecimalUtil.getNotNull(isTax ? info.getAmountAndTax() : info.getAmount()), scale);
			BigDecimal base = rateType ? qty.multiply(BigDecimal.ONE.subtract(BigDecimalUtil.div100(disRate))) : qty;
			if (base.signum() != 0) {
				BigDecimal gross = fixedType ? value.add(fixedDis) : value;
				p = gross.divide(base, MC);
				if (unitType) {
					p = p.add(disRate);
				}
				p = price(p);
			}
		}
		BigDecimal gross = qty.multiply(p);
		BigDecimal discount = BigDecimal.ZERO;
		if (rateType) {
			discount = round(gross.multiply(BigDecimalUtil.div100(disRate)), scale);
		} else if (unitType) {
			discount = round(qty.multiply(disRate), scale);
		} else if (fixedType) {
			discount = fixedDis;
			if (Boolean.TRUE.equals(isCalDiscountRate) && qty.signum() != 0) {
				disRate = price(discount.divide(qty, MC));
			}
		}
		boolean fixedWithTax = fixedType && !isTax && value == null;
		if (value == null) {
			value = round(fixedWithTax ? gross.multiply(taxFactor) : gross, scale).subtract(discount);
		}

		BigDecimal amount;
		BigDecimal taxAmount;
		BigDecimal amountAndTax;
		if (isTax || fixedWithTax) {
			amountAndTax = value;
			taxAmount = round(value.multiply(r).divide(BigDecimalUtil.HUNDRED.add(r), MC), scale);
			amount = amountAndTax.subtract(taxAmount);
		} else {
			amount = value;
			taxAmount = round(amount.multiply(BigDecimalUtil.div100(r)), scale);
			amountAndTax = amount.add(taxAmount);
		}
		BigDecimal price = isTax ? price(p.divide(taxFactor, MC)) : p;
		BigDecimal priceAndTax = isTax ? p : price(p.multiply(taxFactor));

		Map<String, Object> result = new HashMap<>(16);
		result.put(info.getProperytMappingName("PRICE"), price);
		result.put(info.getProperytMappingName("PRICEANDTAX"), priceAndTax);
		result.put(info.getProperytMappingName("AMOUNT"), amount);
		result.put(info.getProperytMappingName("TAXAMOUNT"), taxAmount);
		result.put(info.getProperytMappingName("AMOUNTANDTAX"), amountAndTax);
		result.put(info.getProperytMappingName("DISCOUNTAMOUNT"), discount);
		result.put(info.getProperytMappingName("DISCOUNTRATE"), disRate);
		result.put(info.getProperytMappingName("CURAMOUNT"), local(amount, info));
		result.put(info.getProperytMappingName("CURTAXAMOUNT"), local(taxAmount, info));
		result.put(info.getProperytMappingName("CURAMOUNTANDTAX"), local(amountAndTax, info));
		return result;
	}

	private static BigDecimal local(BigDecimal amount, BillAmountInfo info) {
		BigDecimal rate = info.getExChangeRate();
		if (BigDecimalUtil.isZero(rate)) {
			return BigDecimal.ZERO.setScale(info.getCurrencyAmtPrecision());
		}
		return CurrencyHelper.convert(amount, rate, info.isIndirectExRate(), info.getCurrencyAmtPrecision(), RoundingMode.HALF_UP);
	}

	private static BigDecimal round(BigDecimal value, int scale) {
		return value.setScale(scale, RoundingMode.HALF_UP);
	}

	/** A price to 10 places without trailing zeros. */
	private static BigDecimal price(BigDecimal value) {
		BigDecimal p = value.setScale(PRICE_SCALE, RoundingMode.HALF_UP).stripTrailingZeros();
		return p.scale() < 0 ? p.setScale(0) : p;
	}
}
