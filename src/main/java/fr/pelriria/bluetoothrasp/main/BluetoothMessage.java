/*
 * Holds one message of the line-based Bluetooth protocol: a type plus either a string list or an
 * integer payload. ConnectedThread reads and writes types by their constant names, so these
 * numbers are not what travels over the stream.
 */
package fr.pelriria.bluetoothrasp.main;

public class BluetoothMessage
{
    public enum BluetoothMessageType {
        UNKNOWN(1),
        LIST_FILE_REQUEST (2),
        FILE_LIST(3),
        MOVE_TO(4),
        OP_FAILED(5),
        PLAY_SOUND(6),
        STOP_SOUND(7),
        PAUSE_SOUND(8),
        RESUME_SOUND(9),
        PLAYER_STATUS_REQUEST(10),
        PLAYER_STATUS(11);
        public int value = 0;
        BluetoothMessageType(int value) { this.value = value; }
        int getValue() { return value; }
    }

    private BluetoothMessageType type;
    /**
     * Left null by the type-only constructor, so it is only filled for messages built with a list,
     * such as FILE_LIST.
     */
    private String[] stringData;
    private String dataAsOneString;
    private int dataAsInteger;

    public BluetoothMessage(BluetoothMessageType type, String[] stringData)
    {
        this.type = type;
        this.stringData = stringData;
    }

    public BluetoothMessage(BluetoothMessageType type)
    {
        this.type = type;
    }

    BluetoothMessageType getType() { return type; }
    String[] getStringData() { return stringData; }
    void setDataAsInt(int i) { this.dataAsInteger = i; }
    int getDataAsInt() { return dataAsInteger; }
}
