/*
 * Checks that a new MyDiscoveryAgent prints the name and URL of a service offered by another
 * emulated device. The server registers a serial-port service named "Mains libres", lists three
 * service classes in its record, then blocks on accept so the record stays published while the
 * agent searches.
 */
package fr.pelriria.bluetoothrasp.otherservers;

import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.bluetooth.DataElement;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.Test;

import fr.pelriria.bluetoothrasp.EmulatorTestCase;

public class MyDiscoveryAgentTest extends EmulatorTestCase {

	@Test
	public void printsTheServicesOfTheDevicesInRange() throws Exception {
		// serve searches for class 0x1105, which is only in the list set below, so the URL it
		// returns is the one the agent must print.
		String url = serve(() -> {
			try {
				StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector
						.open("btspp://localhost:" + new UUID(0x111E) + ";name=Mains libres");
				ServiceRecord record = LocalDevice.getLocalDevice().getRecord(notifier);
				DataElement classes = new DataElement(DataElement.DATSEQ);
				for (int uuid : new int[] { 0x111E, 0x1106, 0x1105 }) {
					classes.addElement(new DataElement(DataElement.UUID, new UUID(uuid)));
				}
				record.setAttributeValue(0x0001, classes); // hands-free, file transfer and object push
				LocalDevice.getLocalDevice().updateRecord(record);
				notifier.acceptAndOpen();
			} catch (IOException closedWithTheEmulator) {
			}
		}, new UUID(0x1105));

		new MyDiscoveryAgent();

		assertTrue(printed(), printed().contains("Service : Mains libres\n" + url + "\n"));
	}
}
