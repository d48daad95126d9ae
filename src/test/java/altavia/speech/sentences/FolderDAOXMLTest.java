/*
 * Writes a small folder tree with FolderDAOXML and reads it back from the file, checking that
 * names, sentence order, nesting and an empty folder survive the round trip. The sentences contain
 * "&" and "<", so they come back unchanged only if the writer escapes them.
 */
package altavia.speech.sentences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SentencesFolder cannot be built without its images, so the folder tree goes through the same
 * calls it makes on sentences.xml: saveFolder writes with a FileWriter, createFolders reads with
 * a FileReader.
 */
class FolderDAOXMLTest {

	@Test
	void savesAndReadsBackFolderTree(@TempDir File dir) throws Exception {
		final Folder root = new Folder("ROOT");
		final Folder general = new Folder("General");
		general.addSentence("Hello & goodbye");
		general.addSentence("I am <hungry>");
		final Folder nested = new Folder("Food");
		nested.addSentence("Bread");
		general.addFolder(nested);
		root.addFolder(general);
		root.addFolder(new Folder("Empty"));

		final File file = new File(dir, "sentences.xml");
		// try-with-resources closes the writer before the read, so everything written is flushed
		// to the file first.
		try (FileWriter out = new FileWriter(file)) {
			FolderDAOXML.getSingleton().write(root, out);
		}
		final Folder read;
		try (FileReader in = new FileReader(file)) {
			read = FolderDAOXML.getSingleton().read(Folder.class, in);
		}

		assertEquals("ROOT", read.getName());
		// Two, not three: Food is nested in General and must not appear at the root.
		assertEquals(2, read.getFolders().size());
		final Folder readGeneral = read.getFolders().get(0);
		assertEquals("General", readGeneral.getName());
		assertEquals("Hello & goodbye", readGeneral.getSentences().get(0).getValue());
		assertEquals("I am <hungry>", readGeneral.getSentences().get(1).getValue());
		assertEquals("Bread", readGeneral.getFolders().get(0).getSentences().get(0).getValue());
		assertEquals("Empty", read.getFolders().get(1).getName());
		// The empty folder keeps its place after General and reads back with an empty sentence
		// list, not null.
		assertEquals(0, read.getFolders().get(1).getSentences().size());
	}
}
