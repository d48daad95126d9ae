/*
 * Writes a keyboard XML file and checks what BoardsStore.getStore reads from it, attribute by
 * attribute: the store, its ping, the main board and its key's word, sound, board reference and
 * commands, and a key with a nested grid board. A second test checks that malformed XML is
 * reported as a DAOException.
 */
package altavia.speech.keyboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import altavia.speech.keyboard.dao.DAOException;

class BoardsStoreTest {

	/**
	 * Two boards, main and other; main's key carries one of each child element, and other's key
	 * holds an inline grid board with one key.
	 */
	private static final String KEYBOARD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<store name=\"Test\" start=\"main\" display=\"false\">\n"
			+ " <ping text=\"P\" port=\"COM1\" echo=\"OK\" delay=\"5000\"/>\n"
			+ " <board id=\"main\" next=\"other\" normalizable=\"false\">\n"
			+ "  <key text=\"Yes\" x=\"1\" y=\"2\" width=\"2\" foreground=\"255,0,0\" stock=\"true\">\n"
			+ "   <word text=\"Oui\" show=\"false\"/>\n"
			+ "   <sound speak=\"file\" wav=\"yes.wav\"/>\n"
			+ "   <board ref=\"other\"/>\n"
			+ "   <serial text=\"A\" port=\"COM2\" charset=\"UTF-8\"/>\n"
			+ "   <remote text=\"http://localhost/$name\"/>\n"
			+ "   <local executable=\"echo\" os=\"unix\"><argument value=\"$name\"/></local>\n"
			+ "  </key>\n"
			+ " </board>\n"
			+ " <board id=\"other\">\n"
			+ "  <key text=\"No\" x=\"3\" y=\"1\"><board type=\"grid\"><key text=\"In\"/></board></key>\n"
			+ " </board>\n"
			+ "</store>\n";

	@Test
	void readsKeyboardFile(@TempDir File dir) throws Exception {
		final File file = new File(dir, "keyboard-test.xml");
		Files.write(file.toPath(), KEYBOARD.getBytes("UTF-8"));

		// Reads the store from the file written just before.
		final BoardsStore store = BoardsStore.getStore(file, dir);

		assertEquals("Test", store.getName());
		// display="false" gives isDisplayed() false.
		assertFalse(store.isDisplayed());
		final Ping ping = store.getPings().get(0);
		assertEquals("P", ping.getText());
		assertEquals("COM1", ping.getPort());
		assertEquals("OK", ping.getEcho());
		assertEquals(5000, ping.getDelay());
		// With no id, getBoard() returns the board named by the store's start attribute, here
		// main.
		final Board main = store.getBoard();
		assertEquals("main", main.getId());
		assertEquals("other", main.getNext());
		assertFalse(main.isNormalizable());
		// Only the two top-level boards are counted; the grid nested in a key is not.
		assertEquals(2, store.getBoards().size());

		final Key key = main.getKeys().get(0);
		assertEquals("Yes", key.getText());
		assertEquals(1, key.getX());
		assertEquals(2, key.getY());
		// Width comes from the attribute; height is absent and comes out as 1.
		assertEquals(2, key.getWidthValue());
		assertEquals(1, key.getHeightValue());
		// The colour is read as red, green and blue: 255,0,0 gives Color.RED.
		assertEquals(Color.RED, key.getForegroundColor());
		assertTrue(key.isStock());
		assertEquals("Oui", key.getWord().getText());
		assertFalse(key.getWord().isShow());
		// speak="file" maps to Sound.Type.FILE.
		assertEquals(Sound.Type.FILE, key.getSound().getSpeakType());
		assertEquals("yes.wav", key.getSound().getWav());
		// A board element with ref keeps only the reference; it is not resolved into the board.
		assertEquals("other", key.getBoard().getRef());

		// Only serial, remote and local are commands, in document order; word, sound and board are
		// not, which gives 3.
		final List<Command> commands = key.getCommands();
		assertEquals(3, commands.size());
		final SerialCommand serial = (SerialCommand) commands.get(0);
		assertEquals("A", serial.getText());
		assertEquals("COM2", serial.getPort());
		assertEquals("UTF-8", serial.getCharSet());
		assertEquals("http://localhost/$name", ((RemoteCommand) commands.get(1)).getText());
		final LocalCommand local = (LocalCommand) commands.get(2);
		assertEquals("echo", local.getExecutable());
		// os="unix" maps to Os.UNIX.
		assertEquals(Os.UNIX, local.getOsType());
		assertEquals("$name", local.getArguments().get(0).getValue());

		final Key inner = store.getBoard("other").getKeys().get(0);
		assertEquals("grid", inner.getBoard().getType());
		assertEquals("In", inner.getBoard().getKeys().get(0).getText());
		// Even a key two board levels down refers back to the same store instance.
		assertSame(store, inner.getBoard().getKeys().get(0).getStore());
	}

	@Test
	void malformedFileIsDAOException() {
		// The reader form of getStore parses the given text; the unclosed board element must
		// surface as a DAOException, not as a parser exception.
		assertThrows(DAOException.class, () -> BoardsStore.getStore(new File("k.xml"), null,
				new StringReader("<store><board></store>")));
	}
}
