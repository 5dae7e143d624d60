// Stand-in for the platform's ShowType (not the real platform): how a form is shown.
package kd.bos.form;

public enum ShowType {
    Modal
}
