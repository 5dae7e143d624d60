// Stand-in for the platform's multi-language text (not the real platform): one text, given by toString.
package kd.bos.dataentity.entity;

import java.util.Objects;

public class LocaleString implements ILocaleString {
    private final String text;

    public LocaleString(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocaleString && Objects.equals(text, ((LocaleString) o).text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
