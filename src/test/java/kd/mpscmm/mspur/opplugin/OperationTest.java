/*
 * Exercises the purchase bill forms and their op plug-ins on data reloaded by OpsTestBase before
 * each test, as user 1. One test clicks buttons on a form opened through FormHost; the others pass
 * stored bills straight to run. Store.get hands back the stored object itself, so an operation's
 * changes show on the bill the test holds, and a later step in the same test sees the earlier
 * steps' changes.
 */
package kd.mpscmm.mspur.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.FormHost;
import standin.FormView;
import standin.Store;

/** Save, submit, audit and unaudit with their op plug-ins. */
class OperationTest extends OpsTestBase {

    @Test
    void clickingSaveStoresTheNewBillStamped() {
        FormView form = FormHost.open("mspur_purtpl");
        form.click("save");
        DynamicObject bill = form.getModel().getDataEntity();
        assertTrue(form.getLastResult().isSuccess());
        // The saved bill is the very object the form holds, so later reads of the store see its
        // further changes.
        assertSame(bill, Store.get("mspur_purtpl", bill.getPkValue()));
        assertNotNull(bill.getString("billno"));
        // User 1 is the current user set in loadData, so the stamp reads "1".
        assertEquals("1", text(bill.get("lastupdateuser")));
        assertNotNull(bill.get("lastupdatetime"));
        // A new bill has no supplier, so submit's validator refuses it; the form shows the message
        // as a tip, and the status stays A.
        form.click("submit"); // refused: the form shows why
        assertEquals(List.of("供应商不能为空。"), form.getTips());
        assertEquals("A", bill.get("billstatus"));
    }

    @Test
    void submitDefaultsBizTypeAndLineTypes() {
        DynamicObject bill = Store.get("mspur_purtpl", 910L);
        // Biztype and the first row's linetype are cleared so that submit must fill both (record 1
        // each) before moving the status from A to B.
        bill.set("biztype", null);
        first(bill, "billentry").set("linetype", null);
        assertEquals(List.of(), run("mspur_purtpl", "submit", bill));
        assertEquals("1", text(bill.get("biztype")));
        assertEquals("1", text(first(bill, "billentry").get("linetype")));
        assertEquals("B", bill.get("billstatus"));
    }

    @Test
    void submitOfAnOrderTakesSupplierDefaults() {
        DynamicObject order = Store.get("mspur_potpl", 932L);
        assertEquals(List.of(), run("mspur_potpl", "submit", order));
        assertEquals("1", text(order.get("invoicebiztype")));
        assertEquals("20", text(order.get("providersupplier")));
        assertEquals("40", text(order.get("provideraddressf7")));
        assertEquals("1 Main St", text(order.get("provideraddress")));
        assertEquals("30", text(order.get("providerlinkman")));
        assertEquals("20", text(order.get("invoicesupplier")));
        // receivesupplier already held 23 in the data, so submit keeps it and does not overwrite
        // it with supplier 20.
        assertEquals("23", text(order.get("receivesupplier"))); // kept
    }

    @Test
    void auditThenUnauditRefusedWhileARowIsTerminated() {
        DynamicObject bill = Store.get("mspur_purtpl", 910L);
        assertEquals(List.of(), run("mspur_purtpl", "audit", bill));
        assertEquals("C", bill.get("billstatus"));
        // A terminated row (B) blocks unaudit and leaves the status at C; once the row is back to
        // A, unaudit goes through and returns the bill to A.
        first(bill, "billentry").set("rowterminatestatus", "B");
        assertEquals(List.of("物料明细第1行已经终止，不能反审核。"), run("mspur_purtpl", "unaudit", bill));
        assertEquals("C", bill.get("billstatus"));
        first(bill, "billentry").set("rowterminatestatus", "A");
        assertEquals(List.of(), run("mspur_purtpl", "unaudit", bill));
        assertEquals("A", bill.get("billstatus"));
    }
}
