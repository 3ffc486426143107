/*
 * Supplies Log4j with a provider that returns a fixed simple logger context factory and a thread
 * context map chosen from settings. The nested settings holder is built once, when its class
 * initializes, from a properties resource. It exposes the output stream, level, name and date
 * options for other logging code to read. Whether thread context values are kept depends on the
 * showContextMap setting read there.
 */
package ih;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.spi.LoggerContextFactory;
import org.apache.logging.log4j.spi.NoOpThreadContextMap;
import org.apache.logging.log4j.spi.Provider;
import org.apache.logging.log4j.spi.ThreadContextMap;
import org.apache.logging.log4j.util.PropertiesUtil;

public final class SimpleLogProvider extends Provider {

    /**
     * Chosen once per provider instance. When showContextMap is false (the default), puts go to
     * the no-op map and nothing is stored; otherwise the base Provider's own map is used.
     */
    private final ThreadContextMap loggerContext = Settings2.INSTANCE.showContextMap ? super.getThreadContextMapInstance() : NoOpThreadContextMap.INSTANCE;

    public SimpleLogProvider() {
        // No priority is given to the base Provider; the second argument is the API version string
        // the provider reports.
        super(null, "2.6.0");
    }

    @Override
    public LoggerContextFactory getLoggerContextFactory() {
        return logging.SimpleLoggerContextFactory.INSTANCE;
    }

    @Override
    public ThreadContextMap getThreadContextMapInstance() {
        return loggerContext;
    }

    /**
     * Settings read from log4j2.simplelog.properties.
     */
    public static final class Settings2 {
        /**
         * Eager singleton: every field below is read when the class initializes, so later changes
         * to the properties are not seen.
         */
        public static final Settings2 INSTANCE = new Settings2();

        public final PropertiesUtil properties = new PropertiesUtil("log4j2.simplelog.properties");
        public final PrintStream output;
        public final boolean showContextMap = properties.getBooleanProperty("org.apache.logging.log4j.simplelog.showContextMap", false);
        public final boolean showLogName = properties.getBooleanProperty("org.apache.logging.log4j.simplelog.showlogname", false);
        public final boolean showShortLogName = properties.getBooleanProperty("org.apache.logging.log4j.simplelog.showShortLogname", true);
        public final boolean showDateTime = properties.getBooleanProperty("org.apache.logging.log4j.simplelog.showdatetime", false);
        /**
         * An absent or unrecognized level name falls back to ERROR through toLevel's default.
         */
        public final Level level = Level.toLevel(
                properties.getStringProperty("org.apache.logging.log4j.simplelog.level"),
                Level.ERROR);
        /**
         * The format is only looked up when date/time display is on; otherwise it stays null, so
         * code using it should check showDateTime first.
         */
        public final String dateTimeFormat = showDateTime ? properties.getStringProperty(
                "org.apache.logging.log4j.simplelog.dateTimeFormat",
                "yyyy/MM/dd HH:mm:ss:SSS zzz") : null;

        private Settings2() {
            // The name is matched case-insensitively, so SYSTEM.OUT or System.Err also select the
            // standard streams; with no setting, output goes to stderr.
            final String targetFile = properties.getStringProperty("org.apache.logging.log4j.simplelog.logFile", "system.err");
            PrintStream actualLogTarget;
            if ("system.err".equalsIgnoreCase(targetFile)) {
                actualLogTarget = System.err;
            } else if ("system.out".equalsIgnoreCase(targetFile)) {
                actualLogTarget = System.out;
            } else {
                // Any other value is a file path; fall back to stderr if it cannot be opened
                try {
                    // FileOutputStream is opened without append, so an existing file's content is
                    // replaced.
                    actualLogTarget = new PrintStream(new FileOutputStream(targetFile));
                } catch (final FileNotFoundException e) {
                    actualLogTarget = System.err;
                }
            }
            output = actualLogTarget;
        }
    }
}
