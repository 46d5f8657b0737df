/*
 * Starts the Rasp side: enables page scanning on hci0, prints the local Bluetooth details, then
 * runs the song server, which waits for one client.
 */
package fr.pelriria.bluetoothrasp.main;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;

public class MainRasp {

	public static void main(String[] args) {
		
		try 
		{
			// exec does not wait for the command to finish, so the short sleep gives it time to
			// take effect; a failure is printed and startup continues.
			Runtime.getRuntime().exec("sudo hciconfig hci0 pscan");
			Thread.sleep(500);
		}
		catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}

		printInfos();
		new SongPlayerServer().startServer();
	}

	private static void printInfos()
	{
		try {
			final LocalDevice device = LocalDevice.getLocalDevice();
			System.out.println("Address: " + device.getBluetoothAddress());
			System.out.println("Friendly name: " + device.getFriendlyName());
			System.out.println("IsPower On? " + LocalDevice.isPowerOn());
			System.out.println("Discoverable: " + device.getDiscoverable());
		} catch (BluetoothStateException e) {

			e.printStackTrace();
		}
	}
}
