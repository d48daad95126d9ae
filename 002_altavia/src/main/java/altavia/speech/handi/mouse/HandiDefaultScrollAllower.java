/*
 * Allows hover scrolling when any of three preferences is on; each defaults to true.
 */
package altavia.speech.handi.mouse;

import java.util.prefs.Preferences;

import altavia.handy.HandyCentral;
import altavia.speech.gui.Gui;

public class HandiDefaultScrollAllower implements HandiScrollAllower {

    private final transient Preferences preferences;

    public HandiDefaultScrollAllower(final Preferences prefs) {
        this.preferences = prefs;
    }
    
    public boolean isScrollAllowed() {
        final Preferences fresh = HandyCentral.getFresh(this.preferences);
        final Preferences gui = Preferences.userNodeForPackage(Gui.class);
        // The non-short-circuit | reads all three flags every time. sans.click comes from the
        // given node, and the word flags come from the Gui package node.
        return fresh.getBoolean("sans.click", true) | 
            gui.getBoolean("word.input", true) | 
            gui.getBoolean("word.read", true);
    }

}
