/*
 * Opens the purchase bill and order forms through the host and checks each job of the editor:
 * new-bill defaults, the enabling of fields and bar buttons, header and row pick lists, cascades
 * from operator, bill type, biz type, supplier and line type, and row arithmetic for quantities,
 * amounts, discounts, gifts, orgs and currency. Tests act through setValue, pick, click and
 * answer, then read values back through the model.
 */
package kd.mpscmm.mspur.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.mpscmm.mspur.business.PurTplHelper;

/** One test per job of the purchase bill editor, through the host and the real metadata. */
class PurTplEditPluginTest extends FormTestBase {

    @Test
    void newBillDefaults() {
        open("mspur_purtpl");
        eq("1", v("org"));
        eq("2", v("billtype"));
        eq("1", v("operator"));
        eq("1", v("operatorgroup"));
        eq("1", v("dept"));
        eq("1", v("currency"));
        eq("1", v("settlecurrency"));
        eq("DIRECT", v("exchangetype"));
        eq("1", v("exchangerate"));
        eq("1", v("exratetable"));
        eq("1", v("biztype"));
        eq("1", v("linetype", 0));
        eq("bos_org", v("ownertype", 0));
        eq("3", v("owner", 0)); // the owner org of receiving org 1
    }

    @Test
    void formState() {
        open("mspur_purtpl");
        assertFalse(view.isEnabled("bar_bizunclose"));
        assertTrue(view.isEnabled("bar_bizclose"));
        assertTrue(view.isEnabled("price", 0));
        assertFalse(view.isEnabled("priceandtax", 0));
        // The first client call made on opening sets the discount-rate column's editor property to
        // 6, and currency() sees it become 4 after the settlement currency changes.
        assertEquals("billentry.setColEditorProp[discountrate, sc, 6]", view.getClientCalls().get(0));
        view.setValue("istax", true);
        // Tax-inclusive entry swaps which of the two prices is editable.
        assertTrue(view.isEnabled("priceandtax", 0));
        assertFalse(view.isEnabled("price", 0));
        view.setValue("inputamount", true);
        assertTrue(view.isEnabled("amountandtax", 0));
        // Closing sets close status B and swaps the two bar buttons, and reopening disables
        // unclose again.
        view.click("bizclose");
        eq("B", v("closestatus"));
        assertTrue(view.isEnabled("bar_bizunclose"));
        assertFalse(view.isEnabled("bar_bizclose"));
        view.click("bizunclose");
        assertFalse(view.isEnabled("bar_bizunclose"));
    }

    @Test
    void headerPickLists() {
        open("mspur_purtpl");
        // The VMI biz type's key is a long, so it is compared as its decimal text.
        assertEquals(List.of("1", "" + VMI), listed("biztype", 0));
        assertEquals(List.of("1", "2", "3"), listed("operator", 0)); // the org's groups, not the invalid one
        assertEquals(List.of("1"), listed("operatorgroup", 0)); // groups of operator 1
        assertEquals(List.of("1", "12"), listed("dept", 0));
        assertEquals(List.of("20", "24"), listed("supplier", 0)); // purchase function, not on hold
        view.pick("supplier", 0, 20L);
        assertEquals(List.of("20", "21", "23"), listed("providersupplier", 0));
        assertEquals(List.of("30"), listed("linkman", 0));
        assertEquals(List.of("40", "42"), listed("addressf7", 0));
        assertEquals(List.of("1"), listed("pricelist", 0));
        assertEquals(List.of("1"), listed("invoicebiztype", 0));
        // None of these lists was blocked, so no tip was left.
        assertTrue(view.getTips().isEmpty());
    }

    @Test
    void rowPickLists() {
        open("mspur_purtpl");
        assertEquals(List.of("1", "2"), listed("linetype", 0));
        assertEquals(List.of("100", "101"), listed("material", 0)); // line type 1: material type 1
        assertEquals(List.of("10", "11", "12"), listed("materialmasterid", 0));
        view.pick("material", 0, 100L);
        assertEquals(List.of("1", "3", "4"), listed("unit", 0));
        assertEquals(List.of("1"), listed("taxrateid", 0)); // the 6% rate has expired
        assertEquals(List.of("1"), listed("warehouse", 0));
        assertEquals(List.of("1", "3"), listed("owner", 0));
    }

    @Test
    void operatorCascade() {
        open("mspur_purtpl");
        view.setValue("operator", 3L);
        // Operator 3 brings its own group, 2.
        eq("2", v("operatorgroup"));
        eq("12", v("dept")); // the main org of the operator's user
        view.setValue("operatorgroup", null);
        // Clearing the group also clears the operator and the department.
        eq("null", v("operator"));
        eq("null", v("dept"));
    }

    @Test
    void billTypeAndConfirmedBizType() {
        open("mspur_potpl");
        view.pick("supplier", 0, 20L);
        view.addRow("billentry");
        view.setValue("billtype", 3L); // its default biz type is VMI
        // The bill type's default biz type replaces the current one and asks for confirmation
        // before anything is cleared.
        eq("" + VMI, v("biztype"));
        assertEquals("callback_biztype", view.getConfirmation().callBackId());
        view.answer(true);
        // Confirming clears both suppliers, resets the settlement currency to 1, sets pay mode to
        // CREDIT and locks it, drops the added row and gives the remaining row line type 3 with
        // the supplier as owner type.
        eq("null", v("supplier"));
        eq("null", v("providersupplier"));
        eq("1", v("settlecurrency"));
        eq("CREDIT", v("paymode"));
        assertFalse(view.isEnabled("paymode"));
        assertEquals(1, view.getModel().getEntryRowCount("billentry"));
        eq("3", v("linetype", 0));
        eq("bd_supplier", v("ownertype", 0));
    }

    @Test
    void supplierDefaults() {
        open("mspur_purtpl");
        view.setValue("pricelist", 1L);
        view.pick("supplier", 0, 20L);
        eq("1", v("invoicebiztype"));
        // A new supplier clears the price list chosen before it.
        eq("null", v("pricelist"));
        eq("21", v("providersupplier"));
        // The invoice and receiving suppliers are the picked supplier itself.
        eq("20", v("invoicesupplier"));
        eq("20", v("receivesupplier"));
        eq("1", v("settletype"));
        eq("30", v("linkman"));
        eq("1 Main St", v("address"));
        eq("40", v("addressf7"));
        eq("2", v("settlecurrency"));
        eq("1", v("paycondition"));
    }

    @Test
    void providerSupplierAndAddress() {
        open("mspur_purtpl");
        view.pick("supplier", 0, 20L); // brings provider supplier 21
        // The provider's address and linkman come from provider 21, not from supplier 20.
        eq("41", v("provideraddressf7"));
        eq("9 Dock Rd", v("provideraddress"));
        eq("31", v("providerlinkman"));
        view.pick("addressf7", 0, 42L);
        // Picking another address record rewrites the address text.
        eq("5 Side St", v("address"));
    }

    @Test
    void lineTypeConfirmedAndMultiPick() {
        open("mspur_purtpl");
        view.pick("material", 0, 100L);
        view.setValue("expenseitem", 1L, 0);
        view.setValue("linetype", 2L, 0);
        assertEquals("callback_linetype", view.getConfirmation().callBackId());
        view.answer(true);
        eq("2", v("linetype", 0));
        // Confirming the new line type clears the material, its name and the expense item.
        eq("null", v("material", 0));
        eq("null", v("materialname", 0));
        eq("null", v("expenseitem", 0));
        view.pick("material", 0, 103L, 101L); // the second fills a new row
        // The second material goes into a new row 1, which takes row 0's line type 2.
        eq("101", v("material", 1));
        eq("2", v("linetype", 1));
    }

    @Test
    void material() {
        open("mspur_purtpl");
        row(0, 101L, 10, 5);
        row(1, 101L, 2, 5);
        // Two bolt rows give 10 x 5 + 2 x 5 = 60.
        eq("60", v("totalamount"));
        view.pick("material", 0, 100L);
        eq("10", v("materialmasterid", 0));
        eq("Steel", v("materialname", 0));
        assertFalse(view.isEnabled("materialname", 0));
        eq("3", v("unit", 0));
        eq("1", v("baseunit", 0));
        eq("4", v("auxunit", 0));
        eq("1", v("taxrateid", 0));
        eq("13", v("taxrate", 0));
        // 60 - 50 = 10: row 0's old amount leaves the total, and row 1's 10 remains.
        eq("10", v("totalamount")); // less the row's old amount
        view.pick("materialmasterid", 0, 11L); // its purchase info
        eq("101", v("material", 0));
        assertTrue(view.isEnabled("materialname", 0)); // bolts are disposable
    }

    @Test
    void quantities() {
        open("mspur_purtpl");
        view.pick("material", 0, 100L); // in t; base unit kg; aux unit bag of 25 kg
        view.setValue("qty", 2, 0);
        // 2 t is 2000 kg, and 2000 / 25 = 80 bags.
        eq("2000", v("baseqty", 0));
        eq("80", v("auxqty", 0));
        view.setValue("auxqty", 40, 0);
        // Entering the aux quantity works back: 40 x 25 = 1000 kg, which is 1 t.
        eq("1000", v("baseqty", 0));
        eq("1", v("qty", 0));
        view.setValue("unit", 1L, 0);
        // With kg as the unit, quantity 1 gives base quantity 1.
        eq("1", v("baseqty", 0));
        view.addRow("billentry");
        view.setValue("materialgroup", 1L, 1); // a group-only row
        view.setValue("unit", 2L, 1);
        view.setValue("qty", 5, 1);
        // Without a material, the row's unit also becomes its base unit, and base quantity equals
        // quantity.
        eq("2", v("baseunit", 1));
        eq("5", v("baseqty", 1));
    }

    @Test
    void rowAmountsAndTotals() {
        open("mspur_purtpl");
        row(0, 100L, 2, 100);
        // 2 x 100 = 200 with 13% tax of 26, so 226 with tax, and the taxed price is 100 x 1.13 =
        // 113.
        eq("113", v("priceandtax", 0));
        eq("200", v("amount", 0));
        eq("26", v("taxamount", 0));
        eq("226", v("amountandtax", 0));
        eq("226", v("curamountandtax", 0));
        eq("200", v("totalamount"));
        eq("26", v("totaltaxamount"));
        eq("226", v("totalallamount"));
        // Pushes the row count past RECALTOTALAMOUNT_COUNT; the empty rows add nothing, so the
        // totals equal row 0's on either path.
        while (view.getModel().getEntryRowCount("billentry") <= PurTplHelper.RECALTOTALAMOUNT_COUNT) {
            view.addRow("billentry");
        }
        view.setValue("qty", 3, 0); // above the recount limit the totals move by the row's change
        // 3 x 100 = 300, with 39 tax and 339 in all.
        eq("300", v("totalamount"));
        eq("39", v("totaltaxamount"));
        eq("339", v("totalallamount"));
        view.setValue("qty", 2, 0);
        view.setValue("taxrateid", null, 0);
        eq("0", v("taxrate", 0));
        // With no tax rate, the amount of 200 is the whole total with tax.
        eq("200", v("totalallamount"));
        view.setValue("inputamount", true);
        view.setValue("amount", 300, 0);
        // With amount entry on, the price is derived back: 300 / 2 = 150.
        eq("150", v("price", 0));
    }

    @Test
    void discounts() {
        open("mspur_purtpl");
        row(0, 100L, 2, 100);
        view.setValue("discounttype", "DISRATE", 0);
        view.setValue("discountrate", 10, 0);
        // 10% of 200 is 20, so the amount is 180.
        eq("20", v("discountamount", 0));
        eq("180", v("amount", 0));
        view.setValue("discounttype", "NULL", 0);
        // Discount type NULL resets the rate to 0 and locks it, restoring the amount of 200.
        eq("0", v("discountrate", 0));
        assertFalse(view.isEnabled("discountrate", 0));
        eq("200", v("amount", 0));
        view.setValue("discounttype", "FIXEDDIS", 0);
        view.setValue("discountamount", 50, 0);
        // A fixed 50 over quantity 2 shows as 25 per unit in the rate field.
        eq("25", v("discountrate", 0));
        eq("176", v("amountandtax", 0)); // 226 with tax, less 50
    }

    @Test
    void giftRow() {
        open("mspur_purtpl");
        row(0, 100L, 2, 100);
        row(1, 101L, 10, 5);
        view.setValue("ispresent", true, 0);
        // A gift row gets a zero price, no tax rate and zero amounts.
        eq("0", v("price", 0));
        eq("0", v("taxrate", 0));
        eq("null", v("taxrateid", 0));
        eq("0", v("amountandtax", 0));
        // The totals keep only bolt row 1: 10 x 5 = 50, with no tax rate.
        eq("50", v("totalamount"));
        eq("0", v("totaltaxamount"));
        eq("50", v("totalallamount"));
    }

    @Test
    void rowOrgsAndRows() {
        open("mspur_purtpl");
        view.setValue("warehouse", 1L, 0);
        view.setValue("entryrecorg", 2L, 0);
        // Changing the receiving org clears the warehouse chosen under the old one.
        eq("null", v("warehouse", 0));
        eq("1", v("owner", 0)); // plant 2 has no owner org: the requesting org
        view.setValue("entryreqorg", 2L, 0);
        eq("2", v("owner", 0));
        view.setValue("entrysettleorg", 3L, 0);
        // Settlement org 3 brings pay org 4, which is cached in the page cache under the
        // settlement org id followed by the field key.
        eq("4", v("entrypayorg", 0));
        assertEquals("4", view.getPageCache().get("3entrypayorg"));
        row(0, 101L, 10, 5);
        row(1, 101L, 2, 5);
        eq("1", v("linetype", 1));
        // Row 1 is added with line type 1 and owner 3, like a new bill's first row.
        eq("3", v("owner", 1));
        view.deleteRow("billentry", 1);
        // Deleting row 1 leaves row 0's 50, and cancelling row 0 through change type C leaves 0.
        eq("50", v("totalamount"));
        view.setValue("entrychangetype", "C", 0); // cancelled
        eq("0", v("totalamount"));
    }

    @Test
    void currency() {
        open("mspur_purtpl");
        row(0, 100L, 3, "0.3335");
        eq("1", v("amount", 0)); // 1.0005 to CNY's 2 places
        view.setValue("exchangerate", 7);
        eq("7", v("curamount", 0));
        // The tax is 1.00 x 13% = 0.13, and at rate 7 that gives 0.91.
        eq("0.91", v("curtaxamount", 0));
        view.setValue("settlecurrency", 2L); // KWD: 3 places, prices 4
        // At 3 places, 1.0005 rounds to 1.001.
        eq("1.001", v("amount", 0));
        List<String> calls = view.getClientCalls();
        // The last client call sets the discount-rate editor property to 4 for the new currency.
        assertEquals("billentry.setColEditorProp[discountrate, sc, 4]", calls.get(calls.size() - 1));
    }
}
