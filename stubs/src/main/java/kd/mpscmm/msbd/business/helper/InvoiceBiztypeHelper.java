// Stand-in for the base module (kd.mpscmm.msbd, not the real module): the invoice biz type (bd_invoicebiztype) of an invoice type within an app's cloud.
package kd.mpscmm.msbd.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.common.enums.EnableStatusEnum;

public class InvoiceBiztypeHelper {

	/** The enabled one of the invoice type and of the app's cloud, the default first; null when none. */
	public static DynamicObject getInvoiceBizType(Long invoiceTypeId, String appId) {
		QFilter filter = new QFilter("invoicetype", "=", invoiceTypeId)
				.and(new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue()));
		AppInfo app = appId == null ? null : AppMetadataCache.getAppInfo(appId);
		if (app != null) {
			filter = filter.and(new QFilter("mulbiz.fbasedataid.number", "=", app.getCloudNum()));
		}
		DynamicObject[] found = BusinessDataServiceHelper.load("bd_invoicebiztype", "id,number,name",
				new QFilter[] {filter}, "isdefault desc", 1);
		return found.length == 0 ? null : found[0];
	}
}
