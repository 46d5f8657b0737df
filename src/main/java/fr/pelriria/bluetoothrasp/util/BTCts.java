package fr.pelriria.bluetoothrasp.util;

import java.util.UUID;

/**
 * Constants shared by the Bluetooth client and server; both sides must use the same values.
 */
public class BTCts
{
	// Ordre des requetes montantes
    public static final int REQUEST_CODE_ENABLE_BLUETOOTH       = 0;
    public static final int REQUEST_CODE_ENABLE_DISCOVERABILITY = 1;
    public static final int MESSAGE_SOCKET_READY				= 2;
    public static final int MESSAGE_CONNECTED_THREAD			= 3;
    public static final int MESSAGE_CONNECTION_FAILED			= 4;
    
    // Infos identification de la window BT à l'ouveture
    public static final String NAME			= "PipopipetteBlueTooth";
    /**
     * Serial Port Profile UUID, the 128-bit form of Constants.SERIAL_PORT (0x1101).
     */
    public static final UUID MY_UUID        = UUID.fromString( "00001101-0000-1000-8000-00805f9b34fb" );
    /**
     * In milliseconds.
     */
    public static final int WAIT_FOR_CLIENT_TIME = 5 * 1000; // 5s
    /**
     * In seconds: 5 * 60 = 300.
     */
    public static final int DISCOVERABILITY_DURATION = 5 * 60; // 5mn
    
    // Démarrage connexion
    public static final int PLAYER_ON = 1;  // Demande opérée (player requiert au serveur sa place ...) ou réponse positive (server : ok petit player, ta place est réservée
    public static final int PLAYER_OFF = 0; // Instruction de libération, ou réponse négative (server : désolé petit player, tu t'es gouré d'heure ...)
    
    // Indice et Types de messages, communs client / serveur
	public static final int IND_MESSAGE_TYPE = 0;
	/**
	 * Positions of fields within a message. Index 0 holds one of the MESSAGE_TYPE_* codes.
	 */
	public static final int IND_I = 1;
	public static final int IND_J = 2;
	public static final int IND_WALL_TAG = 3;
	public static final int IND_COLOR = 4;
	public static final int IND_NAME = 5;
	public static final int IND_SCORE = 6;
	public static final int IND_IS_REMOTE = 7;
	public static final int IND_INDICE_PLAYER = 8;

	/**
	 * Type codes start at 102, away from the request codes 0 to 4. Each new code needs a matching
	 * case in msgToS.
	 */
	public static final int MESSAGE_TYPE_WALL_SELECTED = 102;
	public static final int MESSAGE_TYPE_UPDATE_PLAYER_TURN = 103;
	public static final int MESSAGE_TYPE_UPDATE_WALL = 104;
	public static final int MESSAGE_TYPE_UPDATE_SQUARE = 105;
	public static final int MESSAGE_TYPE_UPDATE_SCORE = 106;
	public static final int MESSAGE_TYPE_GAME_OVER = 107;
	public static final int MESSAGE_TYPE_PLAYER_CHARS = 108;

    public static final int NBLINES = 1;
    
    /**
     * Throws NumberFormatException on null, empty or non-numeric input.
     */
    public static int sToInt(String numAsString)
    {
    	return Integer.parseInt(numAsString);
    }
    
    /**
     * Unknown numeric codes come back unchanged, for example "999" gives "999". Non-numeric input
     * throws.
     */
    public static String msgToS(String msgType)
    {
    	String rslt = msgType;
    	
    	int msg = sToInt(msgType);
    	switch(msg)
    	{
			case BTCts.MESSAGE_TYPE_WALL_SELECTED: 
				rslt = "MESSAGE_TYPE_WALL_SELECTED";
				break;
			case BTCts.MESSAGE_TYPE_UPDATE_PLAYER_TURN: 
				rslt = "MESSAGE_TYPE_UPDATE_PLAYER_TURN";
				break;
			case BTCts.MESSAGE_TYPE_UPDATE_WALL: 
				rslt = "MESSAGE_TYPE_UPDATE_WALL";
				break;
			case BTCts.MESSAGE_TYPE_UPDATE_SQUARE: 
				rslt = "MESSAGE_TYPE_UPDATE_SQUARE";
				break;
			case BTCts.MESSAGE_TYPE_UPDATE_SCORE: 
				rslt = "MESSAGE_TYPE_UPDATE_SCORE";
				break;
			case BTCts.MESSAGE_TYPE_GAME_OVER: 
				rslt = "MESSAGE_TYPE_GAME_OVER";
				break;
			case BTCts.MESSAGE_TYPE_PLAYER_CHARS: 
				rslt = "MESSAGE_TYPE_PLAYER_CHARS";
				break;
    	}
    	
    	return rslt;
    }

}
