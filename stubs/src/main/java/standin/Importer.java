// Machinery (not platform API), stand-in for the platform's bill import: one source record goes
// through the form plug-ins' beforeImportData, then fills a new bill that is saved by the runner;
// a basedata value that names no record refuses the import, as the platform's import reports it.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;

public final class Importer {

    private Importer() {
    }

    /**
     * Imports one record: header fields by key, entries as lists of row maps; basedata values
     * given as a primary key, {"number": ..} or {"id": ..}. A given basedata value that matches no
     * record refuses the import before anything is saved.
     */
    @SuppressWarnings("unchecked")
    public static OperationResult importBill(String formId, Map<String, Object> sourceData) {
        Map<String, Object> source = new LinkedHashMap<>(sourceData); // plug-ins may change it
        FormMeta meta = FormMeta.get(formId);
        FormView view = FormHost.openForImport(formId);
        DynamicObject bill = view.getModel().getDataEntity();
        Map<String, Object> before = new HashMap<>();
        bill.getPropertyNames().forEach(p -> before.put(p, bill.get(p)));
        BeforeImportDataEventArgs args = new BeforeImportDataEventArgs(source);
        for (Object plugin : view.getPlugins()) {
            if (plugin instanceof AbstractBillPlugIn) {
                ((AbstractBillPlugIn) plugin).beforeImportData(args);
            }
        }
        if (args.isCancel()) {
            return new OperationResult(false, new ArrayList<>(args.getCancelMessages()));
        }
        List<String> unknown = new ArrayList<>();
        for (Map.Entry<String, Object> field : source.entrySet()) {
            String key = field.getKey();
            if (!meta.hasField(key) && !meta.isEntry(key) || !Objects.equals(before.get(key), bill.get(key))) {
                continue; // not a field, or set by a plug-in in beforeImportData (e.g. billcretype): kept
            }
            if (!meta.isEntry(key)) {
                bill.set(key, convert(meta, key, field.getValue(), bill, unknown));
                continue;
            }
            DynamicObjectCollection rows = bill.getDynamicObjectCollection(key);
            rows.clear();
            for (Map<String, Object> sourceRow : (List<Map<String, Object>>) field.getValue()) {
                DynamicObject row = meta.newEntryRow(key);
                for (Map.Entry<String, Object> cell : sourceRow.entrySet()) {
                    row.set(cell.getKey(), convert(meta, cell.getKey(), cell.getValue(), row, unknown));
                }
                rows.add(row);
            }
        }
        if (!unknown.isEmpty()) {
            return new OperationResult(false, unknown);
        }
        return OperationRunner.run(meta, "save", bill);
    }

    /** A field's value; a basedata value given (key, id or number) that matches no record is noted in unknown. */
    private static Object convert(FormMeta meta, String key, Object value, DynamicObject target, List<String> unknown) {
        Object converted = meta.convert(key, value, target);
        Object given = value instanceof Map ? ((Map<?, ?>) value).get("id") : value;
        if (given == null && value instanceof Map) {
            given = ((Map<?, ?>) value).get("number");
        }
        if (converted == null && given != null && !"".equals(given) && meta.getEntity(key, target) != null) {
            unknown.add("Field " + key + ": no " + meta.getEntity(key, target) + " record matches " + given + ".");
        }
        return converted;
    }
}
