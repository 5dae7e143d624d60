// Stand-in for the base module (kd.mpscmm.msbd, not the real module): biz types of a bill type (pm_billtypeparameter) and line types of a biz type (bd_biztype).
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BizTypeHelper {

	/** The bill type's parameter rows (entryentity: biztype, isdefault), the default one first. */
	private static List<DynamicObject> bizTypeRows(String paramEntity, Long billTypeId) {
		List<DynamicObject> rows = new ArrayList<>();
		if (billTypeId == null) {
			return rows;
		}
		for (DynamicObject param : BusinessDataServiceHelper.load(paramEntity, "id,billtype,entryentity",
				new QFilter[] {new QFilter("billtype", "=", billTypeId)})) {
			for (DynamicObject row : param.getDynamicObjectCollection("entryentity")) {
				if (row.getDynamicObject("biztype") != null) {
					rows.add(row.getBoolean("isdefault") ? 0 : rows.size(), row);
				}
			}
		}
		return rows;
	}

	/** The bill type's default biz type (else its first), null when it has none. */
	public static Long getDefaultBizType(String entity, Long billTypeId, String paramEntity) {
		DynamicObject bizType = getDefaultBizTypeObject(entity, billTypeId, paramEntity);
		return bizType == null ? null : (Long) bizType.getPkValue();
	}

	public static DynamicObject getDefaultBizTypeObject(String entity, Long billTypeId, String paramEntity) {
		List<DynamicObject> rows = bizTypeRows(paramEntity, billTypeId);
		return rows.isEmpty() ? null
				: BusinessDataServiceHelper.loadSingleFromCache(rows.get(0).getDynamicObject("biztype").getPkValue(), "bd_biztype");
	}

	public static List<Long> getAllBizTypes(String entity, Long billTypeId, String paramEntity) {
		List<Long> ids = new ArrayList<>();
		for (DynamicObject row : bizTypeRows(paramEntity, billTypeId)) {
			ids.add((Long) row.getDynamicObject("biztype").getPkValue());
		}
		return ids;
	}

	/** bd_biztype.defaultlinetype. */
	public static DynamicObject getDefaultLineTypeObject(Long bizTypeId) {
		DynamicObject bizType = bizTypeId == null ? null : BusinessDataServiceHelper.loadSingleFromCache(bizTypeId, "bd_biztype");
		DynamicObject lineType = bizType == null ? null : bizType.getDynamicObject("defaultlinetype");
		return lineType == null ? null : BusinessDataServiceHelper.loadSingleFromCache(lineType.getPkValue(), "bd_linetype");
	}

	public static Long getDefaultLineType(Long bizTypeId) {
		DynamicObject lineType = getDefaultLineTypeObject(bizTypeId);
		return lineType == null ? null : (Long) lineType.getPkValue();
	}

	/** The biz type's line types (linetypes rows) plus its default. */
	public static List<Long> getAllLineTypes(Long bizTypeId) {
		List<Long> ids = new ArrayList<>();
		DynamicObject bizType = bizTypeId == null ? null : BusinessDataServiceHelper.loadSingleFromCache(bizTypeId, "bd_biztype");
		if (bizType == null) {
			return ids;
		}
		for (DynamicObject row : bizType.getDynamicObjectCollection("linetypes")) {
			if (row.getDynamicObject("linetype") != null) {
				ids.add((Long) row.getDynamicObject("linetype").getPkValue());
			}
		}
		Long defaultId = getDefaultLineType(bizTypeId);
		if (defaultId != null && !ids.contains(defaultId)) {
			ids.add(defaultId);
		}
		return ids;
	}
}
