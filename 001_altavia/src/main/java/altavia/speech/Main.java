/*
 * Starts the application and keeps its java.util.prefs settings in step with an XML file in a
 * configuration directory. main reads the -cfg, -port, -clean and -clean-all options, configures
 * log4j and, when a port is given, binds a server socket first so that a second start on the same
 * port stops early. The constructor restores the preferences from the file, copies the etc
 * directory in, removes the preference nodes chosen for cleaning, registers shutdown hooks and
 * hands GUI startup to Runner on the Swing event thread. PreferencesSaverThread writes the
 * preferences back at shutdown and every five minutes. A random timestamp stored both in the file
 * and in the system store lets importPreferences tell whether the two still match.
 */
package altavia.speech;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.RuntimeMXBean;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import altavia.speech.audio.AudioController;
import altavia.speech.com.PortManager;
import altavia.speech.gui.Gui;
import altavia.speech.gui.GuiMenuBar;
import altavia.speech.gui.MainController;
import altavia.speech.gui.StatsDialog;
import altavia.speech.gui.about.License;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.text.TextController;
import altavia.speech.gui.utils.GuiUtils;
import altavia.speech.gui.utils.Mac;
import altavia.speech.handi.block.BlockController;
import altavia.speech.keyboard.ui.KeyboardContainer;
import altavia.speech.keyboard.ui.legacy.Keyboard;
import altavia.speech.keyboard.ui.legacy.KeyboardController;
import altavia.speech.sentences.SentencesList;
import altavia.speech.sentences.folders.SentencesFolder;
import altavia.speech.update.MessageNotifier;
import altavia.speech.update.Notifiable;
import altavia.speech.update.NotificationDialog;
import altavia.speech.update.Notifier;
import altavia.speech.words.WordsController;
import altavia.speech.words.WordsLoader;
import altavia.speech.words.WordsView;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.xml.DOMConfigurator;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import uic.widgets.SplashScreen;

public final class Main {

    /** The LogFile. */
    private static String LOG_FILE = "log.txt";

    /** The ConfigFile. */
    private static final String CONFIG_FILE = ".config.xml";

    /**
     * Key of a random long that each shutdown save writes into Main's preference node before
     * exporting it; importPreferences compares the copy in the file with the one in the system
     * store.
     */
    private static final String PREFS_TIMESTAMP = "prefs.timestamp";

    /**
     * Feed address that the release Notifier polls from Runner when new-version display is
     * enabled.
     */
    private static final String RSS_URL = "http://feeds.feedburner.com/donnerlaparole/distribution";

    /**
     * Feed address that the MessageNotifier polls from Runner on every start.
     */
    private static final String MESSAGE_URL = "http://feeds.feedburner.com/donnerlaparole/messager";
    
    /** Project name. */
    private final String project = GuiMessages.getString("project.type");

    /** Application version. */
    private final String version = GuiMessages.getString("version.type");

    /** The reference to the GUI. */
    private transient Gui gui;

    /**
     * Shared by the static getters and only set by the constructor; while it is null, File(File,
     * String) treats the parent as absent, so getLogFile and getConfigFile resolve against the
     * working directory.
     */
    private static File configDir;
    /**
     * Classes whose package preference nodes -clean removes; clean works per package, so two
     * classes in one package remove the same node. -clean-all replaces this list rather than
     * adding to it.
     */
    private static Class<?>[] cleanClasses = new Class[] {
        BlockController.class, AudioController.class, PortManager.class,
        Gui.class, KeyboardController.class,
        MainController.class, NotificationDialog.class, Keyboard.class,
        KeyboardContainer.class,
        WordsController.class, TextController.class, WordsLoader.class
    };

    /** Class logger. */
    private static final Log LOG = LogFactory.getLog(Main.class);

    /**
     * One instance serves both as a JVM shutdown hook and as the target of the periodic timer; its
     * guard flag makes a call that arrives while another is flagged as running skip its save.
     */
    private PreferencesSaverThread preferencesSaverThread;

    public static File getConfigDir() {
        return configDir;
    }

    public static File getLogFile() {
        return new File(configDir, LOG_FILE);
    }

    public static File getConfigFile() {
        return new File(configDir, CONFIG_FILE);
    }

    /**
     * The order matters: preferences are imported before cleaning, so clean removes nodes from the
     * restored state, and both happen before Runner builds the GUI that reads them.
     */
    private Main(
        File configDir, Class<?>[] cleanTargets, SplashScreen screen)
    {

        final String releaseDate = GuiMessages.getString("release.date");
        // Registers the global Stats object with the dotted version number, the version label and
        // the release date, then records a start event.
        Stats.setStats(
            new Stats(
                Stats.class, getCurrentVersion(), version, releaseDate));
        Stats.getStats().addStringItem("start", "main", new String[0]);

        Main.configDir = configDir;

        // A failed mkdirs is only logged; the canWrite check below then decides whether anything
        // is restored.
        if (!configDir.exists()) {
            if (!configDir.mkdirs()) {
                LOG.warn("unable to create " + configDir);
            }
        }
        printInfos(configDir);

        File configFile = getConfigFile();


        if (configDir.canWrite()) {

            File source = configFile;
            // A leftover .tmp file means the last save wrote its temp copy but never swapped it
            // into place, so it holds the newest data and is tried first.
            File tempFile =
                new File(configDir, getConfigFile().getName() + ".tmp");
            final boolean fileBoolean = tempFile.exists();
            if (fileBoolean) {
                LOG.info("restoring temp saved config file "
                    + tempFile.getAbsolutePath());
                source = tempFile;
            } else {
                LOG.info("restoring saved config file "
                    + source.getAbsolutePath());
            }

            // Falls back to the main file when the temp copy fails to import; for example, with a
            // corrupt .tmp present, the first call returns false and the second one reads the main
            // config file.
            boolean importPrefs = importPreferences(source);
            if (!importPrefs && fileBoolean) {
                LOG.info("restoring saved config file "
                    + configFile.getAbsolutePath()
                    + " as temp file is corrupted");
                importPreferences(configFile);
            }

            // The temp file is dropped whatever the outcome, so the next save starts from a clean
            // state and the next start reads the main file.
            if (fileBoolean) {
                tempFile.delete();
            }
        } else {
            LOG.error("impossible to write configuration to "
                + configDir.getAbsolutePath());
        }

        // Resolved against the working directory; a failed copy is only logged and startup goes
        // on.
        final File etcDir = new File("etc");
        try {
            new FileUtil().copyDirectory(etcDir, configDir);
        } catch (IOException e) {
            LOG.warn("unable to copy etc directory into " + configDir, e);
        }

        if (cleanTargets != null) {
            clean(cleanTargets);
        }

        // Falls back to the bundled etc directory when the configuration directory could not be
        // created. configFile was resolved beforehand, so the saver still targets the original
        // location, and save skips writing when that parent is not writable.
        if (this.configDir == null || !this.configDir.exists()) {
            this.configDir = new File("etc");
        }

        // At JVM exit the hook calls run(), which saves with a fresh timestamp; the second hook
        // releases the ports.
        this.preferencesSaverThread = new PreferencesSaverThread(configFile);
        Runtime.getRuntime().addShutdownHook(preferencesSaverThread);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                PortManager.getManager().disposePorts();
            }
        });

        GuiUtils.setRootDir(getConfigDir());

        // The GUI is built later on the event dispatch thread, after the preferences have been
        // restored.
        SwingUtilities.invokeLater(new Runner(screen));

        TimerTask timerTask = new TimerTask() {
            public void run() {
                preferencesSaverThread.run(false);
            }
        };
        final int oneMinute = 60 * 1000;
        // First save after one minute, then every five minutes, without a new timestamp; the
        // daemon timer does not keep the JVM alive.
        new Timer(true).schedule(timerTask, oneMinute, 5 * oneMinute);

        PortManager.getManager().initialize();

        LOG.info("main thread finished");
    }

    /**
     * Joins the two message strings with a dot; for example, "2" and "3" give "2.3".
     */
    public static String getCurrentVersion() {
        return GuiMessages.getString("number.version").concat(
            ".").concat(GuiMessages.getString("number.release"));
    }

    /**
     * Works in two phases. First it inspects the file with JDOM and may remove Main's node from
     * the system store. Then it imports the file with Preferences.importPreferences. Returns true
     * only when that import completes; a JDOMException in the first phase is logged and the import
     * is still attempted, while a missing file returns false at once.
     */
    private boolean importPreferences(File file) {
        final boolean exists = file.exists();
        if (exists) {
            FileInputStream fis = null;
            try {
                try {
                    SAXBuilder builder = new SAXBuilder();
                    builder.setValidation(false);
                    // Entity references pointing outside the file are not resolved while parsing.
                    builder.setFeature(
                        "http://xml.org/sax/features/external-general-entities", false);
                    builder.setFeature(
                        "http://xml.org/sax/features/external-parameter-entities", false);
                    Document doc;
                    String xmlString = "";

                    // line 2 is left out before parsing
                    final LineNumberReader reader =
                        new LineNumberReader(new FileReader(file));
                    // In the format written by Preferences.exportSubtree, the second line is the
                    // DOCTYPE declaration, so skipping it keeps the builder from looking up that
                    // DTD. Lines are joined without separators, which leaves element structure
                    // intact.
                    String line = reader.readLine();
                    while (line != null) {
                        if (reader.getLineNumber() != 2) {
                            xmlString += line;
                        }
                        line = reader.readLine();
                    }
                    reader.close();

                    ByteArrayInputStream inputStream =
                        new ByteArrayInputStream(xmlString.getBytes());
                    doc = builder.build(inputStream);
                    inputStream.close();

                    // Walks the exported layout preferences > root > node "altavia" > node
                    // "speech" > map > entry, which is where userNodeForPackage(Main.class)
                    // (/altavia/speech) keeps its keys.
                    Element root = doc.getRootElement();
                    final Element rootNode = root.getChild("root");
                    Element pathElementAltavia =  null;

                    Iterator<?> it = rootNode.getChildren("node").iterator();
                    while (it.hasNext()) {
                        Object object = it.next();
                        if (object instanceof Element) {
                            Element element = (Element) object;
                            final String content =
                                element.getAttributeValue("name");
                            if ("altavia".equals(content)) {
                                pathElementAltavia = element;
                                break;
                            }
                        }
                    }

                    if (pathElementAltavia == null) {
                        LOG.info("no stored path in preferences");
                    } else {
                        Element pathElementSpeech = null;

                        it = pathElementAltavia.getChildren("node").iterator();
                        while (it.hasNext()) {
                            Object object = it.next();
                            if (object instanceof Element) {
                                Element element = (Element) object;
                                final String content =
                                    element.getAttributeValue("name");
                                if ("speech".equals(content)) {
                                    pathElementSpeech = element;
                                    break;
                                }
                            }
                        }

                        if (pathElementSpeech == null) {
                            LOG.info("no 2 stored path in preferences");
                        } else {

                            // Preferences.importPreferences only adds and overwrites keys, so
                            // removing the node when the stores differ makes the system store end
                            // up equal to the file instead of a merge of both.
                            final Preferences rootPrefs =
                                Preferences
                                    .userNodeForPackage(Main.class);
                            final Element myMap =
                                pathElementSpeech.getChild("map");
                            if (myMap == null) {
                                LOG.info("impossible to get stored preferences values");
                                reset(rootPrefs);
                            } else {

                                String timestamp = null;

                                it = myMap.getChildren("entry").iterator();
                                while (it.hasNext()) {
                                    Object object = it.next();
                                    if (object instanceof Element) {
                                        Element element = (Element) object;
                                        final String content =
                                            element.getAttributeValue("key");
                                        if (PREFS_TIMESTAMP.equals(content)) {
                                            timestamp =
                                                element
                                                    .getAttributeValue("value");
                                            break;
                                        }
                                    }
                                }

                                if (timestamp == null) {
                                    LOG.warn("no time stamp in preferences");
                                    reset(rootPrefs);
                                } else {
                                    // The system value defaults to 0 when no timestamp is stored.
                                    // For example, file 42 and system 42 keep the node; file 42
                                    // and system 0 or 7 trigger reset before the import.
                                    final Long timestampLong =
                                        Long.valueOf(timestamp);
                                    final long timestampExisting =
                                        rootPrefs.getLong(PREFS_TIMESTAMP, 0);
                                    if (timestampExisting == timestampLong) {
                                        LOG
                                            .info("stored prefs same in file and system");
                                    } else {
                                        LOG
                                            .info("stored prefs different in file and system");
                                        reset(rootPrefs);
                                    }
                                }
                            }
                        }
                    }
                } catch (JDOMException e) {
                    LOG.warn("unable to parse stored preferences on "
                        + file.getAbsolutePath(), e);
                }

                // The second phase reopens the file from scratch; only a completed import reaches
                // return true.
                fis = new FileInputStream(file);
                Preferences.importPreferences(fis);
                return true;
            } catch (FileNotFoundException e) {
                LOG.warn("config " + file + " does not exists", e);
            } catch (IOException e) {
                LOG.warn("unable to read config " + file, e);
            } catch (InvalidPreferencesFormatException e) {
                LOG.warn("bad format for preferences " + file, e);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    LOG.warn("unable to close stream of config file: "
                        + file.getAbsolutePath(), e);
                }
            }
        } else {
            LOG.warn("config " + file + " does not exists");
        }
        return false;
    }

    /**
     * Removes Main's package node with all its descendants and flushes the parent so the removal
     * reaches the backing store before the import recreates the node.
     */
    private void reset(Preferences rootPrefs) {
        try {
            Preferences parent = rootPrefs.parent();
            rootPrefs.removeNode();
            parent.flush();
        } catch (BackingStoreException e) {
            LOG.warn("unable to reset stored preferences", e);
        }
    }

    /**
     * Logs version, release date, locale, every system property sorted by name through the
     * TreeSet, the classpath and current heap usage, for diagnosing a user's setup from the log.
     */
    @SuppressWarnings("unchecked")
    private void printInfos(File configDir) {
        String currentVersion = getCurrentVersion();
        LOG.info("Version: " + currentVersion);
        LOG.info("Release: " + GuiMessages.getString("release.date"));
        LOG.info("Locale:" + Locale.getDefault());

        Properties systemPrefs = System.getProperties();
        LOG.info("System properties:");
        final Set<Object> keySet = systemPrefs.keySet();
        Set<String> set = new TreeSet<String>();
        Iterator<Object> it = keySet.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            set.add(object.toString());
        }

        for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
            String object = iterator.next();
            LOG.info(object + ":" + systemPrefs.getProperty(object));
        }
        
        RuntimeMXBean globalInfos = ManagementFactory.getRuntimeMXBean();
        LOG.info("classpath:" + globalInfos.getClassPath());
        
        MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
        LOG.info("heap memory usage:" + memoryBean.getHeapMemoryUsage());
    }

    /**
     * Options match by prefix, so "-cfgX" counts as -cfg. The value after -cfg or -port is read
     * from the next argument but not skipped, so it is itself checked against the prefixes on the
     * next pass.
     */
    public static void main(String[] args) {

        SplashScreen screen = null;
        try {
            URL logoURL =
                Main.class
                    .getResource("logo-DonnerLaParole-big-white.png");
            screen = new SplashScreen(logoURL, false);
        } catch (IOException e) {
            LOG.warn("no splash screen possible", e);
        }

        final String homeDirPath =
            System.getProperty("user.home");
        // The default configuration directory is a hidden directory under the user's home; -cfg
        // replaces it only if the given directory already exists.
        File configDir = new File(homeDirPath, ".donnerlaparole");

        Class[] cleanTargets = null;
        int port = -1;

        for (int i = 0; i < args.length; i++) {
            final String key = args[i];

            if (key.startsWith("-cfg")) {
                LOG.info("using custom configuration directory");
                if (i + 1 < args.length) {
                    File customConfigDir =
                        new File(args[i + 1]);
                    if (customConfigDir.exists()) {
                        configDir = customConfigDir;
                    } else {
                        LOG.warn("file " + customConfigDir
                            + " does not exists");
                    }
                } else {
                    LOG.warn("no specified configuration directory");
                }
            }

            if (key.startsWith("-port")) {
                LOG.info("using custom port");
                if (i + 1 < args.length) {
                    try {
                        port = Integer.parseInt(args[i + 1]);
                    } catch (NumberFormatException e) {
                        LOG.warn("invalid port " + args[i + 1]
                            + ". Must be a number");
                    }
                } else {
                    LOG.warn("no specified configuration directory");
                }
            }

            if (key.startsWith("-clean")) {
                LOG.info("cleaning settings");
                cleanTargets = cleanClasses;
            }

            // "-clean-all" also starts with "-clean", so the branch above runs first and this list
            // then replaces cleanClasses.
            if ("-clean-all".equals(key)) {
                LOG.info("cleaning everything");
                cleanTargets =
                    new Class[] { WordsView.class, SentencesList.class,
                        SentencesFolder.class };
            }
        }

        // The log goes to the configuration directory, named in log4j.xml by this property.
        System.setProperty("altavia.config.dir", configDir.getAbsolutePath());
        // log4j.xml is read from the working directory and picks up the property set just above.
        DOMConfigurator.configure("log4j.xml");
        LOG.info("launching DonnerLaParole");

        // The factory property is only defaulted when it is unset or empty, so a value passed with
        // -D wins.
        String handiFactory = System.getProperty("altavia.handi.factory");
        if (handiFactory == null || "".equals(handiFactory)) {
            System
                .setProperty("altavia.handi.factory", HandyFactory.class
                    .getName());
        }

        // -1 means no usable -port value was given, and no single-instance check is made.
        if (port == -1) {
            new Main(configDir, cleanTargets, screen);
        } else {
            try {
                // Binding fails when the port is already held, for example by an earlier start
                // with the same -port value; the catch below then closes the splash and no Main is
                // created.
                final ServerSocket socket = new ServerSocket(port);

                // Daemon thread that waits for one connection on the socket and does not keep the
                // JVM running.
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            socket.accept();
                        } catch (IOException e) {
                            LOG.warn("unable to accept socket", e);
                        }
                    }
                };
                thread.setDaemon(true);
                thread.start();

                new Main(configDir, cleanTargets, screen);
            } catch (IOException e) {
                LOG
                    .warn(
                        "unable to open socket for port "
                            + port
                            + ", DonnerLaParole may have been started twice."
                            + " If not, please use -port <number> and select any number between 1025 and 65535.",
                        e);
                if (screen != null) {
                    screen.close();
                }
            }
        }
    }

    /**
     * Each class's package node is removed independently; a failure is logged and the remaining
     * classes are still processed.
     */
    private static void clean(Class<?>[] cleanClasses2) {

        for (int i = 0; i < cleanClasses2.length; i++) {
            Class cls = cleanClasses2[i];
            try {
                Preferences.userNodeForPackage(cls).removeNode();
            } catch (BackingStoreException e) {
                LOG.info("unable to clean settings", e);
            }
        }
    }

    /**
     * Runs on the event dispatch thread to build the GUI and start the feed checks; as a
     * Notifiable it can also show new-release popups.
     */
    private class Runner implements Runnable, Notifiable {

        private final SplashScreen splashScreen;

        public Runner(SplashScreen splashScreen2) {
            this.splashScreen = splashScreen2;
        }

        public void run() {
            final long startTime = System.currentTimeMillis();

            // Platform properties are set before any Swing component is created.
            Mac.initMacOsProperties();

            final Preferences preferences =
                Preferences.userNodeForPackage(Gui.class);
            // The licence is shown until it has been accepted; declining exits.
            if (!preferences.getBoolean("license.accepted", false)) {
                // setVisible on a modal dialog returns only after the dialog closes, so the
                // accepted flag is written afterwards; flush stores it at once instead of waiting
                // for the saver.
                splashScreen.close();
                final License license = new License();
                license.setModal(true);
                license.setLocationRelativeTo(null);
                license.setVisible(true);
                preferences.putBoolean("license.accepted", true);
                try {
                    preferences.flush();
                } catch (BackingStoreException e) {
                    LOG.error("unable to store the licence acceptance", e);
                }
            }

            // The controller gets the Gui before it is shown, so components that reach it through
            // MainController find it set.
            gui = new Gui();
            MainController.getController().setGui(gui);

            splashScreen.close();
            gui.setVisible(true);

            // The statistics dialog defaults to shown and is then switched off, so it appears on
            // the first start only.
            if (preferences.getBoolean("statistics", true)) {
                final StatsDialog dialog = new StatsDialog(gui);
                dialog.setSize(400, 300);
                GuiUtils.center(gui, dialog);
                dialog.setVisible(true);
                preferences.putBoolean("statistics", false);
                try {
                    preferences.flush();
                } catch (BackingStoreException e) {
                    LOG
                        .error("unable to store disappearing of statistics dialog",
                            e);
                }
            }

            // The release check runs on its own thread. With notification.place set to "popup",
            // results go to this Runner; with any other value, including the default "menu", they
            // go to the menu bar.
            if (preferences.getBoolean("new.version.display", true)) {
                // Look for a new release
                String urlString = null;
                Notifiable notifiable;
                if ("popup".equals(
                    preferences.get("notification.place", "menu")))
                {
                    notifiable = this;
                } else {
                    notifiable = gui.getJJMenuBar();
                }

                Notifier notifier =
                    new Notifier(RSS_URL, notifiable, project, version, false);
                new Thread(notifier, "Release Notification").start();
            }

            // The message check starts on every launch, whatever new.version.display says.
            GuiMenuBar jjMenuBar = gui.getJJMenuBar();
            MessageNotifier notifier =
                new MessageNotifier(MESSAGE_URL, jjMenuBar, project, version);
            new Thread(notifier, "Release Notification").start();

            final long endTime = System.currentTimeMillis();

            LogFactory.getLog(Main.class).info(
                "Application launched in " + (endTime - startTime)
                    + " milliseconds.");
        }

        /**
         * Swing components are created on the event dispatch thread, so the dialog is deferred
         * there through Show.
         */
        public void newVersion(String currentVersion, String nextVersion) {
            SwingUtilities.invokeLater(new Show(currentVersion, nextVersion));
        }

        /**
         * Carries the two version strings onto the event dispatch thread, where run opens the
         * NotificationDialog.
         */
        private class Show implements Runnable {

            private final transient String currentVersion;
            private final transient String nextVersion;

            public Show(String currentVersion2, String nextVersion2) {
                this.currentVersion = currentVersion2;
                this.nextVersion = nextVersion2;
            }

            public void run() {
                new NotificationDialog(gui, currentVersion, nextVersion)
                    .setVisible(true);
            }
        }
    }

    private final class PreferencesSaverThread extends Thread {

        private final File config;
        /**
         * Set only while save runs; it is volatile so the timer thread and the shutdown hook see
         * each other's flag.
         */
        private volatile boolean guard;

        public PreferencesSaverThread(File config2) {
            super("preferences saver");
            setDaemon(true);
            this.config = config2;
        }

        /**
         * The shutdown path passes true, so each exit writes a new timestamp that the next start
         * compares.
         */
        public void run() {
            this.run(true);
        }

        private void run(boolean createIdentifierString) {
            if (!guard) {
                guard = true;
                save(createIdentifierString);
                guard = false;
            }
        }

        /**
         * Exports Main's package node and its subtree, which includes the nodes of subpackages
         * such as altavia.speech.gui. When a config file exists, the data goes to .tmp first;
         * config is renamed to .swap and .tmp to config, and if that last rename fails the swap
         * copy is renamed back. A crash before the swap leaves .tmp behind, which the constructor
         * prefers on the next start.
         */
        private void save(boolean createIdentifierString) {
            if (config.getParentFile().canWrite()) {
                final Preferences rootPrefs =
                    Preferences.userNodeForPackage(Main.class);
                FileOutputStream stream = null;
                try {
                    File tempFile =
                        new File(config.getParentFile(),
                            config.getName() + ".tmp");
                    boolean fileBoolean = config.exists();

                    if (fileBoolean) {
                        // Removes a stale temp copy so the new export starts from an empty file.
                        tempFile.delete();
                        stream = new FileOutputStream(tempFile);
                    } else {
                        stream = new FileOutputStream(config);
                    }

                    if (createIdentifierString) {
                        // The value is flushed to the system store before the export, so the file
                        // and the system store hold the same number for importPreferences to
                        // compare; saves with false keep the previous value.
                        rootPrefs.putLong(PREFS_TIMESTAMP,
                            new Random(System.currentTimeMillis()).nextLong());
                        rootPrefs.flush();
                    }

                    rootPrefs.exportSubtree(stream);
                    stream.flush();
                    stream.close();

                    if (fileBoolean) {
                        File swapFile =
                            new File(config.getParentFile(), config.getName()
                                + ".swap");
                        swapFile.delete();
                        boolean renameTo = config.renameTo(swapFile);
                        if (renameTo) {
                            LOG
                                .debug("swap file created");

                            renameTo = tempFile.renameTo(config);
                            if (renameTo) {
                                LOG
                                    .debug("config data saved successfully");
                            } else {
                                LOG
                                    .warn("config data: revert to original");
                                swapFile.renameTo(config);
                            }
                        } else {
                            LOG
                                .warn("swap file not created");
                        }
                        // The swap copy is removed in every case, with deleteOnExit as a second
                        // attempt if the delete fails.
                        swapFile.delete();
                        swapFile.deleteOnExit();
                    }

                    LOG.info(
                        "saved preferences into " + config);
                } catch (Exception e) {
                    LOG.warn(
                        "unable to save preferences in " + config, e);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        LOG.error("unable to close stream of "
                            + config, e);
                    }

                }
            } else {
                LOG.info(
                    "not saving configuration to an external file, "
                        + config.getParentFile() + " is not writable");
            }
        }
    }
}
