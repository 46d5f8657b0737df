package fr.pelriria.bluetoothrasp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.pelriria.bluetoothrasp.EmulatorTestCase;
import fr.pelriria.bluetoothrasp.util.Constants;

/** The phone's side of the line protocol, against the song server started as MainRasp starts it. */
public class SongPlayerServerTest extends EmulatorTestCase {

	/**
	 * A new folder for each test, deleted after it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StreamConnection connection;
	private BufferedReader in;
	private PrintWriter out;

	private void connect(SongPlayerServer server) throws Exception {
		// The server must register under SERIAL_PORT, or serve fails after about 5 s.
		String url = serve(server::startServer, Constants.SERIAL_PORT);
		connection = (StreamConnection) Connector.open(url);
		in = new BufferedReader(new InputStreamReader(connection.openInputStream()));
		out = new PrintWriter(connection.openOutputStream(), true);
	}

	/** The server browses the folder it is started from: MainRasp's working folder. */
	private void startIn(File root) throws Exception {
		// Set before the server is created, and put back by the base class after the test.
		System.setProperty("user.dir", root.getPath());
		connect(new SongPlayerServer());
	}

	private List<String> fileList() throws Exception {
		assertEquals("FILE_LIST", in.readLine());
		// FILE_LIST is followed by a count line, then that many names. Folder names end with '/'.
		String[] names = new String[Integer.parseInt(in.readLine())];
		for (int i = 0; i < names.length; i++) {
			names[i] = in.readLine();
		}
		return Arrays.asList(names);
	}

	private String status() throws Exception {
		out.println("PLAYER_STATUS_REQUEST");
		assertEquals("PLAYER_STATUS", in.readLine());
		return in.readLine();
	}

	@Test
	public void listsEntersAndLeavesFolders() throws Exception {
		folder.newFolder("albums");
		folder.newFile("albums/chanson.mp3");
		folder.newFile("notes.txt");
		startIn(folder.getRoot());

		out.println("LIST_FILE_REQUEST");
		List<String> root = fileList();
		assertEquals(2, root.size());
		// Only the content is checked, not the order, since a folder's listing order is not fixed.
		assertTrue(root.containsAll(Arrays.asList("albums/", "notes.txt")));

		out.println("MOVE_TO");
		// MOVE_TO takes an index into the last list sent, and its answer is the new folder's list.
		out.println(root.indexOf("albums/"));
		assertEquals(Arrays.asList("chanson.mp3"), fileList());

		out.println("MOVE_TO");
		// -1 goes back up to the parent folder.
		out.println(-1);
		assertEquals(root, fileList());

		out.println("MOVE_TO");
		out.println(root.indexOf("notes.txt"));
		assertEquals("a file is no folder", "OP_FAILED", in.readLine());

		out.println("MOVE_TO");
		// 2 is one past the last index of the two-entry root.
		out.println(2);
		assertEquals("out of range", "OP_FAILED", in.readLine());
	}

	@Test
	public void refusesAFolderItCannotRead() throws Exception {
		File locked = folder.newFolder("locked");
		locked.setReadable(false);
		// Run as root, the folder stays readable, so the test is skipped rather than failed.
		assumeTrue("root reads every folder", locked.list() == null);
		startIn(folder.getRoot());

		out.println("MOVE_TO");
		out.println(0);
		waitFor("message envoye par le rasp: 'OP_FAILED'");
		assertEquals("OP_FAILED", in.readLine());
		out.println("LIST_FILE_REQUEST");
		// The failed move leaves the server in the root folder.
		assertEquals(Arrays.asList("locked/"), fileList());
	}

	@Test
	public void playsAndStopsASong() throws Exception {
		// Copied before startIn changes user.dir, so res/ is found under the project folder.
		Files.copy(new File("res/test.mp3").getAbsoluteFile().toPath(), folder.getRoot().toPath().resolve("test.mp3"));
		startIn(folder.getRoot());

		out.println("PLAY_SOUND");
		out.println(0);
		String status = status();
		// Up to 20 polls 20 ms apart. Status is "1" while playing and "0" otherwise.
		for (int i = 0; i < 20 && status.equals("0"); i++) {
			Thread.sleep(20);
			status = status();
		}
		assertEquals("playing", "1", status);

		out.println("STOP_SOUND");
		assertEquals("stopped", "0", status());
	}

	@Test
	public void stopsWhenTheClientDisconnects() throws Exception {
		final CountDownLatch stopped = new CountDownLatch(1);
		// The latch counts down only after the real stopServer, so it shows the server stopped on
		// its own once the line closed.
		connect(new SongPlayerServer() {
			@Override
			public void stopServer() {
				super.stopServer();
				stopped.countDown();
			}
		});

		out.println("PAUSE_SOUND");
		// Waiting for this shows the server is reading before the client leaves.
		waitFor("not handled yet");
		out.close(); // the connection closes with its last stream
		in.close();
		connection.close();

		assertTrue(stopped.await(10, TimeUnit.SECONDS));
	}
}
