// Stand-in for the base module (kd.mpscmm.msbd, not the real module): import/API helpers: creation type and base data look-ups by the imported value.
package kd.mpscmm.msbd.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.common.enums.BillCreTypeEnum;

public class BillCreTypeUtils {
	private static final String[] PROPS = {"id", "number", "name"};

	/** API when the source data is marked "isapi", else import. */
	public static String getBillCreType(Map<String, Object> sourceData) {
		Object isApi = sourceData == null ? null : sourceData.get("isapi");
		boolean api = Boolean.TRUE.equals(isApi) || "1".equals(isApi) || "true".equals(isApi);
		return (api ? BillCreTypeEnum.API : BillCreTypeEnum.IMPORT).getValue();
	}

	/**
	 * A source value as a map whose "importprop" names the key that holds the value: the first of
	 * id, number, name in a map; a plain Long is an id, another plain value a number.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> format4ImportAndApi(Object value) {
		if (value == null) {
			return null;
		}
		Map<String, Object> map = new HashMap<>();
		if (value instanceof Map) {
			map.putAll((Map<String, Object>) value);
		} else if (value instanceof DynamicObject) {
			map.put("id", ((DynamicObject) value).getPkValue());
		} else {
			map.put(value instanceof Long ? "id" : "number", value);
		}
		if (!map.containsKey("importprop")) {
			for (String prop : PROPS) {
				if (map.get(prop) != null) {
					map.put("importprop", prop);
					break;
				}
			}
		}
		return map;
	}

	/** The first record of the entity whose import property equals the value and passes the filters. */
	public static DynamicObject getBaseData(Map<String, Object> map, String entity, String props, QFilter[] filters) {
		Map<Object, DynamicObject> found = getBaseDatas(map, entity, props, filters);
		return found.isEmpty() ? null : found.values().iterator().next();
	}

	/** All such records, by primary key. */
	public static Map<Object, DynamicObject> getBaseDatas(Map<String, Object> map, String entity, String props, QFilter[] filters) {
		Map<Object, DynamicObject> result = new LinkedHashMap<>();
		Object prop = map == null ? null : map.get("importprop");
		if (prop == null || map.get(prop) == null) {
			return result;
		}
		List<QFilter> all = new ArrayList<>();
		all.add(new QFilter((String) prop, "=", map.get(prop)));
		if (filters != null) {
			all.addAll(Arrays.asList(filters));
		}
		for (DynamicObject obj : BusinessDataServiceHelper.load(entity, props, all.toArray(new QFilter[0]))) {
			result.put(obj.getPkValue(), obj);
		}
		return result;
	}
}
