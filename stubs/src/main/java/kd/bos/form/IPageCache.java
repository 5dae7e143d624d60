// Stand-in for the platform's page cache (not the real platform): strings kept per open form.
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);
}
