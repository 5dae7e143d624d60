// Stand-in for the base module (kd.mpscmm.msbd, not the real module): row terminate status codes.
package kd.mpscmm.msbd.common.enums;

public enum RowTerminateStatusEnum {
	ROWTERMINATE("B");

	private final String value;

	RowTerminateStatusEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
