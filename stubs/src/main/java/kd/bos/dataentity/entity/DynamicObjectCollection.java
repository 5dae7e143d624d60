// Stand-in for the platform's entry collection (not the real platform): the rows of an entry.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    public DynamicObjectCollection() {
    }
}
