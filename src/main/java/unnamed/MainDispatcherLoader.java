/*
 * Builds the shared main-thread coroutine dispatcher once, when the class loads. A single
 * MainDispatcherFactory is wrapped in a list, passed through IteratorSequence and OnceSequence and
 * collected into a list, and its first element is taken. If a factory exists and the main Looper
 * is present, a HandlerDispatcher is created over a Handler on that Looper. Otherwise
 * ErrorUtils.fail is called with a message, and mainDispatcher stays null on those paths.
 */
package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherLoader {
    public static final HandlerDispatcher dispatcher;

    // Finds the main dispatcher factory and builds the dispatcher on the main looper
    static {
        Object factory = null;
        HandlerDispatcher mainDispatcher = null;
        String fastLoaderProperty = null;
        try {
            // Under a security manager, reading the property can throw SecurityException; it is
            // swallowed and the property stays null.
            fastLoaderProperty = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {}
        if (fastLoaderProperty != null) {
            Boolean.parseBoolean(fastLoaderProperty);
        }
        Iterator iterator;
        try {
            iterator = Arrays.asList(new MainDispatcherFactory[]{new MainDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            // A failure while building the factory list is rethrown as ServiceConfigurationError,
            // with the original exception kept as its cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        IteratorSequence sequence = new IteratorSequence(iterator);
        Iterator factories = SequenceUtils.toList(new OnceSequence(sequence)).iterator();
        if (factories.hasNext()) {
            // Only the first factory is kept; any later ones are consumed and ignored.
            factory = factories.next();
            if (factories.hasNext()) {
                do {
                    factories.next();
                } while (factories.hasNext());
            }
        }
        if (factory != null) {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                mainDispatcher = new HandlerDispatcher(LooperHandlers.asHandler(mainLooper), false);
            } else {
                ErrorUtils.fail("The main looper is not available");
            }
        } else {
            ErrorUtils.fail("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        dispatcher = mainDispatcher;
    }
}
