// Machinery (not platform API), stand-in for the platform's form metadata: reads
// src/main/resources/metadata/<formId>.json (fields, entries, plug-ins, operations) and makes new bills.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public final class FormMeta {
    private static final Map<String, FormMeta> CACHE = new HashMap<>();

    private final String formId;
    private String app;
    private String appId;
    private List<String> plugins = new ArrayList<>();
    private List<String> listPlugins = new ArrayList<>();
    /** Field key -> definition ("type", "entity", "default", ...), header and entry fields alike. */
    private final Map<String, Map<String, Object>> fields = new LinkedHashMap<>();
    /** Field key -> its entry key (entry fields only); entry key -> its field keys. */
    private final Map<String, String> entryOf = new HashMap<>();
    private final Map<String, List<String>> entries = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> operations = new LinkedHashMap<>();
    private final Map<String, Integer> newRows = new HashMap<>();
    private final EntityType entityType;

    public static synchronized FormMeta get(String formId) {
        FormMeta meta = CACHE.get(formId);
        if (meta == null) {
            meta = new FormMeta(formId);
            CACHE.put(formId, meta);
        }
        return meta;
    }

    @SuppressWarnings("unchecked")
    private FormMeta(String formId) {
        this.formId = formId;
        Map<String, Object> json;
        try (InputStream in = FormMeta.class.getResourceAsStream("/metadata/" + formId + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("No metadata for form " + formId);
            }
            json = new ObjectMapper().readValue(in, Map.class);
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot read metadata of " + formId, ex);
        }
        if (json.get("extends") != null) {
            // a form made from a template: the template's fields, entries and operations, then its own
            FormMeta parent = get((String) json.get("extends"));
            app = parent.app;
            appId = parent.appId;
            plugins = parent.plugins;
            listPlugins = parent.listPlugins;
            parent.fields.forEach((k, v) -> fields.put(k, v));
            entryOf.putAll(parent.entryOf);
            parent.entries.forEach((k, v) -> entries.put(k, new ArrayList<>(v)));
            operations.putAll(parent.operations);
            newRows.putAll(parent.newRows);
        }
        app = (String) json.getOrDefault("app", app);
        appId = (String) json.getOrDefault("appId", appId);
        plugins = (List<String>) json.getOrDefault("plugins", plugins);
        listPlugins = (List<String>) json.getOrDefault("listPlugins", listPlugins);
        addFields(null, (Map<String, Map<String, Object>>) json.get("fields"));
        Map<String, Map<String, Map<String, Object>>> ents = (Map<String, Map<String, Map<String, Object>>>) json.get("entries");
        if (ents != null) {
            ents.forEach(this::addFields);
        }
        Map<String, Map<String, Object>> ops = (Map<String, Map<String, Object>>) json.get("operations");
        if (ops != null) {
            operations.putAll(ops);
        }
        Map<String, Integer> rows = (Map<String, Integer>) json.get("newRows");
        if (rows != null) {
            newRows.putAll(rows);
        }
        entityType = new EntityType(formId, appId, app);
    }

    private void addFields(String entry, Map<String, Map<String, Object>> defs) {
        if (defs == null) {
            return;
        }
        if (entry != null) {
            entries.computeIfAbsent(entry, k -> new ArrayList<>());
        }
        defs.forEach((key, def) -> {
            fields.put(key, def);
            if (entry != null) {
                entryOf.put(key, entry);
                entries.get(entry).add(key);
            }
        });
    }

    public String getFormId() {
        return formId;
    }

    public String getAppNumber() {
        return app;
    }

    public String getAppId() {
        return appId;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public List<String> getPlugins() {
        return plugins;
    }

    public List<String> getListPlugins() {
        return listPlugins;
    }

    public Map<String, Object> getOperation(String opKey) {
        return operations.get(opKey);
    }

    public boolean isEntry(String key) {
        return entries.containsKey(key);
    }

    /** The entry of an entry field; null for a header field. */
    public String getEntryOf(String field) {
        return entryOf.get(field);
    }

    public List<String> getEntries() {
        return new ArrayList<>(entries.keySet());
    }

    public boolean hasField(String key) {
        return fields.containsKey(key);
    }

    /** The definition of a field; an unknown key is an error (as the platform's model refuses it). */
    public Map<String, Object> getField(String key) {
        Map<String, Object> def = fields.get(key);
        if (def == null) {
            throw new IllegalArgumentException("Form " + formId + " has no field " + key);
        }
        return def;
    }

    /** A new bill: header fields at their defaults, each entry with its "newRows" empty rows. No events. */
    public DynamicObject newBill() {
        DynamicObject bill = new DynamicObject(entityType);
        fields.forEach((key, def) -> {
            if (!entryOf.containsKey(key)) {
                bill.set(key, defaultValue(def));
            }
        });
        for (String entry : entries.keySet()) {
            List<DynamicObject> rows = bill.getDynamicObjectCollection(entry);
            for (int i = 0; i < newRows.getOrDefault(entry, 0); i++) {
                DynamicObject row = newEntryRow(entry);
                if (entries.get(entry).contains("seq")) {
                    row.set("seq", i + 1);
                }
                rows.add(row);
            }
        }
        return bill;
    }

    /** A new row of an entry with its fields at their defaults. */
    public DynamicObject newEntryRow(String entry) {
        DynamicObject row = new DynamicObject(new EntityType(entry));
        for (String key : entries.get(entry)) {
            row.set(key, defaultValue(fields.get(key)));
        }
        return row;
    }

    private Object defaultValue(Map<String, Object> def) {
        Object dflt = def.get("default");
        if ("today".equals(dflt)) {
            return TimeServiceHelper.today();
        }
        if ("@userorg".equals(dflt)) {
            // the current user's main org, as the platform gives a new bill its org
            Long orgId = UserServiceHelper.getUserMainOrgId(UserServiceHelper.getCurrentUserId());
            return load((String) def.get("entity"), orgId);
        }
        if ("@billtype".equals(dflt)) {
            // the form's default bill type
            List<DynamicObject> types = Store.select((String) def.get("entity"),
                    new QFilter("billformid", "=", formId), new QFilter("isdefault", "=", Boolean.TRUE));
            return types.isEmpty() ? null : types.get(0);
        }
        return convert(def, dflt, null);
    }

    /**
     * A field's value from what is given: a primary key, a record, a {"id": ..} or {"number": ..}
     * map or a plain value; the owner field takes its entity from the row's owner type.
     */
    public Object convert(String field, Object value, DynamicObject row) {
        return convert(getField(field), value, row);
    }

    private Object convert(Map<String, Object> def, Object value, DynamicObject row) {
        switch ((String) def.get("type")) {
        case "decimal":
            return value == null || "".equals(value) ? BigDecimal.ZERO : Values.toBigDecimal(value);
        case "integer":
            return value == null || "".equals(value) ? 0 : Values.toBigDecimal(value).intValue();
        case "long":
            return value == null || "".equals(value) ? 0L : Values.toBigDecimal(value).longValue();
        case "boolean":
            return Values.toBool(value);
        case "date":
            return Values.toDate(value);
        case "basedata":
            return load((String) def.get("entity"), value);
        case "owner":
            return load(ownerEntity(def, row), value);
        default:
            return value == null ? null : value.toString();
        }
    }

    /** The entity a basedata or owner field lists (the owner's from the row's owner type). */
    public String getEntity(String field, DynamicObject row) {
        Map<String, Object> def = getField(field);
        return "owner".equals(def.get("type")) ? ownerEntity(def, row) : (String) def.get("entity");
    }

    /** The owner type's values are entity names (bos_org, bd_supplier). */
    private static String ownerEntity(Map<String, Object> def, DynamicObject row) {
        return row == null ? null : row.getString((String) def.get("typeField"));
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject load(String entity, Object value) {
        if (value == null || value instanceof DynamicObject || entity == null) {
            return value instanceof DynamicObject ? (DynamicObject) value : null;
        }
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            if (map.get("id") != null) {
                return Store.get(entity, map.get("id"));
            }
            List<DynamicObject> found = Store.select(entity, new QFilter("number", "=", map.get("number")));
            return found.isEmpty() ? null : found.get(0);
        }
        return Store.get(entity, value);
    }
}
