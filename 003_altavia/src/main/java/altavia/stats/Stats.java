package altavia.stats;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import altavia.speech.gui.utils.HttpMailSender;
import altavia.speech.gui.utils.MacOs;
import altavia.speech.gui.utils.MailSender;
import altavia.speech.keyboard.dao.DAOException;
import altavia.util.NetUtil;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;

/**
 * 
 * Statistics processing singleton
 * 
 */
public class Stats {

	/**
	 * Child node holding the serialized holder, split into segments keyed "<sentDate>.<index>".
	 */
	private static final String SAVING_NODE = "save";

	private static String currentVersion;

	/**
	 * Registered as a shutdown hook by the constructor, so it runs once at JVM exit and persists
	 * the in-memory holder.
	 */
	private final Thread SAVER_THREAD = new Thread("statistics saver") {

		@Override
		public void run() {
			if (isEnabled()) {
				LOG.debug("saving stats");

				StringWriter writer = new StringWriter();
				try {
					// temporarily save stats to preferences
					StatsDAOXML.getSingleton().write(Stats.this.holder, writer);
					writer.flush();

					Preferences prefs = Preferences
							.userNodeForPackage(Stats.this.preferencesclass);

					// split preferences into 8192 character chunks
					String sentDate = Long.toString(prefs.getLong(SENT_DATE_KEY,
								0));
					Preferences savingNode = prefs.node(SAVING_NODE);
					String xml = writer.toString();
					// Counts the full chunks of Preferences.MAX_VALUE_LENGTH (8192), the longest
					// value put accepts. The remainder, possibly empty, is always written as one
					// more segment, so 20000 characters give .0 and .1 of 8192 each and .2 of
					// 3616.
					int noSegments = xml.length() / Preferences.MAX_VALUE_LENGTH;
					LOG.debug("splitting preferences into " + (1 + noSegments)
							+ " segments");
					for (int i = 0; i < noSegments; i++) {
						int beginIndex = i * Preferences.MAX_VALUE_LENGTH;
						int endIndex = beginIndex + Preferences.MAX_VALUE_LENGTH;
						String segment = xml.substring(beginIndex, endIndex);
						savingNode.put(sentDate + '.' + i, segment);
					}
					// last segment
					String segment = xml.substring(noSegments * Preferences.MAX_VALUE_LENGTH);
					savingNode.put(sentDate + '.' + noSegments, segment);
					// Flushes before the JVM exits, or the segments may not reach the backing
					// store.
					savingNode.flush();
					LOG.info("saved statistics");
				} catch (DAOException e) {
					LOG.error("unable to convert statistics to XML format", e);
				} catch (BackingStoreException e) {
					LOG.error("unable to save statistics", e);
				} finally {
					try {
						writer.close();
					} catch (IOException e) {
						// ignored
					}
				}
			}
		}
	};

	private final static String SENT_DATE_KEY = "sent.date";

	private static final String SEND_KEY = "send";

	private static final Log LOG = LogFactory.getLog(Stats.class);

	private static Stats stats;

	private static String releaseDate;

	private static String releaseType;

	private final Class<?> preferencesclass;

	private StatsHolder holder;

	private final HttpMailSender sender = new HttpMailSender(
			"http://msg.stats-host.example/mailing/mail/DonnerLaParole");

	private MailSender backupSender;

	/**
	 * Constructor
	 * 
	 * @param c
	 *            the class to use to access stats preferences
	 * @param currentVersion
	 * @param releaseType
	 * @param releaseDate
	 */
	public Stats(Class<?> c, String currentVersion, String releaseType,
			String releaseDate) {
		this.preferencesclass = c;

		// These fields are static, so creating any Stats, DummyStats included, replaces them for
		// all instances.
		Stats.currentVersion = currentVersion;
		Stats.releaseType = releaseType;
		Stats.releaseDate = releaseDate;

		this.backupSender = new MailSender("",
				"stats.sender@mail.example", "smtp.mail.yahoo.fr",
				new DefaultAuthenticator("stats.sender@mail.example",
						"PASSWORD_PLACEHOLDER")) {

			@Override
			protected void setEmail(MultiPartEmail email)
					throws EmailException, IOException {
				// ignored
			}
		};

		// DummyStats overrides check, so its holder is never loaded.
		check(c);

		Runtime.getRuntime().addShutdownHook(this.SAVER_THREAD);
	}

	/**
	 * Checks the stats if they reach a specific age
	 * 
	 * @param c
	 */
	protected void check(Class<?> c) {
		// Loads the saved holder and reports the first use of this version. It then sends
		// statistics once 120 hours have passed since the stored send date.
		Preferences prefs = Preferences.userNodeForPackage(c);
		// reconstitute segmented preferences
		long sentDate = prefs.getLong(SENT_DATE_KEY, 0);
		String xml = "";
		// A stored date of 0 means nothing has been sent yet, and segments saved under the prefix
		// "0." are then read.
		String sentDateString = Long.toString(sentDate);
		try {
			prefs = prefs.node(SAVING_NODE);
			// get all segments to reconstitute
			String[] segments = prefs.keys();
			if (MacOs.isMacOSX()) {
				LOG.info(segments.length + " stats split segments");
				prefs.flush();
				prefs.sync();
			}
			List<String> sortedSegments = new ArrayList<String>(segments.length);
			for (String segment : segments) {
				sortedSegments.add(segment);
			}
			Collections.sort(sortedSegments, new Comparator<String>() {
				@Override
				public int compare(String first, String second) {
					// shorter keys first, so that segment "x.10" follows "x.9"
					if (first.length() != second.length()) {
						return first.length() - second.length();
					}
					return first.compareTo(second);
				}
			});
			for (String segmentKey : sortedSegments) {
				// Segments saved under another send date are skipped, so they are never merged
				// into the current holder.
				if (segmentKey.startsWith(sentDateString)) {
					LOG.debug("retrieving segment pref " + segmentKey);
					String segmentString = prefs.get(segmentKey, "");
					xml+= segmentString;
				}
			}
		} catch (BackingStoreException e) {
			LOG.error("unable to get stats preferences", e);
		}

		// No segments, whether on a first run or after a read failure, give an empty holder.
		if ("".equals(xml)) {
			this.holder = new StatsHolder();
		} else {
			// get xml from preferences & rebuild stats
			if (LOG.isTraceEnabled()) {
				LOG.trace("read statistics:\n" + xml);
			}
			StringReader reader = new StringReader(xml);
			try {
				this.holder = StatsDAOXML.getSingleton().read(
						StatsHolder.class, reader);
			} catch (DAOException e) {
				LOG.error("unable to convert statistics from XML format", e);
				try {
					// prefs points at the save node here, so only the segments are cleared.
					prefs.clear();
				} catch (BackingStoreException e1) {
					LOG.error("unable to clear corrupted statistics", e);
				}
				this.holder = new StatsHolder();
			} finally {
				reader.close();
			}
		}

		final Preferences userPrefs = Preferences.userNodeForPackage(c);
		Preferences versionPref = userPrefs.node("VERSION");
		final String version = currentVersion;
		// The VERSION node holds one boolean per version. It is set only after a successful send,
		// so a failed send is retried on the next start. This mail is sent whether or not
		// statistics are enabled.
		if (versionPref.getBoolean(version, false)) {
			LOG.info("version " + version + " has already been used");
		} else {
			// send email about current version use
			new Thread("versioned mail sender") {
				@Override
				public void run() {
					String usedVersion = currentVersion;
					LOG.info("sending version use " + usedVersion);
					try {
						boolean sent = sendEmail("stats@stats.example",
								"DonnerLaParole use " + usedVersion, false);
						if (sent) {
							LOG.info("sent version use " + usedVersion);

							userPrefs.node("VERSION").putBoolean(usedVersion, true);
						} else {
							LOG.warn("unable to send version use " + usedVersion);
						}
					} catch (Throwable e) {
						LOG.error("unable to send version use", e);
					} finally {
						LOG.trace("end of version use send process");
					}

				}

			}.start();
		}
		
		if (isEnabled()) {
			// check whether already sent once, send first use e-mail if not
			Date sentDateDate;
			// A stored date of 0 means no send date exists yet: now is stored, so the 120-hour
			// wait starts at this run.
			if (sentDate == 0) {
				LOG.info("never used DonnerLaParole with statistics");
				sentDateDate = new Date();
				userPrefs.putLong(SENT_DATE_KEY, sentDateDate.getTime());
				try {
					userPrefs.flush();
					new Thread("first use mail sender") {

						@Override
						public void run() {
							String version = currentVersion;
							LOG.info("sending 1st use email");
							sendEmail("stats@stats.example",
									"DonnerLaParole First use " + version,
									false);
						}
					}.start();
				} catch (BackingStoreException e) {
					LOG.error("unable to store to send date", e);
				}
			} else {
				sentDateDate = new Date(sentDate);
			}

			Calendar sendDateCal = Calendar.getInstance();
			sendDateCal.setTime(sentDateDate);
			// Moves the date 120 hours (5 days) later: a send date at day 1, 10:00 gives day 6,
			// 10:00.
			adjustThreshold(sendDateCal);

			Date sendDate = sendDateCal.getTime();
			final Date now = new Date();
			LOG.info("should send statistics on " + sendDate + ", now it's "
					+ now);
			if (now.after(sendDate)) {
				// send!
				new Thread("statistics mail sender") {

					public void run() {
						LOG.info("sending statistics");
						String version = currentVersion;
						if (sendEmail("stats@stats.example",
								"DonnerLaParole statistics " + version, true)) {

							// store send date
							userPrefs.putLong(SENT_DATE_KEY, now.getTime());

							// reinitialize holder
							Stats.this.holder = new StatsHolder();

							try {
								// store sent date to prefs
								userPrefs.flush();
							} catch (BackingStoreException e) {
								LOG.error("unable to store sent date", e);
							}

							// clearing preferences
							Preferences savedPref = userPrefs.node(SAVING_NODE);
							try {
								savedPref.clear();
							} catch (BackingStoreException e) {
								LOG.error(
										"unable to clear stats after sending",
										e);
							}
						}

					}
				}.start();
			}
		}
		else {
			LOG.warn("user decided to not participate to statistics");
		}
	}

	/**
	 * Adjusts the calendar threshold from which the statistics may be sent
	 * 
	 * @param sendDateCal
	 */
	private void adjustThreshold(Calendar sendDateCal) {
		sendDateCal.add(Calendar.HOUR, 120);
	}

	/**
	 * Indicates whether the statistics sending is enabled
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		// Defaults to true: statistics stay on until enable(false) is stored.
		Preferences prefs = Preferences.userNodeForPackage(this.preferencesclass);
		return prefs.getBoolean(SEND_KEY, true);
	}

	/**
	 * Enables or disables the statistics sending
	 * 
	 * @param enable
	 */
	public void enable(boolean enable) {
		Preferences prefs = Preferences.userNodeForPackage(this.preferencesclass);
		prefs.putBoolean(SEND_KEY, enable);
		LOG.info("stats " + (enable ? "en" : "dis") + "abled");
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			LOG.error("unable to store send enblement " + enable, e);
		}
	}

	/**
	 * Adds a stat item
	 * 
	 * @param item
	 * @param featureName
	 * @param subFeatures
	 *            optional sub features, to be sorted by order of significance,
	 *            the first sub feature being the most significant
	 */
	public synchronized void addStringItem(Object item, String featureName,
			String... subFeatures) {
		if (isEnabled() && this.holder != null) {
			// A null item is logged and dropped.
			if (item == null) {
				LOG.error("no string for stat!! " + featureName + " - "
						+ subFeatures);
			} else {
				this.holder.addItem(new StringStatsItem(item.toString()),
						featureName, subFeatures);
			}
		}
	}

	/**
	 * Adds a stat item
	 * 
	 * @param featureName
	 * @param subFeatures
	 *            optional sub features, to be sorted by order of significance,
	 *            the first sub feature being the most significant
	 */
	public synchronized void addItem(String featureName, String... subFeatures) {
		if (isEnabled() && this.holder != null) {
			this.holder.addItem(new BasicStatsItem(), featureName, subFeatures);
		}
	}

	/**
	 * Sends an email to the specified recipient with the current statistics
	 * 
	 * @param recipient
	 * @param generateStats
	 *            whether to regenerate the statistics part for the email
	 * 
	 * @return true iff everything ended ok
	 */
	private boolean sendEmail(String recipient, String subject,
			boolean generateStats) {
		// The recipient is set on the shared sender at every call.
		this.sender.setRecipient(recipient);
		StringWriter writer = new StringWriter();
		List<Part> parts = new ArrayList<Part>();
		// If serialization fails, the mail still goes out with only system.txt attached.
		if (generateStats) {
			try {
				// use holder from preferences
				StatsDAOXML.getSingleton().write(this.holder, writer);
				writer.flush();
				// add stats.xml attachment
				parts.add(new StringPart("stats.xml", writer.toString(), "UTF-8"));
				LOG.info("packaged statistics into email");
			} catch (DAOException e) {
				LOG.error("unable to convert statistics to XML format", e);
			} finally {
				try {
					writer.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}

		// the sender is the list of hardware addresses when available
		String sender = recipient;
		// add system information
		String version = System.getProperty("java.version", "");
		Map<String, String> addressMap = new HashMap<String, String>();
		// Hardware addresses are not read on Java 1.5; the sender then stays the recipient.
		if (!version.startsWith("1.5")) {
			try {
				String addresses = "";
				Map<String, String> hardwareAddresses = NetUtil
						.getHardwareAddresses();
				for (String addressName : hardwareAddresses.keySet()) {
					addressMap.put(addressName, hardwareAddresses
							.get(addressName));
					addresses += addressName + ":"
							+ hardwareAddresses.get(addressName) + ' ';
				}
				// With no interfaces, the sender becomes an empty string.
				sender = addresses;
			} catch (SocketException e) {
				LOG.error("unable to get hardware addresses", e);
			}
		}
		StringBuilder sysTxt = new StringBuilder();
		sysTxt.append("DonnerLaParole:");
		sysTxt.append(currentVersion).append('\n');
		sysTxt.append("Release:");
		sysTxt.append(releaseType).append('\n');
		sysTxt.append("Release date:");
		sysTxt.append(releaseDate).append('\n');
		sysTxt.append("Locale:");
		sysTxt.append(Locale.getDefault()).append('\n');
		for (String addressName : addressMap.keySet()) {
			sysTxt.append('\t');
			sysTxt.append(addressName);
			sysTxt.append(':');
			sysTxt.append(addressMap.get(addressName));
			sysTxt.append('\n');
		}
		parts.add(new StringPart("system.txt", sysTxt.toString(), "UTF-8"));

		boolean ok = false;
		try {
			// Only an IOException switches to the backup sender; a false return does not.
			ok = this.sender.sendEmail(sender, subject, null, parts);
		} catch (IOException e) {
			LOG.error("unable to send staticstics email", e);

			this.backupSender.setParts(parts);
			this.backupSender.setRecipient("stats-backup@stats.example");
			this.backupSender.setSubject(sender + " : " + subject);
			this.backupSender.setFrom(sender);
			try {
				ok = this.backupSender.sendEmail();
			} catch (Throwable e1) {
				LOG.error("unable to send email", e1);
			}
		}
		if (ok) {
			LOG.debug("sent statistics");
		} else {
			LOG.warn("unable to send statistics");
		}

		return ok;
	}

	/**
	 * Sets the default configured Stats (should be done only once)
	 * 
	 * @param sts
	 */
	public static void setStats(Stats sts) {
		stats = sts;
	}

	/**
	 * Gets the configured stats
	 * 
	 * @return either a fully functional Stats, or one which does nothing but
	 *         print a log error
	 */
	public static Stats getStats() {
		// Without setStats, each call builds a new DummyStats, which registers another shutdown
		// hook and resets the static version fields.
		Stats ret = stats;
		if (ret == null) {
			ret = new DummyStats();
		}

		return ret;
	}

	/**
	 * Adds a stat item
	 * 
	 * @param item
	 * @param featureName
	 * @param subFeatures
	 *            optional sub features, to be sorted by order of significance,
	 *            the first sub feature being the most significant
	 */
	public synchronized void addItem(boolean item, String featureName,
			String... subFeatures) {
		if (isEnabled() && this.holder != null) {
			this.holder.addItem(new BooleanStatsItem(item), featureName,
					subFeatures);
		}
	}

	/**
	 * 
	 * A non usable version of Stats...since there was no effective setting of
	 * the usable Stats
	 * 
	 */
	private static final class DummyStats extends Stats {
		/**
		 * Default constructor
		 */
		private DummyStats() {
			super(Stats.class, "", "", "");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see altavia.stats.Stats#check(Class)
		 */
		@Override
		protected void check(Class<?> c) {
			// Reads no preferences and sends no mail, and the holder stays null.
			LOG.error("using DUMMY Stats, please initialize statistics with "
					+ "Stats.setStats(Class<?>)");
		}
	}
}
