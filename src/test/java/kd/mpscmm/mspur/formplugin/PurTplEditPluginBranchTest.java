/*
 * Covers the editor's guard branches on purchase bills and orders: changes it puts back, pick
 * lists it empties with a tip naming the missing field, and filters that depend on records edited
 * in the store. Records are changed before the form is opened, so the form sees them from the
 * start.
 */
package kd.mpscmm.mspur.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Store;

/** The branches the editor's jobs rest on: what is put back, refused or filtered otherwise. */
class PurTplEditPluginBranchTest extends FormTestBase {

    @Test
    void newVmiBillRowsOwnedBySupplier() {
        // Moving the default flag from bill type 1 to bill type 3 makes the new order start with
        // bill type 3.
        Store.get("bos_billtype", 1L).set("isdefault", false);
        Store.get("bos_billtype", 3L).set("isdefault", true); // its default biz type is VMI
        open("mspur_potpl");
        eq("3", v("linetype", 0));
        eq("bd_supplier", v("ownertype", 0));
        eq("null", v("owner", 0)); // no supplier yet
    }

    @Test
    void pickListsTipWhatIsMissing() {
        Store.all("pm_billtypeparameter").clear(); // a bill type without biz types: no biz type, no line type
        open("mspur_purtpl");
        // Each list comes back empty, and the latest tip names the one field it still needs.
        assertTrue(listed("supplier", 0).isEmpty());
        assertEquals("请选择业务类型。", lastTip());
        assertTrue(listed("linkman", 0).isEmpty());
        assertEquals("请选择订货供应商。", lastTip());
        assertTrue(listed("material", 0).isEmpty());
        assertEquals("请选择行类型。", lastTip());
        view.setValue("entryrecorg", null, 0);
        assertTrue(listed("warehouse", 0).isEmpty());
        assertEquals("请选择收货组织。", lastTip());
        view.setValue("billtype", null);
        assertTrue(listed("operator", 0).isEmpty());
        assertEquals("请选择单据类型。", lastTip());
        view.setValue("org", null);
        assertTrue(listed("biztype", 0).isEmpty());
        assertEquals("请选择采购组织。", lastTip());
    }

    @Test
    void masterPickListNeedsEnabledAuditedPurchaseInfo() {
        Store.get("t_bd_materialpurinfo", 101L).set("fenable", "0");
        Store.get("t_bd_materialpurinfo", 102L).set("fstatus", "B");
        open("mspur_purtpl");
        // With one purchase-info record disabled and another in status B, only master 10 is
        // listed.
        assertEquals(List.of("10"), listed("materialmasterid", 0));
    }

    @Test
    void isolatedOperatorsAndVmiSuppliers() {
        Store.get("msbd_sysparam", 1L).set("foperatorgroupisolate", true);
        open("mspur_purtpl");
        assertEquals(List.of("1", "2"), listed("operator", 0)); // only the user's own group A
        view.setValue("biztype", VMI);
        view.answer(true);
        // Once VMI is confirmed, the supplier list narrows to supplier 20.
        assertEquals(List.of("20"), listed("supplier", 0)); // VMI suppliers only
    }

    @Test
    void bizTypeKeptWhenNotConfirmedOrCleared() {
        open("mspur_purtpl");
        view.pick("supplier", 0, 20L);
        view.setValue("biztype", VMI);
        view.answer(false);
        // Declining puts biz type 1 back and keeps the supplier, and clearing the field is put
        // back as well, without asking.
        eq("1", v("biztype"));
        eq("20", v("supplier"));
        view.setValue("biztype", null);
        eq("1", v("biztype"));
        assertNull(view.getConfirmation());
    }

    @Test
    void lineTypeKeptWhenNotConfirmedOrCleared() {
        open("mspur_purtpl");
        view.pick("material", 0, 100L);
        view.setValue("linetype", 2L, 0);
        view.answer(false);
        // The same holds for line type: whether declined or cleared, line type 1 and the material
        // stay.
        eq("1", v("linetype", 0));
        eq("100", v("material", 0));
        view.setValue("linetype", null, 0);
        eq("1", v("linetype", 0));
        assertNull(view.getConfirmation());
    }

    @Test
    void masterWithoutPurchaseInfoAndMaterialGroup() {
        open("mspur_purtpl");
        view.pick("materialmasterid", 0, 11L);
        eq("101", v("material", 0));
        view.pick("materialmasterid", 0, 12L); // paint has no purchase info
        assertEquals("当前选择的物料没有采购信息，请重新选择。", lastTip());
        // The refused master is not kept, and the row stays on master 11.
        eq("11", v("materialmasterid", 0));
        view.pick("material", 0, 100L); // its name is locked
        view.setValue("materialgroup", 1L, 0);
        // Choosing a material group empties the material and takes the group's name, which stays
        // editable.
        eq("null", v("material", 0));
        eq("Metals", v("materialname", 0));
        assertTrue(view.isEnabled("materialname", 0));
    }

    @Test
    void discountsOutOfRangePutBack() {
        open("mspur_purtpl");
        row(0, 100L, 2, 100);
        view.setValue("discounttype", "DISRATE", 0);
        view.setValue("discountrate", 10, 0);
        view.setValue("discountrate", 120, 0);
        assertEquals("折扣方式为“折扣率(%)”时，单位折扣(率)范围为：0≤单位折扣(率)≤100。", lastTip());
        // Each refusal restores the value held before the bad entry.
        eq("10", v("discountrate", 0));
        view.setValue("discounttype", "UNITDIS", 0);
        view.setValue("discountrate", 150, 0); // above the price of 100
        assertEquals("折扣方式为单位折扣额时，单位折扣(率)不能大于单价。", lastTip());
        eq("10", v("discountrate", 0));
        view.setValue("discounttype", "FIXEDDIS", 0);
        view.setValue("discountamount", 300, 0); // above 2 x 100 x 1.13
        assertEquals("折扣方式为“折扣额”时，折扣额不能大于“数量”乘以“含税单价”。", lastTip());
        // 20 is the discount the row already had, and 300 exceeds 2 x 113 = 226.
        eq("20", v("discountamount", 0));
    }
}
