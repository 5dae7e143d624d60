// Stand-in for the platform's list plug-in base (not the real platform): the list host calls setFilter.
package kd.bos.list.plugin;

import kd.bos.form.events.SetFilterEvent;

public class AbstractListPlugin {

    public void setFilter(SetFilterEvent e) {
    }
}
