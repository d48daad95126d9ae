package altavia.speech.audio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import altavia.speech.audio.jsapi.FreeTtsPlayer;
import altavia.speech.audio.jsapi.JSapiPlayer;
import altavia.speech.audio.sivox.SivoxPlayer;
import altavia.speech.gui.MainController;
import altavia.speech.gui.robot.RobotDialog;
import altavia.speech.gui.utils.Colors;
import altavia.speech.gui.utils.Mac;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import t2s.util.ConfigFile;

/**
 * Audio controller to play texts<br/>
 * The voices can be played by the Sivox, FreeTTS or CloudGarden (JSapi, Windows only) players<br/>
 * When built, it sets a shutdown hook to dispose the current speech engine<br/>
 * To play a text, its the play method that you must invoke: the text is played from a separate thread with the
 * current voice of the current speech engine player (see {@link #getPlayer()})<br/>
 * You can also play a previously recorded sound [wav, au] with the {@link #playWav(String)}, where the parameter is the location (an url)<br/>
 * The audio controller manages the mute state: if the silence button is pushed, then it gets the clicked color and the state of the mute becomes :
 * true. If we clicked again, then the mute state becomes false and the reading is active again.<br/>
 */
public class AudioController extends AbstractAction implements altavia.speech.keyboard.Player {
    
    
    /**
     * These values are both action commands and stored preference values. The same names are
     * recorded in the stats.
     */
    public static final String SIVOX = "sivox";
    public static final String FREETTS = "freetts";
    public static final String CLOUDGARDEN = "CloudGarden";

    /** serial id */
    private static final long serialVersionUID = 1L;

    /** logger */
    private static final Log LOG = LogFactory.getLog(AudioController.class);
    
    /**
     * the sivox player
     */
    private final transient ISpeechPlayer sivoxPlayer = new SivoxPlayer();

    /**
     * the freetts player
     */
    private final transient ISpeechPlayer freettsPlayer = new FreeTtsPlayer();

    /**
     * the CloudGarden player
     */
    private transient ISpeechPlayer cgPlayer;

    /**
     * the default and current player picked
     */
    private transient ISpeechPlayer player = sivoxPlayer;

    /**
     * state of sound: false (by default) then we play the voice, otherwise we do nothing
     */
    private volatile boolean mute = false;

    /** the normal audio icon */
    private static final Icon ICON = new ImageIcon(AudioController.class.getResource("agt_announcements.png"));

    /** the icon displayed during processing */
    private static final Icon ICON_PROCESSING = new ImageIcon(AudioController.class.getResource("agt_softwareD.png"));

    /** the audio source initiating playing */
    private AbstractButton source;
    
    /** the robot dialog */
    private RobotDialog robot;

    /**
     * Returns if the robot is enabled
     * 
     * @return enabled<br/>
     */
    public boolean isRobotEnabled() {
        // Read from preferences on every call, so a change applies from the next sentence. True
        // when nothing has been stored.
        final Preferences pref = Preferences.userNodeForPackage(RobotDialog.class);
        return pref.getBoolean("robot", true);
    }

    /**
     * Sets the source button of this audio controller<br/>
     * 
     * @param source
     *            The audio source button to set from which the controller must be called<br/>
     */
    public final void setSource(AbstractButton source) {
        this.source = source;
    }

    /**
     * Gives the voice associated to the given name. It will be a {@link PreferencesSpeechVoice}
     * @param name
     *            name of the voice
     * @return voice the associated voice instance or null if no voice settings named likewise
     */
    public ISpeechVoice getVoice(String name) {
        // Any voice that is not already a PreferencesSpeechVoice is wrapped, so callers get that
        // type or null.
        ISpeechVoice ret = player.getVoice(name);
        if (ret == null)
        	LOG.warn("no voice settings for voice \"" + name + "\"");
        else{
        	// narrowing the interface type
            if (!(ret instanceof PreferencesSpeechVoice))
                ret = new PreferencesSpeechVoice(ret);
        }
        return ret;
    }
    
    /**
     * Gives the identifiers of all the voices registered into this audio controller
     * @return identifiers the voice identifiers, see {@link ISpeechVoice#getId()}<br/>
     */
    public String[] getVoices() {
        return player.getVoiceIdentifiers();
    }
    
    /**
     * @return the current player played
     */
    public ISpeechPlayer getPlayer() {
		return player;
	}

	/**
     * Indicates if the current player is the one associated to the given identifier.
     * @param identifier the player identifier
     * @return yes if there is such a player and association
     */
    public boolean isCurrent(String identifier) {
        return player.isCurrent(identifier);
    }

    /**
     * {@inheritDoc}
     */
    public final void actionPerformed(ActionEvent evt) {
        final String command = evt.getActionCommand();

        // Each press toggles mute, and a second press restores speech. The cast requires the event
        // source to be a HandiButton.
        if ("Silence".equals(command)) {
            mute = !mute;
            if (LOG.isDebugEnabled())
                LOG.debug("silence mode activated " + mute);
            final HandiButton btn = (HandiButton) evt.getSource();
            if (mute) {
                Stats.getStats().addItem(true, "mute");
                LOG.debug("muting and changing to RED");
                // Uses the buttons' stored "click" colour, falling back to Colors.CLICKED.
                final Color backup = Colors.getColor(Preferences.userNodeForPackage(AbstractHandiMouseListener.class), "click", Colors.CLICKED);
                btn.changeBackground(backup);
                btn.setBackground(backup);
            } else {
                LOG.debug("de-muting and changing to null");
                btn.resetBackground();
                btn.setBackground(null);
                Stats.getStats().addItem(false, "mute");
            }
        } else if ("Parler".equals(command) || "JouerTexte".equals(command)){
            if (LOG.isDebugEnabled())
                LOG.debug("voice synthesis " + mute);
            play(MainController.getController().getText().getText());
        } else if (command.startsWith("voice.")) {
        	// A command "voice.x" selects the voice named "x".
        	final String name = command.substring("voice.".length());
            if (LOG.isDebugEnabled())
                LOG.debug("changing voice to " + name);
            setVoice(name);
            Stats.getStats().addStringItem(name, "voice");
        } else if ("sivox".equals(command)) {
            setCurrentPlayer(sivoxPlayer);
            Stats.getStats().addStringItem(SIVOX, "player");
        } else if ("freetts".equals(command)) {
            setCurrentPlayer(freettsPlayer);
            Stats.getStats().addStringItem(FREETTS, "player");
        } else if (CLOUDGARDEN.equals(command)) {
            // The CloudGarden player is created on first request. Off Windows it stays null and
            // the current player is kept.
            initCloudGardenPlayer();
            if (cgPlayer == null)
                LOG.info("no CloudGarden player for this computer");
            else {
                setCurrentPlayer(cgPlayer);
                Stats.getStats().addStringItem(CLOUDGARDEN, "player");
            }
        } else {
            LOG.warn("unknow action command: " + command);
        }
    }

    /**
     * Change the current player to the given one and refresh the menu bar
     * @param p the new player
     */
    private void setCurrentPlayer(ISpeechPlayer p) {
        // Choosing the player already in use does nothing, so its engine is not restarted. The old
        // engine is stopped before the switch and the new one started after it.
        if (player != p) {
            stop();
            player = p;
            start();
            // changing in menu as well
            MainController.getController().getGui().getJJMenuBar().refresh();
        }
    }

    /**
     * play the given sentence, it'll be played from a separate thread<br/>
     * 
     * @param sentence
     *            The sentence to play<br/>
     */
    public void play(String sentence) {
        // Mute is checked only here. A sentence already handed to a thread is still spoken if mute
        // is turned on afterwards. Blank text is ignored, and text is trimmed before playing.
        if (mute) {
            LOG.debug("trying to play but we are mute!");
        } else if (sentence!=null && !"".equals(sentence.trim())) {
            sentence = sentence.trim();
            if (LOG.isTraceEnabled()) {
                LOG.trace("preparing to play " + sentence);
            }
            // Each call starts a new thread. Threads that lock the same player object speak one
            // after another instead of overlapping.
            final Thread th = new Thread(new Player(sentence));
            th.setName("Audio player of : " + sentence);
            th.start();
        } else {
            LOG.debug("trying to play an empty sentence");
        }
    }

    /**
     * Plays a file url
     * @param url
     */
    public void playWav(String url) {
    	if (mute) {
            LOG.debug("trying to play but we are mute!");
        } else if (url!=null && !"".equals(url.trim())) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("preparing to play " + url);
            }
            final Thread th = new Thread(new WavPlayer(url));
            th.setName("Wav Audio player of : " + url);
            th.start();
            // Counted even when the URL is malformed, since WavPlayer only logs that case.
            Stats.getStats().addStringItem(url, "play");
        } else {
            LOG.debug("trying to play an empty sentence");
        }
    }
    /**
     * change current voice
     * 
     * @param name
     *            voice name
     */
    private void setVoice(String name) {
        if (name != null) {
            // Settings come from PreferencesSpeechVoice, not from the current player. The choice
            // is marked current before the player takes it.
            final ISpeechVoice voice = PreferencesSpeechVoice.getVoice(name);
            if (voice == null)
                LOG.error("no settings for voice " + name);
            else {
                // current persisted voice
                voice.setCurrent();
                player.setVoice(voice);
            }
        }
    }

    /**
     * Builds a new audio controller
     */
    public AudioController() {
        // suppression de fichiers ecrits directement sur le disque dur
        final String name = ConfigFile.rechercher("FICHIER_PHO_WAV");
        // fichier pho
        final File pho = new File(name + ".pho");
        // Removes files left by a previous run and marks them for deletion again at VM exit.
        // delete returns false without error when a file is absent.
        pho.delete();
        pho.deleteOnExit();

        // fichier wav
        final File wav = new File(name + ".wav");
        wav.delete();
        wav.deleteOnExit();
        
        // to stop the player when the virtual machine shuts down
        Runtime.getRuntime().addShutdownHook(new PlayerShutDowner());
        
        // where is the previously used player ?
        final String currentPlayer = Preferences.userNodeForPackage(AudioController.class).get("player.stored", PLAYER_DEFAULT);
        if (SIVOX.equals(currentPlayer)) {
            player = getSivoxPlayer();
        } else if (FREETTS.equals(currentPlayer)) {
            player = getFreettsPlayer();
        } else if (CLOUDGARDEN.equals(currentPlayer)) {
            initCloudGardenPlayer();
            if (cgPlayer == null)
                LOG.info("no CloudGarden player for this computer");
            else {
                player = cgPlayer;
            }
        } else {
            LOG.error("unknow player: " + currentPlayer);
        }
        
        // starting
        start();
    }
    
    private void initCloudGardenPlayer() {
        // Created at most once and only on Windows. Otherwise cgPlayer stays null, and callers
        // check for that.
        if (cgPlayer == null && Mac.isWindows()){
        	LOG.debug("initialization of CloudGardenPlayer");
            cgPlayer = new JSapiPlayer();
        }
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.Action#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        // The non-short-circuit & means player.isEnabled() is always called.
        return super.isEnabled() & player.isEnabled();
    }
    
    /**
     * {@inheritDoc}
     */
    public void start() {
        if (player != null)
            player.start();
    }

    /**
     * {@inheritDoc}
     */
    public void stop() {
        if (player != null)
            player.stop();
    }
    
    public static final String PLAYER_STORED = "player.stored";
    public static final String PLAYER_DEFAULT = SIVOX;

    public RobotDialog getRobot() {
        // Created on first use and owned by the main GUI frame.
        if (robot == null)
            robot = new RobotDialog(MainController.getController().getGui());
        return robot;
    }
    
    public ISpeechPlayer getFreettsPlayer() {
        return freettsPlayer;
    }

    public ISpeechPlayer getSivoxPlayer() {
        return sivoxPlayer;
    }
    
    public ISpeechPlayer getCgPlayer() {
        return cgPlayer;
    }
    
    
    /**
     * shuts down the speech engine
     */
    private class PlayerShutDowner extends Thread {

        public void run() {
        	// Disposes only the player that is current when the VM shuts down.
        	player.dispose();
        }
        
    }
    
    /**
     * Player used to play a given sentence. It's really a runnable to be played from a separate thread.<br/>
     */
    private class Player implements Runnable {

        /** The sentence to be played <br/> */
        private final String sentence;

        /**
         * Builds a new player to play the given sentence
         * 
         * @param sentence
         *            The sentence to play<br/>
         */
        public Player(String sentence) {
            this.sentence = sentence;
        }

        /**
         * {@inheritDoc}
         */
        public void run() {
            // Holds the lock on the player for the whole sequence of icon, robot, voice and play,
            // so sentences sharing that player do not overlap.
            synchronized (player) {
                Icon icon = null;
                final RobotDialog robot = getRobot();
                if (source != null) {
                    // The original icon is saved so it can be restored after playing.
                    icon = source.getIcon();
                    LOG.info("setting processing icon");
                    source.setIcon(ICON_PROCESSING);
                    // setting location of the robot according to the source
                	final Point p = source.getLocationOnScreen();
                    p.x += source.getWidth();
                    p.y += source.getHeight() + robot.getHeight() / 3;
                    robot.setLocation(p);
                }

                if (isRobotEnabled()) {
                    // Swing changes are queued on the event thread and not awaited, so speech may
                    // start before the robot appears.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            LOG.info("showing robot");
                            robot.setVisible(true);
                        }
                    });
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("setting sentence: " + sentence);
                }
                // setting voice before playing
            	final String name = PreferencesSpeechVoice.getVoice();
                // The voice is resolved again for each sentence, so settings changed since the
                // previous one are picked up.
                final ISpeechVoice voice = getVoice(name); 
                LOG.info("setting voice " + name);
                player.setVoice(voice);
                if (source != null) {
                    LOG.info("setting play icon");
                    source.setIcon(ICON);
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("playing sentence: " + sentence);
                }
                LOG.info("performing play");
                performPlay();
                LOG.info("performed play");
                if (source != null) {
                    LOG.info("reset play icon");
                    source.setIcon(icon);
                }
                if (isRobotEnabled()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            LOG.info("hiding robot");
                            robot.setVisible(false);
                        }
                    });
                }
            }
        }
        
        /**
         * Performs the play operation. This is the suitable method to override to change the play behavior.<br/>
         * Playing the {@link #sentence} is the default behavior, hence this method should be overriden to play another thing. 
         * For instance, we could override this method to play a wav file like it's done thanks to the {@link WavPlayer} class.
         */
        protected void performPlay(){
        	player.play(sentence);
            // stats
            Stats.getStats().addItem("play");
        }

    }

    /**
     * wav player which plays a wav file given its url<br/>
     */
    public class WavPlayer extends Player {
        
        /** clip to play either wav file or au file */
        private AudioClip clip;
        
        /**
         * Builds a new player to play the given wav file (url)<br/>
         * 
         * @param wav
         *            The url of the file to play<br/>
         */
        public WavPlayer(String wav) {
            // A single space is passed to the base class as the sentence. performPlay is
            // overridden, so the space is never spoken.
            super(" "); // there is no sentence
            try {
                // Only a malformed URL is caught. The clip then stays null and performPlay does
                // nothing, but the icon and robot steps still run.
                clip = Applet.newAudioClip(new URL(wav));
            } catch (MalformedURLException e) {
                LOG.warn("unable to read wav file " + wav, e);
            } 
        }

        /**
         * {@inheritDoc}
         * @see altavia.speech.audio.AudioController.Player#performPlay()
         */
        protected void performPlay() {
            // AudioClip.play returns without waiting for the sound to end, so the icon is restored
            // and the robot hidden while the clip may still be playing.
            if (clip!=null)
                clip.play();
        }

    }
}
