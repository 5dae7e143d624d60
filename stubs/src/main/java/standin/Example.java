// Machinery (not platform API): the start, standing in for the platform's part. It loads the sample
// data, sets the current user, opens a purchase order template (mspur_potpl) and does what a user does.
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public final class Example {

    private Example() {
    }

    public static void main(String[] args) {
        Store.loadResource("sample.json");
        Store.setCurrentUserId(1L);

        FormView form = FormHost.open("mspur_potpl");
        form.setValue("ispayrate", true); // the payment plan goes by rate
        form.pick("supplier", 0, 20L);
        form.pick("material", 0, 100L); // steel plate, bought in t
        form.setValue("qty", 2, 0);
        form.setValue("price", 4200, 0);
        int row = form.addRow("billentry");
        form.pick("material", row, 101L); // hex bolts, in pcs
        form.setValue("qty", 500, row);
        form.setValue("price", 0.8, row);

        form.click("discountamount"); // the whole-bill discount dialog
        FormView dialog = form.getChild();
        dialog.setValue("discountamount", 100);
        dialog.click("btnok");

        DynamicObject bill = form.getModel().getDataEntity();
        System.out.println("== Purchase order " + bill.getDataEntityType().getName());
        for (String f : new String[] { "billtype", "biztype", "biztime", "org", "dept", "operatorgroup", "operator",
                "supplier", "linkman", "address", "invoicebiztype", "settletype", "currency", "settlecurrency",
                "exchangerate", "paycondition", "totalamount", "totaltaxamount", "totalallamount" }) {
            System.out.printf("  %-15s %s%n", f, text(bill.get(f)));
        }
        System.out.println("== Rows");
        for (DynamicObject r : bill.getDynamicObjectCollection("billentry")) {
            System.out.printf("  %s %-12s %s %s x %s (incl. tax %s, %s%%) discount %s %s -> amount %s + tax %s = %s;"
                    + " receive %s..%s%n", r.get("seq"), r.get("materialname"), text(r.get("qty")), text(r.get("unit")),
                    text(r.get("price")), text(r.get("priceandtax")), text(r.get("taxrate")), r.get("discounttype"),
                    text(r.get("discountamount")), text(r.get("amount")), text(r.get("taxamount")),
                    text(r.get("amountandtax")), text(r.get("receiveqtydown")), text(r.get("receiveqtyup")));
        }
        System.out.println("== Payment plan");
        for (DynamicObject p : bill.getDynamicObjectCollection("billentry_pay")) {
            System.out.printf("  %-8s %s%% on %s: %s%n", p.get("payname"), text(p.get("payrate")), text(p.get("paydate")),
                    text(p.get("payamount")));
        }
        System.out.println("== Tips: " + form.getTips() + " " + dialog.getTips());

        for (String op : new String[] { "save", "submit" }) {
            form.click(op);
            System.out.println("== " + op + ": " + (form.getLastResult().isSuccess() ? "ok " : "refused ")
                    + form.getLastResult().getMessages() + ", status " + bill.get("billstatus"));
        }
    }

    private static String text(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject o = (DynamicObject) value;
            Object name = o.get("name") != null ? o.get("name") : o.get("operatorname");
            return name != null ? name.toString() : String.valueOf(o.getPkValue());
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format(value) : String.valueOf(value);
    }
}
