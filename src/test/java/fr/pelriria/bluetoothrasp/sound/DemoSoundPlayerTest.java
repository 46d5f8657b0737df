/*
 * Drives DemoSoundPlayer.main with a scripted keyboard and checks what it prints. When the song is
 * found, the keyboard holds back its key until playback has started, so the stop path runs. When
 * user.dir points to an empty temporary folder, the song is missing, and main must report its path
 * on standard error and still finish.
 */
package fr.pelriria.bluetoothrasp.sound;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.pelriria.bluetoothrasp.EmulatorTestCase;

/** Run from the project's root, as the README runs it; the sound goes to the null device of stubs/asound.conf. */
public class DemoSoundPlayerTest extends EmulatorTestCase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final InputStream keyboard = System.in;
	private final PrintStream errors = System.err;

	@After
	public void restore() {
		System.setIn(keyboard);
		System.setErr(errors);
	}

	@Test
	public void playsTheSongUntilAKeyIsTyped() throws Exception {
		// Each read blocks until the program has printed that playback started, then returns a
		// newline, the key main waits for.
		System.setIn(new InputStream() {
			@Override
			public int read() throws InterruptedIOException {
				try {
					waitFor("playback started");
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
				return '\n';
			}
		});

		DemoSoundPlayer.main(new String[0]);

		assertTrue(printed(), printed().contains("Stopping player...\nplayback finished\nFin de SoundPlayer"));
	}

	@Test
	public void endsWithoutTheSong() throws Exception {
		ByteArrayOutputStream printedErrors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printedErrors, true));
		System.setIn(new ByteArrayInputStream("\n".getBytes()));
		// EmulatorTestCase puts user.dir back after each test.
		System.setProperty("user.dir", folder.getRoot().getPath());

		DemoSoundPlayer.main(new String[0]);

		assertTrue(printedErrors.toString().contains(folder.getRoot().getPath() + "/res/test.mp3"));
		assertTrue(printed().contains("Fin de SoundPlayer"));
	}
}
