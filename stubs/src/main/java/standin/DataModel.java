// Machinery (not platform API), stand-in for the platform's data model of an open form: the bill's
// values by field key, typed by the metadata; every change is told to the plug-ins (propertyChanged).
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntityProperty;

public class DataModel implements IDataModel {
    private final FormMeta meta;
    private final DynamicObject bill;
    private final FormView view;
    private final Map<String, Integer> currentRows = new HashMap<>();

    DataModel(FormMeta meta, DynamicObject bill, FormView view) {
        this.meta = meta;
        this.bill = bill;
        this.view = view;
    }

    @Override
    public Object getValue(String key) {
        String entry = meta.getEntryOf(key);
        return getValue(key, entry == null ? 0 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public Object getValue(String key, int rowIndex) {
        return target(key, rowIndex).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = meta.getEntryOf(key);
        setValue(key, value, entry == null ? 0 : getEntryCurrentRowIndex(entry));
    }

    /** Converts the value to the field's type, stores it and calls propertyChanged on every plug-in. */
    @Override
    public void setValue(String key, Object value, int rowIndex) {
        DynamicObject target = target(key, rowIndex);
        Object newValue = meta.convert(key, value, target);
        Object oldValue = target.get(key);
        target.set(key, newValue);
        PropertyChangedArgs e = new PropertyChangedArgs(new EntityProperty(key),
                new ChangeData[] { new ChangeData(rowIndex, oldValue, newValue) });
        view.getPlugins().forEach(p -> p.propertyChanged(e));
    }

    /** The bill for a header field (any row index), else the entry's row. */
    private DynamicObject target(String key, int rowIndex) {
        meta.getField(key);
        String entry = meta.getEntryOf(key);
        return entry == null ? bill : getEntryEntity(entry).get(rowIndex);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return bill.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getDataEntity() {
        return bill;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        return bill;
    }

    @Override
    public EntityType getDataEntityType() {
        return meta.getEntityType();
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return Math.min(currentRows.getOrDefault(entryKey, 0), getEntryRowCount(entryKey) - 1);
    }

    /** The row the user is on (machinery: set by the user's actions). */
    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    /** Deletes every row of the entry, then afterDeleteRow. */
    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        afterDelete(entryKey);
    }

    /** Deletes one row (machinery for the user's delete), then afterDeleteRow. */
    public void deleteEntryRow(String entryKey, int rowIndex) {
        getEntryEntity(entryKey).remove(rowIndex);
        afterDelete(entryKey);
    }

    private void afterDelete(String entryKey) {
        renumber(entryKey);
        AfterDeleteRowEventArgs e = new AfterDeleteRowEventArgs(new EntityProperty(entryKey));
        view.getPlugins().forEach(p -> p.afterDeleteRow(e));
    }

    /** Adds a row with the metadata's defaults, then afterAddRow; gives the new row's index. */
    @Override
    public int createNewEntryRow(String entryKey) {
        List<DynamicObject> rows = getEntryEntity(entryKey);
        rows.add(meta.newEntryRow(entryKey));
        renumber(entryKey);
        int rowIndex = rows.size() - 1;
        AfterAddRowEventArgs e = new AfterAddRowEventArgs(new EntityProperty(entryKey),
                new RowDataEntity[] { new RowDataEntity(rowIndex) });
        view.getPlugins().forEach(p -> p.afterAddRow(e));
        return rowIndex;
    }

    private void renumber(String entryKey) {
        List<DynamicObject> rows = getEntryEntity(entryKey);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getPropertyNames().contains("seq")) {
                rows.get(i).set("seq", i + 1);
            }
        }
    }
}
