/*
 * Gives tests a single call that starts the shared test backend, turning its checked IOException
 * into an unchecked failure.
 */
package backend;

/**
 * Starts the backend stand-in once per JVM on the stub.port system property (set by pom.xml's argLine).
 * Backend.start returns at once when the port is already bound, so a call from every Robolectric
 * sandbox is harmless.
 */
public final class TestBackend {
	private TestBackend() {
	}

	public static void start() {
		try {
			// 18080 is the same default the tests use when they build URLs, so both agree when the
			// property is not set.
			Backend.start(Integer.getInteger("stub.port", 18080));
		} catch (java.io.IOException e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
	}
}
