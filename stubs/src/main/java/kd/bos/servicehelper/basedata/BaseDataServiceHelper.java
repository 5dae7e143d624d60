// Stand-in for the platform's base data service (not the real platform): use-org rule (useorgs) and material unit conversions (bd_unitconv) from standin.Store.
package kd.bos.servicehelper.basedata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Store;
import standin.Values;

public class BaseDataServiceHelper {
    /** The records of the entity the org may use: those with no useorgs, or listing the org there. */
    public static QFilter getBaseDataFilter(String entity, Long orgId) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject o : Store.all(entity)) {
            List<Object> orgs = Values.items(o.get("useorgs"));
            if (orgs.isEmpty() || orgId != null && orgs.stream().anyMatch(x -> Values.eq(x, orgId))) {
                ids.add(o.getPkValue());
            }
        }
        return new QFilter("id", "in", ids);
    }

    /** Ids of the units the material master converts to: its base unit and the units of its conversions. */
    public static List<Long> getAssistMUListResult(Long masterId, long srcUnitId, String type) {
        List<Long> ids = new ArrayList<>();
        DynamicObject master = Store.get("bd_material", masterId);
        if (master != null && master.get("baseunit") != null) {
            ids.add(master.getLong("baseunit"));
        } else if (srcUnitId > 0) {
            ids.add(srcUnitId);
        }
        for (DynamicObject conv : Store.all("bd_unitconv")) {
            if (masterId != null && Values.eq(conv.get("material"), masterId)) {
                for (String unit : new String[] {"srcunit", "desunit"}) {
                    if (conv.get(unit) != null && !ids.contains(conv.getLong(unit))) {
                        ids.add(conv.getLong(unit));
                    }
                }
            }
        }
        return ids;
    }
}
