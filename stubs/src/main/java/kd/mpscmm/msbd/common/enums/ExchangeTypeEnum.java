// Stand-in for the base module (kd.mpscmm.msbd, not the real module): exchange rate types (an indirect rate divides).
package kd.mpscmm.msbd.common.enums;

public enum ExchangeTypeEnum {
	DIRECT("DIRECT"), INDIRECT("INDIRECT");

	private final String value;

	ExchangeTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static boolean isIndirectRate(String value) {
		return INDIRECT.value.equals(value);
	}
}
