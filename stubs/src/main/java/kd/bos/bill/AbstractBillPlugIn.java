// Stand-in for the platform's bill plug-in base (not the real platform): a form plug-in of a bill, also told of imports.
package kd.bos.bill;

import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractBillPlugIn extends AbstractFormPlugin {

    public void beforeImportData(BeforeImportDataEventArgs e) {
    }
}
