// Stand-in for the base module (kd.mpscmm.msbd, not the real module): system parameters per app and org (msbd_sysparam: appid/appnumber, org, one field per parameter).
package kd.mpscmm.msbd.business.helper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SysParamHelper {

	/** {org id as String: value of the parameter} for the orgs that have it set in the app (by id or number). */
	public static Map<String, Object> batchGetSysParam(String app, String viewType, Collection<Long> orgIds, String key) {
		Map<String, Object> result = new HashMap<>();
		QFilter appFilter = new QFilter("appid", "=", app).or(new QFilter("appnumber", "=", app));
		for (DynamicObject param : BusinessDataServiceHelper.load("msbd_sysparam", "id,org," + key,
				new QFilter[] {appFilter, new QFilter("org", "in", orgIds)})) {
			if (param.get(key) != null && param.getDynamicObject("org") != null) {
				result.put(param.getDynamicObject("org").getPkValue().toString(), param.get(key));
			}
		}
		return result;
	}
}
