package kd.mpscmm.mspur.formplugin;

import kd.bos.list.plugin.AbstractListPlugin;

/** 
* @Description 采购模板列表插件
*/
public class PoTplListPlugin extends AbstractListPlugin {
}
