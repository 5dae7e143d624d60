// Stand-in for the base module (kd.mpscmm.msbd, not the real module): filters that limit operators and bills to the user's operator groups.
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperatorGroupFilterHelper {

	/**
	 * Bills of the orgs whose isolation parameter (paramKey) is on must have their operatorgroup
	 * among the user's groups of that org; bills of other orgs pass. orgs null = every org.
	 */
	public static QFilter getQFilter(String appId, String entityId, String paramKey, String grpType, String viewType,
			long userId, List<Long> orgs) {
		List<Long> orgIds = orgs;
		if (orgIds == null) {
			orgIds = new ArrayList<>();
			for (DynamicObject org : BusinessDataServiceHelper.load("bos_org", "id", null)) {
				orgIds.add((Long) org.getPkValue());
			}
		}
		Map<String, Object> params = SysParamHelper.batchGetSysParam(appId, viewType, orgIds, paramKey);
		List<Long> isolated = new ArrayList<>();
		List<Long> groups = new ArrayList<>();
		for (Long orgId : orgIds) {
			Object value = params.get(String.valueOf(orgId));
			if (Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value)) {
				isolated.add(orgId);
				groups.addAll(OperatorGroupHelper.getUserGroups(orgId, grpType, userId));
			}
		}
		return new QFilter("org", "not in", isolated)
				.or(new QFilter("org", "in", isolated).and(new QFilter("operatorgroup", "in", groups)));
	}

	/** Operators of the user's groups of that type in the org. */
	public static QFilter getOperatorGroupByUserForAll(long userId, DynamicObject org, String grpType) {
		Long orgId = org == null ? null : (Long) org.getPkValue();
		return new QFilter("operatorgrpid", "in", OperatorGroupHelper.getUserGroups(orgId, grpType, userId));
	}
}
