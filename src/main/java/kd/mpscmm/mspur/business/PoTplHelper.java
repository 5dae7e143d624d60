/*
 * Purchase order helpers on top of PurTplHelper. They build the payment plan by giving
 * AmountPlanHelper a CommonContext that maps plan fields to this bill's pay fields. They also set
 * each entry row's receipt quantity limits from its quantity and rate percentages, rounded per
 * unit. completeBillInfo ties these together for a bill object: it runs the parent completion,
 * fills the limits on every billentry row, and builds the plan only when a pay condition exists
 * and billentry_pay has no rows.
 */
package kd.mpscmm.mspur.business;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.mpscmm.msbd.business.helper.AmountPlanHelper;
import kd.mpscmm.msbd.business.helper.BillQuantityHelper;
import kd.mpscmm.msbd.business.helper.InvoiceBiztypeHelper;
import kd.mpscmm.msbd.common.context.CommonContext;
import kd.mpscmm.msbd.common.utils.BigDecimalUtil;

public class PoTplHelper extends PurTplHelper {
    public PoTplHelper() {
    }

    public static void calAmountPlan(IFormView view) {
        AmountPlanHelper.calAmountPlanForView(getPayPlanCommonText(view.getEntityId()), view);
    }

    public static void calAmountPlan(DynamicObject bill) {
        AmountPlanHelper.calAmountPlanForDynamicObject(getPayPlanCommonText(bill.getDataEntityType().getName()), bill);
    }

    /**
     * Sets the entity ID on the context from CommonContext.get() and puts the plan mapping into
     * the map from getProperytMapping, replacing equal keys. It then returns that same context.
     */
    public static CommonContext getPayPlanCommonText(String entityId) {
        CommonContext commonContext = CommonContext.get();
        commonContext.setEntityId(entityId);
        Map<String, String> propertyMapping = commonContext.getProperytMapping();
        propertyMapping.putAll(getPlanCommonFieldMapping());
        return commonContext;
    }

    /**
     * Builds a new map on each call. Keys are plan-side names and values are this bill's fields,
     * e.g. amount to payamount and entrynum to the billentry_pay entry. appid, viewtype and
     * plantype carry fixed values instead of field names.
     */
    public static Map<String, String> getPlanCommonFieldMapping() {
        Map<String, String> propertyMapping = new HashMap<>();
        propertyMapping.put("appid", "/JJVO8XV9MVB");
        propertyMapping.put("viewtype", "02");
        propertyMapping.put("plantype", "purchase");
        propertyMapping.put("totalallamount", "totalallamount");
        propertyMapping.put("amountcondition", "paycondition");
        propertyMapping.put("settlecurrency", "settlecurrency");
        propertyMapping.put("ispayrate", "ispayrate");
        propertyMapping.put("biztime", "biztime");
        propertyMapping.put("entrynum", "billentry_pay");
        propertyMapping.put("amount", "payamount");
        propertyMapping.put("changetype", "payentrychangetype");
        propertyMapping.put("rate", "payrate");
        propertyMapping.put("itemname", "payname");
        propertyMapping.put("isprepay", "isprepay");
        propertyMapping.put("amountdate", "paydate");
        return propertyMapping;
    }

    /**
     * Does nothing for a null model. Otherwise it recomputes the limits on the billentry row at
     * rowIndex, which must be in range, and changes only the model; updateReceiveQtyUpDown
     * refreshes the screen.
     */
    public static void calReceiveQtyUpDown(IDataModel model, int rowIndex) {
        if (model == null) {
            return;
        }

        DynamicObjectCollection entryEntity = model.getEntryEntity("billentry");
        calcReceiveQtyUpDown(entryEntity.get(rowIndex));
    }

    /**
     * Null quantities and rates are read as zero through getNotNull. All four limits are written
     * whether or not the row controls quantity; the qty pair is rounded by unit and the baseqty
     * pair by baseunit.
     */
    public static void calcReceiveQtyUpDown(DynamicObject row) {
        BigDecimal qty = BigDecimalUtil.getNotNull(row.getBigDecimal("qty"));
        BigDecimal baseQty = BigDecimalUtil.getNotNull(row.getBigDecimal("baseqty"));
        BigDecimal receiveRateUp = BigDecimalUtil.getNotNull(row.getBigDecimal("receiverateup"));
        BigDecimal receiveRateDown = BigDecimalUtil.getNotNull(row.getBigDecimal("receiveratedown"));
        DynamicObject unit = row.getDynamicObject("unit");
        DynamicObject baseUnit = row.getDynamicObject("baseunit");
        row.set("receiveqtyup", getReceiveQtyUp(qty, receiveRateUp, unit));
        row.set("receiveqtydown", getReceiveQtyDown(qty, receiveRateDown, unit));
        row.set("receivebaseqtyup", getReceiveQtyUp(baseQty, receiveRateUp, baseUnit));
        row.set("receivebaseqtydown", getReceiveQtyDown(baseQty, receiveRateDown, baseUnit));
    }

    /**
     * A null view is ignored. This pushes the four limit fields of one row to the screen after
     * calReceiveQtyUpDown has changed the model.
     */
    public static void updateReceiveQtyUpDown(IFormView view, int rowIndex) {
        if (view == null) {
            return;
        }

        view.updateView("receiveqtyup", rowIndex);
        view.updateView("receiveqtydown", rowIndex);
        view.updateView("receivebaseqtyup", rowIndex);
        view.updateView("receivebaseqtydown", rowIndex);
    }

    /**
     * The unit overloads take scale and rounding mode from BillQuantityHelper for that unit, so
     * qty and baseqty limits can round differently.
     */
    public static BigDecimal getReceiveQtyUp(BigDecimal qty, BigDecimal receiveRateUp, DynamicObject unit) {
        return getReceiveQtyUp(qty, receiveRateUp, BillQuantityHelper.getPrecision(unit), BillQuantityHelper.getUnitRoundingMode(unit));
    }

    public static BigDecimal getReceiveQtyDown(BigDecimal qty, BigDecimal receiveRateDown, DynamicObject unit) {
        return getReceiveQtyDown(qty, receiveRateDown, BillQuantityHelper.getPrecision(unit), BillQuantityHelper.getUnitRoundingMode(unit));
    }

    /**
     * The rate goes through div100 before getByGrowRate, and the result is set to the given scale;
     * e.g. 110.456 at scale 2 with HALF_UP becomes 110.46.
     */
    public static BigDecimal getReceiveQtyUp(BigDecimal qty, BigDecimal receiveRateUp, int scale, RoundingMode roundingMode) {
        return BigDecimalUtil.getByGrowRate(qty, BigDecimalUtil.div100(receiveRateUp)).setScale(scale, roundingMode);
    }

    public static BigDecimal getReceiveQtyDown(BigDecimal qty, BigDecimal receiveRateDown, int scale, RoundingMode roundingMode) {
        return BigDecimalUtil.getByReduceRate(qty, BigDecimalUtil.div100(receiveRateDown)).setScale(scale, roundingMode);
    }

    public static BigDecimal getReceiveQtyUpDown(BigDecimal qty, BigDecimal receiveRate, int scale, RoundingMode roundingMode, boolean isUp) {
        return isUp ? getReceiveQtyUp(qty, receiveRate, scale, roundingMode) : getReceiveQtyDown(qty, receiveRate, scale, roundingMode);
    }

    public static void initBillInfo(IDataModel bill) {
        PurTplHelper.initBillInfo(bill);
    }

    public static void completeBillInfo(DynamicObject bill) {
        PurTplHelper.completeBillInfo(bill);
        DynamicObjectCollection billEntrys = bill.getDynamicObjectCollection("billentry");

        for (DynamicObject billEntry : billEntrys) {
            BigDecimal qty = billEntry.getBigDecimal("qty");
            BigDecimal baseQty = billEntry.getBigDecimal("baseqty");
            DynamicObject unit = billEntry.getDynamicObject("unit");
            DynamicObject baseUnit = billEntry.getDynamicObject("baseunit");
            Boolean isControlQty = (Boolean)billEntry.get("iscontrolqty");
            // The limits are computed only when both units are present and iscontrolqty is true.
            // Otherwise both rates become zero and each limit equals the row's own qty or baseqty.
            if (unit != null && baseUnit != null && isControlQty) {
                BigDecimal receiveRateUp = billEntry.getBigDecimal("receiverateup");
                BigDecimal receiveRateDown = billEntry.getBigDecimal("receiveratedown");
                // If either rate is null, the row keeps the limit values it already holds. Unlike
                // calcReceiveQtyUpDown, this path does not read null rates as zero.
                if (receiveRateUp != null && receiveRateDown != null) {
                    BigDecimal receiveQtyUp = getReceiveQtyUp(qty, receiveRateUp, unit);
                    BigDecimal receiveQtyDown = getReceiveQtyDown(qty, receiveRateDown, unit);
                    BigDecimal receiveBaseQtyUp = getReceiveQtyUp(baseQty, receiveRateUp, baseUnit);
                    BigDecimal receiveBaseQtyDown = getReceiveQtyDown(baseQty, receiveRateDown, baseUnit);
                    billEntry.set("iscontrolqty", Boolean.TRUE);
                    billEntry.set("receiverateup", receiveRateUp);
                    billEntry.set("receiveratedown", receiveRateDown);
                    billEntry.set("receiveqtyup", receiveQtyUp);
                    billEntry.set("receiveqtydown", receiveQtyDown);
                    billEntry.set("receivebaseqtyup", receiveBaseQtyUp);
                    billEntry.set("receivebaseqtydown", receiveBaseQtyDown);
                }
            } else {
                billEntry.set("receiverateup", BigDecimalUtil.ZERO);
                billEntry.set("receiveratedown", BigDecimalUtil.ZERO);
                billEntry.set("receiveqtyup", qty);
                billEntry.set("receiveqtydown", qty);
                billEntry.set("receivebaseqtyup", baseQty);
                billEntry.set("receivebaseqtydown", baseQty);
            }
        }

        DynamicObjectCollection billentry_pay = bill.getDynamicObjectCollection("billentry_pay");
        DynamicObject payCondition = bill.getDynamicObject("paycondition");
        // The plan is generated only when a pay condition is set and the pay entry exists with no
        // rows, so pay rows already on the bill are never replaced.
        if (payCondition != null && billentry_pay != null && billentry_pay.size() == 0) {
            calAmountPlan(bill);
        }

    }

    /**
     * Maps a supplier field key on the order to the SupplierHelper filter for the matching
     * business function. A null or unknown key gives null.
     */
    public static QFilter getSupplierFilter(String key) {
        if (key == null) {
            return null;
        } else {
            switch (key) {
                case "supplier":
                    return SupplierHelper.getPurchaseFilter();
                case "providersupplier":
                    return SupplierHelper.getDeliverFilter();
                case "invoicesupplier":
                    return SupplierHelper.getInvoiceFilter();
                case "receivesupplier":
                    return SupplierHelper.getReceiveFilter();
                default:
                    return null;
            }
        }
    }

    /**
     * Returns null without a supplier. A supplier with no invoice category is passed on as ID 0L,
     * leaving the result to InvoiceBiztypeHelper.
     */
    public static DynamicObject getInvoiceType(DynamicObject supplier, String appNumber) {
        if (supplier != null) {
            Object invoicetype = supplier.get("invoicecategory");
            Long invoicetypeId = 0L;
            if (invoicetype != null) {
                invoicetypeId = (Long)((DynamicObject)invoicetype).getPkValue();
            }

            return InvoiceBiztypeHelper.getInvoiceBizType(invoicetypeId, appNumber);
        } else {
            return null;
        }
    }
}
