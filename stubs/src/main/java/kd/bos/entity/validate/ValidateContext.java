// Stand-in for the platform's ValidateContext (not the real platform): the validated bill's entity type.
package kd.bos.entity.validate;

import kd.bos.entity.EntityType;

public class ValidateContext {

    private final EntityType billEntityType;

    public ValidateContext(EntityType billEntityType) {
        this.billEntityType = billEntityType;
    }

    public EntityType getBillEntityType() {
        return billEntityType;
    }
}
