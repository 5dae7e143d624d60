// Stand-in for the base module (kd.mpscmm.msbd, not the real module): emptiness and real-change checks.
package kd.mpscmm.msbd.common.utils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;

public class CommonUtils {

	/** Null, a blank string, an empty collection or map, or a zero number (an unset id). */
	public static boolean isNull(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof String) {
			return ((String) value).isBlank();
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		}
		if (value instanceof Number) {
			return new BigDecimal(value.toString()).signum() == 0;
		}
		return false;
	}

	/** Whether a field change really changed the value: references by primary key, decimals by value. */
	public static boolean isRealChanged(ChangeData change) {
		Object oldValue = change.getOldValue();
		Object newValue = change.getNewValue();
		if (oldValue == null || newValue == null) {
			return oldValue != newValue;
		}
		if (oldValue instanceof DynamicObject && newValue instanceof DynamicObject) {
			return !Objects.equals(((DynamicObject) oldValue).getPkValue(), ((DynamicObject) newValue).getPkValue());
		}
		if (oldValue instanceof BigDecimal && newValue instanceof BigDecimal) {
			return ((BigDecimal) oldValue).compareTo((BigDecimal) newValue) != 0;
		}
		return !oldValue.equals(newValue);
	}
}
