/*
 * Field keys for the purchase order template form, extending the shared purchase-template keys; DT
 * here hides the parent's DT, so PoTplConst.DT and PurTplConst.DT name different entities. It adds
 * receipt-control keys and the payment-plan entry keys.
 */
package kd.mpscmm.mspur.common.consts;

/** 
* @Description 采购订单模板字段常量
*/
public class PoTplConst extends PurTplConst {

	/***** 单据头 *****/
	public static final String DT = "mspur_potpl";
	public static final String BILLENTRY_PAY_DT = "billentry_pay";

	// 值域常量
	public static final String ISVIRTUALBILL = "isvirtualbill";
	public static final String TRANSACTEPATH = "transactepath";
	public static final String ASYNCSTATUS = "asyncstatus";
	
	// control trigger
	public static final String ISCONTROLQTY = "iscontrolqty";
	/**
	 * The material object carries fields under these same keys, which the edit plugin copies
	 * straight into the entry row.
	 */
	public static final String RECEIVERATEDOWN = "receiveratedown";
	public static final String RECEIVERATEUP = "receiverateup";

	public static final String ISCONTROLDAY = "iscontrolday";
	public static final String RECEIVEDAYUP = "receivedayup";
	public static final String RECEIVEDAYDOWN = "receivedaydown";

	/**
	 * Quantity bounds in the row unit; the BASE variants hold the same bounds in the base unit.
	 */
	public static final String RECEIVEQTYDOWN = "receiveqtydown";
	public static final String RECEIVEQTYUP = "receiveqtyup";
	public static final String RECEIVEBASEQTYDOWN = "receivebaseqtydown";
	public static final String RECEIVEBASEQTYUP = "receivebaseqtyup";

	
	/***** 单据体-付款方案页签 *****/
	public static final String SRCSYSBILLNO = "srcsysbillno";
	public static final String SRCSYSBILLID = "srcsysbillid";
	public static final String SRCSYSBILLENTRYID = "srcsysbillentryid";
	public static final String SRCSYSTEM = "srcsystem";
	public static final String PAYNAME = "payname";
	public static final String PAYDATE = "paydate";
	/**
	 * The edit plugin matches the literal strings payrate and payamount rather than these
	 * constants, so a key change here must be made there too.
	 */
	public static final String PAYRATE = "payrate";
	public static final String PAYAMOUNT = "payamount";
	public static final String ISPREPAY = "isprepay";
	public static final String PAYENTRYCHANGETYPE = "payentrychangetype";

}
