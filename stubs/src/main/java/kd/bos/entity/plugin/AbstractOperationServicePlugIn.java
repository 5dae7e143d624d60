// Stand-in for the platform's operation plug-in base (not the real platform): the runner sets the bill's entity type and calls the events.
package kd.bos.entity.plugin;

import kd.bos.entity.EntityType;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

public abstract class AbstractOperationServicePlugIn {

    protected EntityType billEntityType;

    /** Machinery: set by the operation runner before the events. */
    public void setBillEntityType(EntityType billEntityType) {
        this.billEntityType = billEntityType;
    }

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }
}
