// Stand-in for the platform's entity type (not the real platform): the name of a bill, entity or entry, and its app.
package kd.bos.entity;

public class EntityType {
    private final String name;
    private final String appId;
    private final String bizAppNumber;

    public EntityType(String name) {
        this(name, null, null);
    }

    public EntityType(String name, String appId, String bizAppNumber) {
        this.name = name;
        this.appId = appId;
        this.bizAppNumber = bizAppNumber;
    }

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }

    public String getBizAppNumber() {
        return bizAppNumber;
    }

    @Override
    public String toString() {
        return name;
    }
}
