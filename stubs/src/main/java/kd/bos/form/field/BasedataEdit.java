// Stand-in for the platform's BasedataEdit (not the real platform): a basedata field's control with its pick list (standin.F7Field runs it).
package kd.bos.form.field;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectListener;

public abstract class BasedataEdit extends Control {

    protected BasedataEdit(String key) {
        super(key);
    }

    public abstract void addBeforeF7SelectListener(BeforeF7SelectListener listener);

    public abstract void addAfterF7SelectListener(AfterF7SelectListener listener);
}
