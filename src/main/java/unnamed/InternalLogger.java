/*
 * Logs through java.util.logging under the owner class's name and passes an empty method name.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class InternalLogger {
    public final Logger logger;
    public final String sourceClass;

    public InternalLogger(Class<?> owner) {
        this.sourceClass = owner.getName();
        this.logger = Logger.getLogger(sourceClass);
    }

    public final void debug(String message) {
        // FINE is below java.util.logging's default INFO level, so debug lines appear only when
        // the level is lowered.
        logger.logp(Level.FINE, sourceClass, "", message);
    }

    public final void warn(String message) {
        logger.logp(Level.WARNING, sourceClass, "", message);
    }
}
