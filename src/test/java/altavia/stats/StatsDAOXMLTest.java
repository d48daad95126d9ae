/*
 * Round-trips a StatsHolder holding one item of each kind through StatsDAOXML: it writes the
 * holder to a string, reads the string back, and checks that every feature name, stamp, value and
 * nested path survives.
 */
package altavia.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StatsDAOXMLTest {

	@Test
	void writesAndReadsBackEveryKindOfItem() throws Exception {
		final StatsHolder holder = new StatsHolder();
		holder.addItem(new BasicStatsItem(1000), "start");
		// XML must escape the ampersand and angle brackets, so this value checks that writing
		// escapes them and reading restores them.
		final StringStatsItem word = new StringStatsItem("bonjour & <salut>");
		word.setStamp(2000);
		holder.addItem(word, "word");
		final BooleanStatsItem echo = new BooleanStatsItem(true);
		echo.setStamp(3000);
		holder.addItem(echo, "echo");
		holder.addItem(new BasicStatsItem(4000), "command", "local", "unix");

		// as Stats saves to and reads from its preference segments
		final StringWriter writer = new StringWriter();
		StatsDAOXML.getSingleton().write(holder, writer);
		final StatsHolder read = StatsDAOXML.getSingleton().read(StatsHolder.class,
				new StringReader(writer.toString()));

		// The features are keyed by name so the checks don't rely on the order that getFeatures
		// returns them in.
		final Map<String, List<StatsItem>> features = new HashMap<String, List<StatsItem>>();
		for (final StatsFeature feature : read.getFeatures()) {
			features.put(feature.getName(), feature.getItems());
		}
		assertEquals(4, features.size());
		assertEquals(1000, features.get("start").get(0).getStamp());
		final StringStatsItem readWord = (StringStatsItem) features.get("word").get(0);
		assertEquals("bonjour & <salut>", readWord.getValue());
		assertEquals(2000, readWord.getStamp());
		assertTrue(((BooleanStatsItem) features.get("echo").get(0)).getValue());
		// The trailing names given to addItem come back as nested SubStatsItems, from command to
		// local to unix, with the stamped item innermost.
		final SubStatsItem local = (SubStatsItem) features.get("command").get(0);
		assertEquals("local", local.getName());
		final SubStatsItem unix = (SubStatsItem) local.getItems().get(0);
		assertEquals("unix", unix.getName());
		assertEquals(4000, unix.getItems().get(0).getStamp());
	}
}
