package ih;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.spi.e_2;
import org.apache.logging.log4j.spi.i_2;
import org.apache.logging.log4j.spi.j_2;
import org.apache.logging.log4j.spi.l_2;
import org.apache.logging.log4j.util.PropertiesUtil;

public final class SimpleLogProvider extends j_2 {

    private final l_2 loggerContext = Settings2.INSTANCE.showContextMap ? super.e() : i_2.a;

    public SimpleLogProvider() {
        super(null, "2.6.0");
    }

    @Override
    public e_2 b() {
        return logging.SimpleLoggerContextFactory.INSTANCE;
    }

    @Override
    public l_2 e() {
        return loggerContext;
    }

    /**
     * Settings read from log4j2.simplelog.properties.
     */
    public static final class Settings2 {
        public static final Settings2 INSTANCE = new Settings2();

        public final PropertiesUtil properties = new PropertiesUtil("log4j2.simplelog.properties");
        public final PrintStream output;
        public final boolean showContextMap = properties.d("org.apache.logging.log4j.simplelog.showContextMap", false);
        public final boolean showLogName = properties.d("org.apache.logging.log4j.simplelog.showlogname", false);
        public final boolean showShortLogName = properties.d("org.apache.logging.log4j.simplelog.showShortLogname", true);
        public final boolean showDateTime = properties.d("org.apache.logging.log4j.simplelog.showdatetime", false);
        public final Level level = Level.toLevel(
                properties.g("org.apache.logging.log4j.simplelog.level"),
                Level.ERROR);
        public final String dateTimeFormat = showDateTime ? properties.h(
                "org.apache.logging.log4j.simplelog.dateTimeFormat",
                "yyyy/MM/dd HH:mm:ss:SSS zzz") : null;

        private Settings2() {
            final String targetFile = properties.h("org.apache.logging.log4j.simplelog.logFile", "system.err");
            PrintStream actualLogTarget;
            if ("system.err".equalsIgnoreCase(targetFile)) {
                actualLogTarget = System.err;
            } else if ("system.out".equalsIgnoreCase(targetFile)) {
                actualLogTarget = System.out;
            } else {
                // Any other value is a file path; fall back to stderr if it cannot be opened
                try {
                    actualLogTarget = new PrintStream(new FileOutputStream(targetFile));
                } catch (final FileNotFoundException e) {
                    actualLogTarget = System.err;
                }
            }
            output = actualLogTarget;
        }
    }
}
