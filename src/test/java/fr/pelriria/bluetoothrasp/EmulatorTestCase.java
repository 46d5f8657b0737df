package fr.pelriria.bluetoothrasp;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import org.junit.After;
import org.junit.Before;

import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * Each test on a new in-process BlueCove emulator, the test being one device and each server another;
 * what the program prints is kept, and the working folder that a test moves is put back.
 */
public abstract class EmulatorTestCase {

	/**
	 * Kept when the test object is built, before startEmulator swaps System.out, so stopEmulator
	 * can put the real console back.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final String workingFolder = System.getProperty("user.dir");

	@Before
	public void startEmulator() throws Exception {
		EmulatorTestsHelper.startInProcessServer();
		EmulatorTestsHelper.useThreadLocalEmulator();
		// The capture starts only after the emulator is up. Autoflush lets waitFor see each
		// println at once.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void stopEmulator() {
		System.setOut(console);
		// Tests may point user.dir at a temporary folder for the code under test, so it is reset
		// here.
		System.setProperty("user.dir", workingFolder);
		EmulatorTestsHelper.stopInProcessServer();
	}

	/** Runs the server on a new emulated device and returns the URL of its service, once it is there. */
	protected String serve(Runnable server, UUID service) throws Exception {
		EmulatorTestsHelper.runNewEmulatorStack(server);
		DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
		// Up to 50 tries 100 ms apart, about 5 s. The server may register its service only after
		// runNewEmulatorStack returns.
		for (int i = 0; i < 50; i++) {
			String url = agent.selectService(service, ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
			if (url != null) {
				return url;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no service " + service);
	}

	/** Waits until the program has printed the text. */
	protected void waitFor(String text) throws InterruptedException {
		// Up to 100 checks 100 ms apart, about 10 s. The assert then shows all that was printed so
		// far.
		for (int i = 0; i < 100 && !printed().contains(text); i++) {
			Thread.sleep(100);
		}
		assertTrue("not printed: " + text + "\n" + printed(), printed().contains(text));
	}

	protected String printed() {
		return printed.toString();
	}
}
