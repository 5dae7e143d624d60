// Stand-in for the platform's query service (not the real platform): flat rows from standin.Store, one per row of the selected entry.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.orm.query.QFilter;
import standin.Store;
import standin.Values;

public class QueryServiceHelper {
    /**
     * selectFields: "path [alias], ..."; a row's keys are the aliases (else the paths), references
     * are given as primary keys. When a path goes into an entry, there is one row per entry row and
     * filters on that entry read that row.
     */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        List<String[]> fields = new ArrayList<>();
        for (String f : selectFields.split(",")) {
            if (!f.isBlank()) {
                fields.add(f.trim().split("\\s+"));
            }
        }
        String entry = null;
        for (String[] f : fields) {
            String head = f[0].split("\\.")[0];
            if (entry == null && f[0].contains(".")
                    && Store.all(entity).stream().anyMatch(o -> o.get(head) instanceof Collection)) {
                entry = head;
            }
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject rec : Store.all(entity)) {
            List<DynamicObject> rows = new ArrayList<>();
            if (entry == null) {
                rows.add(null);
            } else if (rec.get(entry) instanceof Collection) {
                rows.addAll(rec.getDynamicObjectCollection(entry));
            }
            for (DynamicObject row : rows) {
                boolean ok = true;
                for (int i = 0; filters != null && i < filters.length && ok; i++) {
                    ok = filters[i] == null || filters[i].test(rec, entry, row);
                }
                if (!ok) {
                    continue;
                }
                DynamicObject flat = new DynamicObject(new EntityType(entity));
                for (String[] f : fields) {
                    List<Object> v = Values.resolve(rec, f[0], entry, row);
                    flat.set(f[f.length - 1], v.isEmpty() ? null : Values.norm(v.get(0)));
                }
                result.add(flat);
            }
        }
        return result;
    }
}
