// Stand-in for the platform's entity property (not the real platform): a field or entry, known by its key.
package kd.bos.entity.property;

public class EntityProperty {
    private final String name;

    public EntityProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
