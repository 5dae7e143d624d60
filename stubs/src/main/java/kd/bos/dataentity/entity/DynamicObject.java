// Stand-in for the platform's data record (not the real platform): named values in insertion order, getters coerce.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.EntityType;
import standin.Values;

public class DynamicObject {
    private final EntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(EntityType type) {
        this.type = type;
    }

    public EntityType getDataEntityType() {
        return type;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    /** Machinery: the names of the values set so far. */
    public Set<String> getPropertyNames() {
        return Collections.unmodifiableSet(values.keySet());
    }

    public DynamicObject getDynamicObject(String name) {
        Object v = values.get(name);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    /**
     * When the name holds no collection, this stub stores a new empty one under it and returns it.
     * The platform's record has collections only for the entries its entity type defines.
     */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = values.get(name);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        values.put(name, rows);
        return rows;
    }

    /** 0 when empty; a reference gives its primary key. */
    public long getLong(String name) {
        BigDecimal v = Values.toBigDecimal(values.get(name));
        return v == null ? 0L : v.longValue();
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        return Values.toBool(values.get(name));
    }

    public String getString(String name) {
        Object v = values.get(name);
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v == null ? null : String.valueOf(Values.norm(v));
    }

    /** ZERO when empty. */
    public BigDecimal getBigDecimal(String name) {
        BigDecimal v = Values.toBigDecimal(values.get(name));
        return v == null ? BigDecimal.ZERO : v;
    }

    public Date getDate(String name) {
        return Values.toDate(values.get(name));
    }

    public ILocaleString getLocaleString(String name) {
        Object v = values.get(name);
        if (v == null || v instanceof ILocaleString) {
            return (ILocaleString) v;
        }
        return new LocaleString(String.valueOf(v));
    }

    @Override
    public String toString() {
        return (type == null ? "?" : type.getName()) + "#" + getPkValue();
    }
}
