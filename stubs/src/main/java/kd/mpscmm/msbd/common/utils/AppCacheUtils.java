// Stand-in for the base module (kd.mpscmm.msbd, not the real module): the app-wide cache; kept in the store (entity msbd_appcache) so it goes with the data.
package kd.mpscmm.msbd.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import standin.Store;

public class AppCacheUtils {
	private static final String ENTITY = "msbd_appcache";

	@SuppressWarnings("unchecked")
	public static <T> T get(String key, Class<T> type) {
		DynamicObject entry = Store.get(ENTITY, key);
		Object value = entry == null ? null : entry.get("value");
		return type.isInstance(value) ? (T) value : null;
	}

	public static void put(String key, Object value) {
		DynamicObject entry = new DynamicObject(new EntityType(ENTITY));
		entry.set("id", key);
		entry.set("value", value);
		Store.save(entry);
	}
}
