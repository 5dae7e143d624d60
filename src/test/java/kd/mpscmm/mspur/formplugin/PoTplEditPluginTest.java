/*
 * Drives the purchase order form through the host: receive controls copied from the material,
 * receive limits derived from quantity and rates, and a payment plan split from the pay condition.
 */
package kd.mpscmm.mspur.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

/** The purchase order template's own jobs on mspur_potpl. */
class PoTplEditPluginTest extends FormTestBase {

    @Test
    void materialControls() {
        open("mspur_potpl");
        row(0, 100L, 2, 100);
        eq("true", v("iscontrolqty", 0));
        eq("10", v("receiverateup", 0));
        eq("5", v("receiveratedown", 0));
        eq("true", v("iscontrolday", 0));
        eq("3", v("receivedayup", 0));
        eq("2", v("receivedaydown", 0));
        view.pick("material", 0, 101L);
        // Material 101 carries no controls, so switching to it clears the flags and resets rates,
        // days and limits to 0.
        eq("false", v("iscontrolqty", 0));
        eq("0", v("receiverateup", 0));
        eq("0", v("receivedayup", 0));
        eq("0", v("receiveqtyup", 0));
    }

    @Test
    void receiveLimits() {
        open("mspur_potpl");
        view.pick("material", 0, 100L);
        view.setValue("qty", 2, 0);
        // 2 x 1.10 = 2.2 and 2 x 0.95 = 1.9, and the base quantities follow in kg at 1000 per t.
        eq("2.2", v("receiveqtyup", 0));
        eq("1.9", v("receiveqtydown", 0));
        eq("2200", v("receivebaseqtyup", 0));
        eq("1900", v("receivebaseqtydown", 0));
        view.setValue("receiverateup", 20, 0);
        eq("2.4", v("receiveqtyup", 0));
        eq("2400", v("receivebaseqtyup", 0));
        view.setValue("iscontrolqty", false, 0);
        // With control off, both limits equal the quantity itself.
        eq("2", v("receiveqtyup", 0));
        eq("2000", v("receivebaseqtydown", 0));
    }

    @Test
    void paymentPlan() {
        open("mspur_potpl");
        view.setValue("ispayrate", true);
        view.pick("supplier", 0, 20L); // pay condition 30% now, 70% in 30 days
        row(0, 100L, 2, 100);
        List<DynamicObject> plan = view.getModel().getEntryEntity("billentry_pay");
        assertEquals(2, plan.size());
        eq("Deposit", plan.get(0).get("payname"));
        // The 226 with tax is split 30% and 70%, and at 50% the first line becomes 113.
        eq("67.8", plan.get(0).get("payamount"));
        eq("158.2", plan.get(1).get("payamount"));
        view.setValue("payrate", 50, 0);
        eq("113", plan.get(0).get("payamount"));
    }
}
