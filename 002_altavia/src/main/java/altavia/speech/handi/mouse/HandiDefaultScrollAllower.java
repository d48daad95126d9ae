package altavia.speech.handi.mouse;

import java.util.prefs.Preferences;

import altavia.handy.HandyCentral;

public class HandiDefaultScrollAllower implements HandiScrollAllower {

    private final transient Preferences preferences;

    public HandiDefaultScrollAllower(final Preferences prefs) {
        this.preferences = prefs;
    }
    
    public boolean isScrollAllowed() {
        // Re-read on every call, so preference changes take effect without rebuilding the
        // scroller.
        final Preferences fresh = HandyCentral.getFresh(this.preferences);
        // Non-short-circuit OR reads all three keys. Scrolling is allowed if any one is true, and
        // each defaults to true.
        return fresh.getBoolean("sans.click", true) | 
            fresh.getBoolean("word.input", true) | 
            fresh.getBoolean("word.read", true);
    }

}
