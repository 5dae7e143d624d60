// Stand-in for the base module (kd.mpscmm.msbd, not the real module): builds a reference object of an entity for a primary key.
package kd.mpscmm.msbd.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MetadataUtils {

	/** The stored record with that key, or a new object of the entity holding only the key. */
	public static DynamicObject newDynamicObject(String entity, Object pk) {
		DynamicObject obj = pk == null ? null : BusinessDataServiceHelper.loadSingleFromCache(pk, entity);
		if (obj == null) {
			obj = new DynamicObject(new EntityType(entity));
			obj.set("id", pk);
		}
		return obj;
	}
}
