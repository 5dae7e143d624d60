// Machinery (not platform API), stand-in for the platform's bill list: the stored bills of a form that
// pass the main-org filter and the filters its list plug-ins set.
package standin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.mpscmm.msbd.business.helper.OrgHelper;

public final class BillListHost {

    private BillListHost() {
    }

    /** Lists the form's bills, optionally already filtered (e.g. by id), as the current user. */
    public static List<DynamicObject> list(String formId, QFilter... filters) {
        FormMeta meta = FormMeta.get(formId);
        List<QFilter> qFilters = new ArrayList<>();
        for (QFilter filter : filters) {
            qFilters.add(filter);
        }
        List<Long> orgs = OrgHelper.getHasPermissionOrgs(formId, "02", Store.getCurrentUserId());
        QFilter mainOrg = new QFilter("org", "in", orgs == null ? new ArrayList<Long>() : orgs);
        SetFilterEvent e = new SetFilterEvent(new BillList(formId), qFilters, mainOrg);
        for (String name : meta.getListPlugins()) {
            AbstractListPlugin plugin = OperationRunner.create(name);
            plugin.setFilter(e);
        }
        qFilters.add(mainOrg);
        return Store.select(formId, qFilters.toArray(new QFilter[0]));
    }
}
