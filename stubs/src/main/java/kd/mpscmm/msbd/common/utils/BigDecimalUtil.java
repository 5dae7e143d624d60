// Stand-in for the base module (kd.mpscmm.msbd, not the real module): null-safe BigDecimal arithmetic (null counts as 0).
package kd.mpscmm.msbd.common.utils;

import java.math.BigDecimal;
import java.math.MathContext;

public class BigDecimalUtil {
	public static final BigDecimal ZERO = BigDecimal.ZERO;
	public static final BigDecimal ONE = BigDecimal.ONE;
	public static final BigDecimal HUNDRED = new BigDecimal(100);

	/** A BigDecimal from a BigDecimal, another number or a numeric string; 0 otherwise. */
	public static BigDecimal getNotNull(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Number || value instanceof String && !((String) value).isBlank()) {
			return new BigDecimal(value.toString().trim());
		}
		return ZERO;
	}

	public static boolean notEquals(BigDecimal a, BigDecimal b) {
		return getNotNull(a).compareTo(getNotNull(b)) != 0;
	}

	/** qty x (1 + rate), the rate as a fraction. */
	public static BigDecimal getByGrowRate(BigDecimal qty, BigDecimal rate) {
		return getNotNull(qty).multiply(ONE.add(getNotNull(rate)));
	}

	/** qty x (1 - rate), the rate as a fraction. */
	public static BigDecimal getByReduceRate(BigDecimal qty, BigDecimal rate) {
		return getNotNull(qty).multiply(ONE.subtract(getNotNull(rate)));
	}

	public static BigDecimal div100(BigDecimal value) {
		return getNotNull(value).divide(HUNDRED, MathContext.DECIMAL128);
	}

	/** Null or zero. */
	public static boolean isBlank(BigDecimal value) {
		return value == null || value.signum() == 0;
	}

	public static boolean isZero(BigDecimal value) {
		return isBlank(value);
	}

	public static boolean largeThan(BigDecimal a, BigDecimal b) {
		return getNotNull(a).compareTo(getNotNull(b)) > 0;
	}

	public static boolean lessThan(BigDecimal a, BigDecimal b) {
		return getNotNull(a).compareTo(getNotNull(b)) < 0;
	}
}
