// Stand-in for the base module (kd.mpscmm.msbd, not the real module): an enum's multi-language text, resolved through ResManager.
package kd.mpscmm.msbd.common.enums;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {
	private final String text;
	private final String key;
	private final String project;

	public MultiLangEnumBridge(String text, String key, String project) {
		this.text = text;
		this.key = key;
		this.project = project;
	}

	public String loadKDString() {
		return ResManager.loadKDString(text, key, project);
	}
}
