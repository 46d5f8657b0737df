/*
 * Checks that an SPPServer started on another emulated device writes a line of text to the client
 * of its serial-port service; the client reads only that first line, then closes.
 */
package fr.pelriria.bluetoothrasp.otherservers;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.junit.Test;

import fr.pelriria.bluetoothrasp.EmulatorTestCase;
import fr.pelriria.bluetoothrasp.util.Constants;

public class SPPServerTest extends EmulatorTestCase {

	@Test
	public void sendsItsMessageToTheClient() throws Exception {
		String url = serve(() -> new SPPServer().startServer(), Constants.SERIAL_PORT);

		StreamConnection connection = (StreamConnection) Connector.open(url);
		BufferedReader in = new BufferedReader(new InputStreamReader(connection.openInputStream()));
		assertEquals("Ceci est un message du rasp", in.readLine());
		connection.close();
	}
}
