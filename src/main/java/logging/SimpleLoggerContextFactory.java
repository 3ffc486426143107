package logging;

import java.net.URI;

import org.apache.logging.log4j.spi.LoggerContext;
import org.apache.logging.log4j.spi.LoggerContextFactory;

/**
 * {@link LoggerContextFactory} that always returns the shared {@link SimpleLoggerContext}.
 *
 */
public class SimpleLoggerContextFactory implements LoggerContextFactory {

    /**
     * Singleton.
     */
    public static final SimpleLoggerContextFactory INSTANCE = new SimpleLoggerContextFactory();

    /**
     * All arguments, including the config location and name, are ignored, so one context serves
     * every class loader.
     */
    @Override
    public LoggerContext getContext(final String fqcn, final ClassLoader loader, final Object externalContext,
                                        final boolean currentContext, final URI configLocation, final String name) {
        // Ignore arguments and always return same logger context
        return SimpleLoggerContext.INSTANCE;
    }

    /**
     * Same shared context as the overload above, regardless of caller or loader.
     */
    @Override
    public LoggerContext getContext(final String fqcn, final ClassLoader loader, final Object externalContext,
            final boolean currentContext) {
        // Ignore arguments and always return same logger context
        return SimpleLoggerContext.INSTANCE;
    }

    @Override
    public void removeContext(final LoggerContext removeContext) {
        // The shared context is never removed
    }

}
