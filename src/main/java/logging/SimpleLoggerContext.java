/*
 * Hands out loggers that share one set of output settings, read once in the constructor from
 * SimpleLogProvider.Settings2. Loggers are cached by name and message factory. getLogger looks the
 * pair up and builds a SimpleLogger on a miss. It then returns whatever the registry holds after
 * putIfAbsent, so concurrent callers for the same pair get a single logger. A null message factory
 * is replaced by the shared parameterized factory.
 */
package logging;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.PrintStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.message.MessageFactory;
import org.apache.logging.log4j.message.ParameterizedMessageFactory;
import org.apache.logging.log4j.simple.SimpleLogger;
import org.apache.logging.log4j.spi.ExtendedLogger;
import org.apache.logging.log4j.spi.LoggerContext;
import org.apache.logging.log4j.spi.LoggerRegistry;
import org.apache.logging.log4j.util.PropertiesUtil;

import ih.SimpleLogProvider;

/**
 * An implementation of LoggerContext that creates and caches SimpleLogger instances.
 *
 * @see SimpleLoggerContextFactory
 */
public class SimpleLoggerContext implements LoggerContext {

    /**
     * SimpleLoggerContextFactory returns this instance for every getContext call.
     */
    static final SimpleLoggerContext INSTANCE = new SimpleLoggerContext();

    private static final MessageFactory messageFactory = ParameterizedMessageFactory.INSTANCE;

    private final LoggerRegistry<ExtendedLogger> loggers = new LoggerRegistry<>();

    private final PropertiesUtil properties;
    private final boolean showThreadInfo;
    private final boolean showDateTime;
    private final boolean showContextMap;
    private final boolean showSource;
    private final Level level;
    private final String dateTimeFormat;
    private final PrintStream stream;

    /**
     * Creates a new context.
     */
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_OUT", justification = "Opens a file retrieved from configuration (Log4j properties)")
    public SimpleLoggerContext() {
        // The settings are copied into final fields here, so every logger this context creates
        // uses the same values.
        final SimpleLogProvider.Settings2 settings = SimpleLogProvider.Settings2.INSTANCE;
        this.properties = settings.properties;
        this.showThreadInfo = settings.showContextMap;
        this.showDateTime = settings.showLogName;
        this.showContextMap = settings.showShortLogName;
        this.showSource = settings.showDateTime;
        this.level = settings.level;
        this.dateTimeFormat = settings.dateTimeFormat;
        this.stream = settings.output;
    }

    private ExtendedLogger newLogger(final String name, final MessageFactory messageFactory) {
        // Every logger is built from the same context fields; only the name and message factory
        // differ.
        return new SimpleLogger(name, level, showDateTime, showContextMap, showSource, showThreadInfo,
                dateTimeFormat, messageFactory, properties, stream);
    }
    @Override
    public Object getExternalContext() {
        return null;
    }

    @Override
    public ExtendedLogger getLogger(final String name) {
        return getLogger(name, messageFactory);
    }

    public ExtendedLogger getLogger(final String name, final MessageFactory messageFactory) {
        final MessageFactory effectiveMessageFactory = messageFactory != null ? messageFactory : SimpleLoggerContext.messageFactory;
        ExtendedLogger logger = loggers.getLogger(name, effectiveMessageFactory);
        if (logger != null) {
            return logger;
        }
        logger = newLogger(name, effectiveMessageFactory);
        loggers.putIfAbsent(name, effectiveMessageFactory, logger);
        // The logger is read back after putIfAbsent so a caller that lost a race gets the one
        // already stored.
        return loggers.getLogger(name, effectiveMessageFactory);
    }

    @Override
    public boolean hasLogger(final String name) {
        return loggers.hasLogger(name);
    }

    @Override
    public boolean hasLogger(final String name, final MessageFactory messageFactory) {
        return loggers.hasLogger(name, messageFactory != null ? messageFactory : SimpleLoggerContext.messageFactory);
    }

    @Override
    public boolean hasLogger(final String name, final Class<? extends MessageFactory> messageFactoryClass) {
        // Unlike the other overloads, a null argument here is passed to the registry unchanged.
        return loggers.hasLogger(name, messageFactoryClass);
    }

}
