/*
 * Runs TestServer's two servers on another emulated device. The serial one must print each word it
 * reads, one per line, and then "End of scanner" once the client closes. The L2CAP one must accept
 * a client.
 */
package fr.pelriria.bluetoothrasp.otherservers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.junit.Test;

import fr.pelriria.bluetoothrasp.EmulatorTestCase;
import fr.pelriria.bluetoothrasp.util.Constants;

public class TestServerTest extends EmulatorTestCase {

	@Test
	public void sppServerPrintsEachWordUntilTheClientLeaves() throws Exception {
		String url = serve(() -> new TestServer().startSPPServer(), Constants.HEAD_SET);

		StreamConnection connection = (StreamConnection) Connector.open(url);
		OutputStream out = connection.openOutputStream();
		// The newline and the space both split words, giving the four lines checked below.
		out.write("la vie\nen rose".getBytes());
		out.close(); // the connection closes with its last stream
		connection.close();

		// The server prints on its own thread, so the words are checked only after its end line
		// appears.
		waitFor("End of scanner");
		assertTrue(printed().contains("la\nvie\nen\nrose\n"));
	}

	@Test
	public void l2capServerAcceptsOneClient() throws Exception {
		String url = serve(() -> new TestServer().startL2CAPServer(), new UUID(0x200408));

		L2CAPConnection connection = (L2CAPConnection) Connector.open(url);
		assertEquals("the server's receive MTU", 512, connection.getTransmitMTU());
		waitFor("End of scanner");
		connection.close();
	}
}
