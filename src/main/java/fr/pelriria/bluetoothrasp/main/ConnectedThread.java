/*
 * Reads line-based requests from one Bluetooth client, passes them to the server, and writes the
 * replies on the same stream. Each request starts with a line holding a type constant name, and
 * MOVE_TO and PLAY_SOUND are followed by one line with an integer position. The run loop keeps
 * reading until the stream ends or an I/O error occurs, then asks the server to close the
 * connection. Replies are sent by server handlers called from read, so requests are answered one
 * at a time in the order they arrive.
 */
package fr.pelriria.bluetoothrasp.main;

import fr.pelriria.bluetoothrasp.main.BluetoothMessage.BluetoothMessageType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class ConnectedThread extends Thread  {

    /**
     * Cleared by read when the stream ends, and run checks it before each read.
     */
    private boolean alive = false;
    private BufferedReader in;
    private final PrintWriter out;
    private SongPlayerServer server;

    public ConnectedThread(SongPlayerServer server, InputStream in, OutputStream out)
    {
        this.server = server;

        this.in = new BufferedReader(new InputStreamReader(in));
        this.out = new PrintWriter(out);

        alive = true;
    }

    @Override
    public void run() {
        while (alive)
        {
            try
            {
                this.read();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                break;
            }
        }

        // Reached both on a clean disconnect and after an I/O error, so the connection is closed
        // in either case.
        server.stopServer();
    }

    private void read() throws IOException
    {
        String line = in.readLine();
        if (line == null) // end of the stream: the client has disconnected
        {
            alive = false;
            return;
        }
        // The line must match a constant name exactly, for example "PLAY_SOUND"; any other text
        // makes valueOf throw IllegalArgumentException.
        BluetoothMessageType messageType = BluetoothMessageType.valueOf(line);
        System.out.println("Rasp reading message type " + messageType.toString());

        int position;

        switch (messageType)
        {
            case LIST_FILE_REQUEST:
                System.out.println("List file request received by Rasp");
                server.handleListFileRequest();
                break;

            case MOVE_TO:
                // The position comes on the next line: "MOVE_TO" then "3" gives position 3. A
                // non-numeric line throws NumberFormatException.
                position = Integer.parseInt(in.readLine());
                System.out.println("Rasp has been asked to move to position " + position);
                server.moveTo(position);
                break;

            case PLAY_SOUND:
                position = Integer.parseInt(in.readLine());
                System.out.println("Rasp has been asked to play the song at position " + position);
                server.playLocalSong(position);
                break;

            case STOP_SOUND:
                System.out.println("Rasp has been asked to stop to play the song");
                server.stopPlayingLocalSong();
                break;

            case PLAYER_STATUS_REQUEST:
                System.out.println("Rasp has been asked to send information about the player status");
                server.handlePlayerStatusRequest();
                break;

            // Types the client is not expected to send, such as FILE_LIST, and the pause and
            // resume types end up here and are only logged.
            default:
                System.out.println("not handled yet");
        }
    }

    void sendMessage(BluetoothMessage message)
    {
        String[] linesToSend;
        switch (message.getType())
        {
            case FILE_LIST:
                // Two header lines, the type name and the entry count, come before the entries.
                // For entries a.mp3 and b the lines are FILE_LIST, 2, a.mp3, b, so the client
                // knows how many more lines to read.
                linesToSend = new String[message.getStringData().length + 2];
                linesToSend[0] = message.getType().toString();
                linesToSend[1] = Integer.toString(message.getStringData().length);
                for(int i = 0; i < message.getStringData().length; i++)
                {
                    linesToSend[i + 2] = message.getStringData()[i];
                }

                write(linesToSend);
                break;

            // Sent as the bare type line, because this message has no data and its string array is
            // null.
            case OP_FAILED:

                write(message.getType().toString());
                break;

            case PLAYER_STATUS:
                linesToSend = new String[2];
                linesToSend[0] = message.getType().toString();
                // The second line carries the integer payload, which the server sets to 1 while
                // playing and 0 otherwise.
                linesToSend[1] = Integer.toString(message.getDataAsInt());

                write(linesToSend);
                break;

            // Any other type is logged and nothing is written.
            default:
                System.out.println("BluetoothMessageType not recognized in sendMessage");
                break;
        }
    }


    private void write(String[] lines)
    {
        for(int i = 0; i < lines.length; i++)
        {
            this.out.println(lines[i]);
            System.out.println("message envoye par le rasp: '" + lines[i] + "'");
        }
        // The PrintWriter has no auto-flush, so this single flush sends the whole message together
        // instead of leaving it buffered.
        this.out.flush();
    }

    public void write(String line)
    {
        System.out.println("message envoye par le rasp: '" + line + "'");
        this.out.println(line);
        this.out.flush();
    }
}
