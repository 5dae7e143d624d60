// Stand-in for the platform's BeforeF7SelectListener (not the real platform): told before a pick list opens.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent e);
}
