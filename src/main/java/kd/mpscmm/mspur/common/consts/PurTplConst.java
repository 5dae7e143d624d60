/*
 * Field keys shared by the purchase template bills, grouped by header, organization tab, basic
 * entry tab, organization entry tab and supply-chain entry tab. Subclasses such as PoTplConst
 * inherit every key, so PoTplConst.MATERIAL or PoTplConst.QTY resolve to the values here. Each
 * value is the property name passed to model.getValue and setValue and compared against the
 * changed property's name in form plugins.
 */
package kd.mpscmm.mspur.common.consts;

/** 
* @Description 采购模板父类字段常量
*/
public class PurTplConst {

	/***** 单据头 *****/
	public static final String DT = "mspur_purtpl";
	/**
	 * Key of the main entry; the entry fields below are read and written per row by index.
	 */
	public static final String BILLENTRY_DT = "billentry";
	
	public static final String ID = "id";
	public static final String BILLNO = "billno";
	public static final String BILLTYPE = "billtype";
	public static final String BIZTYPE = "biztype";
	public static final String BILLSTATUS = "billstatus";
	public static final String BIZTIME = "biztime";
	public static final String CLOSESTATUS = "closestatus";
	public static final String CLOSER = "closer";
	/**
	 * The constant is named CLOSERDATE but its stored key is closedate, without the r.
	 */
	public static final String CLOSERDATE = "closedate";
	public static final String VERSION = "version";
	public static final String SUBVERSION = "subversion";
	public static final String CHANGESTATUS = "changestatus";
	public static final String CHANGER = "changer";
	public static final String CHANGEDATE = "changedate";
	public static final String COMMENT = "comment";
	public static final String ISPAYRATE = "ispayrate";
	public static final String BILLCRETYPE = "billcretype";
	public static final String INPUTAMOUNT = "inputamount";
	
	// 单据头上值
	public static final String INVOICEBIZTYPE = "invoicebiztype";
	
	// 组织页签
	public static final String ORG = "org";
	public static final String DEPT = "dept";
	public static final String OPERATORGROUP = "operatorgroup";
	public static final String OPERATOR = "operator";
	public static final String SUPPLIER = "supplier";
	// 联系人
	public static final String LINKMAN = "linkman";
	public static final String LINKMANPHONE = "linkmanphone";
	/**
	 * The linkman address keys drop the linkman prefix: they are addressf7 and address.
	 */
	public static final String LINKMANADDRESSF7 = "addressf7";
	public static final String LINKMANADDRESS = "address";
	// 服务商
	public static final String PROVIDERSUPPLIER = "providersupplier";
	public static final String PROVIDERLINKMAN = "providerlinkman";
	public static final String PROVIDERPHONE = "providerphone";
	/**
	 * Like the linkman address, the provider address has an f7-style key and a plain text key.
	 */
	public static final String PROVIDERADDRESSF7 = "provideraddressf7";
	public static final String PROVIDERADDRESS = "provideraddress";
	// 结算
	public static final String INVOICESUPPLIER = "invoicesupplier";
	// 收货
	public static final String RECEIVESUPPLIER = "receivesupplier";
	
	public static final String PRICELIST = "pricelist";
	/**
	 * settlecurrency and currency are separate keys; the edit plugin recomputes the amount plan
	 * only when settlecurrency changes.
	 */
	public static final String SETTLECURRENCY = "settlecurrency";
	public static final String CURRENCY = "currency";
	public static final String EXRATETABLE = "exratetable";
	public static final String EXRATEDATE = "exratedate";
	public static final String EXCHANGERATE = "exchangerate";
	public static final String EXCHANGETYPE = "exchangetype";
	public static final String PAYMODE = "paymode";
	/**
	 * A non-null change of paycondition makes the edit plugin rebuild the payment plan.
	 */
	public static final String PAYCONDITION = "paycondition";
	public static final String SETTLETYPE = "settletype";
	public static final String ISTAX = "istax";
	public static final String TOTALTAXAMOUNT = "totaltaxamount";
	public static final String TOTALAMOUNT = "totalamount";
	/**
	 * Changing totalallamount makes the edit plugin recompute the payment amount plan.
	 */
	public static final String TOTALALLAMOUNT = "totalallamount";
	
	
	/***** 单据体-基础页签 *****/
	public static final String SEQ = "seq";
	public static final String LINETYPE = "linetype";   // 值域
	public static final String MATERIALGROUP = "materialgroup";
	/**
	 * The edit plugin reads this row value as a DynamicObject and takes the receipt-control
	 * settings from it.
	 */
	public static final String MATERIAL = "material";
	public static final String MATERIALMASTERID = "materialmasterid";
	public static final String MATERIALNAME = "materialname";
	public static final String AUXPTY = "auxpty";
	/**
	 * Changing qty recalculates the row's receipt bounds and the payment amount plan in the edit
	 * plugin.
	 */
	public static final String QTY = "qty";
	public static final String UNIT = "unit";
	public static final String AUXUNIT = "auxunit";
	/**
	 * auxqty changes run PurTplHelper.calBillQuantity for the row.
	 */
	public static final String AUXQTY = "auxqty";
	public static final String BASEUNIT = "baseunit";
	/**
	 * baseqty is paired with baseunit when the edit plugin computes base-unit receipt bounds.
	 */
	public static final String BASEQTY = "baseqty";
	public static final String PRICE = "price";
	public static final String PRICEANDTAX = "priceandtax";
	/**
	 * taxrateid and taxrate are separate keys; only taxrate changes trigger the amount recompute.
	 */
	public static final String TAXRATEID = "taxrateid";
	public static final String TAXRATE = "taxrate";
	/**
	 * discounttype, discountrate and discountamount changes each trigger the same amount-plan
	 * recompute.
	 */
	public static final String DISCOUNTTYPE = "discounttype";
	public static final String DISCOUNTRATE = "discountrate";
	public static final String AMOUNT = "amount";
	public static final String CURAMOUNT = "curamount";
	public static final String TAXAMOUNT = "taxamount";
	public static final String CURTAXAMOUNT = "curtaxamount";
	public static final String DISCOUNTAMOUNT = "discountamount";
	public static final String AMOUNTANDTAX = "amountandtax";
	public static final String CURAMOUNTANDTAX = "curamountandtax";
	public static final String ISPRESENT = "ispresent";
	
	
	/***** 单据体-组织页签分录 *****/
	public static final String PROJECT = "project";
	public static final String SUPPLIERLOT = "supplierlot";
	public static final String EXPENSEITEM = "expenseitem";
	// 交货日期
	public static final String DELIVERDATE = "deliverdate";
	public static final String DELIVERADDRESS = "deliveraddress";
	// 收货组织信息
	public static final String ENTRYRECORG = "entryrecorg";
	public static final String WAREHOUSE = "warehouse";
	// 需求组织
	public static final String ENTRYREQORG = "entryreqorg";
	// 结算组织信息
	public static final String ENTRYSETTLEORG = "entrysettleorg";
	// 付款组织信息
	public static final String ENTRYPAYORG = "entrypayorg";
	// 库存归属 字段 定义为货主ownertype
	public static final String OWNERTYPE = "ownertype";
	public static final String OWNER ="owner";
	public static final String ROWCLOSESTATUS = "rowclosestatus";   // 值域
	public static final String ROWTERMINATESTATUS = "rowterminatestatus";    // 值域
	public static final String ENTRYCOMMENT = "entrycomment";
	public static final String ENTRYCHANGETYPE = "entrychangetype";
	
	
	/***** 单据体-供应链页签分录 *****/
	// 上游
	public static final String SRCBILLENTITY = "srcbillentity";
	/**
	 * Source-bill link fields: entity, header id, entry id, bill number and entry sequence of the
	 * upstream row.
	 */
	public static final String SRCBILLID = "srcbillid";
	public static final String SRCBILLENTRYID = "srcbillentryid";
	public static final String SRCBILLNUMBER = "srcbillnumber";
	public static final String SRCBILLENTRYSEQ = "srcbillentryseq";

	/**
	 * The main-bill fields repeat that link set for the main bill, beside the direct source.
	 */
	public static final String MAINBILLENTITY = "mainbillentity";
	public static final String MAINBILLID = "mainbillid";
	public static final String MAINBILLNUMBER = "mainbillnumber";
	public static final String MAINBILLENTRYID = "mainbillentryid";
	public static final String MAINBILLENTRYSEQ = "mainbillentryseq";
	
	
	/******* 单据头 ******/
	// 基础数据
	// 最近一次更新人
	public static final String LASTUPDATEUSER = "lastupdateuser";
	// 最近一次更新时间
	public static final String LASTUPDATETIME = "lastupdatetime";

}
