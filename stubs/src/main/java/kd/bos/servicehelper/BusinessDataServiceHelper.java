// Stand-in for the platform's data service (not the real platform): loads live records from standin.Store; props are ignored.
package kd.bos.servicehelper;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Store;
import standin.Values;

public class BusinessDataServiceHelper {
    public static DynamicObject loadSingle(Object pk, String entity) {
        return Store.get(entity, pk);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return Store.get(entity, pk);
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        List<DynamicObject> found = Store.select(entity, filters);
        return found.isEmpty() ? null : found.get(0);
    }

    public static DynamicObject loadSingleFromCache(String entity, String props, QFilter[] filters) {
        return loadSingleFromCache(entity, filters);
    }

    public static DynamicObject[] load(String entity, String props, QFilter[] filters) {
        return Store.select(entity, filters).toArray(new DynamicObject[0]);
    }

    /** orderBy: "f1 [asc|desc], f2 ..."; top > 0 keeps that many. */
    public static DynamicObject[] load(String entity, String props, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> found = Store.select(entity, filters);
        Comparator<DynamicObject> order = (a, b) -> 0;
        for (String part : orderBy == null || orderBy.isBlank() ? new String[0] : orderBy.split(",")) {
            String[] w = part.trim().split("\\s+");
            Comparator<DynamicObject> c = Comparator.comparing(o -> Values.resolve(o, w[0], null, null),
                    (a, b) -> Values.compare(a.isEmpty() ? null : a.get(0), b.isEmpty() ? null : b.get(0)));
            order = order.thenComparing(w.length > 1 && "desc".equalsIgnoreCase(w[1]) ? c.reversed() : c);
        }
        found.sort(order);
        return found.subList(0, top > 0 ? Math.min(top, found.size()) : found.size()).toArray(new DynamicObject[0]);
    }

    /** Primary key -> record. */
    public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        Store.select(entity, filters).forEach(o -> map.put(o.getPkValue(), o));
        return map;
    }
}
