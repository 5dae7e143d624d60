// Stand-in for the platform's app metadata (not the real platform): an app's id and cloud number, from store entity bos_app.
package kd.bos.entity;

public class AppInfo {
    private final String id;
    private final String cloudNum;

    public AppInfo(String id, String cloudNum) {
        this.id = id;
        this.cloudNum = cloudNum;
    }

    public String getId() {
        return id;
    }

    public String getCloudNum() {
        return cloudNum;
    }
}
