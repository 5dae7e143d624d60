// Stand-in for the base module (kd.mpscmm.msbd, not the real module): the calculation context: the bill entity and the map from a helper's generic
// property names to the bill's field names (a name without a mapping stands for itself).
package kd.mpscmm.msbd.common.context;

import java.util.HashMap;
import java.util.Map;

public class CommonContext {
	private String entityId;
	private final Map<String, String> properytMapping = new HashMap<>();

	/** A fresh context for one calculation. */
	public static CommonContext get() {
		return new CommonContext();
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public Map<String, String> getProperytMapping() {
		return properytMapping;
	}

	/** The bill field for a generic name. */
	public String name(String generic) {
		return properytMapping.getOrDefault(generic, generic);
	}
}
