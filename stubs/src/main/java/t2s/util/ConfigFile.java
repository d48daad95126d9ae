/*
 * Stand-in for the t2s library's settings reader, which no registry serves:
 * only the member the program calls. The settings are read from the
 * t2s.properties that ships with the main code, or from the file that the
 * system property t2s.config names.
 */
package t2s.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ConfigFile {

    private static final Log LOG = LogFactory.getLog(ConfigFile.class);

    private static Properties settings;

    private ConfigFile() {
    }

    /**
     * @return the value of the setting, or null when it is not set
     */
    public static synchronized String rechercher(String key) {
        if (settings == null) {
            settings = new Properties();
            String file = System.getProperty("t2s.config");
            try {
                InputStream in = file == null ? ConfigFile.class.getResourceAsStream("/t2s.properties")
                        : new FileInputStream(file);
                if (in == null) {
                    LOG.error("no t2s.properties on the classpath");
                } else {
                    try {
                        settings.load(in);
                    } finally {
                        in.close();
                    }
                }
            } catch (IOException e) {
                LOG.error("unable to read the t2s settings", e);
            }
        }
        return settings.getProperty(key);
    }
}
