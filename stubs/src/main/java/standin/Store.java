// Machinery standing in for the platform's database (not platform API): records per entity, loaded from JSON, plus the current user.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.JsonNodeFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.orm.query.QFilter;

/**
 * JSON: {"entity": [ {record}, ... ]}. Integral numbers are Long, other numbers BigDecimal;
 * {"$ref": entity, "id": x} is the live record; an array of objects is an entry whose rows are
 * named after its key; an array of plain values is a List.
 */
public final class Store {
    private static final ObjectMapper JSON = new ObjectMapper()
            .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
            .configure(JsonNodeFeature.STRIP_TRAILING_BIGDECIMAL_ZEROES, false);
    private static final Map<String, List<DynamicObject>> DATA = new LinkedHashMap<>();
    private static long nextId = 100001;
    private static long currentUserId;

    /** A reference read from JSON, resolved once the whole file is read. */
    private static final class Ref {
        final String entity;
        final Object id;

        Ref(String entity, Object id) {
            this.entity = entity;
            this.id = id;
        }
    }

    private Store() {
    }

    public static void clear() {
        DATA.clear();
    }

    public static void loadResource(String classpathName) {
        String name = classpathName.startsWith("/") ? classpathName.substring(1) : classpathName;
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalArgumentException("Store: no resource " + classpathName);
            }
            load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Adds the file's records; a record with the id of a stored one refills that one (references to it stay live). */
    public static void load(InputStream json) {
        JsonNode root;
        try {
            root = JSON.readTree(json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<DynamicObject> loaded = new ArrayList<>();
        for (Map.Entry<String, JsonNode> e : root.properties()) {
            for (JsonNode node : e.getValue()) {
                DynamicObject rec = (DynamicObject) read(e.getKey(), node);
                DynamicObject old = get(e.getKey(), rec.getPkValue());
                if (old != null) {
                    for (String p : new ArrayList<>(old.getPropertyNames())) {
                        old.set(p, rec.get(p));
                    }
                    for (String p : rec.getPropertyNames()) {
                        old.set(p, rec.get(p));
                    }
                    rec = old;
                } else {
                    all(e.getKey()).add(rec);
                }
                if (rec.getPkValue() instanceof Long) {
                    nextId = Math.max(nextId, (Long) rec.getPkValue() + 1);
                }
                loaded.add(rec);
            }
        }
        loaded.forEach(Store::resolve);
    }

    private static Object read(String key, JsonNode n) {
        if (n.isObject() && n.has("$ref")) {
            return new Ref(n.get("$ref").asText(), read("id", n.get("id")));
        }
        if (n.isObject()) {
            DynamicObject o = new DynamicObject(new EntityType(key));
            n.properties().forEach(f -> o.set(f.getKey(), read(f.getKey(), f.getValue())));
            return o;
        }
        if (n.isArray() && n.size() > 0 && !n.get(0).isObject()) {
            List<Object> list = new ArrayList<>();
            n.forEach(item -> list.add(read(key, item)));
            return list;
        }
        if (n.isArray()) {
            DynamicObjectCollection entry = new DynamicObjectCollection();
            for (JsonNode item : n) {
                Object x = read(key, item);
                entry.add(x instanceof DynamicObject ? (DynamicObject) x : placeholder(x));
            }
            return entry;
        }
        if (n.isIntegralNumber()) {
            return n.longValue();
        }
        if (n.isNumber()) {
            return n.decimalValue();
        }
        if (n.isBoolean()) {
            return n.booleanValue();
        }
        return n.isNull() ? null : n.asText();
    }

    /** A $ref row of an entry waits in a holder until resolved. */
    private static DynamicObject placeholder(Object ref) {
        DynamicObject holder = new DynamicObject(new EntityType("$ref"));
        holder.set("$ref", ref);
        return holder;
    }

    @SuppressWarnings("unchecked")
    private static Object resolve(Object v) {
        if (v instanceof Ref) {
            Ref r = (Ref) v;
            DynamicObject target = get(r.entity, r.id);
            if (target == null) {
                target = new DynamicObject(new EntityType(r.entity));
                target.set("id", r.id);
            }
            return target;
        }
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) v;
            for (int i = 0; i < rows.size(); i++) {
                DynamicObject row = rows.get(i);
                rows.set(i, row.get("$ref") instanceof Ref ? (DynamicObject) resolve(row.get("$ref")) : (DynamicObject) resolve(row));
            }
        } else if (v instanceof List) {
            List<Object> list = (List<Object>) v;
            list.replaceAll(Store::resolve);
        } else if (v instanceof DynamicObject) {
            DynamicObject o = (DynamicObject) v;
            for (String p : o.getPropertyNames()) {
                o.set(p, resolve(o.get(p)));
            }
        }
        return v;
    }

    public static List<DynamicObject> all(String entity) {
        return DATA.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    public static DynamicObject get(String entity, Object pk) {
        Object key = Values.norm(pk);
        if (key == null) {
            return null;
        }
        for (DynamicObject o : all(entity)) {
            if (o.getPkValue() != null && Values.eq(o.getPkValue(), key)) {
                return o;
            }
        }
        return null;
    }

    public static List<DynamicObject> select(String entity, QFilter... filters) {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject o : all(entity)) {
            boolean ok = true;
            for (int i = 0; filters != null && i < filters.length && ok; i++) {
                // Each filter is tested in memory against the stored object itself, and select
                // returns those same objects, not copies as a database query would. Changing a
                // result therefore changes the store.
                ok = filters[i] == null || filters[i].test(o);
            }
            if (ok) {
                out.add(o);
            }
        }
        return out;
    }

    /** Stores the record under its entity name, giving it (and its entry rows) new ids where missing. */
    public static void save(DynamicObject obj) {
        if (obj.getPkValue() == null || Values.eq(obj.getPkValue(), 0L)) {
            obj.set("id", newId());
        }
        for (String p : obj.getPropertyNames()) {
            if (obj.get(p) instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) obj.get(p)) {
                    if (row.getPkValue() == null) {
                        row.set("id", newId());
                    }
                }
            }
        }
        List<DynamicObject> list = all(obj.getDataEntityType().getName());
        DynamicObject old = get(obj.getDataEntityType().getName(), obj.getPkValue());
        if (old != null) {
            // The store keeps the saved object itself, not a copy as a database would, so later
            // changes to that object show in the store without another save.
            list.set(list.indexOf(old), obj);
        } else {
            list.add(obj);
        }
    }

    public static long newId() {
        return nextId++;
    }

    public static void setCurrentUserId(long userId) {
        currentUserId = userId;
    }

    /**
     * The current user is one static value shared by every caller. It reads 0 until
     * setCurrentUserId is called, rather than coming from a login session.
     */
    public static long getCurrentUserId() {
        return currentUserId;
    }
}
