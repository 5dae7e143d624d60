/*
 * Narrows a bill list to what the current user's purchase operator groups allow. setFilter returns
 * without changes when an existing filter already sets a non-null id. Otherwise it takes the
 * main-org filter's value as the org list and looks up the list's entity in bos_entityobject by
 * number. When that entity has a bizappid, it appends the filter that OperatorGroupFilterHelper
 * builds from the app, entity, user and orgs.
 */
package kd.mpscmm.mspur.formplugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.mpscmm.msbd.business.helper.OperatorGroupFilterHelper;
import kd.mpscmm.msbd.common.enums.OperatorGrpTypeEnum;

public class PurTplListPlugin extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        List<QFilter> qFilters = e.getQFilters();
        for (QFilter qf : qFilters) {
            //已有id查询条件时，不再追加过滤
            if ("id".equals(qf.getProperty()) && null != qf.getValue()) {
                return;
            }
        }

        List<Long> orgList = null;
        QFilter mainOrgQFilter = e.getMainOrgQFilter();
        if (mainOrgQFilter != null && mainOrgQFilter.getValue() != null) {
            // The cast expects the main-org filter value to be a list of org ids; when there is no
            // such filter, orgList stays null and is passed on as null.
            orgList = (List<Long>) mainOrgQFilter.getValue();
        }

        BillList billList = (BillList) e.getSource();
        String entityId = billList == null ? "" : billList.getEntityId();

        long userId = UserServiceHelper.getCurrentUserId();
        QFilter qf = new QFilter("number", "=", entityId);

        DynamicObject entityobject = BusinessDataServiceHelper.loadSingleFromCache("bos_entityobject", new QFilter[]{qf});
        // Without an entity record or its bizappid, no operator-group filter is added and the list
        // keeps only its existing filters.
        if (entityobject != null && entityobject.getDynamicObject("bizappid") != null) {
            // The app id passed to the helper is the primary key of bizappid, cast to String.
            QFilter operatorFilter = OperatorGroupFilterHelper.getQFilter((String) entityobject.getDynamicObject("bizappid").getPkValue(), entityId, "foperatorgroupisolate", OperatorGrpTypeEnum.PURCHASEGRP.getValue(), "02", userId, orgList);
            e.getQFilters().add(operatorFilter);
        }

    }
}
