// Machinery (not platform API), stand-in for the platform's form engine: opens a form from its
// metadata (new bill, view, model, plug-ins in metadata order) and raises the opening events.
package standin;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;

public final class FormHost {

    private FormHost() {
    }

    /** Opens a form on a new bill, as a user opening it from the menu (the current user is set before). */
    public static FormView open(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return open(parameter, null);
    }

    /** Opens a form: registerListener, afterCreateNewData, beforeBindData, afterBindData, then entryGridBindData. */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view = create(parameter, parent);
        EventObject e = new EventObject(view);
        view.getPlugins().forEach(p -> p.registerListener(e));
        view.getPlugins().forEach(p -> p.afterCreateNewData(e));
        view.getPlugins().forEach(p -> p.beforeBindData(e));
        view.getPlugins().forEach(p -> p.afterBindData(e));
        FormMeta.get(parameter.getFormId()).getEntries().forEach(view::bindGrid);
        return view;
    }

    /** A form for an import: the same, but no opening events. */
    public static FormView openForImport(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return create(parameter, null);
    }

    private static FormView create(FormShowParameter parameter, FormView parent) {
        FormMeta meta = FormMeta.get(parameter.getFormId());
        if (parameter.getAppId() == null) {
            parameter.setAppId(meta.getAppId());
        }
        FormView view = new FormView(meta, parameter, parent);
        for (String name : meta.getPlugins()) {
            AbstractFormPlugin plugin = OperationRunner.create(name);
            plugin.setView(view);
            view.getPlugins().add(plugin);
        }
        return view;
    }
}
