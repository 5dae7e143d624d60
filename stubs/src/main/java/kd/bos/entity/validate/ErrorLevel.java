// Stand-in for the platform's validation ErrorLevel (not the real platform).
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error
}
