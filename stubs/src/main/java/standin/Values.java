// Machinery of the data stand-in (not platform API): value coercion, comparison and property paths over records.
package standin;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

public final class Values {
    private static final Pattern NUM = Pattern.compile("\\s*-?\\d+(\\.\\d+)?\\s*");

    private Values() {
    }

    /** A reference becomes its primary key, a locale string its text. */
    public static Object norm(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        return v instanceof ILocaleString ? v.toString() : v;
    }

    public static BigDecimal toBigDecimal(Object v) {
        v = norm(v);
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return BigDecimal.valueOf(((Number) v).longValue());
        }
        if (v instanceof Number || v instanceof String && NUM.matcher((String) v).matches()) {
            return new BigDecimal(v.toString().trim());
        }
        return null;
    }

    public static boolean toBool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        return v instanceof String && ("1".equals(((String) v).trim()) || "true".equalsIgnoreCase(((String) v).trim()));
    }

    /** A Date, or a "yyyy-MM-dd" / "yyyy-MM-dd HH:mm:ss" string; null otherwise. */
    public static Date toDate(Object v) {
        if (v instanceof Date || v == null) {
            return (Date) v;
        }
        String s = v.toString().trim();
        for (String p : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return f.parse(s);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** Orders two values: null first, then booleans, dates, numbers (numeric strings too), else as text. */
    public static int compare(Object a, Object b) {
        a = norm(a);
        b = norm(b);
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(toBool(a), toBool(b)); // an absent boolean is false
        }
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Date || b instanceof Date) {
            Date da = toDate(a);
            Date db = toDate(b);
            if (da != null && db != null) {
                return da.compareTo(db);
            }
        }
        BigDecimal na = toBigDecimal(a);
        BigDecimal nb = toBigDecimal(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    public static boolean eq(Object a, Object b) {
        return compare(a, b) == 0;
    }

    /** The items of a collection or an array, or the value alone. */
    public static List<Object> items(Object v) {
        List<Object> out = new ArrayList<>();
        if (v instanceof Collection) {
            out.addAll((Collection<?>) v);
        } else if (v != null && v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) {
                out.add(Array.get(v, i));
            }
        } else if (v != null) {
            out.add(v);
        }
        return out;
    }

    /**
     * The values a dotted path reaches from a record: through references, and through every row of
     * an entry (or only the pinned row when the path starts with the pinned entry).
     */
    public static List<Object> resolve(DynamicObject record, String path, String pinEntry, DynamicObject pinRow) {
        String[] parts = path.trim().split("\\.");
        List<Object> out = new ArrayList<>();
        if (pinEntry != null && parts.length > 1 && parts[0].equals(pinEntry)) {
            walk(pinRow, parts, 1, out);
        } else {
            walk(record, parts, 0, out);
        }
        return out;
    }

    private static void walk(Object cur, String[] parts, int i, List<Object> out) {
        if (cur instanceof Collection) {
            for (Object row : (Collection<?>) cur) {
                walk(row, parts, i, out);
            }
        } else if (i == parts.length) {
            out.add(cur);
        } else if (cur instanceof DynamicObject) {
            walk(((DynamicObject) cur).get(parts[i]), parts, i + 1, out);
        } else {
            // a primary key standing for a reference only answers "id"
            out.add(cur != null && i == parts.length - 1 && "id".equals(parts[i]) ? cur : null);
        }
    }
}
