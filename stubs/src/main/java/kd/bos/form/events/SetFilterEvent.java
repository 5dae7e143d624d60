// Stand-in for the platform's SetFilterEvent (not the real platform): a list's filters, its main-org filter and the list control.
package kd.bos.form.events;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent {

    private final Object source;
    private final List<QFilter> qFilters;
    private final QFilter mainOrgQFilter;

    public SetFilterEvent(Object source, List<QFilter> qFilters, QFilter mainOrgQFilter) {
        this.source = source;
        this.qFilters = qFilters;
        this.mainOrgQFilter = mainOrgQFilter;
    }

    public Object getSource() {
        return source;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public QFilter getMainOrgQFilter() {
        return mainOrgQFilter;
    }
}
