/*
 * Imports bills and orders through Importer, then reads the messages and the stored records back.
 * A refusal shows up as messages in the import result. An accepted import is read as the last
 * record stored for its entity and checked for the fields completed on save: operator group,
 * exchange rate, row amounts and, on orders, receive limits and the payment plan.
 */
package kd.mpscmm.mspur.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.TimeServiceHelper;
import standin.Importer;
import standin.OperationResult;
import standin.Store;

/** Import through PurTplEditPlugin.beforeImportData, then save. */
class ImportTest extends OpsTestBase {

    static List<String> refused(Map<String, Object> source) {
        // An empty list means the bill was accepted.
        return messages(Importer.importBill("mspur_purtpl", source));
    }

    @Test
    void refusedOrgGroupOrOperator() {
        // ORG5 is the user's on purchase orders alone (ops.json): refused on bills, whose rights are asked first
        assertEquals(List.of("采购组织“ORG5”不在用户权限范围内。"), refused(Map.of("org", Map.of("number", "ORG5"))));
        Map<String, Object> org = Map.of("id", 1L);
        // Org id 1 passes, so the group and operator checks that follow are reached.
        assertEquals(List.of("采购组“GX”不在用户权限范围内。"),
                refused(Map.of("org", org, "operatorgroup", Map.of("number", "GX"))));
        assertEquals(List.of("业务员“OP8”不在用户权限范围内。"),
                refused(Map.of("org", org, "operatorgroup", Map.of("number", "GA"), "operator", Map.of("number", "OP8"))));
        // The operator is refused whether or not a group is given.
        assertEquals(List.of("业务员“OP8”不在用户权限范围内。"), refused(Map.of("org", org, "operator", Map.of("number", "OP8"))));
        // The same org is accepted on purchase orders.
        assertEquals(List.of(), messages(Importer.importBill("mspur_potpl", Map.of("org", Map.of("number", "ORG5")))));
    }

    @Test
    void refusedBasedataThatNamesNoRecord() {
        int stored = Store.all("mspur_purtpl").size();
        assertEquals(List.of("Field org: no bos_org record matches NO-SUCH-ORG."), refused(Map.of("org", Map.of("number", "NO-SUCH-ORG"),
                "billentry", List.of(Map.of("material", Map.of("id", 100L), "qty", 2, "price", 10)))));
        // The refused bill is not stored.
        assertEquals(stored, Store.all("mspur_purtpl").size());
    }

    @Test
    void importedBillIsCompletedOnSave() {
        OperationResult result = Importer.importBill("mspur_purtpl", Map.of("org", Map.of("id", 1L),
                "operator", Map.of("number", "OP9"), "supplier", Map.of("id", 20L), "settlecurrency", Map.of("number", "KWD"), "biztime", "",
                "billentry", List.of(Map.of("material", Map.of("id", 100L), "qty", 2, "price", 10, "taxrateid", Map.of("id", 1L)))));
        assertEquals(List.of(), messages(result));
        // The new bill is the last record stored for the entity.
        DynamicObject bill = Store.all("mspur_purtpl").get(Store.all("mspur_purtpl").size() - 1);
        assertEquals("IMPORT", bill.get("billcretype"));
        assertEquals(TimeServiceHelper.today(), bill.get("exratedate")); // no biztime given: today's
        assertEquals("9", text(bill.get("operator")));
        assertEquals("9", text(bill.get("operatorgroup"))); // the operator's group
        assertEquals("1", text(bill.get("currency")));
        assertEquals("7", text(bill.get("exchangerate"))); // KWD -> CNY in the org's rate table
        DynamicObject row = first(bill, "billentry");
        // The master, name, base unit and tax rate come from material 100 and tax rate record 1.
        assertEquals("10 Steel 1 13", text(row.get("materialmasterid")) + " " + row.get("materialname") + " "
                + text(row.get("baseunit")) + " " + text(row.get("taxrate")));
        // 2 x 10 = 20 with 13% tax of 2.6, so 22.6 with tax, and at rate 7 these become 140, 18.2
        // and 158.2.
        assertEquals("20 2.6 22.6 / 140 18.2 158.2", text(row.get("amount")) + " " + text(row.get("taxamount")) + " "
                + text(row.get("amountandtax")) + " / " + text(row.get("curamount")) + " " + text(row.get("curtaxamount"))
                + " " + text(row.get("curamountandtax")));
        assertEquals("22.6", text(bill.get("totalallamount")));
    }

    @Test
    void importedOrderGetsReceiveLimitsAndPaymentPlan() {
        OperationResult result = Importer.importBill("mspur_potpl", Map.of("org", Map.of("id", 1L), "paycondition", Map.of("id", 1L),
                "ispayrate", true, "billentry", List.of(Map.of("material", Map.of("id", 100L), "unit", Map.of("id", 3L), "qty", 2,
                        "price", 10, "iscontrolqty", true, "receiverateup", 10, "receiveratedown", 5))));
        assertEquals(List.of(), messages(result));
        DynamicObject order = Store.all("mspur_potpl").get(Store.all("mspur_potpl").size() - 1);
        DynamicObject row = first(order, "billentry");
        // As on the form, the limits are 2 x 1.10 and 2 x 0.95.
        assertEquals("2.2 1.9", text(row.get("receiveqtyup")) + " " + text(row.get("receiveqtydown")));
        List<String> plan = order.getDynamicObjectCollection("billentry_pay").stream()
                .map(p -> p.get("payname") + " " + text(p.get("payamount"))).toList();
        // 6 and 14 are 30% and 70% of 20.
        assertEquals(List.of("Deposit 6", "Balance 14"), plan);
    }
}
