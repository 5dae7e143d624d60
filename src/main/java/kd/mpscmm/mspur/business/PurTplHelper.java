/*
 * Fills and recalculates a purchase bill, which has header fields and a "billentry" row
 * collection, either through a form's data model and view or directly on DynamicObject data.
 * Quantity and amount recalculation copy one row's fields into an info object, pass it to
 * BillQuantityHelper or BillAmountHelper, and write the results back under the names the info
 * object maps them to. Amount recalculation then updates the header totals in calTotalBillAmount,
 * either by summing the rows again or by applying one row's change. The update methods only
 * refresh view controls, so they belong after the matching calculation. Other methods enable or
 * lock controls from header flags and close status, and fill default operator, currency, business
 * type, line type and owner values.
 */
package kd.mpscmm.mspur.business;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.mpscmm.msbd.business.helper.BillAmountHelper;
import kd.mpscmm.msbd.business.helper.BillQuantityHelper;
import kd.mpscmm.msbd.business.helper.BizTypeHelper;
import kd.mpscmm.msbd.business.helper.CurrencyHelper;
import kd.mpscmm.msbd.business.helper.OperatorGroupHelper;
import kd.mpscmm.msbd.business.helper.OrgHelper;
import kd.mpscmm.msbd.business.helper.OwnerHelper;
import kd.mpscmm.msbd.common.enums.BizCloseStatusEnum;
import kd.mpscmm.msbd.common.enums.ChangeTypeEnum;
import kd.mpscmm.msbd.common.enums.DiscountTypeEnum;
import kd.mpscmm.msbd.common.enums.ExchangeTypeEnum;
import kd.mpscmm.msbd.common.enums.OperatorGrpTypeEnum;
import kd.mpscmm.msbd.common.enums.OwnerTypeEnum;
import kd.mpscmm.msbd.common.pojo.BillAmountInfo;
import kd.mpscmm.msbd.common.pojo.BillQuantityInfo;
import kd.mpscmm.msbd.common.utils.BigDecimalUtil;
import kd.mpscmm.msbd.common.utils.MetadataUtils;

public class PurTplHelper {

	
	/**
	 * Row-count limit for summing every row in calTotalBillAmount. The row amount method passes it
	 * as the limit, and calTotalBillAmount also uses it when 0 is given. It is public and not
	 * final, so any caller can change it for all later calls.
	 */
	public static int RECALTOTALAMOUNT_COUNT = 1000;
	
	/**
	 * Recalculates qty, baseqty and auxqty of one form row from the row's material, units and
	 * current quantities, with changePropertyName naming the field that was edited. A null model
	 * or property name returns with nothing changed. Values are written with model.setValue;
	 * updateBillQuantity refreshes the same three controls.
	 */
	public static void calBillQuantity(String changePropertyName, IDataModel model, int rowIndex) {
		if (null == model || null == changePropertyName) {
			return;
		}

        BillQuantityInfo quantityInfo = new BillQuantityInfo();
        quantityInfo.setChangePropertyName(changePropertyName);
        quantityInfo.setMaterial((DynamicObject) model.getValue("material", rowIndex));
        quantityInfo.setQty((BigDecimal) model.getValue("qty", rowIndex));
        quantityInfo.setUnit((DynamicObject) model.getValue("unit", rowIndex));
        quantityInfo.setBaseQty((BigDecimal) model.getValue("baseqty", rowIndex));
        quantityInfo.setBaseUnit((DynamicObject) model.getValue("baseunit", rowIndex));
        quantityInfo.setAuxQty((BigDecimal) model.getValue("auxqty", rowIndex));
        quantityInfo.setAuxUnit((DynamicObject) model.getValue("auxunit", rowIndex));

        // The result map is keyed by the names in the info object's property mapping, so each read
        // goes through getProperytMapping rather than a literal key.
        Map<String, Object> result = BillQuantityHelper.calQuantity(quantityInfo);
        model.setValue("baseqty", result
                .get(quantityInfo.getCommonContext().getProperytMapping().get("BASEQTY")), rowIndex);
        model.setValue("auxqty", result
                .get(quantityInfo.getCommonContext().getProperytMapping().get("AUXQTY")), rowIndex);
        model.setValue("qty", result.get(quantityInfo.getCommonContext().getProperytMapping().get("QTY")),
                rowIndex);
	}
	
	/**
	 * Entity form of the quantity calculation, working on billentrys.get(rowIndex) directly. A
	 * null bill, a null or empty row collection returns early, but a null changePropertyName does
	 * not: the info object just keeps its own default. rowIndex must be a valid index into
	 * billentrys.
	 */
	public static void calBillQuantity(String changePropertyName,DynamicObject bill, DynamicObjectCollection billentrys,int rowIndex) {
		if (null == bill || null == billentrys || billentrys.size() == 0) {
			return;
		}
		
		DynamicObject billentry = billentrys.get(rowIndex);
		
        BillQuantityInfo quantityInfo = new BillQuantityInfo();
        if(changePropertyName != null){
        	quantityInfo.setChangePropertyName(changePropertyName);
        }
        
        quantityInfo.setMaterial(billentry.getDynamicObject("material"));
        quantityInfo.setQty(billentry.getBigDecimal("qty"));
        quantityInfo.setUnit(billentry.getDynamicObject("unit"));
        quantityInfo.setBaseQty(billentry.getBigDecimal("baseqty"));
        quantityInfo.setBaseUnit(billentry.getDynamicObject("baseunit"));
        quantityInfo.setAuxQty(billentry.getBigDecimal("auxqty"));
        quantityInfo.setAuxUnit(billentry.getDynamicObject("auxunit"));

        Map<String, Object> result = BillQuantityHelper.calQuantity(quantityInfo);
        billentry.set("qty", result.get(quantityInfo.getCommonContext().getProperytMapping().get("QTY")));       
        billentry.set("baseqty", result.get(quantityInfo.getCommonContext().getProperytMapping().get("BASEQTY")));
        billentry.set("auxqty",result.get(quantityInfo.getCommonContext().getProperytMapping().get("AUXQTY")));
	}

	
	/**
	 * Refreshes the three quantity controls of one row. A null view is ignored.
	 */
	public static void updateBillQuantity(IFormView view, int rowIndex) {
		
		if (null == view) {
			return;
		}
		
		view.updateView("qty", rowIndex);
		view.updateView("baseqty", rowIndex);
		view.updateView("auxqty", rowIndex);
	}
	
	/**
	 * Row amount calculation without recomputing the discount rate (passes Boolean.FALSE).
	 */
	public static void calBillAmount(IDataModel model,IFormView view, int rowIndex, boolean isReCalTotalAmount){
		calBillAmount(model,view, rowIndex,isReCalTotalAmount,Boolean.FALSE);
	}
	
	/**
	 * Reads the header through getDataEntity and the rows through getEntryEntity("billentry"),
	 * then runs the entity form below, so values are set on the entities rather than through
	 * model.setValue. updateBillAmount refreshes the same fields in the view. A null model returns
	 * at once.
	 */
	public static void calBillAmount(IDataModel model,IFormView view, int rowIndex, boolean isReCalTotalAmount,Boolean isCalDiscountRate) {
		
		
		if (null == model) {
			return;
		}
		
		calBillAmount(model.getDataEntity(),model.getEntryEntity("billentry"),rowIndex,isReCalTotalAmount,isCalDiscountRate);

	}
	

	/**
	 * Entity form with isCalDiscountRate fixed to Boolean.FALSE.
	 */
	public static void calBillAmount(DynamicObject bill,DynamicObjectCollection billentrys,int rowIndex, boolean isReCalTotalAmount) {
		
		calBillAmount(bill,billentrys,rowIndex,isReCalTotalAmount,Boolean.FALSE);

	}
	
	
	/**
	 * Recomputes prices, amounts, discount and local-currency amounts of the row at rowIndex, then
	 * updates the header totals. Header inputs are inputamount, istax, exchangerate, exchangetype
	 * and the two currencies' precisions; row inputs are qty, the prices, taxrate, discount fields
	 * and the current amounts. A null bill or null or empty row collection returns before anything
	 * is read. rowIndex must be a valid index.
	 */
	public static void calBillAmount(DynamicObject bill,DynamicObjectCollection billentrys,int rowIndex, boolean isReCalTotalAmount,Boolean isCalDiscountRate) {
		

		if (null == bill||null == billentrys||billentrys.size() == 0) {
			return;
		}
		DynamicObject billentry = billentrys.get(rowIndex);
		BillAmountInfo amountInfo = new BillAmountInfo();
		
		
		amountInfo.setInputamount(bill.getBoolean("inputamount"));
        amountInfo.setTax(bill.getBoolean("istax"));
        amountInfo.setQty(billentry.getBigDecimal("qty"));
        amountInfo.setPrice(billentry.getBigDecimal("price"));
        amountInfo.setPriceAndTax(billentry.getBigDecimal("priceandtax"));
        amountInfo.setTaxRate(billentry.getBigDecimal("taxrate"));
        amountInfo.setDiscountType(billentry.getString("discounttype"));
        amountInfo.setDiscountRate(billentry.getBigDecimal("discountrate"));
        amountInfo.setDiscountAmount(billentry.getBigDecimal("discountamount"));
        amountInfo.setExChangeRate(bill.getBigDecimal("exchangerate"));
        DynamicObject settleCurrency = bill.getDynamicObject("settlecurrency");
        // A missing settlement currency gives precision 10; otherwise its "amtprecision" is used.
        // The same rule applies to the bill currency below.
        int settleAmtPrecision = (null == settleCurrency)?10:settleCurrency.getInt("amtprecision");
        amountInfo.setSettleAmtPrecision(settleAmtPrecision);
        DynamicObject currency = bill.getDynamicObject("currency");
        int currencyAmtPrecision = (null == currency)?10:currency.getInt("amtprecision");
        amountInfo.setCurrencyAmtPrecision(currencyAmtPrecision);
	    String exchangeType = bill.getString("exchangetype");
	    // ExchangeTypeEnum decides from the header's exchangetype whether the rate is treated as
	    // indirect.
	    amountInfo.setIndirectExRate(ExchangeTypeEnum.isIndirectRate(exchangeType));
        amountInfo.setAmount(billentry.getBigDecimal("amount"));
        amountInfo.setTaxAmount(billentry.getBigDecimal("taxamount"));
        amountInfo.setDiscountAmount(billentry.getBigDecimal("discountamount"));
        amountInfo.setAmountAndTax(billentry.getBigDecimal("amountandtax"));
        // isCalDiscountRate is handed to BillAmountHelper unchanged; the rest of this method does
        // not depend on it.
        Map<String, Object> result = BillAmountHelper.calAmount(amountInfo,isCalDiscountRate);
        // The row's old amounts go along for the totals above the recount limit.
        result.put("amount_old", billentry.getBigDecimal("amount"));
        // These reads must come before the billentry.set calls below, because those calls
        // overwrite the same fields with the new values.
        result.put("taxamount_old", billentry.getBigDecimal("taxamount"));
        result.put("amountandtax_old", billentry.getBigDecimal("amountandtax"));
        
        // Ten row fields are written back. Each is read from the result map by its mapped name, so
        // a field the helper leaves out of the map is set to null.
        billentry.set("price", result.get(amountInfo.getProperytMappingName("PRICE")));
        billentry.set("priceandtax", result.get(amountInfo.getProperytMappingName("PRICEANDTAX")));
        billentry.set("amount", result.get(amountInfo.getProperytMappingName("AMOUNT")));
        billentry.set("taxamount", result.get(amountInfo.getProperytMappingName("TAXAMOUNT")));
        billentry.set("discountamount", result.get(amountInfo.getProperytMappingName("DISCOUNTAMOUNT")));
        billentry.set("discountrate", result.get(amountInfo.getProperytMappingName("DISCOUNTRATE")));
        billentry.set("amountandtax", result.get(amountInfo.getProperytMappingName("AMOUNTANDTAX")));
        billentry.set("curamount", result.get(amountInfo.getProperytMappingName("CURAMOUNT")));
        billentry.set("curtaxamount", result.get(amountInfo.getProperytMappingName("CURTAXAMOUNT")));
        billentry.set("curamountandtax", result.get(amountInfo.getProperytMappingName("CURAMOUNTANDTAX")));
        // The result map, now also holding the three "_old" values, goes to calTotalBillAmount as
        // rowCalResult together with the default row limit.
        calTotalBillAmount(bill, isReCalTotalAmount, result, rowIndex, RECALTOTALAMOUNT_COUNT);
	}
	
	
	/**
	 * Recomputes every "billentry" row in place and returns the totals under "totalamount",
	 * "totaltaxamount" and "totalallamount". A null bill gives an empty map and a missing entry
	 * gives three zeros. Unlike calTotalBillAmount, cancelled rows are included.
	 */
	public static Map<String, BigDecimal> calBillAmount(DynamicObject bill) {
		
       // Starting capacity 8 for the three total entries.
       Map<String,BigDecimal> totalResult = new HashMap<String,BigDecimal>(8);
		
		if (null == bill) {
			return totalResult;
		}
		DynamicObjectCollection entry = bill.getDynamicObjectCollection("billentry");
		BigDecimal totalAmount = BigDecimalUtil.ZERO;
		BigDecimal totalTaxAmount = BigDecimalUtil.ZERO;
		BigDecimal totalAllAmount = BigDecimal.ZERO;
		if(entry != null){
			for (DynamicObject row : entry) {
				// A fresh info object per row, filled with the same header values each time.
				// Settlement and bill currency precision again default to 10 when the currency is
				// missing.
				BillAmountInfo amountInfo = new BillAmountInfo();
				
				amountInfo.setInputamount(bill.getBoolean("inputamount"));
		        amountInfo.setTax(bill.getBoolean("istax"));
		        amountInfo.setQty(row.getBigDecimal("qty"));
		        amountInfo.setPrice(row.getBigDecimal("price"));
		        amountInfo.setPriceAndTax(row.getBigDecimal("priceandtax"));
		        amountInfo.setTaxRate(row.getBigDecimal("taxrate"));
		        amountInfo.setDiscountType(row.getString("discounttype"));
		        amountInfo.setDiscountRate(row.getBigDecimal("discountrate"));
		        amountInfo.setAmount(row.getBigDecimal("amount"));
		        amountInfo.setTaxAmount(row.getBigDecimal("taxamount"));
		        amountInfo.setDiscountAmount(row.getBigDecimal("discountamount"));
		        amountInfo.setAmountAndTax(row.getBigDecimal("amountandtax"));
		        amountInfo.setExChangeRate(bill.getBigDecimal("exchangerate"));
		        DynamicObject settleCurrency = bill.getDynamicObject("settlecurrency");
		        int settleAmtPrecision = (null == settleCurrency)?10:settleCurrency.getInt("amtprecision");
		        amountInfo.setSettleAmtPrecision(settleAmtPrecision);
		        DynamicObject currency = bill.getDynamicObject("currency");
		        int currencyAmtPrecision = (null == currency)?10:currency.getInt("amtprecision");
		        amountInfo.setCurrencyAmtPrecision(currencyAmtPrecision);
			    String exchangeType = bill.getString("exchangetype");
			    amountInfo.setIndirectExRate(ExchangeTypeEnum.isIndirectRate(exchangeType));
		        // Single-argument calAmount, unlike the row method, which also passes
		        // isCalDiscountRate.
		        Map<String, Object> result = BillAmountHelper.calAmount(amountInfo);
		       
		        
		        // The values after BigDecimalUtil.getNotNull are both stored on the row and added
		        // to the totals, so the row fields and the returned totals agree.
		        BigDecimal amount = BigDecimalUtil.getNotNull(result.get(amountInfo.getProperytMappingName("AMOUNT")));
		        BigDecimal taxAmount = BigDecimalUtil.getNotNull(result.get(amountInfo.getProperytMappingName("TAXAMOUNT")));
		        BigDecimal amountAndTax = BigDecimalUtil.getNotNull(result.get(amountInfo.getProperytMappingName("AMOUNTANDTAX")));
		        
		        // Unlike the single-row method, discountrate is not written back here, and the
		        // three main amounts are written from the normalised values above.
		        row.set("price", result.get(amountInfo.getProperytMappingName("PRICE")));
		        row.set("priceandtax", result.get(amountInfo.getProperytMappingName("PRICEANDTAX")));
		        row.set("discountamount", result.get(amountInfo.getProperytMappingName("DISCOUNTAMOUNT")));
		        row.set("curamount", result.get(amountInfo.getProperytMappingName("CURAMOUNT")));
		        row.set("curtaxamount", result.get(amountInfo.getProperytMappingName("CURTAXAMOUNT")));
		        row.set("curamountandtax", result.get(amountInfo.getProperytMappingName("CURAMOUNTANDTAX")));
		        row.set("amount", amount);
		        row.set("taxamount", taxAmount);
		        row.set("amountandtax", amountAndTax);
		        
		        // Each row is added whether or not it is cancelled. For example rows with amounts
		        // 100 and 50 (cancelled) give totalamount 150 here, against 100 from
		        // calTotalBillAmount.
		        totalAmount = totalAmount.add(amount);
		        totalTaxAmount = totalTaxAmount.add(taxAmount);
		        totalAllAmount = totalAllAmount.add(amountAndTax);
			}
		}
		
		
		totalResult.put("totalamount", totalAmount);
		totalResult.put("totaltaxamount", totalTaxAmount);
		totalResult.put("totalallamount", totalAllAmount);
		
		return totalResult;
	}
	
	/**
	 * Recomputes every row with calBillAmount(bill), refreshes the whole "billentry" grid, copies
	 * the totals onto the header and refreshes the three total controls. A null bill returns
	 * before the view is touched; otherwise view is used without a check.
	 */
	public static void calBillAllAmount(IFormView view,DynamicObject bill){
		if (null == bill) {
			return;
		}
		Map<String,BigDecimal> totalAmountMap = calBillAmount(bill);
		view.updateView("billentry");
		if(totalAmountMap == null){
			bill.set("totalamount", BigDecimalUtil.ZERO);
			bill.set("totaltaxamount", BigDecimalUtil.ZERO);
			bill.set("totalallamount", BigDecimalUtil.ZERO);
		}else{
			// For a non-null bill the map holds exactly the keys totalamount, totaltaxamount and
			// totalallamount, each copied to the header field of the same name.
			for (Map.Entry<String, BigDecimal> entry : totalAmountMap.entrySet()) {
				bill.set(entry.getKey(),entry.getValue());
		    }
		}
		updateBillTotalAmount(view);
	}
	
	/**
	 * Refreshes the ten row controls that the row amount calculation writes, then the three header
	 * totals. A null view is ignored.
	 */
	public static void updateBillAmount(IFormView view, int rowIndex) {
		
		if (null == view) {
			return;
		}
		
		view.updateView("price", rowIndex);
		view.updateView("priceandtax", rowIndex);
		view.updateView("amount", rowIndex);
		view.updateView("taxamount", rowIndex);
		view.updateView("discountamount", rowIndex);
		view.updateView("discountrate", rowIndex);
		view.updateView("amountandtax", rowIndex);
		view.updateView("curamount", rowIndex);
		view.updateView("curtaxamount", rowIndex);
		view.updateView("curamountandtax", rowIndex);
		updateBillTotalAmount(view);
	}
	
	/**
	 * Refreshes only the three header total controls; view is used without a null check.
	 */
	public static void updateBillTotalAmount (IFormView view) {
		view.updateView("totalamount");
		view.updateView("totaltaxamount");
		view.updateView("totalallamount");
	}
	
	
	/**
	 * Writes the three bill totals. With no "billentry" rows all three become zero. A full recount
	 * runs when isReCalTotalAmount is set or rowIndex is outside the rows, and only while the row
	 * count is within reCalTotalAmountCount. It skips rows whose entrychangetype is cancel and
	 * ignores null amounts. For example, rows of 100, 50 (cancelled) and null give totalamount
	 * 100. With isReCalTotalAmount false and rowIndex in range, the totals are left as they are.
	 */
	public static void calTotalBillAmount(DynamicObject bill, boolean isReCalTotalAmount, Map<String, Object> rowCalResult, int rowIndex, int reCalTotalAmountCount) {
		// The totals start at zero, so a bill without rows gets three zeros. A null bill returns
		// before any field is written.
		BigDecimal totalAmount = BigDecimal.ZERO;
		BigDecimal totalTaxAmount = BigDecimal.ZERO;
		BigDecimal totalAllAmount = BigDecimal.ZERO;
		
		if (null == bill) {
			return;
		}
		
		 DynamicObjectCollection billEntrys = bill.getDynamicObjectCollection("billentry");
		 if (null == billEntrys || billEntrys.size() == 0) {
			 bill.set("totalamount", totalAmount);
			 bill.set("totaltaxamount", totalTaxAmount);
			 bill.set("totalallamount", totalAllAmount);
		     return;
		 } 
		 else if (isReCalTotalAmount || rowIndex < 0 || rowIndex > billEntrys.size()) {
			 // A limit of 0 means the class default. For example, 0 with 500 rows becomes the
			 // limit 1000, and all 500 rows are summed.
			 if (reCalTotalAmountCount == 0) {
				 reCalTotalAmountCount = RECALTOTALAMOUNT_COUNT;
			 }
			 
			 // Example: with the limit 1000, a bill of 800 rows is summed in full, while a bill of
			 // 1200 rows goes to the branch that adjusts by one row.
			 if (billEntrys.size() <= reCalTotalAmountCount) {
				 for (DynamicObject billEntry : billEntrys) { 
					 // Cancelled rows count for nothing in any of the three totals.
					 if(ChangeTypeEnum.isCancel(billEntry.getString("entrychangetype"))){
						 continue;
					 }else{
						 BigDecimal amount = billEntry.getBigDecimal("amount");
						 BigDecimal taxamount = billEntry.getBigDecimal("taxamount");
						 BigDecimal amountandtax = billEntry.getBigDecimal("amountandtax");
						 if (amount != null) {
							 totalAmount = totalAmount.add(amount);
						 }
						 if (taxamount != null) {
							 totalTaxAmount = totalTaxAmount.add(taxamount);
						 }
						 if (amountandtax != null) {
							 totalAllAmount = totalAllAmount.add(amountandtax);
						 }
					 } 
				 }
				 
				 // The three header totals are written here for the full recount; the other branch
				 // only adjusts them.
				 bill.set("totalamount", totalAmount);
				 bill.set("totaltaxamount", totalTaxAmount);
				 bill.set("totalallamount", totalAllAmount); 
		     }else {
				 // Above the limit, the bill's totals move by the change of the row at rowIndex. A
				 // null or cancelled row leaves every total untouched.
				 DynamicObject billEntry = billEntrys.get(rowIndex);
				 
				 if(billEntry == null || ChangeTypeEnum.isCancel(billEntry.getString("entrychangetype"))){
					 return;
				 }
				 
				 // These come from the "_old" entries that the row amount method adds before
				 // calling here. Any other caller must add them too, or no total is changed.
				 BigDecimal amount_old = (BigDecimal)rowCalResult.get("amount_old");
				 BigDecimal taxamount_old = (BigDecimal)rowCalResult.get("taxamount_old");
				 BigDecimal amountandtax_old = (BigDecimal)rowCalResult.get("amountandtax_old");
				 
				 // rowCalResult is read by the plain keys "amount", "taxamount" and
				 // "amountandtax", not through the property mapping, and holds the row's old
				 // amounts under the same keys ending "_old". Each total is set only when both
				 // its old and new value are non-null.
				 BigDecimal amount_new = (BigDecimal)rowCalResult.get("amount");
				 BigDecimal taxamount_new = (BigDecimal)rowCalResult.get("taxamount");
				 BigDecimal amountandtax_new = (BigDecimal)rowCalResult.get("amountandtax");
				 
				 if (amount_old != null && amount_new != null) {
					 // The current header value is the base, so this path is only as right as the
					 // stored total. Example: totalamount 500, amount_old 100, amount 120 gives
					 // 520.
					 bill.set("totalamount", (bill.getBigDecimal("totalamount").subtract(amount_old)).add(amount_new));
			     }
				 
				 if (taxamount_old != null && taxamount_new != null) {
					 bill.set("totaltaxamount", (bill.getBigDecimal("totaltaxamount").subtract(taxamount_old)).add(taxamount_new));
			     }
				 
				 if (amountandtax_old != null && amountandtax_new != null) {
					 bill.set("totalallamount", (bill.getBigDecimal("totalallamount").subtract(amountandtax_old)).add(amountandtax_new));
			     } 
			 }
		 }
	}
	
	
	/**
	 * Refreshes the material, name, master, unit and quantity controls and every row amount
	 * control of one row, then the header totals. A null view is ignored.
	 */
	public static void updateMaterial(IFormView view, int rowIndex) {
		if (null == view) {
			return ;
		}
		view.updateView("material", rowIndex);
		view.updateView("materialname", rowIndex);
		view.updateView("materialmasterid", rowIndex);
		view.updateView("qty", rowIndex);
		view.updateView("unit", rowIndex);
		view.updateView("baseqty", rowIndex);
		view.updateView("baseunit", rowIndex);
		view.updateView("auxqty", rowIndex);
		view.updateView("auxunit", rowIndex);
		view.updateView("price", rowIndex);
		view.updateView("priceandtax", rowIndex);
		view.updateView("amount", rowIndex);
		view.updateView("taxamount", rowIndex);
		view.updateView("discountamount", rowIndex);
		view.updateView("amountandtax", rowIndex);
		view.updateView("curamount", rowIndex);
		view.updateView("curtaxamount", rowIndex);
		view.updateView("curamountandtax", rowIndex);
		updateBillTotalAmount(view);
	}
	
	
	/**
	 * Builds an F7 filter "id in ..." over the unit ids that
	 * BaseDataServiceHelper.getAssistMUListResult returns for the master material and base unit. A
	 * null base unit passes 0L as the unit id. The base unit's primary key must be a Long because
	 * it is cast.
	 */
	public static QFilter getUnitF7QFilter(Long masterMaterialId, DynamicObject baseUnit) {
		long srcMuId =  baseUnit == null ? 0L : (Long) baseUnit.getPkValue();
		List<Long> unitIds = BaseDataServiceHelper.getAssistMUListResult(masterMaterialId, srcMuId, "1");
		return new QFilter("id", "in", unitIds);
	}
	
	/**
	 * Sets toolbar and panel enablement from the header's closestatus. Closed bills lock unaudit,
	 * close and change and allow unclose; unclosed bills do the reverse and also enable the
	 * content panel, delete, save, submit and the business operation bar. Any other status value
	 * changes nothing.
	 */
	public static void setEnableByBizStatus(IFormView view) {
		IDataModel model = view.getModel();
		String closeStatus = (String)model.getValue("closestatus");
		if (BizCloseStatusEnum.CLOSE.getValue().equals(closeStatus)) {
			view.setEnable(Boolean.FALSE, new String[] {"bar_unaudit","bar_bizclose","bar_bizchange"});
			view.setEnable(Boolean.TRUE,new String[] {"bar_bizunclose"});
		}else if(BizCloseStatusEnum.UNCLOSE.getValue().equals(closeStatus)){
			view.setEnable(Boolean.FALSE,new String[] {"bar_bizunclose"});
			view.setEnable(Boolean.TRUE,new String[] {"contentpanel", "bar_del","bar_save","bar_submit", "bar_unaudit","bar_bizoperation", "bar_bizclose", "bar_bizchange"});
		}
	}



	/**
	 * Leaves one price or amount column editable and locks the other three, applied with row index
	 * -1. istax with inputamount gives amountandtax; istax alone gives priceandtax; inputamount
	 * alone gives amount; neither gives price. Both header values are unboxed, so they must be
	 * non-null Booleans.
	 */
	public static void setEnableByInputAmount(IFormView iFormView) {
	    
        IDataModel model = iFormView.getModel();
        Boolean inputAmount = (Boolean)model.getValue("inputamount");
        Boolean isTax = (Boolean) model.getValue("istax");
        if (isTax && inputAmount) {
            iFormView.setEnable(Boolean.TRUE,-1,new String[] {"amountandtax"});
            iFormView.setEnable(Boolean.FALSE,-1, new String[]{"priceandtax", "price", "amount"});
        } else if (isTax && !inputAmount) {
            iFormView.setEnable(Boolean.TRUE,-1,new String[] {"priceandtax"});
            iFormView.setEnable(Boolean.FALSE,-1, new String[]{"amount", "price", "amountandtax"});
        } else if (!isTax && inputAmount) {
            iFormView.setEnable(Boolean.TRUE,-1,new String[] {"amount"});
            iFormView.setEnable(Boolean.FALSE,-1, new String[]{"price", "priceandtax", "amountandtax"});
        } else if (!isTax && !inputAmount) {
            iFormView.setEnable(Boolean.TRUE,-1,new String[] {"price"});
            iFormView.setEnable(Boolean.FALSE,-1, new String[]{"amountandtax", "amount", "priceandtax"});
        }
	}
	
	/**
	 * Returns default provider values for a supplier: the address object under
	 * "provideraddressf7", its detail text under "provideraddress" and the default contact under
	 * "providerlinkman", each obtained from SupplierHelper.
	 */
	public static Map<String, Object> getDefaultByProviderSupplier(DynamicObject providerSupplier) {
	    DynamicObject providerAddress = SupplierHelper.getDefaultAddress(providerSupplier);
	    Map<String, Object> map = new HashMap<String, Object>(8);
	    map.put("provideraddressf7", providerAddress);
	    map.put("provideraddress", SupplierHelper.getDetailAddress(providerAddress));
	    map.put("providerlinkman", SupplierHelper.getDefaultLinkMan(providerSupplier));
	    return map;
	}
	
	/**
	 * Returns the default owner id for one row from its request and receiving organisations
	 * through OwnerHelper.getDefaultOwner. If either organisation is missing it returns null.
	 */
	public static Long getOrgOwner(IDataModel model, IFormView view, int changedRowIndex) {
	    
        DynamicObject entryReqOrg = (DynamicObject) model.getValue("entryreqorg",changedRowIndex);
        DynamicObject entryRecOrg = (DynamicObject) model.getValue("entryrecorg",changedRowIndex);
        Long ownerId = null;
        if(entryReqOrg != null && entryRecOrg != null){
            Long reqOrgId = (Long) entryReqOrg.getPkValue();
            Long recOrgId = (Long) entryRecOrg.getPkValue();
            ownerId = OwnerHelper.getDefaultOwner(reqOrgId, recOrgId);            
        }
        return ownerId;
	}
	
    /**
     * Sets the owner of one row. A VMI business type first forces owner type supplier and locks
     * ownertype and owner for that row. The owner then comes from supplierId for a supplier type
     * or from getOrgOwner for an organisation type; any other owner type leaves owner as it is.
     */
    public static void initOwner(IDataModel model, IFormView view, Long orgId, Long supplierId ,int rowIndex) {
        
        DynamicObject bizType = (DynamicObject) model.getValue("biztype");
        if (null != bizType && BizCategoryHelper.isVMI((Long) bizType.getPkValue())) {
            model.setValue("ownertype", OwnerTypeEnum.OWNERTYPE_SUPPLIER.getValue(), rowIndex);
            view.setEnable(Boolean.FALSE, rowIndex, new String[] {"ownertype", "owner"});
        } 

        String ownerType = (String)model.getValue("ownertype", rowIndex);
        
        if (OwnerTypeEnum.OWNERTYPE_SUPPLIER.getValue().equals(ownerType)){
            model.setValue("owner", supplierId , rowIndex);
        }else if (OwnerTypeEnum.OWNERTYPE_ORG.getValue().equals(ownerType)) {
            model.setValue("owner", getOrgOwner(model, view,rowIndex), rowIndex);
        }
    }
    
    /**
     * Fills defaults on a new bill through the model. With an organisation it sets the operator
     * and group, a department when empty, the base currency, a direct rate of one and the rate
     * table. It then derives the business type from the bill type and sets line type and owner on
     * every row. Without an organisation, only the business type and row values are set.
     */
    public static void initBillInfo(IDataModel bill) {
        long userId = UserServiceHelper.getCurrentUserId();
        DynamicObject org = (DynamicObject) bill.getValue("org");
        if (null != org) {
            Long orgId = (Long) org.getPkValue();
            // The default operator is looked up for the organisation, the purchase operator group
            // type and the current user.
            DynamicObject operator = OperatorGroupHelper.getDefaultOperatorObject(orgId, OperatorGrpTypeEnum.PURCHASEGRP.getValue(), userId);
            DynamicObject dept = (DynamicObject) bill.getValue("dept");
            if (null != operator) {
                bill.setValue("operator", operator.getPkValue());
                Long operatorGroupId = operator.getLong("operatorgrpid");
                bill.setValue("operatorgroup", operatorGroupId);
                if (null == dept) {
                    // Department is filled only when an operator was found and the bill has none.
                    bill.setValue("dept", OrgHelper.getDefaultDepartment(UserServiceHelper.getCurrentUserId()));
                }
            }

            Map<String, Long> currencyAndExRateMap = CurrencyHelper.getCurrencyAndExRateTable(org.getLong("id"));
            // Currency and settlement currency both get the organisation's base currency, so the
            // fixed rate of one and the direct type match.
            if (null != currencyAndExRateMap) {
                bill.setValue("currency", currencyAndExRateMap.get("baseCurrencyID"));
                bill.setValue("settlecurrency", currencyAndExRateMap.get("baseCurrencyID"));
                bill.setValue("exchangetype", ExchangeTypeEnum.DIRECT.getValue());
                bill.setValue("exchangerate", BigDecimalUtil.ONE);
                bill.setValue("exratetable", currencyAndExRateMap.get("exchangeRateTableID"));
            }
        }

        DynamicObject billType = (DynamicObject) bill.getValue("billtype");
        Long bizTypeId = null;
        if (null != billType) {
            // The default business type depends on the entity name and bill type; without a bill
            // type bizTypeId stays null and is still passed to getDefaultLineTypeObject.
            bizTypeId = BizTypeHelper.getDefaultBizType(bill.getDataEntityType().getName(), (Long) billType.getPkValue(),"pm_billtypeparameter");
            bill.setValue("biztype", bizTypeId);
        }

        DynamicObject supplier = (DynamicObject) bill.getValue("supplier");
        DynamicObject lineType = BizTypeHelper.getDefaultLineTypeObject(bizTypeId);
        Long supplierId = null == supplier?null:(Long)supplier.getPkValue();
        int entryRowCount = bill.getEntryRowCount("billentry");
        for (int i = 0; i < entryRowCount; i++) {
            bill.setValue("linetype", lineType, i);
            
            // Supplier ownership needs both a line type and a VMI business type. Otherwise the row
            // is owned by an organisation, and owner is set only when both entry organisations are
            // present.
            if (lineType != null && BizCategoryHelper.isVMI(bizTypeId)) {
                bill.setValue("ownertype", OwnerTypeEnum.OWNERTYPE_SUPPLIER.getValue(), i);
                bill.setValue("owner", supplierId, i);
            } else {
                bill.setValue("ownertype", OwnerTypeEnum.OWNERTYPE_ORG.getValue(), i);
                
                DynamicObject entryReqOrg = (DynamicObject) bill.getValue("entryreqorg", i);
                DynamicObject entryRecOrg = (DynamicObject) bill.getValue("entryrecorg", i);                
                if(entryReqOrg != null && entryRecOrg != null){
                    bill.setValue("owner",
                            OwnerHelper.getDefaultOwner((Long) entryReqOrg.getPkValue(), (Long) entryRecOrg.getPkValue()), i);
                }
            }
        }
    }
    
	/**
	 * Completes a bill built as data rather than in a form, in a fixed order: header defaults,
	 * currency and exchange rate, then each row, then totals with calBillAmount(bill). It expects
	 * org when currency or rate table is missing, and a set exratedate. Rows with a material are
	 * expected to have discounttype, discountrate and deliverdate, and present rows a price
	 * matching istax.
	 */
	public static void completeBillInfo(DynamicObject bill) {
		DynamicObject org = bill.getDynamicObject("org");
		DynamicObject dept = bill.getDynamicObject("dept");
		if (dept == null) {
			Long deptID = OrgHelper.getDefaultDepartment(UserServiceHelper.getCurrentUserId());
			// The department is stored as a "bos_org" reference built from the default department
			// id of the current user.
			bill.set("dept", MetadataUtils.newDynamicObject("bos_org",deptID));
		}
		DynamicObject billType = bill.getDynamicObject("billtype");
		DynamicObject bizType = bill.getDynamicObject("biztype");
		if (billType != null && bizType == null) {
			Long bizTypeId = BizTypeHelper.getDefaultBizType(bill.getDataEntityType().getName(),
			(Long) billType.getPkValue(), "pm_billtypeparameter");
			bizType = MetadataUtils.newDynamicObject("bd_biztype",bizTypeId);
			bill.set("biztype", bizType);
		}
		Date bizdate = bill.getDate("biztime");
		if (bizdate == null) {
			bizdate = TimeServiceHelper.today();
			bill.set("biztime", bizdate);
		}
		Date exratedate = bill.getDate("exratedate");
		// time is today at midnight in the default time zone; it is compared with exratedate here
		// and with each row's deliverdate below.
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);
		Date time = instance.getTime();
		// Only an exact match with today's midnight counts. Example: exratedate today 00:00:00.000
		// with biztime set to an earlier day takes that earlier day; any other exratedate is kept.
		if (exratedate.compareTo(time) == 0) {
			bill.set("exratedate", bizdate);
		}
        DynamicObject currency =bill.getDynamicObject("currency");
        DynamicObject exRateTable = bill.getDynamicObject("exratetable"); 
        // If either the currency or the rate table is missing, both are replaced by the
        // organisation's defaults.
        if(null == currency || null == exRateTable) {
        	 Map<String, Long> currencyAndExRateMap = CurrencyHelper.getCurrencyAndExRateTable((Long) org.getPkValue()); 
        	 if (null != currencyAndExRateMap) {
        		 bill.set("currency",
        				 MetadataUtils.newDynamicObject("bd_currency",currencyAndExRateMap.get("baseCurrencyID"))); 
        		 bill.set("exratetable", 
        				 MetadataUtils.newDynamicObject("bd_exratetable", currencyAndExRateMap.get("exchangeRateTableID")));  
        	 }
        }
		   
        DynamicObject settleCurrency = bill.getDynamicObject("settlecurrency");
        // A missing settlement currency takes the bill currency, with rate one.
        if(null == settleCurrency) {
            bill.set("settlecurrency", bill.getDynamicObject("currency"));
            bill.set("exchangerate", BigDecimal.ONE);
        }
        
        Long settleCurrencyId = (Long)bill.getDynamicObject("settlecurrency").getPkValue();  
        Long currencyId = (Long)bill.getDynamicObject("currency").getPkValue();
        Long exRateTableId = (Long)bill.getDynamicObject("exratetable").getPkValue();
        Date exRateDate = bill.getDate("exratedate");    
        // By here settlement currency, currency and rate table must all be set, since their keys
        // are read without checks. The type from the rate lookup is always stored; the rate only
        // when BigDecimalUtil.isBlank is false, so otherwise the earlier rate stays.
        Map<String, Object> exChangeRateMap = CurrencyHelper.getExChangeRateMap(settleCurrencyId, currencyId, exRateTableId, exRateDate);
        BigDecimal exChangeRate = (BigDecimal) (exChangeRateMap.get("exchangerate"));
        String exchangeType = (String) (exChangeRateMap.get("exchangetype"));
        bill.set("exchangetype", exchangeType);  
        if (!BigDecimalUtil.isBlank(exChangeRate)) {
            bill.set("exchangerate", exChangeRate);
        }
         
        DynamicObjectCollection billEntrys = bill.getDynamicObjectCollection("billentry");
        // The default line type comes from the business type, which by here must be set for
        // getPkValue.
        DynamicObject defaultLineType = BizTypeHelper.getDefaultLineTypeObject((Long)bizType.getPkValue());
	    for (DynamicObject billEntry : billEntrys) {   
	            DynamicObject material = billEntry.getDynamicObject("material");
	            // Rows without a material or master are skipped entirely, including the discount,
	            // present-item and delivery-date steps.
	            if(material == null || material.getDynamicObject("masterid") == null){
	            	continue;
	            }
	            
	            DynamicObject lineType = billEntry.getDynamicObject("linetype");
	            if (lineType == null) {
	            	billEntry.set("linetype", defaultLineType);
	            }
	            
 					
 			DynamicObject materialMasterID = material.getDynamicObject("masterid");
 			
 			billEntry.set("materialmasterid", materialMasterID);
 			boolean isDisposable = materialMasterID.getBoolean("isdisposable");
 			// A disposable material keeps a non-blank row name; otherwise the name comes from the
 			// master's localized name. Example: a disposable material named "X" on the row stays
 			// "X"; a non-disposable one is always renamed.
 			if (StringUtils.isBlank(billEntry.get("materialname")) || !isDisposable) { 
 				billEntry.set("materialname", materialMasterID.getLocaleString("name").toString()); 
 			}
 			// Auxiliary unit and base unit are filled from the material master only when the row
 			// has none.
 			if (billEntry.get("auxunit") == null) {
	             billEntry.set("auxunit", material.getDynamicObject("masterid").getDynamicObject("auxptyunit"));
	        }
 			
 			if (billEntry.get("baseunit") == null) {
	             billEntry.set("baseunit", material.getDynamicObject("masterid").getDynamicObject("baseunit"));
	        }
 			
 			BigDecimal qty = billEntry.getBigDecimal("qty");
 			DynamicObject unit = billEntry.getDynamicObject("unit");
 			DynamicObject baseUnit = billEntry.getDynamicObject("baseunit");
 			// baseqty is set only when both units are present. Equal unit keys copy qty, so qty 5
 			// gives baseqty 5; otherwise BillQuantityHelper.getDesQtyConv converts through the
 			// master material.
 			if(unit != null && baseUnit != null) {
 				
 				if(unit.getPkValue().equals(baseUnit.getPkValue())){
 					billEntry.set("baseqty", qty);
 				}else{
 					 billEntry.set("baseqty", 
 					 BillQuantityHelper.getDesQtyConv((Long)material.getDynamicObject("masterid").getPkValue(), unit, qty, baseUnit));
 				}
 			}
 			BigDecimal disCountRate = billEntry.getBigDecimal("discountrate");
			// For the rate discount type the rate is held within 0 to 100. Example: 120 becomes
			// 100, -5 becomes 0, 30 stays.
			if (billEntry.getString("discounttype").equals(DiscountTypeEnum.DISRATE.getValue())) {
				      if (disCountRate.compareTo(BigDecimalUtil.HUNDRED)> 0){
				    	  billEntry.set("discountrate", BigDecimalUtil.HUNDRED);
			    } else if (disCountRate.compareTo(BigDecimal.ZERO)<0){
			 	  billEntry.set("discountrate", BigDecimal.ZERO);
			                   }
            }
            Object discountType = billEntry.get("discounttype");
            // The NULL discount type always means a rate of zero.
            if (discountType.equals(DiscountTypeEnum.NULL.getValue())) {
                   billEntry.set("discountrate", BigDecimal.ZERO);
            }
 
            DynamicObject taxRateId = billEntry.getDynamicObject("taxrateid");
           // taxrate is copied from the linked tax rate record, or zero without one.
           if(taxRateId == null ) {
        	   billEntry.set("taxrate", BigDecimal.ZERO);
           } else {
    		    BigDecimal taxRate = taxRateId.getBigDecimal("taxrate");
    		    billEntry.set("taxrate", taxRate);
           }
            

           boolean isPresent = billEntry.getBoolean("ispresent");
           boolean isTax = bill.getBoolean("istax"); 
           // For rows flagged ispresent the checked price is priceandtax when istax is set and
           // price otherwise. A positive value gives the rate discount at 100; zero or less gives
           // the NULL type at 0. Example: istax with priceandtax 8 gives rate 100. Every amount
           // and local amount is then zeroed.
           if(isPresent) {
        	   if(isTax) {
        		   BigDecimal priceAndTax = billEntry.getBigDecimal("priceandtax");
        		   if(priceAndTax.compareTo(BigDecimal.ZERO)>0){
            		   billEntry.set("discounttype", DiscountTypeEnum.DISRATE.getValue());
    				   billEntry.set("discountrate", BigDecimalUtil.HUNDRED); 
            		 }else {
            	       billEntry.set("discounttype", DiscountTypeEnum.NULL.getValue());
    				   billEntry.set("discountrate", BigDecimal.ZERO);  
            	}
        	   }else {
        		   BigDecimal price = billEntry.getBigDecimal("price");
        		   if(price.compareTo(BigDecimal.ZERO)>0){
            		     billEntry.set("discounttype", DiscountTypeEnum.DISRATE.getValue());
    				     billEntry.set("discountrate", BigDecimalUtil.HUNDRED);  
            		 }else {
            		     billEntry.set("discounttype", DiscountTypeEnum.NULL.getValue());
    				     billEntry.set("discountrate", BigDecimal.ZERO);  
            	}
        	 }
			 billEntry.set("amount", BigDecimalUtil.ZERO);
		     billEntry.set("curamount", BigDecimalUtil.ZERO);
			 billEntry.set("taxamount", BigDecimalUtil.ZERO);
			 billEntry.set("curtaxamount", BigDecimalUtil.ZERO);
			 billEntry.set("amountandtax", BigDecimalUtil.ZERO);
			 billEntry.set("curamountandtax", BigDecimalUtil.ZERO);
           }             
           Date deliverdate = (Date) billEntry.get("deliverdate");
           // As with exratedate, a delivery date exactly at today's midnight takes the bill's
           // business date.
           if(deliverdate.compareTo(time) == 0) {
        	   billEntry.set("deliverdate", bill.getDate("biztime"));  
           }
           
	    }
	    
       // Totals come from calBillAmount(bill), which recomputes every row again and includes
       // cancelled rows, unlike calTotalBillAmount.
       Map<String,BigDecimal> totalResult = calBillAmount(bill);
       bill.set("totalamount", totalResult.get("totalamount"));
       bill.set("totaltaxamount", totalResult.get("totaltaxamount"));
       bill.set("totalallamount", totalResult.get("totalallamount"));
	}
}
