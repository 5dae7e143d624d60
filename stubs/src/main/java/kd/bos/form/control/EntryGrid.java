// Stand-in for the platform's EntryGrid (not the real platform): the grid of an entry (standin.Grid runs it).
package kd.bos.form.control;

import kd.bos.form.control.events.EntryGridBindDataListener;

public abstract class EntryGrid extends Control {

    protected EntryGrid(String key) {
        super(key);
    }

    public abstract void addDataBindListener(EntryGridBindDataListener listener);
}
