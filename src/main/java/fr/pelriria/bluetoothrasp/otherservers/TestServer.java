/*
 * Two test servers for the local adapter. The L2CAP one accepts a single connection and closes it
 * straight away; the SPP one edits its service record, accepts a single client and prints each
 * whitespace-separated token it sends until the stream ends. Both make the device generally
 * discoverable, block in acceptAndOpen and only print I/O failures.
 */
package fr.pelriria.bluetoothrasp.otherservers;

import fr.pelriria.bluetoothrasp.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.ServiceRegistrationException;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Basic bluetooth server for testing purposes
 */
public class TestServer {

	private final String SERVER_NAME = "RaspServer";
	
	private L2CAPConnection l2capConnection;

	private StreamConnection connection;

	public void startL2CAPServer() {
		System.out.println("Starting test l2cap server");
		UUID TEST_UUID = new UUID(0x200408);
		// The UUID's string form is inserted as the service address, and both MTUs are set to 512
		// bytes.
		final String serviceURL = "btl2cap://localhost:" + TEST_UUID + ";ReceiveMTU=512;TransmitMTU=512";
		try {
			LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);

			L2CAPConnectionNotifier notifier = (L2CAPConnectionNotifier) Connector.open(serviceURL);
			System.out.println(serviceURL);
			System.out.println("En attente d'une connexion...");
			l2capConnection = notifier.acceptAndOpen();

			System.out.println("Connection opened !");


			System.out.println("End of scanner");

			l2capConnection.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void startSPPServer() {
		System.out.println("Starting test spp server");
		// No authentication or encryption is demanded, and SERVER_NAME becomes the service name in
		// the record.
		final String serviceURL = "btspp://localhost:" + Constants.HEAD_SET + ";authenticate=false;encrypt=false;name="
				+ SERVER_NAME;
		
		try {
			LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);

			StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector.open(serviceURL);

			// Runs after the record exists and before accepting, so clients see the updated
			// record.
			customizeRecord(notifier);

			System.out.println("En attente d'une connexion...");
			connection = notifier.acceptAndOpen();

			System.out.println("Connection opened !");

			InputStream in = connection.openInputStream();

			Scanner scanner = new Scanner(in);
			// hasNext blocks until a token or end of stream arrives, so the loop ends only when
			// the client closes; closing the scanner also closes the input stream.
			while (scanner.hasNext()) {
				System.out.println(scanner.next());
			}
			scanner.close();

			System.out.println("End of scanner");

			connection.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	private static final int SUPPORTED_FEATURES = 0x0311;

	/**
	 * Sets the SUPPORTED_FEATURES attribute to Constants.AUDIO_SINK as a UUID element and
	 * republishes the record; a registration failure is only printed.
	 */
	private void customizeRecord(StreamConnectionNotifier notifier) throws BluetoothStateException {
		final ServiceRecord r = LocalDevice.getLocalDevice().getRecord(notifier);
		r.setAttributeValue(SUPPORTED_FEATURES,   new DataElement(DataElement.UUID, Constants.AUDIO_SINK));
		try {
			LocalDevice.getLocalDevice().updateRecord(r);
		} catch (ServiceRegistrationException e) {
			e.printStackTrace();
		}
	}
}
