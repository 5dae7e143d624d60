// Stand-in for the platform's MessageBoxResult (not the real platform): the button a user pressed in a confirmation.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No
}
