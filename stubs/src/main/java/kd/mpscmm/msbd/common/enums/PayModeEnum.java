// Stand-in for the base module (kd.mpscmm.msbd, not the real module): pay mode codes.
package kd.mpscmm.msbd.common.enums;

public enum PayModeEnum {
	CREDIT("CREDIT");

	private final String value;

	PayModeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
