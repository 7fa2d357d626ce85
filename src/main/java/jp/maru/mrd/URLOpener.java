package jp.maru.mrd;

/**
 * Opens the URL of a tapped icon in place of the loader, which otherwise hands it to the system.
 */
public interface URLOpener {
    /**
     * Receives the tapped icon's URL string as the loader has it.
     */
    void openURL(String url);
}
