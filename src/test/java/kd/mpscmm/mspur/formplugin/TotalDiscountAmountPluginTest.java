/*
 * Drives the whole-bill discount from the bill form. Clicking discountamount opens a child dialog,
 * and its OK button checks the entered total, then spreads it over the rows as fixed discounts in
 * proportion to each row's amount with tax, with the last row taking the remainder. Refusals
 * appear as tips, either on the bill before the dialog opens or on the dialog itself.
 */
package kd.mpscmm.mspur.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.FormView;

/** The whole-bill discount: the operation, the dialog and the spread over the rows. */
class TotalDiscountAmountPluginTest extends FormTestBase {

    @Test
    void wholeBillDiscount() {
        open("mspur_purtpl");
        row(0, 100L, 2, 100); // 226 with tax
        row(1, 101L, 10, 5); // 50
        view.click("discountamount");
        FormView dialog = view.getChild();
        eq("1", dialog.getModel().getValue("currency"));
        assertTrue(((String) dialog.getModel().getValue("textareafield")).startsWith("注意"));
        dialog.setValue("discountamount", 30);
        dialog.click("btnok");
        assertTrue(dialog.isClosed());
        // Each row receiving a share switches to fixed discount.
        eq("FIXEDDIS", v("discounttype", 0));
        eq("24.57", v("discountamount", 0)); // 30 x 226 / 276
        eq("5.43", v("discountamount", 1)); // the remainder
    }

    @Test
    void untaxedBillLosesExactlyTheDiscountWithTax() {
        open("mspur_purtpl");
        row(0, 100L, 3, "33.33"); // 112.99 with tax
        row(1, 101L, 10, 5); // 50
        view.click("discountamount");
        view.getChild().setValue("discountamount", 40);
        view.getChild().click("btnok");
        // 112.99 + 50 = 162.99, less 40 gives exactly 122.99, so the spread leaves no rounding gap
        // in the total with tax.
        eq("122.99", v("totalallamount"));
    }

    @Test
    void refusedWithoutEligibleRowOrSettlementCurrency() {
        open("mspur_purtpl");
        view.click("discountamount");
        assertEquals("“价税合计+折扣额”为0时，不允许录入总折扣额。", lastTip());
        view.setValue("settlecurrency", null);
        view.click("discountamount");
        assertEquals("请录入“结算币”。", lastTip());
        // Neither refusal opens the dialog.
        assertNull(view.getChild());
    }

    @Test
    void dialogRejectsEmptyNegativeTooLargeAndMoreThanTheBill() {
        open("mspur_purtpl");
        row(0, 101L, 10, 5); // 50
        view.click("discountamount");
        FormView dialog = view.getChild();
        dialog.click("btnok");
        assertEquals("请录入“总折扣额”。", dialog.getTips().get(0));
        dialog.setValue("discountamount", -5);
        dialog.click("btnok");
        dialog.setValue("discountamount", "10000000000000");
        dialog.click("btnok");
        assertEquals("“总折扣额”的值超出限定范围[0,9999999999999]。", dialog.getTips().get(1));
        // The -5 entry also leaves a tip, making three, and the dialog stays open.
        assertEquals(3, dialog.getTips().size());
        assertFalse(dialog.isClosed());
        dialog.setValue("discountamount", 60);
        dialog.click("btnok");
        assertEquals("整单“价格合计+折扣额”大于0时，总折扣额必须大于0且小于等于整单“价格合计+折扣额”。", lastTip());
        // 60 is more than the bill's 50, so the bill refuses it and the row keeps no discount.
        eq("0", v("discountamount", 0));
    }

    @Test
    void shareCappedOnTheLastRow() {
        open("mspur_purtpl");
        view.setValue("istax", true);
        row(0, 101L, 1, 1);
        row(1, 101L, 1, 1);
        row(2, 101L, 1, "0.01");
        view.click("discountamount");
        view.getChild().setValue("discountamount", "1.995");
        view.getChild().click("btnok");
        eq("0.99", v("discountamount", 0));
        eq("0.01", v("discountamount", 2)); // the remainder 0.015 capped at the row's 0.01
        eq("0", v("amountandtax", 2));
        // The shares 0.99 + 1 + 0.01 add up to 2.00, which is the 1.995 total at two places.
        eq("1", v("discountamount", 1)); // the rest pushed back to the row above
    }
}
