/*
 * Enumerates the supplier roles, each tying a localized label to a stored code from 1 to 4.
 */
package kd.mpscmm.mspur.common.enums;

import kd.mpscmm.msbd.common.enums.MultiLangEnumBridge;

/**
 * @description 供应商功能类型枚举
 */
public enum SupplierFunction {
	PURCHASE(new MultiLangEnumBridge("采购","SupplierFunction_0","mpscmm-mspur"),"1"),
	INVOICE(new MultiLangEnumBridge("结算","SupplierFunction_1","mpscmm-mspur"),"2"),
	RECEIVE(new MultiLangEnumBridge("收款","SupplierFunction_2","mpscmm-mspur"),"3"),
	DELIVER(new MultiLangEnumBridge("供货","SupplierFunction_3","mpscmm-mspur"),"4");

	private final MultiLangEnumBridge enumBridge;
	private final String value;

	/**
	 * Loads the label text through the bridge on each call rather than caching it.
	 */
	public String getName() {
		return this.enumBridge.loadKDString();
	}

	/**
	 * Returns the stored code, for example 2 for INVOICE.
	 */
	public String getValue() {
		return value;
	}

	SupplierFunction(MultiLangEnumBridge enumBridge, String value) {
		this.enumBridge = enumBridge;
		this.value = value;
	}
}
