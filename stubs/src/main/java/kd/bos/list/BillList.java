// Stand-in for the platform's bill list control (not the real platform): the listed entity.
package kd.bos.list;

public class BillList {

    private final String entityId;

    public BillList(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }
}
