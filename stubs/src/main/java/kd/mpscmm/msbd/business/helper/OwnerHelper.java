// Stand-in for the base module (kd.mpscmm.msbd, not the real module): the default owner org of a row and the owner pick-list filter.
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.mpscmm.msbd.common.enums.OwnerTypeEnum;

public class OwnerHelper {
	/** Relation view types: receiving (inventory) org -> owner (settlement) org. */
	private static final String FROM = "05";
	private static final String TO = "10";

	/** The receiving org's owner org (bos_org_relation "05" -> "10"), else the requesting org. */
	public static Long getDefaultOwner(Long reqOrgId, Long recOrgId) {
		Long owner = recOrgId == null ? null : OrgHelper.getToOrg(FROM, TO, recOrgId, false);
		return owner != null ? owner : reqOrgId;
	}

	/** Orgs: the receiving org and its owner orgs; suppliers: VMI-enabled ones. */
	public static QFilter getOwnerF7QFilter(String ownerType, DynamicObject recOrg) {
		if (OwnerTypeEnum.OWNERTYPE_SUPPLIER.getValue().equals(ownerType)) {
			return new QFilter("enablevmi", "=", "1");
		}
		if (OwnerTypeEnum.OWNERTYPE_ORG.getValue().equals(ownerType)) {
			List<Long> ids = recOrg == null ? new ArrayList<>() : OrgHelper.getAllToOrg(FROM, TO, (Long) recOrg.getPkValue(), true);
			return new QFilter("id", "in", ids);
		}
		return new QFilter("id", "=", 0L);
	}
}
