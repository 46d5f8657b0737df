/*
 * Checks that an OBEXServer on another emulated device takes a PUT and prints the name and body it
 * got. It also checks that its constructor returns only once the client disconnects. The latch is
 * counted down right after the constructor returns, so it tells the test whether the server is
 * still serving.
 */
package fr.pelriria.bluetoothrasp.otherservers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

import org.junit.Test;

import fr.pelriria.bluetoothrasp.EmulatorTestCase;
import fr.pelriria.bluetoothrasp.util.Constants;

public class OBEXServerTest extends EmulatorTestCase {

	@Test
	public void receivesAPutUntilTheClientDisconnects() throws Exception {
		final CountDownLatch returned = new CountDownLatch(1);
		String url = serve(() -> {
			new OBEXServer();
			returned.countDown();
		}, Constants.SERIAL_PORT);

		ClientSession session = (ClientSession) Connector.open(url);
		session.connect(null);
		HeaderSet headers = session.createHeaderSet();
		headers.setHeader(HeaderSet.NAME, "chanson.txt");
		Operation put = session.put(headers);
		OutputStream out = put.openOutputStream();
		out.write("la vie en rose".getBytes());
		out.close();
		assertEquals(ResponseCodes.OBEX_HTTP_OK, put.getResponseCode());
		put.close();

		// The put is finished but the constructor has not returned, so the server keeps the
		// session open until the disconnect below.
		assertEquals("still waiting for the client", 1, returned.getCount());
		session.disconnect(null);
		session.close();
		assertTrue(returned.await(10, TimeUnit.SECONDS));
		assertTrue(printed().contains("put name:chanson.txt\ngot:la vie en rose\n"));
	}
}
