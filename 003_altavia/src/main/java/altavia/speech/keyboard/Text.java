package altavia.speech.keyboard;

import java.text.MessageFormat;
import java.util.List;

/**
 * Object text. The text to be displayed on the parent key and whether it is shown.
 */
public class Text extends AbstractSupportedItem {

    private static final long serialVersionUID = -5334892541587355218L;

    private String txt;
    /**
     * Stored as a string. Defaults to "true".
     */
    private String show = Boolean.TRUE.toString();

    /**
     * Uses the same fields as equals, on top of the parent hash.
     */
    @Override public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (show == null ? 0 : show.hashCode());
        result = prime * result + (txt == null ? 0 : txt.hashCode());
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
        Text other = (Text) obj;
        if (show == null) {
            if (other.show != null) {
                return false;
            }
        } else if (!show.equals(other.show)) {
            return false;
        }
        if (txt == null) {
            if (other.txt != null) {
                return false;
            }
        } else if (!txt.equals(other.txt)) {
            return false;
        }
        return true;
    }

    /**
     * The text to be displayed on the item if not null.
     * 
     * @return the text to be displayed on the item if not null.
     */
    public String getText() {
        return txt;
    }

    /**
     * The text to be displayed on the item if not null.
     * 
     * @param text
     *            the text to be displayed on the item if not null.
     */
    public void setText(String text) {
        // normalize empty string
        if ("".equals(text))
            text = null;

        if (!equals(this.txt, text)) {
            String oldValue = this.txt;
            this.txt = text;

            firePropertyChange("text", oldValue, text);
        }
    }

    @Override
    public List<BoardItem> getChildren(List<BoardItem> result) {
        // no text childs
        return result;
    }

    /**
     * True if the text is shown.
     * 
     * @return true if the text is shown.
     */
    public boolean isShow() {
        // True only for "true", ignoring case. Null and any other value mean hidden.
        return Boolean.valueOf(show);
    }

    @Deprecated
    public String getShow() {
        return show;
    }

    public void setShow(boolean show) {
        setShow(Boolean.toString(show));
    }

    /**
     * Whether the text is shown.
     * 
     * @param show
     *            "true" if the text is shown
     */
    @Deprecated
    public void setShow(String show) {
        // Not normalized, so "TRUE" and "true" both show the text but count as different values
        // for equals and change events.
        if (!equals(this.show, show)) {
            String oldValue = this.show;
            this.show = show;

            firePropertyChange("show", oldValue, show);
        }
    }

    /**
     * Copies show and the text only.
     */
    public Text copy() {
        Text result = new Text();

        result.show = show;
        result.txt = txt;

        return result;
    }

    /**
     * Same MessageFormat rule as in Sound. A result that is empty becomes null through setText.
     */
    public void updateText(String formatted) {
        setText(MessageFormat.format(formatted, getText()));
    }
}
