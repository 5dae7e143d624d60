// Stand-in for the platform's AfterDeleteRowEventArgs (not the real platform): the entry rows were deleted from.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.EntityProperty;

public class AfterDeleteRowEventArgs {
    private final EntityProperty entryProp;

    public AfterDeleteRowEventArgs(EntityProperty entryProp) {
        this.entryProp = entryProp;
    }

    public EntityProperty getEntryProp() {
        return entryProp;
    }
}
