// Stand-in for the platform's MessageBoxClosedEvent (not the real platform): a user answered a confirmation.
package kd.bos.form.events;

import kd.bos.form.MessageBoxResult;

public class MessageBoxClosedEvent {
    private final String callBackId;
    private final MessageBoxResult result;
    private final String customValue;

    public MessageBoxClosedEvent(String callBackId, MessageBoxResult result, String customValue) {
        this.callBackId = callBackId;
        this.result = result;
        this.customValue = customValue;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public MessageBoxResult getResult() {
        return result;
    }

    /** Spelled as the platform spells it. */
    public String getCustomVaule() {
        return customValue;
    }
}
