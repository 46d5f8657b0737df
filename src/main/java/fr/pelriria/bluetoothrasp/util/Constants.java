package fr.pelriria.bluetoothrasp.util;

import javax.bluetooth.UUID;

/**
 * <p>
 * Constants for the Bluetooth service discovery implementation.
 * </p>
 * 
 * <p>
 * Note: The values for the UUIDs are taken from the assigned
 * number documentation of the official Bluetooth Special
 * Interest Group (SIG).
 * </p>
 */
public class Constants {
	
	/**
	 * A 16-bit Bluetooth SIG short UUID, expanded with the Bluetooth base UUID.
	 */
	public final static UUID SERIAL_PORT = new UUID(0x1101);
	
	public final static UUID OBEX_OBJECT_PUSH = new UUID(0x1105);
	
	public final static UUID AUDIO_SOURCE = new UUID(0x110A);
	
	public final static UUID AUDIO_SINK = new UUID(0x110B);
	
	public final static UUID HEAD_SET = new UUID(0x1108);
	
	public final static UUID AV_REMOTE_CONTROL_TARGET = new UUID(0x110C);
	
	public final static UUID ADVANCED_AUDIO_DISTRIBUTION = new UUID(0x110D);
	
	public final static UUID AV_REMOTE_CONTROL = new UUID(0x110E);
	
}
