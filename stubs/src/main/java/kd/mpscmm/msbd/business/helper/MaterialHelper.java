// Stand-in for the base module (kd.mpscmm.msbd, not the real module): the material filter of a line type (bd_linetype.materialtype).
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MaterialHelper {

	/**
	 * Materials whose master's materialtype is one of the line type's codes (comma list);
	 * isMaterialInfo filters purchase info records through masterid. Null when the line type sets none.
	 */
	public static QFilter[] getQFilterByLineType(Long billTypeId, Long bizTypeId, Long lineTypeId, boolean isMaterialInfo) {
		DynamicObject lineType = lineTypeId == null ? null : BusinessDataServiceHelper.loadSingleFromCache(lineTypeId, "bd_linetype");
		String types = lineType == null ? null : lineType.getString("materialtype");
		if (types == null || types.isBlank()) {
			return null;
		}
		List<String> codes = new ArrayList<>();
		for (String code : types.split(",")) {
			codes.add(code.trim());
		}
		return new QFilter[] {new QFilter((isMaterialInfo ? "masterid." : "") + "materialtype", "in", codes)};
	}
}
