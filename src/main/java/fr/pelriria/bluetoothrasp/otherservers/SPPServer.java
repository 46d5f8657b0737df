/*
 * Offers a serial-port service over RFCOMM: it makes the device generally discoverable, edits the
 * service record, waits for one client and sends it one line of text. The accepted connection is
 * kept in a field so stopServer can close it later. Two private helpers either hand an input
 * stream to the sound player or copy it to a file under the working directory.
 */
package fr.pelriria.bluetoothrasp.otherservers;

import fr.pelriria.bluetoothrasp.sound.SoundJLayer;
import fr.pelriria.bluetoothrasp.util.Constants;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.ServiceRegistrationException;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Serial port protocol server using RFCOMM layer.
 */
public class SPPServer {
	
	private static final String RECEIVED_FILENAME = "received.mp3";
	
	/**
	 * Chunk size for file copying, 16384 bytes.
	 */
	private static final int BUFFER_SIZE = 16*1024; // 16kB
	
	private final String SERVER_NAME = "RaspSPP";
	
	/**
	 * Null until startServer accepts a client, so stopServer must only be called after that.
	 */
	private StreamConnection connection;
	
	public void startServer(){
		System.out.println("Entree dans BTServer");
	    
		// The constant is appended directly after localhost: to form the service address.
		final String serviceURL = "btspp://localhost:" + Constants.SERIAL_PORT;
		
		try{
			LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
			
			StreamConnectionNotifier notifier =(StreamConnectionNotifier) Connector.open(serviceURL);
			
			// Must come after Connector.open, which creates the record, and before accepting, so
			// clients browsing the device see the changed record.
			customizeRecord(notifier);
			
			System.out.println("En attente d'une connexion...");
			connection =  notifier.acceptAndOpen();
			
			System.out.println("Connection opened !");
			
			InputStream in = connection.openInputStream();
			OutputStream out = connection.openOutputStream();
			// Auto-flush sends the line as soon as println runs; closing the writer also closes
			// the connection's output stream, so nothing more can be written on it.
			PrintWriter pw = new PrintWriter(out, true);
			pw.println("Ceci est un message du rasp");
			pw.close();
			
			System.out.println("ATTENTION, POUR LA DEMO LA SOCKET N'EST PAS FERMEE");
			
		}catch(IOException ex){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Sets attribute 0x0003 to a UUID element and republishes the record; a registration failure
	 * is only printed and the server keeps running.
	 */
	private void customizeRecord(StreamConnectionNotifier notifier) throws BluetoothStateException {
	    final ServiceRecord r = LocalDevice.getLocalDevice().getRecord(notifier);
	    r.setAttributeValue(0x0003, new DataElement(DataElement.UUID, new UUID(0x14)));
	    try {
	        LocalDevice.getLocalDevice().updateRecord(r);
	    } catch (ServiceRegistrationException e) {
	        e.printStackTrace();
	    }
	}
	
	public void stopServer(){
		try {
			connection.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void playReceivedSong(InputStream in) {
		System.out.println("Playing song from inputstream");
		SoundJLayer player = new SoundJLayer(in);
		player.playStream();
		System.out.println("after player.play");
	}
	
	/**
	 * Copies the stream until read returns -1, so it finishes only when the client closes its
	 * side; the res folder must already exist or opening the file fails and is only printed.
	 */
	private void receiveFileFromClient(InputStream in) {
		System.out.println("Reading inputstream...");
		try {
			int count;
			byte buffer[] = new byte[BUFFER_SIZE];
			
			// An existing received.mp3 is overwritten.
			final FileOutputStream fos = new FileOutputStream(System.getProperty("user.dir") + "/res/" + RECEIVED_FILENAME);
			while ((count=in.read(buffer)) >= 0){
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			
			System.out.println("File " + RECEIVED_FILENAME + " received.");
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	

	
}
