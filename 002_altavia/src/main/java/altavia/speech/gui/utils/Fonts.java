/*
 * Font description strings for the keyboard, list, tooltip and text, each giving family, style and
 * point size in one string.
 */
package altavia.speech.gui.utils;

/**
 * Classe des fonts Sun strings
 * 
 */
public final class Fonts {

    public final static String KEYBOARD          = "Tahoma-PLAIN-21";
    public final static String LIST      = "Tahoma-PLAIN-17";
    public final static String TOOLTIP       = "Tahoma-PLAIN-17";
    public final static String TEXT    = "Tahoma-PLAIN-36";

    private Fonts() {
    }

}
