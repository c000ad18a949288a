/*
 * Runs the tests under Robolectric with one change to how its class loader is set up.
 */
package pe.gob.rennedor.beca18;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken whole from HttpClient: android-all holds a few classes
 * of that package (SSLSocketFactory among them) that don't fit HttpClient's https scheme.
 */
public class Beca18TestRunner extends RobolectricTestRunner {

	public Beca18TestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// doNotAcquirePackage makes Robolectric's class loader leave every org.apache.http class
		// to the test classpath. As a result, RESTClient's DefaultHttpClient and all its helpers
		// come from the same HttpClient jar.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
	}
}
