/*
 * Supplies provider instances for three service interfaces from a fixed list rather than looking
 * them up at run time. Each method builds a new one-element iterator on every call, so no state is
 * shared between calls or methods.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesProvider;

/**
 * Service loader replacement methods.
 */
public final class $$ServiceLoaderMethods {

    /**
     * Returns the known {@link MainDispatcherFactory} implementations.
     */
    public static Iterator $load$kotlinx$coroutines$internal$MainDispatcherLoader$loadMainDispatcher$_159772$$0() {
        try {
            // Creating the provider inside the try means any error its constructor throws is
            // caught below; the iterator yields exactly one element.
            return Arrays.asList(
                new MainDispatcherFactory[]{new AndroidDispatcherFactory()}
            ).iterator();
        } catch (Throwable e) {
            // Any Throwable, even an Error, becomes a ServiceConfigurationError with the cause
            // attached, the error type ServiceLoader uses for providers that fail to load.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Returns the known {@link CoroutineExceptionHandler} implementations.
     */
    public static Iterator $load$kotlinx$coroutines$CoroutineExceptionHandlerImplKt$$clinit$_163931$$0() {
        try {
            // Same one-element pattern, yielding only the Android pre-handler.
            return Arrays.asList(
                new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}
            ).iterator();
        } catch (Throwable e) {
            // Wrapped as above, so the original failure stays reachable as the cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Returns the known {@link ZoneRulesProvider} implementations.
     */
    public static Iterator $load$org$threeten$bp$zone$ZoneRulesInitializer$ServiceLoaderZoneRulesInitializer$initializeProviders$_904012$$0() {
        try {
            // Yields TzdbZoneRulesProvider as the sole zone rules provider.
            return Arrays.asList(
                new ZoneRulesProvider[]{new TzdbZoneRulesProvider()}
            ).iterator();
        } catch (Throwable e) {
            // Same wrapping as the other two methods.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
