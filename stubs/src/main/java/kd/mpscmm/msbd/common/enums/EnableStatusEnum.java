// Stand-in for the base module (kd.mpscmm.msbd, not the real module): enable status codes.
package kd.mpscmm.msbd.common.enums;

public enum EnableStatusEnum {
	ENABLE("1");

	private final String value;

	EnableStatusEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
