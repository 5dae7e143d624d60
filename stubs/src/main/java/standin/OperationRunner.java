// Machinery (not platform API), stand-in for the platform's operation service: runs a form's service
// operation (op plug-ins and validators from the metadata) on one bill and applies its effect.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.mpscmm.msbd.common.enums.BizCloseStatusEnum;

public final class OperationRunner {

    private OperationRunner() {
    }

    /**
     * onPreparePropertys, the validators, and when none reports an error beforeExecuteOperationTransaction
     * and the effect: save stores; submit/audit/unaudit set billstatus B/C/A, bizclose/bizunclose closestatus.
     */
    public static OperationResult run(FormMeta meta, String opKey, DynamicObject bill) {
        Map<String, Object> op = meta.getOperation(opKey);
        if (op == null) {
            return new OperationResult(false, List.of("No operation " + opKey + " on " + meta.getFormId() + "."));
        }
        EntityType type = meta.getEntityType();
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (String name : names(op, "plugins")) {
            AbstractOperationServicePlugIn plugin = create(name);
            plugin.setBillEntityType(type);
            plugins.add(plugin);
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugins.forEach(p -> p.onPreparePropertys(prepare));

        ExtendedDataEntity[] dataEntities = { new ExtendedDataEntity(bill) };
        List<String> errors = new ArrayList<>();
        for (String name : names(op, "validators")) {
            AbstractValidator validator = create(name);
            validator.setDataEntities(dataEntities);
            validator.setValidateContext(new ValidateContext(type));
            validator.preparePropertys();
            validator.validate();
            errors.addAll(validator.getErrors());
        }
        if (!errors.isEmpty()) {
            return new OperationResult(false, errors);
        }

        BeforeOperationArgs args = new BeforeOperationArgs(opKey, new DynamicObject[] { bill });
        // Only onPreparePropertys and beforeExecuteOperationTransaction reach the op plug-ins
        // here. The platform's operation service also calls onAddValidators,
        // beginOperationTransaction, endOperationTransaction and afterExecuteOperationTransaction
        // on them, and none of those runs in this stub.
        plugins.forEach(p -> p.beforeExecuteOperationTransaction(args));

        String effect = (String) op.get("type");
        switch (effect == null ? "" : effect) {
        case "save":
            break;
        case "submit":
            bill.set("billstatus", "B");
            break;
        case "audit":
            bill.set("billstatus", "C");
            break;
        case "unaudit":
            bill.set("billstatus", "A");
            break;
        case "bizclose":
            bill.set("closestatus", BizCloseStatusEnum.CLOSE.getValue());
            break;
        case "bizunclose":
            bill.set("closestatus", BizCloseStatusEnum.UNCLOSE.getValue());
            break;
        default:
            return new OperationResult(true, Collections.emptyList());
        }
        store(meta, bill);
        return new OperationResult(true, List.of(opKey + " succeeded: " + bill.getString("billno")));
    }

    /** Stores the bill, giving it an id, a number and the saved status when it has none. */
    private static void store(FormMeta meta, DynamicObject bill) {
        if (bill.getPkValue() == null) {
            bill.set("id", Store.newId());
        }
        if (bill.getString("billno") == null || bill.getString("billno").isEmpty()) {
            bill.set("billno", meta.getFormId().toUpperCase() + "-" + bill.getPkValue());
        }
        if (bill.getString("billstatus") == null || bill.getString("billstatus").isEmpty()) {
            bill.set("billstatus", "A");
        }
        Store.save(bill);
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Map<String, Object> op, String key) {
        Object names = op.get(key);
        return names == null ? Collections.emptyList() : (List<String>) names;
    }

    @SuppressWarnings("unchecked")
    static <T> T create(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create " + className, ex);
        }
    }
}
