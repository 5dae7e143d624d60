// Stand-in for the platform's ConfirmTypes (not the real platform): the kind of a confirmation.
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
