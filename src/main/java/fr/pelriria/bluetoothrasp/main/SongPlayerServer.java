/*
 * Publishes the serial-port service that a single client connects to, and carries out the requests
 * ConnectedThread reads from it. startServer must run first, because the handlers reply through
 * the thread it creates. Directory navigation is handed to the explorer and playback to one shared
 * player. The listing, navigation and status handlers answer with FILE_LIST, OP_FAILED or
 * PLAYER_STATUS. stopServer is called by the reader thread once the client stream ends.
 */
package fr.pelriria.bluetoothrasp.main;

import fr.pelriria.bluetoothrasp.main.BluetoothMessage.BluetoothMessageType;
import fr.pelriria.bluetoothrasp.sound.SoundJLayer;
import fr.pelriria.bluetoothrasp.util.Constants;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class SongPlayerServer {

	private final String SERVER_NAME = "RaspSPP";
	private static final int BUFFER_SIZE = 16384;
    private static final String RECEIVED_FILENAME = "received.mp3";

    private StreamConnection connection;
    private ConnectedThread connectedThread;
	/**
	 * Browsing starts in the working directory the program was launched from.
	 */
	private MyFileExplorer explorer = new MyFileExplorer(System.getProperty("user.dir"));

    /**
     * Kept for the whole session, so a later play or stop request acts on the song already
     * playing.
     */
    private SoundJLayer player = new SoundJLayer();

	// Call this function to allows this device to receive bluetooth connections
	public void startServer()
	{	
		System.out.println("Entree dans BTServer");
		String serviceURL = "btspp://localhost:" + Constants.SERIAL_PORT;

		try {
			LocalDevice localDevice = LocalDevice.getLocalDevice();

			// GIAC makes the device discoverable to any inquiring client, so the phone can find
			// the service before it connects.
			localDevice.setDiscoverable(DiscoveryAgent.GIAC);

			StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector
					.open(serviceURL);
			
			System.out.println("En attente d'une connexion...");
			
			// Blocks until a client connects; only this one connection is accepted, and
			// startServer returns once the reader thread has started.
			this.connection = notifier.acceptAndOpen();

            System.out.println("Connection opened !");

            this.connectedThread = new ConnectedThread(this, connection.openInputStream(), connection.openOutputStream());
            this.connectedThread.start();
            		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    void handleListFileRequest()
    {
        String[] fileList = this.explorer.list();
        BluetoothMessage answer = new BluetoothMessage(BluetoothMessageType.FILE_LIST,
                        fileList);

        this.connectedThread.sendMessage(answer);
    }

    void moveTo(int position)
    {
        // On success the client receives the listing of the new directory; otherwise a bare
        // OP_FAILED tells it the move failed.
        boolean success = explorer.moveDownTo(position);

        if(success)
        {
            String[] fileList = this.explorer.list();
            BluetoothMessage answer = new BluetoothMessage(BluetoothMessageType.FILE_LIST,
                    fileList);

            this.connectedThread.sendMessage(answer);
        }
        else
        {
            BluetoothMessage answer = new BluetoothMessage(BluetoothMessageType.OP_FAILED);
            this.connectedThread.sendMessage(answer);
        }
    }
	
	public void stopServer()
	{
		try {
			// Closing the stream connection ends the session with the current client.
			this.connection.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void playReceivedSong(InputStream in)
	{
		System.out.println("Playing song from inputstream");

		// Uses its own player for the given stream, separate from the shared player used for local
		// songs.
		SoundJLayer player = new SoundJLayer(in);
		player.playStream();

		System.out.println("after player.play");
	}

    void playLocalSong(int position) {
        String songFileName = this.explorer.getFilename(position);

        // stop previous song
        this.player.stopSound();
        this.player.setSound(songFileName);

        System.out.println("Server has created player and is starting to play the song: " + songFileName);

        player.playStream();
    }
	
	private void receiveFileFromClient(InputStream in)
	{
		System.out.println("Reading inputstream...");
		
		try {
			byte[] buffer = new byte[BUFFER_SIZE];

            // Always writes res/received.mp3 under the working directory, and FileOutputStream
            // truncates any file received earlier.
            FileOutputStream fos = new FileOutputStream(System.getProperty("user.dir") + "/res/" + RECEIVED_FILENAME);

			int count = -1;
			
			// read chunk by chunk until the end of the stream has been reached
			while((count = in.read(buffer)) >= 0)
			{
				// write this chunk to the file
				fos.write(buffer, 0, count);
			}

			// Reached once read returns -1, meaning the sender has closed its side, so the file is
			// complete before it is closed.
			fos.flush();

			fos.close();
			
			System.out.println("File " + RECEIVED_FILENAME +" received.");
		} 
		catch (FileNotFoundException e)
		{ e.printStackTrace(); }
		catch (IOException e) 
		{ e.printStackTrace(); }
	}

    void stopPlayingLocalSong() 
    {
	this.player.stopSound();
}

    void handlePlayerStatusRequest() 
    {
	BluetoothMessage message = new BluetoothMessage(BluetoothMessageType.PLAYER_STATUS);
	// The status is encoded as 1 while playing and 0 otherwise, and is sent as the second line of
	// PLAYER_STATUS.
	if (this.player.isPlaying())
	    {
		message.setDataAsInt(1);
	    }
	else
	    {
		message.setDataAsInt(0);
	    }
	
	this.connectedThread.sendMessage(message);
	
    }

}
