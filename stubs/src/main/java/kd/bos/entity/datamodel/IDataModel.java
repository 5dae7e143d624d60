// Stand-in for the platform's IDataModel (not the real platform): the bill behind a form (standin.DataModel runs it).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;

public interface IDataModel {
    Object getValue(String key);

    Object getValue(String key, int rowIndex);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int rowIndex);

    DynamicObjectCollection getEntryEntity(String entryKey);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntries);

    EntityType getDataEntityType();

    int getEntryRowCount(String entryKey);

    int getEntryCurrentRowIndex(String entryKey);

    void deleteEntryData(String entryKey);

    int createNewEntryRow(String entryKey);
}
