// Stand-in for the base module (kd.mpscmm.msbd, not the real module): row change type codes.
package kd.mpscmm.msbd.common.enums;

public enum ChangeTypeEnum {
	CANCEL("C");

	private final String value;

	ChangeTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static boolean isCancel(String value) {
		return CANCEL.value.equals(value);
	}
}
