// Stand-in for the platform's Control (not the real platform): a control of a form, known by its key.
package kd.bos.form.control;

public class Control {
    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
