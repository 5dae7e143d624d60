// Stand-in for the platform's EntryGridBindDataListener (not the real platform): told when an entry grid binds its rows.
package kd.bos.form.control.events;

public interface EntryGridBindDataListener {
    void entryGridBindData(EntryGridBindDataEvent e);
}
