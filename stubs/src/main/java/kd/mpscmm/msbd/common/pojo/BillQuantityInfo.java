// Stand-in for the base module (kd.mpscmm.msbd, not the real module): the quantities of one row for BillQuantityHelper.calQuantity.
package kd.mpscmm.msbd.common.pojo;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.msbd.common.context.CommonContext;

public class BillQuantityInfo {
	private final CommonContext commonContext = new CommonContext();
	private String changePropertyName;
	private DynamicObject material;
	private DynamicObject unit;
	private DynamicObject baseUnit;
	private DynamicObject auxUnit;
	private BigDecimal qty;
	private BigDecimal baseQty;
	private BigDecimal auxQty;

	public BillQuantityInfo() {
		for (String name : new String[] {"MATERIAL", "QTY", "UNIT", "BASEQTY", "BASEUNIT", "AUXQTY", "AUXUNIT"}) {
			commonContext.getProperytMapping().put(name, name.toLowerCase());
		}
		changePropertyName = commonContext.name("QTY");
	}

	public CommonContext getCommonContext() { return commonContext; }
	public String getChangePropertyName() { return changePropertyName; }
	public void setChangePropertyName(String changePropertyName) { this.changePropertyName = changePropertyName; }
	public DynamicObject getMaterial() { return material; }
	public void setMaterial(DynamicObject material) { this.material = material; }
	public DynamicObject getUnit() { return unit; }
	public void setUnit(DynamicObject unit) { this.unit = unit; }
	public DynamicObject getBaseUnit() { return baseUnit; }
	public void setBaseUnit(DynamicObject baseUnit) { this.baseUnit = baseUnit; }
	public DynamicObject getAuxUnit() { return auxUnit; }
	public void setAuxUnit(DynamicObject auxUnit) { this.auxUnit = auxUnit; }
	public BigDecimal getQty() { return qty; }
	public void setQty(BigDecimal qty) { this.qty = qty; }
	public BigDecimal getBaseQty() { return baseQty; }
	public void setBaseQty(BigDecimal baseQty) { this.baseQty = baseQty; }
	public BigDecimal getAuxQty() { return auxQty; }
	public void setAuxQty(BigDecimal auxQty) { this.auxQty = auxQty; }
}
