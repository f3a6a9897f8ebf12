// The host the app runs on here: Robolectric, plus what a device provides and Robolectric does not:
// the Android Keystore stand-in, and a fresh process for each test (Robolectric keeps the app's
// classes loaded from test to test, so the injector the app's start sets up once per process, and
// Moxy's presenters with the commands their view states keep, are let go before the next start, and
// the app's process-wide registry is emptied).
package stubs.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

public class HostTestRunner extends RobolectricTestRunner {

    public HostTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        AndroidKeyStoreProvider.install();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Field injector = sandbox.getRobolectricClassLoader()
                .loadClass("com.valmelia.booking.lib.services.Injector").getDeclaredField("instance");
        injector.setAccessible(true);
        injector.set(null, null);
        // the process-wide registry (StoreScopes.KeyedRegistry: the sync's revisions, ...) starts empty too
        Field registry = sandbox.getRobolectricClassLoader()
                .loadClass("com.valmelia.booking.lib.utils.StoreScopes$KeyedRegistry").getDeclaredField("instance");
        registry.setAccessible(true);
        Field items = registry.getType().getDeclaredField("items");
        items.setAccessible(true);
        ((java.util.Map<?, ?>) items.get(registry.get(null))).clear();
        Field presenters = sandbox.getRobolectricClassLoader()
                .loadClass("com.arellomobile.mvp.MvpFacade").getDeclaredField("sInstance");
        presenters.setAccessible(true);
        presenters.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * card.io's classes come without the stack map frames that this JVM's verifier needs (a
     * device does not verify them): they are instrumented too, which writes the frames.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("io.card.payment")
                .build();
    }
}
