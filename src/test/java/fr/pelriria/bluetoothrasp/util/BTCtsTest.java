/*
 * Checks that msgToS turns known game message codes into their constant names and returns other
 * codes unchanged, and that sToInt rejects text that is not a number.
 */
package fr.pelriria.bluetoothrasp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BTCtsTest {

	@Test
	public void namesTheGameMessageCodes() {
		assertEquals("MESSAGE_TYPE_WALL_SELECTED", BTCts.msgToS("102"));
		assertEquals("MESSAGE_TYPE_PLAYER_CHARS", BTCts.msgToS("108"));
		assertEquals("an unknown code stays as it is", "101", BTCts.msgToS("101"));
	}

	@Test(expected = NumberFormatException.class)
	public void refusesTextThatIsNoNumber() {
		BTCts.sToInt("cent deux");
	}
}
