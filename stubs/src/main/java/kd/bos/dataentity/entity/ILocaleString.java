// Stand-in for the platform's multi-language text (not the real platform): only its toString is used.
package kd.bos.dataentity.entity;

public interface ILocaleString {
}
