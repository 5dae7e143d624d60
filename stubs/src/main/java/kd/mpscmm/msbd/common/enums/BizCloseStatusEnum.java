// Stand-in for the base module (kd.mpscmm.msbd, not the real module): business close status codes.
package kd.mpscmm.msbd.common.enums;

public enum BizCloseStatusEnum {
	UNCLOSE("A"), CLOSE("B");

	private final String value;

	BizCloseStatusEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
