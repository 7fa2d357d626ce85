package testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric with the stand-in server running: the server's classes stay outside the sandbox, so one
 * server (and one list of the requests it received) serves every test class of the JVM. Apache HttpClient
 * also loads from the app's classpath, not from the older org.apache.http copies inside android-all.
 */
public class ServerRunner extends RobolectricTestRunner {
    public ServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // JUnit builds one runner per test class, so this runs once for each class; a server
            // that fails to start fails the whole class.
            StubServer.start();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Without these exclusions each sandbox would load its own copy of stubserver, and the
        // requests recorded by the JVM-wide server would not be visible.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver").doNotAcquirePackage("org.apache.http").build();
    }
}
