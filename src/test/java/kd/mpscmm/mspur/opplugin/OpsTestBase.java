package kd.mpscmm.mspur.opplugin;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.mspur.formplugin.FormTestBase;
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
        return messages(OperationRunner.run(FormMeta.get(formId), opKey, bill));
    }

    protected static List<String> messages(OperationResult result) {
        return result.isSuccess() ? List.of() : result.getMessages();
    }

    protected static DynamicObject first(DynamicObject o, String entry) {
        return o.getDynamicObjectCollection(entry).get(0);
    }

    /** A record as its primary key, a decimal without trailing zeros. */
    protected static String text(Object value) {
        return FormTestBase.text(value);
    }
}
