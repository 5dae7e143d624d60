// Stand-in for the base module (kd.mpscmm.msbd, not the real module): bill status codes.
package kd.mpscmm.msbd.common.enums;

public enum StatusEnum {
	AUDIT("C");

	private final String value;

	StatusEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
