// Stand-in for the platform's user service (not the real platform): current user from standin.Store, main org from bos_user.mainorg.
package kd.bos.servicehelper.user;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class UserServiceHelper {
    public static long getCurrentUserId() {
        return Store.getCurrentUserId();
    }

    /** The user's main org (a department); null without the user or the field. */
    public static Long getUserMainOrgId(Long userId) {
        DynamicObject user = Store.get("bos_user", userId);
        return user == null || user.get("mainorg") == null ? null : user.getLong("mainorg");
    }
}
