// The host the app runs on here: Robolectric, plus what a device provides and Robolectric does not:
// the Android Keystore stand-in, and a fresh process for each test (Robolectric keeps the app's
// classes loaded from test to test, so the injector the app's start sets up once per process is
// let go before the next start).
package stubs.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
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
        // Moxy keeps its presenters in a static store: a new process starts with none.
        Field presenters = sandbox.getRobolectricClassLoader()
                .loadClass("com.arellomobile.mvp.MvpFacade").getDeclaredField("sInstance");
        presenters.setAccessible(true);
        presenters.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
