// Stand-in for the base module (kd.mpscmm.msbd, not the real module): org relations (bos_org_relation), a user's dept and permission orgs (perm_userorg).
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public class OrgHelper {

	/** The user's main org (dept). */
	public static Long getDefaultDepartment(long userId) {
		return UserServiceHelper.getUserMainOrgId(userId);
	}

	/** Relations fromorg -> toorg of the two view types, the default first. */
	private static DynamicObject[] relations(String fromType, String toType, Long orgId) {
		return BusinessDataServiceHelper.load("bos_org_relation", "id,toorg,isdefault",
				new QFilter[] {new QFilter("fromtype", "=", fromType), new QFilter("totype", "=", toType),
						new QFilter("fromorg", "=", orgId)}, "isdefault desc", 0);
	}

	/** The related orgs, with the org itself first when includeSelf. */
	public static List<Long> getAllToOrg(String fromType, String toType, Long orgId, boolean includeSelf) {
		List<Long> ids = new ArrayList<>();
		if (includeSelf && orgId != null) {
			ids.add(orgId);
		}
		for (DynamicObject relation : relations(fromType, toType, orgId)) {
			Long id = (Long) relation.getDynamicObject("toorg").getPkValue();
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** The default related org, else the org itself when includeSelf. */
	public static Long getToOrg(String fromType, String toType, Long orgId, boolean includeSelf) {
		DynamicObject[] found = relations(fromType, toType, orgId);
		if (found.length > 0) {
			return (Long) found[0].getDynamicObject("toorg").getPkValue();
		}
		return includeSelf ? orgId : null;
	}

	/** Orgs the user may work in for the entity (perm_userorg rows without an entity count for all). */
	public static List<Long> getHasPermissionOrgs(String entity, String viewType, long userId) {
		List<Long> ids = new ArrayList<>();
		for (DynamicObject row : BusinessDataServiceHelper.load("perm_userorg", "id,user,org,entity",
				new QFilter[] {new QFilter("user", "=", userId)})) {
			String rowEntity = row.getString("entity");
			DynamicObject org = row.getDynamicObject("org");
			if (org != null && (rowEntity == null || rowEntity.isBlank() || rowEntity.equals(entity))
					&& !ids.contains((Long) org.getPkValue())) {
				ids.add((Long) org.getPkValue());
			}
		}
		return ids;
	}
}
