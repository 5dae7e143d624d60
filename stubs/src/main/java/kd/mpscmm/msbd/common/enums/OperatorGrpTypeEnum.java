// Stand-in for the base module (kd.mpscmm.msbd, not the real module): operator group type codes.
package kd.mpscmm.msbd.common.enums;

public enum OperatorGrpTypeEnum {
	PURCHASEGRP("CGZ");

	private final String value;

	OperatorGrpTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
