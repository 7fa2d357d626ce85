package jp.maru.mrd;

/**
 * Told about each registered key of a {@link p}: a(key) when its content is cleared before a load,
 * a(key, ad) when its ad has loaded, b(key) when no ad could be loaded for it. Calls come on the
 * main thread.
 */
public interface o {
    void a(Object key, n ad);

    void b(Object key);

    void a(Object key);
}
