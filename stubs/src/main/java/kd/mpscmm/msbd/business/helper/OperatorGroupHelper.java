// Stand-in for the base module (kd.mpscmm.msbd, not the real module): operator groups of an org (bd_operatorgroup), a user's default operator (bd_operator), group isolation.
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class OperatorGroupHelper {

	/** The user's valid operator in a group of that type the org uses, its default one first. */
	public static DynamicObject getDefaultOperatorObject(Long orgId, String grpType, long userId) {
		List<Long> groups = getAllOperatorGroupByOrg(orgId, grpType);
		DynamicObject[] found = BusinessDataServiceHelper.load("bd_operator", "id,operatorid,operatorgrpid,isdefault",
				new QFilter[] {new QFilter("operatorid", "=", userId), new QFilter("invalid", "=", Boolean.FALSE),
						new QFilter("operatorgrpid", "in", groups)}, "isdefault desc", 1);
		return found.length == 0 ? null : found[0];
	}

	/** The org's foperatorgroupisolate system parameter. */
	public static boolean isOperatorGroupIsolate(Long orgId, String appNumber) {
		Object value = SysParamHelper.batchGetSysParam(appNumber, "02",
				orgId == null ? Collections.emptyList() : Collections.singletonList(orgId), "foperatorgroupisolate")
				.get(String.valueOf(orgId));
		return Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value);
	}

	/** Groups of that type the org may use. */
	public static List<Long> getAllOperatorGroupByOrg(Long orgId, String grpType) {
		List<Long> ids = new ArrayList<>();
		for (DynamicObject group : BusinessDataServiceHelper.load("bd_operatorgroup", "id",
				new QFilter[] {BaseDataServiceHelper.getBaseDataFilter("bd_operatorgroup", orgId),
						new QFilter("operatorgrouptype", "=", grpType)})) {
			ids.add((Long) group.getPkValue());
		}
		return ids;
	}

	/** Those of the groups that list the user among their operators. */
	static List<Long> getUserGroups(Long orgId, String grpType, long userId) {
		List<Long> ids = new ArrayList<>();
		for (DynamicObject group : BusinessDataServiceHelper.load("bd_operatorgroup", "id",
				new QFilter[] {new QFilter("id", "in", getAllOperatorGroupByOrg(orgId, grpType)),
						new QFilter("entryentity.operatorid", "=", userId)})) {
			ids.add((Long) group.getPkValue());
		}
		return ids;
	}
}
