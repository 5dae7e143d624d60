// Stand-in for the platform's AfterF7SelectEvent (not the real platform): records were picked in a list.
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class AfterF7SelectEvent extends EventObject {
    private final int currentRowIndex;
    private final ListSelectedRowCollection selectedRows;

    public AfterF7SelectEvent(Object source, int currentRowIndex, ListSelectedRowCollection selectedRows) {
        super(source);
        this.currentRowIndex = currentRowIndex;
        this.selectedRows = selectedRows;
    }

    public int getCurrentRowIndex() {
        return currentRowIndex;
    }

    public ListSelectedRowCollection getListSelectedRowCollection() {
        return selectedRows;
    }
}
