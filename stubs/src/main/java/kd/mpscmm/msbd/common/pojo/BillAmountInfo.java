// Stand-in for the base module (kd.mpscmm.msbd, not the real module): the prices, discount, tax and currency data of one row for BillAmountHelper.calAmount.
package kd.mpscmm.msbd.common.pojo;

import java.math.BigDecimal;

import kd.mpscmm.msbd.common.context.CommonContext;

public class BillAmountInfo {
	private final CommonContext commonContext = new CommonContext();
	private boolean inputamount;
	private boolean tax;
	private BigDecimal qty;
	private BigDecimal price;
	private BigDecimal priceAndTax;
	private BigDecimal taxRate;
	private String discountType;
	private BigDecimal discountRate;
	private BigDecimal discountAmount;
	private BigDecimal exChangeRate;
	private BigDecimal amount;
	private BigDecimal taxAmount;
	private BigDecimal amountAndTax;
	private int settleAmtPrecision;
	private int currencyAmtPrecision;
	private boolean indirectExRate;

	public BillAmountInfo() {
		for (String name : new String[] {"PRICE", "PRICEANDTAX", "AMOUNT", "TAXAMOUNT", "DISCOUNTAMOUNT", "DISCOUNTRATE",
				"AMOUNTANDTAX", "CURAMOUNT", "CURTAXAMOUNT", "CURAMOUNTANDTAX"}) {
			commonContext.getProperytMapping().put(name, name.toLowerCase());
		}
	}

	/** The result key (bill field) of a generic property name such as PRICE. */
	public String getProperytMappingName(String name) {
		return commonContext.name(name);
	}

	public CommonContext getCommonContext() { return commonContext; }
	public boolean isInputamount() { return inputamount; }
	public void setInputamount(boolean inputamount) { this.inputamount = inputamount; }
	public boolean isTax() { return tax; }
	public void setTax(boolean tax) { this.tax = tax; }
	public BigDecimal getQty() { return qty; }
	public void setQty(BigDecimal qty) { this.qty = qty; }
	public BigDecimal getPrice() { return price; }
	public void setPrice(BigDecimal price) { this.price = price; }
	public BigDecimal getPriceAndTax() { return priceAndTax; }
	public void setPriceAndTax(BigDecimal priceAndTax) { this.priceAndTax = priceAndTax; }
	public BigDecimal getTaxRate() { return taxRate; }
	public void setTaxRate(BigDecimal taxRate) { this.taxRate = taxRate; }
	public String getDiscountType() { return discountType; }
	public void setDiscountType(String discountType) { this.discountType = discountType; }
	public BigDecimal getDiscountRate() { return discountRate; }
	public void setDiscountRate(BigDecimal discountRate) { this.discountRate = discountRate; }
	public BigDecimal getDiscountAmount() { return discountAmount; }
	public void setDiscountAmount(BigDecimal discountAmount) { this.discountAmount = discountAmount; }
	public BigDecimal getExChangeRate() { return exChangeRate; }
	public void setExChangeRate(BigDecimal exChangeRate) { this.exChangeRate = exChangeRate; }
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
	public BigDecimal getTaxAmount() { return taxAmount; }
	public void setTaxAmount(BigDecimal taxAmount) { this.taxAmount = taxAmount; }
	public BigDecimal getAmountAndTax() { return amountAndTax; }
	public void setAmountAndTax(BigDecimal amountAndTax) { this.amountAndTax = amountAndTax; }
	public int getSettleAmtPrecision() { return settleAmtPrecision; }
	public void setSettleAmtPrecision(int settleAmtPrecision) { this.settleAmtPrecision = settleAmtPrecision; }
	public int getCurrencyAmtPrecision() { return currencyAmtPrecision; }
	public void setCurrencyAmtPrecision(int currencyAmtPrecision) { this.currencyAmtPrecision = currencyAmtPrecision; }
	public boolean isIndirectExRate() { return indirectExRate; }
	public void setIndirectExRate(boolean indirectExRate) { this.indirectExRate = indirectExRate; }
}
