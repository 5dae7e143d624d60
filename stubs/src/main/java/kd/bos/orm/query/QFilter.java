// Stand-in for the platform's query filter (not the real platform): a condition with and/or chains, evaluated over store records.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;
import standin.Values;

public class QFilter {
    private static final Pattern SELECT = Pattern.compile("(?i)\\s*select\\s+(\\w+)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+))?");
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*=\\s*'([^']*)'\\s*");
    private final String property;
    private final String cp;
    private final Object value;
    private String sql;
    /** Chained filters, each {"and"|"or", QFilter}, applied left to right. */
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public static QFilter like(String property, String value) {
        return new QFilter(property, "like", value);
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null", null);
    }

    /**
     * SQL for the platform's database, kept and shown. The store applies the form
     * {@code select <column> from <table> [where <column> = '<value>' [and ...]]} over its records of {@code <table>}.
     */
    public static QFilter sqlExpress(String property, String cp, String sql) {
        QFilter f = new QFilter(property, cp, null);
        f.sql = sql;
        return f;
    }

    public QFilter and(QFilter other) {
        return chain("and", other);
    }

    public QFilter or(QFilter other) {
        return chain("or", other);
    }

    private QFilter chain(String op, QFilter other) {
        QFilter f = new QFilter(property, cp, value);
        f.sql = sql;
        f.nests.addAll(nests);
        f.nests.add(new Object[] {op, other});
        return f;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    /** Machinery: whether a record passes. */
    public boolean test(DynamicObject record) {
        return test(record, null, null);
    }

    /** Machinery: as test(record), with paths that start with entry {@code pinEntry} reading only {@code pinRow}. */
    public boolean test(DynamicObject record, String pinEntry, DynamicObject pinRow) {
        QFilter own = sql == null ? this : new QFilter(property, cp, selected());
        boolean ok = own.matches(Values.resolve(record, property, pinEntry, pinRow));
        for (Object[] n : nests) {
            boolean next = ((QFilter) n[1]).test(record, pinEntry, pinRow);
            ok = "and".equals(n[0]) ? ok && next : ok || next;
        }
        return ok;
    }

    /** The selected column's values of the sqlExpress's table rows that meet its where clause. */
    private List<Object> selected() {
        // Only SQL of the form select column from table, with an optional where of column =
        // 'value' terms joined by and, is run here against the store. Any other SQL, such as a
        // join, an or, or an unquoted number, throws IllegalArgumentException when the filter is
        // tested, whereas a database would run any valid SQL.
        Matcher m = SELECT.matcher(sql);
        if (!m.matches()) {
            throw new IllegalArgumentException("QFilter: SQL the store cannot apply: " + sql);
        }
        List<QFilter> where = new ArrayList<>();
        for (String condition : m.group(3) == null ? new String[0] : m.group(3).split("(?i)\\s+and\\s+")) {
            Matcher c = CONDITION.matcher(condition);
            if (!c.matches()) {
                throw new IllegalArgumentException("QFilter: SQL the store cannot apply: " + sql);
            }
            where.add(new QFilter(c.group(1), "=", c.group(2)));
        }
        List<Object> values = new ArrayList<>();
        for (DynamicObject row : Store.select(m.group(2), where.toArray(new QFilter[0]))) {
            values.add(Values.norm(row.get(m.group(1))));
        }
        return values;
    }

    private boolean matches(List<Object> found) {
        String op = cp.trim().toLowerCase();
        if (op.equals("is null")) {
            return found.isEmpty() || found.stream().anyMatch(v -> Values.norm(v) == null || "".equals(Values.norm(v)));
        }
        if (op.equals("is not null")) {
            return found.stream().anyMatch(v -> Values.norm(v) != null && !"".equals(Values.norm(v)));
        }
        for (Object v : found) {
            if (matches(op, v)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(String op, Object v) {
        switch (op) {
            case "=":
                return Values.eq(v, value);
            case "!=":
            case "<>":
                return !Values.eq(v, value);
            case "in":
                return Values.items(value).stream().anyMatch(x -> Values.eq(v, x));
            case "not in":
                return Values.items(value).stream().noneMatch(x -> Values.eq(v, x));
            // Unlike SQL LIKE, every % is removed, the rest is matched as a plain substring, and _
            // is not a wildcard. So 'ab%' matches 'xaby' here, and 'a%c' matches 'xacy' but not
            // 'abc'.
            case "like":
                return Values.norm(v) != null && value != null
                        && String.valueOf(Values.norm(v)).contains(value.toString().replace("%", ""));
            default:
                break;
        }
        if (Values.norm(v) == null || value == null) {
            return false;
        }
        int c = Values.compare(v, value);
        switch (op) {
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            default:
                throw new IllegalArgumentException("QFilter: unknown comparison " + cp);
        }
    }

    @Override
    public String toString() {
        Object shown = sql != null ? "(" + sql + ")" : value != null && value.getClass().isArray() ? Values.items(value) : value;
        StringBuilder s = new StringBuilder(property + " " + cp + (shown == null ? "" : " " + shown));
        for (Object[] n : nests) {
            s.append(' ').append(n[0]).append(" (").append(n[1]).append(')');
        }
        return s.toString();
    }
}
