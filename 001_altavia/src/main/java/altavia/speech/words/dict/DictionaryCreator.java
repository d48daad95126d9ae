/*
 * Builds the built-in dictionary files. Each source word list passes through a format-specific
 * DictionaryProcessor into a DictionaryParser, which keeps every word read and writes the whole
 * set on each write call. For French, an OpenOffice list and a frequency list become the small
 * dictionary, a plain word list is added for the big one, and the big one is then rewritten
 * without the small one's words. English, once per country, combines an OpenOffice extension
 * entry, two 12dicts files and fourteen Wiktionary frequency pages. Because a parser only grows,
 * the order of reads and writes decides what each file holds.
 */
package altavia.speech.words.dict;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import altavia.speech.words.WordsController;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;

/**
 * Creates the default dictionaries, using source dictionary files (OpenOffice,
 * 12dicts, Wiktionary frequency lists).
 * 
 */
public final class DictionaryCreator {

	/**
	 * Constructor
	 */
	private DictionaryCreator() {
	}

	/**
	 * Logs under the WordsController category rather than this class, so logger.properties
	 * settings for that category govern these messages.
	 */
	private static final Log LOG = LogFactory.getLog(WordsController.class);

	/**
	 * Parses and processes dictionaries
	 */
	public static void main(String[] args) {

		// This path and every path below are relative to the working directory, so files are found
		// only when launched from the directory holding logger.properties and etc/.
		PropertyConfigurator.configure("logger.properties");

		// Each language starts from a new parser, since a parser keeps every word it has read and
		// would otherwise carry one language into the next files.
		DictionaryParser dicParser = new DictionaryParser();
		try {
			createFR(dicParser);
			LOG.info("creation of small and big dictionaries for French language done");

			dicParser = new DictionaryParser();
			createEN(dicParser, "US");
			// These three files get the same US words, besides dico_en_US.dic written inside
			// createEN; GB gets only dico_en_GB.dic.
			dicParser.write("etc/dictionaries/builtin/dico_en.dic");
			dicParser.write("etc/dictionaries/builtin/dico.dic");
			dicParser.write("etc/dictionaries/builtin/gros_dico.dic");
			LOG.info("creation of small and big dictionaries for English US language done");

			dicParser = new DictionaryParser();
			createEN(dicParser, "GB");
			LOG.info("creation of small and big dictionaries for English GB language done");
		} catch (IOException e) {
			// The first IOException ends the run, so any remaining language is skipped; it is
			// logged, not rethrown.
			LOG.error("i:o exception while writing on file", e);
		}
	}

	/**
	 * Creates a French dictionary
	 * 
	 * @param dicParser
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private static void createFR(final DictionaryParser dicParser)
			throws IOException, FileNotFoundException {
		long start = System.currentTimeMillis();
		dicParser.read(createReader("etc/orig/fr_FR.dic.zip"),
				new ProcessorOpenOffice());
		long stop = System.currentTimeMillis();
		LOG.info("read etc/orig/fr_FR.dic.zip done in " + (stop - start)
				+ " millisec.");

		// Reusing stop as the next start makes each log line time one source alone.
		start = stop;
		dicParser.read(createReader("etc/orig/fr_FR_stats.dic.zip"),
				new ProcessorStatistical());
		stop = System.currentTimeMillis();
		LOG.info("read etc/orig/fr_FR_stats.dic.zip done in " + (stop - start)
				+ " millisec.");

		// french small dictionary
		dicParser.write("etc/dictionaries/builtin/dico_fr.dic");

		// This list goes into the same parser after the small file was written, so the big file
		// holds the small file's words plus the new ones.
		start = stop;
		dicParser.read(createReader("etc/orig/liste.de.mots.francais.frgut.dic.zip"),
				new ProcessorMixt());
		stop = System.currentTimeMillis();
		LOG.info("read etc/orig/liste.de.mots.francais.frgut.dic.zip done in "
				+ (stop - start) + " millisec.");

		// french big dictionary
		dicParser.write("etc/dictionaries/builtin/gros_dico_fr.dic");

		/*
		 * remove from the big dictionary the words contained by the small one
		 */
		Properties propsSmall = new Properties();
		// Both files are read back as Properties: a line written as word=0.5 gives key word and
		// value 0.5.
		propsSmall.load(new FileInputStream("etc/dictionaries/builtin/dico_fr.dic"));
		Properties propsGros= new Properties();
		propsGros.load(new FileInputStream("etc/dictionaries/builtin/gros_dico_fr.dic"));
		for (Iterator<Object> iterator = propsSmall.keySet().iterator(); iterator
				.hasNext();) {
			final String key = (String) iterator.next();
			// Removing a key the big file lacks does nothing, so words found only in the small
			// file are harmless.
			propsGros.remove(key);
		}
		// Overwrites the big file written just above; lines come out in Properties hash order, not
		// the parser's order.
		write(propsGros, "etc/dictionaries/builtin/gros_dico_fr.dic");
	}

	/**
	 * Created an english dictionary.
	 * 
	 * @param dicParser
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private static void createEN(final DictionaryParser dicParser,
			final String country) throws IOException, FileNotFoundException {

		long start = System.currentTimeMillis();
		dicParser.read(
				createExtensionReader("etc/orig/dict-en.oxt", country),
				new ProcessorOpenOffice());
		long stop = System.currentTimeMillis();
		LOG.info("read etc/orig/dict-en.oxt done in " + (stop - start)
				+ " millisec.");

		start = stop;
		String name = "2of4brif.txt";
		dicParser.read(createReader("etc/orig/12dicts-5.0.zip", name),
				new Processor12Dicts());
		stop = System.currentTimeMillis();
		LOG.info("read " + name + " done in " + (stop - start) + " millisec.");

		start = stop;
		name = "2+2gfreq.txt";
		dicParser.read(createReader("etc/orig/12dicts-5.0.zip", name),
				new Processor12Dicts());
		stop = System.currentTimeMillis();
		LOG.info("read " + name + " done in " + (stop - start) + " millisec.");

		start = stop;
		// Pages cover ranks in blocks of 10000: i=1 gives the suffix 1-10000, and i=10 gives
		// 90001-100000.
		for (int i = 1; i < 11; i++) {
			String url = Wikipedier.URL_GUTENBERG_BASE + (10000 * (i - 1) + 1)
					+ "-" + (10000 * i);
			// A failed download gives a null reader, which DictionaryParser.read skips, so that
			// page adds no words.
			Reader wikiGutenbergDico = Wikipedier.createReader(url);
			dicParser
					.read(wikiGutenbergDico, new ProcessorWikipediaGutenberg());
			stop = System.currentTimeMillis();
			LOG.info("read " + url + " done in " + (stop - start)
					+ " millisec.");
			start = stop;
		}

		start = stop;
		// Four blocks of the other list, from 1-10000 up to 30001-40000.
		for (int i = 1; i < 5; i++) {
			String url = Wikipedier.URL_BASE + (10000 * (i - 1) + 1) + "-"
					+ (10000 * i);
			Reader wikiDico = Wikipedier.createReader(url);
			dicParser.read(wikiDico, new ProcessorWikipedia());
			stop = System.currentTimeMillis();
			LOG.info("read " + url + " done in " + (stop - start)
					+ " millisec.");
			start = stop;
		}

		dicParser.write("etc/dictionaries/builtin/dico_en_" + country + ".dic");
	}

	/**
	 * Creates a {@link Reader} embedding a {@link ZipInputStream}
	 * 
	 * @param zipdictionaryfileName
	 * @return
	 * @throws IOException
	 */
	private static Reader createReader(final String zipdictionaryfileName)
			throws IOException {
		final FileInputStream dicFis = new FileInputStream(zipdictionaryfileName);
		// Reads only the archive's first entry, decoded as ISO-8859-1; any further entries are
		// ignored.
		final ZipInputStream zipistream = new ZipInputStream(
				new BufferedInputStream(dicFis));
		// positions the stream on the first entry
		zipistream.getNextEntry();
		return new InputStreamReader(zipistream, "ISO-8859-1"); //$NON-NLS-1$
	}

	/**
	 * Creates a {@link Reader} embedding a {@link ZipInputStream}
	 * 
	 * @param zipdictionaryfileName
	 * @return
	 * @throws IOException
	 */
	private static Reader createReader(final String zipdictionaryfileName,
			final String innerName) throws IOException {
		final FileInputStream dicFis = new FileInputStream(zipdictionaryfileName);
		final ZipInputStream zipistream = new ZipInputStream(
				new BufferedInputStream(dicFis));
		// Stops at the first entry whose name equals innerName, leaving the stream at that entry's
		// data; without a match the loop runs through the whole archive.
		for (ZipEntry ne = zipistream.getNextEntry(); ne != null; ne = zipistream
				.getNextEntry()) {
			String name = ne.getName();
			if (name.equals(innerName)) {
				LOG.info("accepted dictionary " + name);
				break;
			}
			LOG.trace(name);
		}

		return new InputStreamReader(zipistream, "ISO-8859-1"); //$NON-NLS-1$
	}

	/**
	 * Creates a {@link Reader} embedding a {@link ZipInputStream}
	 * 
	 * @param oxtdictionaryfileName
	 * @return
	 * @throws IOException
	 */
	private static Reader createExtensionReader(
			final String oxtdictionaryfileName, final String country)
			throws IOException {
		final FileInputStream dicFis = new FileInputStream(
				oxtdictionaryfileName);
		final ZipInputStream oxtzipistream = new ZipInputStream(
				new BufferedInputStream(dicFis));
		// Same scan as the two-argument createReader, but acceptDic decides the match.
		for (ZipEntry ne = oxtzipistream.getNextEntry(); ne != null; ne = oxtzipistream
				.getNextEntry()) {
			if (acceptDic(ne, country)) {
				LOG.info("accepted dictionary " + ne.getName() + " for country "
						+ country);
				break;
			}
			LOG.trace(ne.getName());
		}

		return new InputStreamReader(oxtzipistream, "ISO-8859-1"); //$NON-NLS-1$
	}

	/**
	 * Decides if a dictionary is accepted
	 * 
	 * @param ne
	 * @return true if dictionary should be parsed
	 */
	private static boolean acceptDic(final ZipEntry ne, final String country) {
		// For country US, en_US.dic is accepted: a name must start with en, end with dic and
		// contain the country code, so .aff files and other countries are refused.
		String name = ne.getName();
		// depending on country
		boolean accepted = name.startsWith("en") && name.endsWith("dic");
		if (accepted) {
			accepted &= name.contains(country);
		}
		return accepted;
	}

	/**
	 * Writes properties on a file.
	 * 
	 * @param words
	 * @param path
	 * @throws IOException
	 */
	private static void write(final Properties words, final String path)
			throws IOException {
		// Each key is written as key=value in ISO-8859-1 with the platform line separator, or as
		// the bare key when its value is null or empty.
		final String nl = System.getProperty("line.separator");
		FileOutputStream fos;

		fos = new FileOutputStream(path);
		final OutputStreamWriter writer = new OutputStreamWriter(fos,
				"ISO-8859-1"); //$NON-NLS-1$
		for (Iterator<Object> iterator = words.keySet().iterator(); iterator
				.hasNext();) {
			final String key = (String) iterator.next();
			String value = words.getProperty(key);
			String towrite = key;
			if (value != null && !"".equals(value)) { //$NON-NLS-1$
				towrite += "=" + value; //$NON-NLS-1$
			}
			towrite += nl;
			writer.write(towrite);
			writer.flush();
		}
		writer.close();
	}
}
