package altavia.speech.audio;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;

import altavia.speech.gui.msgs.GuiMessages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents a generic voice to be used by speech synthesizers.
 * Implementations can retrieve settings names through the {@link #getSettings()} method and get/set values/disable flags
 * through the {@link #setValue(String, int)}, {@link #getValue(String)}, {@link #setEnabled(String, boolean)} and
 * {@link #isEnabled(String)} methods. Setting names can be converted to translations through the {@link #getTranslation(String)} method,
 * whereas their associated enable key is obtained through {@link #getEnableKey(String)}
 */
public abstract class AbstractSpeechVoice implements ISpeechVoice {
    
    
    /** logger */
    private static final Log LOG = LogFactory.getLog(AbstractSpeechVoice.class);
    
    /**
     * provides labels to display the volume in percent
     */
    protected static final transient Dictionary<Integer, JLabel> VOLUMES = new Hashtable<Integer, JLabel>();

    static {
        // Keys run from 0 to 200 in steps of 25, so 100% is the midpoint and the upper half is
        // labelled above 100%. The table is a Dictionary of Integer to JLabel, the form Swing's
        // JSlider label tables take.
        putVolumeLabel("0");
        putVolumeLabel("25");
        putVolumeLabel("50");
        putVolumeLabel("75");
        putVolumeLabel("100");
        putVolumeLabel("125");
        putVolumeLabel("150");
        putVolumeLabel("175");
        putVolumeLabel("200");
    }

    /**
     * add a litteral volume into {@link #VOLUMES} with a label ending with %
     * @param at
     *            volume
     */
    private static void putVolumeLabel(String at) {
        // The text is parsed as a float and truncated for the key, so "25" gives key 25 and label
        // "25%". A non-numeric string throws NumberFormatException while the class is being
        // initialised.
        final float pos = Float.parseFloat(at);
        VOLUMES.put((int) pos, new JLabel(at + '%'));
    }
    
    /** the identifier of the synthesizer voice, see getId() method */
    private final String identifier;

    /** all the options for this voice */
    private final Map<String, Option> options = new LinkedHashMap<String, Option>();

    /**
     * the attached player
     */
    private final ISpeechPlayer player;
    
    /**
     * Creates a new voice with the given identifier
     * @param player
     *            the player to which this voice will be play with
     * @param _identifier
     *            the identifier for this voice
     */
    protected AbstractSpeechVoice(ISpeechPlayer player, String _identifier) {
        this(player, _identifier, null);
    }

    /**
     * add the given option into the options of this voice under the given key
     * 
     * @param key
     *            the option key (like the name of the option)
     * @param option
     *            the option to store
     * @return oldValue the old option for the given key if any was set, null otherwise
     */
    protected Option put(String key, Option option) {
        // Replacing an existing key keeps its original position, because re-inserting into a
        // LinkedHashMap does not change the iteration order.
        return options.put(key, option);
    }
    


    /**
     * Gives the settings names which can be set
     * 
     * @return settings settings names
     */
    public String[] getSettings() {
        // The order follows first insertion into the LinkedHashMap. A voice with no options gives
        // an empty array, never null.
        return options.keySet().toArray(new String[options.keySet().size()]);
    }
    

    /**
     * Creates a new voice with the given identifier using the given options
     * @param player
     *            the plaeyr to which this voice will be play with
     * @param _identifier
     *            the identifier for this voice
     * @param _options
     *            optional options, under their keys
     */
    protected AbstractSpeechVoice(ISpeechPlayer player, String _identifier, Map<String, Option> _options) {
        identifier = _identifier;
        this.player = player;
        // A null option map leaves the voice with no settings until put is called.
        if (_options != null) {
            for (Map.Entry<String, Option> option : _options.entrySet()) {
                options.put(option.getKey(), option.getValue());
            }
        }

    }

    /**
     * Gives the identifier of this synthesizer voice
     * 
     * @return identifier<br/>
     */
    public String getId() {
        return identifier;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setEnabled(String key, boolean enabled) {
        // The ".enabled" keys built by getEnableKey are mapped back to their base option. Any
        // other key is looked up as it is, so "pitch" and "pitch.enabled" reach the same option.
        if ("pitch.enabled".equals(key)) {
            this.options.get("pitch").setEnabled(enabled);
        } else if ("frequency.enabled".equals(key)) {
            this.options.get("frequency").setEnabled(enabled);
        } else if ("volume.enabled".equals(key)) {
            this.options.get("volume").setEnabled(enabled);
        } else if ("time.enabled".equals(key)) {
            this.options.get("time").setEnabled(enabled);
        } else {
            Option option = this.options.get(key);

            if (option == null) {
                LOG.error("unknown setting " + key);
            } else {
                option.setEnabled(enabled);
            }
        }
    }

    /**
     * 
     * @param key
     *            key
     * @return boolean
     */
    public boolean isEnabled(String key) {
        Option option;
        boolean ret = false;

        // Returns false for an unknown key, with an error logged. A known enable key whose base
        // option is absent also gives false, but without logging.
        if ("pitch.enabled".equals(key)) {
            option = this.options.get("pitch");

            if (option != null) {
                ret = option.isEnabled();
            }
        } else if ("frequency.enabled".equals(key)) {
            option = this.options.get("frequency");

            if (option != null) {
                ret = option.isEnabled();
            }
        } else if ("volume.enabled".equals(key)) {
            option = this.options.get("volume");

            if (option != null) {
                ret = option.isEnabled();
            }
        } else if ("time.enabled".equals(key)) {
            option = this.options.get("time");

            if (option != null) {
                ret = option.isEnabled();
            }
        } else {
            option = this.options.get(key);

            if (option == null) {
                LOG.error("unknown setting " + key);
            } else {
                ret = option.isEnabled();
            }
        }

        return ret;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public void setValue(String key, int value) {
        // An unknown key is logged and ignored. The value goes to the option as given, with no
        // range check here.
        Option option = this.options.get(key);

        if (option == null) {
            LOG.error("unknown setting " + key);
        } else {
            option.setValue(value);
        }

    }

    /**
     * {@inheritDoc}
     */
    public int getValue(String key) {
        // Returns 0 for an unknown key, which cannot be told apart from a stored 0.
        int ret = 0;
        Option option = this.options.get(key);

        if (option == null) {
            LOG.error("unknown setting " + key);
        } else {
            ret = option.getValue();
        }

        return ret;
    }

    /**
     * gives a string representation of this voice and their options
     * 
     * @return voice
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append('[');
        sb.append("id=").append(identifier).append(',');
        // i counts the entries left, so a comma follows all but the last one. For example, two
        // options give "X[id=a,k1=...,k2=...]".
        int i = options.size();

        for (String key : options.keySet()) {
            Option option = options.get(key);
            sb.append(key).append("=").append(option);

            if (i > 1) {
                sb.append(',');
            }

            i--;
        }

        sb.append(']');

        return sb.toString();
    }



    /**
     * return translation for the given option key
     * 
     * @param key
     *            message key
     * @return translation
     */
    public String getTranslation(String key) {
        // Key "pitch" looks up the message "pitch.label".
        return GuiMessages.getString(key + ".label");
    }



    /**
     * gives key enabled
     * 
     * @param key
     *            key
     * @return key enabled
     */
    public String getEnableKey(String key) {
        // This is the reverse of the mapping in setEnabled and isEnabled: "pitch" becomes
        // "pitch.enabled".
        return key + ".enabled";
    }

    /**
     * {@inheritDoc}
     */
    public ISpeechPlayer getPlayer() {
        return player;
    }
}
