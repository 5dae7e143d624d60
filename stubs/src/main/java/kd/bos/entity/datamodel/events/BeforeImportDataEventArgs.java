// Stand-in for the platform's BeforeImportDataEventArgs (not the real platform): one source record of an import, cancel flag and messages.
package kd.bos.entity.datamodel.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeforeImportDataEventArgs {

    private final Map<String, Object> sourceData;
    private boolean cancel;
    private boolean fireAfterImportData = true;
    private final List<String> cancelMessages = new ArrayList<>();

    public BeforeImportDataEventArgs(Map<String, Object> sourceData) {
        this.sourceData = sourceData;
    }

    public Map<String, Object> getSourceData() {
        return sourceData;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * This stub drops the row and column and keeps only the text, in the order added. The
     * platform's event records where in the import each message belongs.
     */
    public void addCancelMessage(int row, int col, String message) {
        cancelMessages.add(message);
    }

    public List<String> getCancelMessages() {
        return cancelMessages;
    }

    public void setFireAfterImportData(boolean fireAfterImportData) {
        this.fireAfterImportData = fireAfterImportData;
    }

    public boolean isFireAfterImportData() {
        return fireAfterImportData;
    }
}
