package altavia.speech.words.dict;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Collection;
import java.util.List;

import altavia.speech.words.Word;
import altavia.speech.words.WordsContainer;
import altavia.speech.words.WordsDictionary;

import org.apache.commons.logging.LogFactory;

/**
 * Handles dictionary files in plain text.
 * 
 */
class DictionaryParser {

	/**
	 * This single container accumulates words across all read calls; write outputs everything read
	 * so far.
	 */
	private final WordsContainer dictionary = new WordsDictionary();

	/**
	 * @return the dictionary
	 */
	protected final WordsContainer getDictionary() {
		return dictionary;
	}

	/**
	 * Reads the file exposed by the file argument.
	 * 
	 * @param file
	 *            the file to be read.
	 * @see #read(java.io.Reader,DictionaryProcessor)
	 */
	public void read(final File file, final DictionaryProcessor processor)
			throws FileNotFoundException {
		// FileReader decodes with the platform default charset, unlike the ISO-8859-1 readers
		// built by DictionaryCreator.
		read(new FileReader(file), processor);
	}

	/**
	 * Reads a dictionary, using a {@link DictionaryProcessor}.
	 * 
	 * @param reader
	 *            the source of the dictionary's words
	 * @param processor
	 *            the {@link DictionaryProcessor} to be used to identify words
	 * 
	 * @see #read(File,DictionaryProcessor)
	 */
	public void read(final Reader reader, final DictionaryProcessor processor) {
		// A null reader, as returned for a failed download, is skipped silently.
		if (reader != null) {
			final LineNumberReader lineReader = new LineNumberReader(reader);
			try {
				read(lineReader, processor);
			} catch (IOException e) {
				LogFactory.getLog(DictionaryParser.class).warn(
						"io problem while reading dictionary file", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * 
	 * @param lineReader
	 * @param processor
	 * @throws IOException
	 */
	@SuppressWarnings("static-method")
	private void read(final LineNumberReader lineReader,
			final DictionaryProcessor processor) throws IOException {
		// Processors return null, or lists holding nulls, for lines to ignore; both are skipped.
		// done() is called once, after the last line.
		int lineNum = 0;
		String line = lineReader.readLine();
		while (line != null) {
			lineNum++;
			final List<Word> words = processor.processLine(line);
			if (words != null) {
				for (Word word : words) {
					if (word != null) {
						dictionary.add(word);
					}
				}
			}
			line = lineReader.readLine();
		}
		processor.done();
		lineReader.close();
	}

	/**
	 * Writes the dictionary into a file.
	 * 
	 * @param path
	 *            the path of the file
	 * @throws IOException
	 */
	public void write(final String path) throws IOException {
		Collection<Word> words = dictionary.getWords();
		final String nl = System.getProperty("line.separator");

		final FileOutputStream fos = new FileOutputStream(path);
		final OutputStreamWriter out = new OutputStreamWriter(fos,
				"ISO-8859-1"); //$NON-NLS-1$
		for (Word word : words) {
			String towrite = word.getString();
			float frequency = word.getFrequency();
			// Only a positive frequency is written, giving "word=0.5"; words with frequency 0 are
			// written as the bare word.
			if (0f < frequency) {
				towrite += "=" + frequency;
			}
			towrite += nl;
			out.write(towrite);
			out.flush();
		}
		out.close();
	}
}
