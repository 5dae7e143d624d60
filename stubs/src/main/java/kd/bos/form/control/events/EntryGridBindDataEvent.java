// Stand-in for the platform's EntryGridBindDataEvent (not the real platform): an entry grid bound its rows.
package kd.bos.form.control.events;

import java.util.EventObject;

public class EntryGridBindDataEvent extends EventObject {

    public EntryGridBindDataEvent(Object source) {
        super(source);
    }
}
