// Stand-in for the base module (kd.mpscmm.msbd, not the real module): unit conversions (bd_unitconv) and unit precision/rounding (bd_measureunits).
package kd.mpscmm.msbd.business.helper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.common.context.CommonContext;
import kd.mpscmm.msbd.common.pojo.BillQuantityInfo;
import kd.mpscmm.msbd.common.utils.BigDecimalUtil;

public class BillQuantityHelper {

	/**
	 * The changed field drives the others: qty or unit -> base qty -> aux qty; aux qty or aux unit
	 * -> base qty -> qty; base qty -> qty and aux qty. Each result is rounded to its unit. Keys
	 * are the bill fields of the info's mapping.
	 */
	public static Map<String, Object> calQuantity(BillQuantityInfo info) {
		CommonContext ctx = info.getCommonContext();
		DynamicObject material = info.getMaterial();
		Long masterId = null;
		if (material != null) {
			DynamicObject master = material.getPropertyNames().contains("masterid") ? material.getDynamicObject("masterid") : material;
			masterId = master == null ? null : (Long) master.getPkValue();
		}
		DynamicObject unit = info.getUnit();
		DynamicObject baseUnit = info.getBaseUnit();
		DynamicObject auxUnit = info.getAuxUnit();
		BigDecimal qty = info.getQty();
		BigDecimal baseQty = info.getBaseQty();
		BigDecimal auxQty = info.getAuxQty();
		String changed = info.getChangePropertyName();
		if (changed.equals(ctx.name("AUXQTY")) || changed.equals(ctx.name("AUXUNIT"))) {
			baseQty = convert(masterId, auxUnit, auxQty, baseUnit, baseQty);
			qty = convert(masterId, baseUnit, baseQty, unit, qty);
		} else if (changed.equals(ctx.name("BASEQTY")) || changed.equals(ctx.name("BASEUNIT"))) {
			qty = convert(masterId, baseUnit, baseQty, unit, qty);
			auxQty = convert(masterId, baseUnit, baseQty, auxUnit, auxQty);
		} else {
			baseQty = convert(masterId, unit, qty, baseUnit, baseQty);
			auxQty = convert(masterId, baseUnit, baseQty, auxUnit, auxQty);
		}
		Map<String, Object> result = new HashMap<>(8);
		result.put(ctx.name("QTY"), qty);
		result.put(ctx.name("BASEQTY"), baseQty);
		result.put(ctx.name("AUXQTY"), auxQty);
		return result;
	}

	/** The old value stays when a unit is missing. */
	private static BigDecimal convert(Long masterId, DynamicObject src, BigDecimal qty, DynamicObject des, BigDecimal old) {
		return src == null || des == null ? old : getDesQtyConv(masterId, src, qty, des);
	}

	/** qty in unit converted to desUnit for the material master, rounded to desUnit; 0 without a conversion. */
	public static BigDecimal getDesQtyConv(Long masterId, DynamicObject unit, BigDecimal qty, DynamicObject desUnit) {
		BigDecimal value = BigDecimalUtil.getNotNull(qty);
		Object srcId = unit.getPkValue();
		Object desId = desUnit.getPkValue();
		if (!srcId.equals(desId)) {
			BigDecimal factor = getFactor(masterId, srcId, desId);
			value = factor == null ? BigDecimal.ZERO : value.multiply(factor);
		}
		return value.setScale(getPrecision(desUnit), getUnitRoundingMode(desUnit));
	}

	/** How many desunit make one srcunit: the material's own conversion first, then a general one, either way round. */
	private static BigDecimal getFactor(Long masterId, Object srcId, Object desId) {
		BigDecimal factor = masterId == null ? null : factorOf(masterId, srcId, desId);
		return factor != null ? factor : factorOf(null, srcId, desId);
	}

	private static BigDecimal factorOf(Object materialId, Object srcId, Object desId) {
		DynamicObject conv = findConv(materialId, srcId, desId);
		if (conv != null) {
			return conv.getBigDecimal("numerator").divide(conv.getBigDecimal("denominator"), MathContext.DECIMAL128);
		}
		conv = findConv(materialId, desId, srcId);
		return conv == null ? null : conv.getBigDecimal("denominator").divide(conv.getBigDecimal("numerator"), MathContext.DECIMAL128);
	}

	private static DynamicObject findConv(Object materialId, Object srcId, Object desId) {
		QFilter material = materialId == null ? QFilter.isNull("material") : new QFilter("material", "=", materialId);
		DynamicObject[] convs = BusinessDataServiceHelper.load("bd_unitconv", "id,numerator,denominator",
				new QFilter[] {material, new QFilter("srcunit", "=", srcId), new QFilter("desunit", "=", desId)});
		return convs == null || convs.length == 0 ? null : convs[0];
	}

	/** The unit's precision (bd_measureunits.precision); 10 without a unit. */
	public static int getPrecision(DynamicObject unit) {
		DynamicObject stored = load(unit);
		return stored == null ? 10 : stored.getInt("precision");
	}

	/** The unit's rounding mode (a RoundingMode name in roundingmode), half-up when not set. */
	public static RoundingMode getUnitRoundingMode(DynamicObject unit) {
		DynamicObject stored = load(unit);
		String mode = stored == null ? null : stored.getString("roundingmode");
		return mode == null || mode.isBlank() ? RoundingMode.HALF_UP : RoundingMode.valueOf(mode.trim());
	}

	private static DynamicObject load(DynamicObject unit) {
		if (unit == null) {
			return null;
		}
		DynamicObject stored = BusinessDataServiceHelper.loadSingleFromCache(unit.getPkValue(), "bd_measureunits");
		return stored == null ? unit : stored;
	}
}
