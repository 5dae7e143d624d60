package kd.mpscmm.mspur.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import kd.mpscmm.mspur.opplugin.OpsTestBase;
import standin.Store;

/** Submit's validators on bill 910 of ops.json (which passes them all): each message, then the passing case. */
class ValidatorTest extends OpsTestBase {

    /**
     * run gives an empty list when the operation went through.
     */
    static final List<String> PASSES = List.of();

    /** Submits bill 910 after a change; the refusal's messages. */
    static List<String> submit(Consumer<DynamicObject> change) {
        DynamicObject bill = Store.get("mspur_purtpl", 910L);
        change.accept(bill);
        return run("mspur_purtpl", "submit", bill);
    }

    /**
     * Builds a change to the first billentry row; such changes chain with andThen, as in the
     * negative-return case.
     */
    static Consumer<DynamicObject> row(String key, Object value) {
        return bill -> first(bill, "billentry").set(key, value);
    }

    @Test
    void supplierMissingOutOfTheOrgsUseOrNotVmi() {
        assertEquals(List.of("供应商不能为空。"), submit(b -> b.set("supplier", null)));
        assertEquals(List.of("供应商不在该采购组织的使用范围。"), submit(b -> b.set("supplier", Store.get("bd_supplier", 925L))));
        assertEquals(List.of("供应商不是可VMI的供应商。"), submit(b -> {
            b.set("supplier", Store.get("bd_supplier", 21L));
            // With this business type, the supplier must allow VMI, and supplier 21 does not.
            b.set("biztype", Store.get("bd_biztype", 688852433954466816L));
        }));
        // The VMI business type set above is still on the bill, so this also shows that supplier
        // 20 is accepted for it.
        assertEquals(PASSES, submit(b -> b.set("supplier", Store.get("bd_supplier", 20L))));
        // A reference holding only the id must still pass, so the check cannot rest on other
        // fields of the object the bill holds.
        DynamicObject reference = new DynamicObject(new EntityType("bd_supplier")); // as a bill holds it: the id alone
        reference.set("id", 20L);
        assertEquals(PASSES, submit(b -> { // supplier 20 allows VMI
            b.set("supplier", reference);
            b.set("biztype", Store.get("bd_biztype", 688852433954466816L));
        }));
    }

    @Test
    void supplierUnderPurchaseHold() {
        // The message names the bill number and the supplier's number.
        assertEquals(List.of("单据编号“B910”，订货供应商“S926”为“采购冻结”状态，不允许提交。"),
                submit(b -> b.set("supplier", Store.get("bd_supplier", 926L))));
        assertEquals(PASSES, submit(b -> b.set("supplier", Store.get("bd_supplier", 20L))));
    }

    @Test
    void sourceListControl() {
        assertEquals(PASSES, submit(row("material", Store.get("bd_materialpurchaseinfo", 927L)))); // type A list of the material
        first(Store.get("pm_sourcelist", 1L), "entryentity").set("expirydate", "2020-01-01");
        assertEquals(List.of("第1行物料明细不满足货源控制。"), submit(b -> { })); // expired; the group's list is not audited
        Store.get("pm_sourcelist", 2L).set("status", "C");
        assertEquals(PASSES, submit(b -> { })); // type B list of the material's group
    }

    @Test
    void materialNeedsARequest() {
        assertEquals(List.of("第1行物料明细中的物料需要请购。"), submit(row("material", Store.get("bd_materialpurchaseinfo", 928L))));
        // Material 928 from the line above is still on the row; a source bill id on the row meets
        // its need for a request.
        assertEquals(PASSES, submit(row("srcbillid", 5L)));
    }

    @Test
    void expenseLineTypeNeedsAnExpenseItem() {
        assertEquals(List.of("第1行物料明细为费用物料，请录入费用项目。"), submit(row("linetype", Store.get("bd_linetype", 929L))));
        // The expense line type 929 is kept; adding an expense item is enough.
        assertEquals(PASSES, submit(row("expenseitem", Store.get("er_expenseitemedit", 1L))));
    }

    @Test
    void quantityAndAmountsInOneDirection() {
        assertEquals(List.of("单据体第1行，数量、金额、税额、折扣额、价税合计的方向需一致。"), submit(row("amount", new BigDecimal(-20))));
        // The amount is still -20 from the line above, so making quantity, tax and total negative
        // too puts every value in one direction.
        assertEquals(PASSES, submit(row("qty", new BigDecimal(-2)).andThen(row("taxamount", new BigDecimal("-2.6")))
                .andThen(row("amountandtax", new BigDecimal("-22.6"))))); // a return: all negative
    }

    @Test
    void unitDiscountNotAboveTheUnitPrice() {
        // 10.01 exceeds the unit price without tax. With istax on, the limit is the tax-inclusive
        // 11.3, so the same 10.01 passes, 11.31 fails, and 11.3 itself passes because the bound is
        // inclusive.
        assertEquals(List.of("物料明细第1行“单位折扣（率）”不能大于单价。"), submit(row("discountrate", new BigDecimal("10.01"))));
        assertEquals(PASSES, submit(b -> b.set("istax", true))); // with tax: against 11.3
        assertEquals(List.of("物料明细第1行“单位折扣（率）”不能大于含税单价。"), submit(row("discountrate", new BigDecimal("11.31"))));
        assertEquals(PASSES, submit(row("discountrate", new BigDecimal("11.3"))));
    }

    @Test
    void paymentPlanTotalsTheBillWhereTheOrgAsks() {
        DynamicObject order = Store.get("mspur_potpl", 932L);
        // Changing the second payment row to 60 makes the plan's total differ from the order's
        // total.
        order.getDynamicObjectCollection("billentry_pay").get(1).set("payamount", new BigDecimal(60));
        assertEquals(List.of("付款计划的付款金额合计与单据的总价税合计一致才能通过，请修改后重试。"), run("mspur_potpl", "submit", order));
        // Turning off famountplancheck on the org's parameter record lets the same unchanged order
        // pass.
        Store.get("msbd_sysparam", 1L).set("famountplancheck", false);
        assertEquals(PASSES, run("mspur_potpl", "submit", order));
    }
}
