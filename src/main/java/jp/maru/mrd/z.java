package jp.maru.mrd;

/**
 * Opens the URL of a tapped icon in place of the loader, which otherwise hands it to the system.
 */
public interface z {
    void a(String url);
}
