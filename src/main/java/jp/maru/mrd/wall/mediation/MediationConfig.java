/*
 * Reads BASE_URL and LOG_LEVEL once, when the class loads, from a config.properties resource
 * beside this class into static constants. A missing or unreadable file leaves the properties
 * empty, so the defaults apply.
 */
package jp.maru.mrd.wall.mediation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

abstract class MediationConfig {
    protected static final String baseUrl;
    protected static final int logLevel;

    static {
        InputStream stream = null;
        Properties props = new Properties();
        try {
            stream = MediationConfig.class.getResourceAsStream("config.properties");
            props.load(stream);
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
            // A failed read falls through to the defaults; a missing resource gives a null stream,
            // which Properties.load rejects with an exception that lands here.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeError) {
                }
            }
        } catch (Throwable th) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeError) {
                }
            }
            throw th;
        }
        String baseUrlStr = props.getProperty("BASE_URL");
        if (baseUrlStr == null) {
            // Used when the key is absent, including when the file wasn't read.
            baseUrlStr = "http://mediation.example/";
        }
        baseUrl = baseUrlStr;
        int logLevelInt = 0;
        String logLevelStr = props.getProperty("LOG_LEVEL");
        if (logLevelStr != null) {
            try {
                // Negative values are clamped to 0, and unparsable text leaves 0, so logging stays
                // off; "-3" gives 0 and "2" gives 2.
                logLevelInt = Integer.parseInt(logLevelStr);
                if (logLevelInt < 0) {
                    logLevelInt = 0;
                }
            } catch (NumberFormatException e) {
            }
        }
        logLevel = logLevelInt;
    }

    MediationConfig() {
    }
}
