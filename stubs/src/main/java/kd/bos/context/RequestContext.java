// Stand-in for the platform's request context (not the real platform): the current user, from standin.Store.
package kd.bos.context;

import standin.Store;

public class RequestContext {
    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return Store.getCurrentUserId();
    }
}
