// Stand-in for the platform's ListSelectedRowCollection (not the real platform): the records picked in a list.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.List;

public class ListSelectedRowCollection {
    private final List<Object> primaryKeys;

    public ListSelectedRowCollection(List<Object> primaryKeys) {
        this.primaryKeys = new ArrayList<>(primaryKeys);
    }

    public int size() {
        return primaryKeys.size();
    }
}
