// Machinery (not platform API), stand-in for the platform operation service's result: success and the messages shown to the user.
package standin;

import java.util.List;

public class OperationResult {

    private final boolean success;
    private final List<String> messages;

    public OperationResult(boolean success, List<String> messages) {
        this.success = success;
        this.messages = messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return (success ? "success" : "failed") + (messages.isEmpty() ? "" : ": " + String.join("; ", messages));
    }
}
