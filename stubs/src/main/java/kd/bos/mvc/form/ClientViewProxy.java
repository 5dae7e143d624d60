// Stand-in for the platform's ClientViewProxy (not the real platform): sends control calls to the client (standin.ClientProxy records them).
package kd.bos.mvc.form;

import kd.bos.form.IClientViewProxy;

public abstract class ClientViewProxy implements IClientViewProxy {

    public abstract void invokeControlMethod(String key, String methodName, Object... args);
}
