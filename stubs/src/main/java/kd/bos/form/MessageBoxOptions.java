// Stand-in for the platform's MessageBoxOptions (not the real platform): the buttons of a confirmation.
package kd.bos.form;

public enum MessageBoxOptions {
    YesNo
}
