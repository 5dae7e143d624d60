// Stand-in for the platform's PropertyChangedArgs (not the real platform): the changed field and its change set.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.EntityProperty;

public class PropertyChangedArgs {
    private final EntityProperty property;
    private final ChangeData[] changeSet;

    public PropertyChangedArgs(EntityProperty property, ChangeData[] changeSet) {
        this.property = property;
        this.changeSet = changeSet;
    }

    public EntityProperty getProperty() {
        return property;
    }

    public ChangeData[] getChangeSet() {
        return changeSet;
    }
}
