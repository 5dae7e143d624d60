// Machinery (not platform API), stand-in for the platform's form view: an open form with its model,
// page cache, controls and plug-ins. It records what a user would see (tips, enabled fields, a
// pending confirmation, a child dialog, client calls) and offers a user's actions as public methods.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.EntityProperty;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.ClientViewProxy;
import kd.bos.orm.query.QFilter;

public class FormView implements IFormView {
    /** A confirmation waiting for the user's answer. */
    public record Confirmation(String message, String callBackId, String customValue) {
    }

    private final FormMeta meta;
    private final FormShowParameter showParameter;
    private final FormView parent;
    private final DataModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        public String get(String key) {
            return cache.get(key);
        }

        public void put(String key, String value) {
            cache.put(key, value);
        }
    };
    private final Map<String, Control> controls = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final ClientProxy clientProxy = new ClientProxy();
    private Confirmation confirmation;
    private FormView child;
    private Object returnData;
    private boolean closed;
    private OperationResult lastResult;

    FormView(FormMeta meta, FormShowParameter showParameter, FormView parent) {
        this.meta = meta;
        this.showParameter = showParameter;
        this.parent = parent;
        this.model = new DataModel(meta, meta.newBill(), this);
    }

    // ---- IFormView: what the plug-ins call ----

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getControl(String key) {
        if (!controls.containsKey(key)) {
            Control control = null;
            if (meta.isEntry(key)) {
                control = new Grid(key);
            } else if (meta.hasField(key)) {
                String type = (String) meta.getField(key).get("type");
                control = "basedata".equals(type) || "owner".equals(type) ? new F7Field(key) : new Control(key);
            }
            controls.put(key, control);
        }
        return (T) controls.get(key);
    }

    @Override
    public DataModel getModel() {
        return model;
    }

    @Override
    public String getEntityId() {
        return meta.getFormId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    /** The bill is the model's own object, so nothing is redrawn; an entry grid binds its rows again. */
    @Override
    public void updateView(String key) {
        if (meta.isEntry(key)) {
            bindGrid(key);
        }
    }

    @Override
    public void updateView(String key, int rowIndex) {
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int rowIndex, String... keys) {
        for (String key : keys) {
            if (rowIndex < 0) {
                enabled.keySet().removeIf(k -> k.startsWith(key + "#"));
                enabled.put(key, enable);
            } else {
                enabled.put(key + "#" + rowIndex, enable);
            }
        }
    }

    @Override
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener callBack) {
        confirmation = new Confirmation(msg, callBack.getCallBackId(), null);
    }

    @Override
    public void showConfirm(String msg, String title, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener callBack, Map<Integer, String> buttonNames, String customValue) {
        confirmation = new Confirmation(msg, callBack.getCallBackId(), customValue);
    }

    @Override
    public void showTipNotification(String msg) {
        tips.add(msg);
    }

    /** Opens the child form (its plug-ins, its new data) as a dialog of this form. */
    @Override
    public void showForm(FormShowParameter parameter) {
        child = FormHost.open(parameter, this);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** Closes the form; a dialog's parent gets closedCallBack with the action id and returned data. */
    @Override
    public void close() {
        closed = true;
        if (parent == null || showParameter.getCloseCallBack() == null) {
            return;
        }
        ClosedCallBackEvent e = new ClosedCallBackEvent(showParameter.getCloseCallBack().getActionId(), returnData);
        Object plugin = showParameter.getCloseCallBack().getPlugin();
        for (AbstractFormPlugin p : parent.plugins) {
            if (p == plugin) {
                p.closedCallBack(e);
            }
        }
    }

    @Override
    public <T> T getService(Class<T> type) {
        return type == IClientViewProxy.class ? type.cast(clientProxy) : null;
    }

    // ---- a user's actions ----

    /** The user enters a value (row ignored for a header field). */
    public void setValue(String key, Object value, int rowIndex) {
        focus(key, rowIndex);
        model.setValue(key, value, rowIndex);
    }

    public void setValue(String key, Object value) {
        model.setValue(key, value);
    }

    /** The user adds a row at the end of an entry; it becomes the current row. */
    public int addRow(String entryKey) {
        model.setEntryCurrentRowIndex(entryKey, model.getEntryRowCount(entryKey));
        return model.createNewEntryRow(entryKey);
    }

    public void deleteRow(String entryKey, int rowIndex) {
        model.deleteEntryRow(entryKey, rowIndex);
    }

    /**
     * The user opens a field's pick list (row ignored for a header field): the listeners on the
     * control add filters or cancel; gives the store's records passing the filters, none when cancelled.
     */
    public List<DynamicObject> openF7(String key, int rowIndex) {
        focus(key, rowIndex);
        String entity = meta.getEntity(key, target(key, rowIndex));
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(entity);
        F7Field field = getControl(key);
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(field, new EntityProperty(key), parameter);
        field.before.forEach(l -> l.beforeF7Select(e));
        if (e.isCancel()) {
            return new ArrayList<>();
        }
        return Store.select(entity, parameter.getListFilterParameter().getQFilters().toArray(new QFilter[0]));
    }

    /**
     * The user picks records (by primary key) in a field's pick list: the first fills the row, the
     * others the rows after it (rows are added as needed); then afterF7Select.
     */
    public void pick(String key, int rowIndex, Object... pks) {
        List<DynamicObject> listed = openF7(key, rowIndex);
        String entry = meta.getEntryOf(key);
        for (int i = 0; i < pks.length; i++) {
            Object pk = pks[i];
            DynamicObject record = listed.stream().filter(r -> Values.eq(r.getPkValue(), pk)).findFirst()
                    .orElseThrow(() -> new IllegalStateException(pk + " is not in the pick list of " + key));
            if (entry != null && rowIndex + i >= model.getEntryRowCount(entry)) {
                model.createNewEntryRow(entry);
            }
            model.setValue(key, record, rowIndex + i);
        }
        F7Field field = getControl(key);
        AfterF7SelectEvent e = new AfterF7SelectEvent(field, rowIndex, new ListSelectedRowCollection(List.of(pks)));
        field.after.forEach(l -> l.afterF7Select(e));
    }

    /** The user clicks an operation: beforeDoOperation, the operation (service ones through the runner), afterDoOperation. */
    public void click(String opKey) {
        Map<String, Object> op = meta.getOperation(opKey);
        if (op == null) {
            throw new IllegalArgumentException("Form " + meta.getFormId() + " has no operation " + opKey);
        }
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new FormOperate(opKey));
        plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel() || closed) {
            return;
        }
        if (!"donothing".equals(op.get("type"))) {
            lastResult = OperationRunner.run(meta, opKey, model.getDataEntity());
            if (!lastResult.isSuccess()) {
                lastResult.getMessages().forEach(this::showTipNotification);
                return;
            }
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(opKey);
        plugins.forEach(p -> p.afterDoOperation(after));
    }

    /** The user answers the pending confirmation: confirmCallBack on every plug-in. */
    public void answer(boolean yes) {
        Confirmation c = confirmation;
        if (c == null) {
            throw new IllegalStateException("No confirmation is pending");
        }
        confirmation = null;
        MessageBoxClosedEvent e = new MessageBoxClosedEvent(c.callBackId(), yes ? MessageBoxResult.Yes : MessageBoxResult.No,
                c.customValue());
        plugins.forEach(p -> p.confirmCallBack(e));
    }

    private void focus(String key, int rowIndex) {
        String entry = meta.getEntryOf(key);
        if (entry != null) {
            model.setEntryCurrentRowIndex(entry, rowIndex);
        }
    }

    private DynamicObject target(String key, int rowIndex) {
        String entry = meta.getEntryOf(key);
        return entry == null ? model.getDataEntity() : model.getEntryEntity(entry).get(rowIndex);
    }

    // ---- what the user sees ----

    public List<String> getTips() {
        return tips;
    }

    public Confirmation getConfirmation() {
        return confirmation;
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    public boolean isEnabled(String key, int rowIndex) {
        return enabled.getOrDefault(key + "#" + rowIndex, isEnabled(key));
    }

    /** The dialog last opened by showForm (it stays readable after it closed). */
    public FormView getChild() {
        return child;
    }

    public boolean isClosed() {
        return closed;
    }

    /** The calls sent to the client, as "control.method[args]". */
    public List<String> getClientCalls() {
        return clientProxy.calls;
    }

    /** The result of the last service operation clicked. */
    public OperationResult getLastResult() {
        return lastResult;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    // ---- machinery for the host ----

    void bindGrid(String entryKey) {
        Control grid = controls.get(entryKey);
        if (grid instanceof Grid) {
            EntryGridBindDataEvent e = new EntryGridBindDataEvent(grid);
            ((Grid) grid).listeners.forEach(l -> l.entryGridBindData(e));
        }
    }

    /** A basedata field's control: keeps the listeners of its pick list. */
    static class F7Field extends BasedataEdit {
        final List<BeforeF7SelectListener> before = new ArrayList<>();
        final List<AfterF7SelectListener> after = new ArrayList<>();

        F7Field(String key) {
            super(key);
        }

        @Override
        public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
            before.add(listener);
        }

        @Override
        public void addAfterF7SelectListener(AfterF7SelectListener listener) {
            after.add(listener);
        }
    }

    /** An entry's grid: keeps its data-bind listeners. */
    static class Grid extends EntryGrid {
        final List<EntryGridBindDataListener> listeners = new ArrayList<>();

        Grid(String key) {
            super(key);
        }

        @Override
        public void addDataBindListener(EntryGridBindDataListener listener) {
            listeners.add(listener);
        }
    }

    /** The client: records the control calls it is sent. */
    static class ClientProxy extends ClientViewProxy {
        final List<String> calls = new ArrayList<>();

        @Override
        public void invokeControlMethod(String key, String methodName, Object... args) {
            calls.add(key + "." + methodName + Arrays.toString(args));
        }
    }
}
