// Stand-in for the platform's app metadata cache (not the real platform): reads store entity bos_app (id, number, cloudnum).
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class AppMetadataCache {
    /** The app whose id or number is {@code app}; null if there is none. */
    public static AppInfo getAppInfo(String app) {
        for (DynamicObject o : Store.all("bos_app")) {
            if (app != null && (app.equals(o.getString("id")) || app.equals(o.getString("number")))) {
                return new AppInfo(o.getString("id"), o.getString("cloudnum"));
            }
        }
        return null;
    }
}
