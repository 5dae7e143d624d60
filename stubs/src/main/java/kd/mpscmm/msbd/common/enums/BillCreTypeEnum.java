// Stand-in for the base module (kd.mpscmm.msbd, not the real module): bill creation types (new, import, API).
package kd.mpscmm.msbd.common.enums;

public enum BillCreTypeEnum {
	ADDNEW("ADDNEW", "新增"), IMPORT("IMPORT", "导入"), API("API", "API");

	private final String value;
	private final String name;

	BillCreTypeEnum(String value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	/** The name of a creation type code, null when the code is unknown. */
	public static String getName(String value) {
		for (BillCreTypeEnum type : values()) {
			if (type.value.equals(value)) {
				return type.name;
			}
		}
		return null;
	}
}
