// Stand-in for the base module (kd.mpscmm.msbd, not the real module): discount type codes.
package kd.mpscmm.msbd.common.enums;

public enum DiscountTypeEnum {
	NULL("NULL"), DISRATE("DISRATE"), UNITDIS("UNITDIS"), FIXEDDIS("FIXEDDIS");

	private final String value;

	DiscountTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
