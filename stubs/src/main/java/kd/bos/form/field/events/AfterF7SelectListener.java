// Stand-in for the platform's AfterF7SelectListener (not the real platform): told after records were picked.
package kd.bos.form.field.events;

public interface AfterF7SelectListener {
    void afterF7Select(AfterF7SelectEvent e);
}
