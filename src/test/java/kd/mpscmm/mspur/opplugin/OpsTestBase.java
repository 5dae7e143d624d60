package kd.mpscmm.mspur.opplugin;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import standin.FormMeta;
import standin.OperationResult;
import standin.OperationRunner;
import standin.Store;

/** data.json + ops.json as user 1; service operations run on stored bills as clicking them does. */
public abstract class OpsTestBase {

    @BeforeEach
    public void loadData() {
        Store.clear();
        Store.loadResource("data.json");
        Store.loadResource("ops.json");
        Store.setCurrentUserId(1L);
    }

    /** The refusal's messages, or none when the operation went through. */
    protected static List<String> run(String formId, String opKey, DynamicObject bill) {
        OperationResult result = OperationRunner.run(FormMeta.get(formId), opKey, bill);
        return result.isSuccess() ? List.of() : result.getMessages();
    }

    protected static DynamicObject first(DynamicObject o, String entry) {
        return o.getDynamicObjectCollection(entry).get(0);
    }

    /** A record as its primary key, a decimal without trailing zeros. */
    protected static String text(Object value) {
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : String.valueOf(value);
    }
}
