// Stand-in for the platform's AfterDoOperationEventArgs (not the real platform): an operation of the form has run.
package kd.bos.form.events;

public class AfterDoOperationEventArgs {
    private final String operateKey;

    public AfterDoOperationEventArgs(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
