package altavia.speech.keyboard;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Object sound. Have the parent key, the text to speak, set up speak functionality on the key, and
 * the path of a wav file.
 */
public class Sound extends AbstractSupportedItem implements Serializable {

    /**
     * How the spoken output is chosen. getText returns what to play, or null for nothing.
     */
    public enum Type {
        TEXT {
            @Override
            public String getText(Sound speak) {
                return speak.text;
            }
        },
        FILE {
            @Override
            public String getText(Sound speak) {
                // Returns the wav path, not text to speak.
                return speak.getWav();
            }
        },
        PARENT {
            @Override
            public String getText(Sound speak) {
                // Null unless the sound speaks and its parent is a Key.
                String result = null;

                if (speak.isSpeak()) {
                    BoardItem parent = speak.getParent();

                    if (parent instanceof Key) {
                        Key key = (Key) parent;
                        // The key's translated text is used unless the key shows a word whose text
                        // is non-null.
                        result = key.getTranslatedText();

                        // does the key show a text capturing proprieties
                        if (key.isTextShown()) {
                            Text t = key.getWord();

                            if (t != null) {
                                String txt = t.getText();

                                if (txt != null) {
                                    result = txt;
                                }
                            }
                        }
                    }
                }

                return result;
            }
        },
        /**
         * FALSE uses the default getText, which returns null.
         */
        FALSE;

        public String getText(Sound speak) {
            return null;
        }
    }

    private static final Log LOG = LogFactory.getLog(Sound.class);

    private static final long serialVersionUID = -1558821131801551490L;

    private String speak;

    private String text;
    private String wav;

    /**
     * Uses the same fields as equals, on top of the parent hash.
     */
    @Override public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (speak == null ? 0 : speak.hashCode());
        result = prime * result + (text == null ? 0 : text.hashCode());
        result = prime * result + (wav == null ? 0 : wav.hashCode());
        return result;
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Sound other = (Sound) obj;
        if (speak == null) {
            if (other.speak != null) {
                return false;
            }
        } else if (!speak.equals(other.speak)) {
            return false;
        }
        if (text == null) {
            if (other.text != null) {
                return false;
            }
        } else if (!text.equals(other.text)) {
            return false;
        }
        if (wav == null) {
            if (other.wav != null) {
                return false;
            }
        } else if (!wav.equals(other.wav)) {
            return false;
        }
        return true;
    }

    public String getWav() {
        return wav;
    }

    /**
     * The wav file to be played, or the text, depending on {@link #speak}.
     * 
     * @param wav
     *            the wav to play
     */
    public void setWav(String wav) {
        // normalize empty string
        if ("".equals(wav))
            wav = null;

        // An event fires only on a real change.
        if (!equals(wav, this.wav)) {
            String oldValue = this.wav;
            this.wav = wav;

            firePropertyChange("wav", oldValue, wav);
        }
    }

    /**
     * A sound is a leaf, so the list is returned unchanged.
     */
    @Override
    public List<BoardItem> getChildren(List<BoardItem> result) {
        // no sound children;
        return result;
    }

    /**
     * True if starts talking on press.
     * 
     * @return true if starts talking on press.
     */
    public boolean isSpeak() {
        // True for every type except FALSE, including PARENT when there is no parent key.
        Sound.Type type = getSpeakType();
        return !Type.FALSE.equals(type);
    }

    /**
     * See {@link #getSpeak()}, but return a {@link Type}.
     * 
     * @return the action to do on key pressed.
     * @see #getSpeak()
     */
    public Type getSpeakType() {
        // An explicit speak name wins, matched ignoring case. Otherwise the type is inferred: text
        // beats wav, wav alone gives FILE, and neither gives PARENT. For example, speak "file"
        // gives FILE even when text is set, and null speak with text "hi" and wav "a.wav" gives
        // TEXT.
        Sound.Type type = Type.PARENT;

        boolean found = false;
        for (Type t : Type.values()) {
            if (t.name().equalsIgnoreCase(this.speak)) {
                type = t;
                found = true;
                break;
            }
        }

        if (!found) {
            if (wav == null) {
                if (text == null) {
                    type = Type.PARENT;
                } else {
                    type = Type.TEXT;
                }
            } else {
                if (text == null) {
                    type = Type.FILE;
                } else {
                    type = Type.TEXT;
                }
            }
        }

        return type;
    }

    public String getSpeak() {
        return speak;
    }

    public void setSpeak(Type type) {
        // PARENT is stored as null, so getSpeakType reads it back as TEXT or FILE whenever text or
        // wav is set. A null type throws NullPointerException.
        if (Type.PARENT.equals(type)) {
            setSpeak((String) null);
        } else {
            setSpeak(type.name());
        }
    }

    /**
     * What should be played on press.
     * 
     * @param speak
     *            the name of a {@link Type}, or null to use the parent
     */
    @Deprecated
    public void setSpeak(String speak) {
        // Any string is stored. A name that matches no Type falls back to inference.
        if (!equals(this.speak, speak)) {
            String oldValue = this.speak;
            this.speak = speak;

            firePropertyChange("speak", oldValue, speak);
        }
    }

    /**
     * The text to be played with a speech synthesizer.
     * 
     * @return the text to be played
     */
    public String getText() {
        return text;
    }

    /**
     * The text to be played with a speech synthesizer. If empty is set to null.
     * 
     * @param text
     *            the text to be played
     */
    public void setText(String text) {
        // normalize empty string
        if ("".equals(text))
            text = null;

        if (!equals(this.text, text)) {
            String oldValue = this.text;
            this.text = text;

            firePropertyChange("text", oldValue, text);
        }
    }

    /**
     * Copies speak, text and wav only.
     */
    public Sound copy() {
        Sound result = new Sound();

        result.speak = speak;
        result.text = text;
        result.wav = wav;

        return result;
    }

    /**
     * The argument is a MessageFormat pattern with {0} replaced by the current text. For example,
     * "say {0}" with text "hi" gives "say hi", and a null text is formatted as "null". Single
     * quotes in the pattern act as quoting.
     */
    public void updateText(String formatted) {
        setText(MessageFormat.format(formatted, getText()));
    }
}
