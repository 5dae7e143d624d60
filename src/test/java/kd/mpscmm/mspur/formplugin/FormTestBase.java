package kd.mpscmm.mspur.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import standin.FormHost;
import standin.FormView;
import standin.Store;

/** Opens forms through the host on src/test/resources/data.json, as user 1 (main org 1). */
public abstract class FormTestBase {
    static final long VMI = 688852433954466816L;
    FormView view;

    @BeforeEach
    void loadData() {
        Store.clear();
        Store.loadResource("data.json");
        Store.setCurrentUserId(1L);
    }

    FormView open(String formId) {
        return view = FormHost.open(formId);
    }

    Object v(String key) {
        return view.getModel().getValue(key);
    }

    Object v(String key, int row) {
        return view.getModel().getValue(key, row);
    }

    /** A row of material 100 (steel, in t, 13%) or 101 (bolts, in pcs, no tax rate) with quantity and price. */
    void row(int row, long material, Object qty, Object price) {
        if (row >= view.getModel().getEntryRowCount("billentry")) {
            view.addRow("billentry");
        }
        view.pick("material", row, material);
        view.setValue("qty", qty, row);
        view.setValue(Boolean.TRUE.equals(v("istax")) ? "priceandtax" : "price", price, row);
    }

    /** The primary keys a pick list shows. */
    List<String> listed(String key, int row) {
        return view.openF7(key, row).stream().map(o -> text(o)).collect(Collectors.toList());
    }

    String lastTip() {
        List<String> tips = view.getTips();
        return tips.isEmpty() ? null : tips.get(tips.size() - 1);
    }

    /** Compares a value as text: a record by its primary key, a decimal without trailing zeros. */
    static void eq(String expected, Object actual) {
        assertEquals(expected, text(actual));
    }

    public static String text(Object value) {
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : String.valueOf(value);
    }
}
