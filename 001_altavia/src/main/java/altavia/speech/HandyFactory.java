package altavia.speech;

import java.util.prefs.Preferences;

import altavia.speech.handi.mouse.AbstractHandiMouseListener;

/**
 * {@link altavia.handy.HandyFactory} implementation for the speech layer.
 */
public class HandyFactory implements altavia.handy.HandyFactory {
	/*
	 * @see altavia.handy.HandyFactory#getHandiPreferences()
	 */
	public Preferences getHandiPreferences() {
		// The node path follows the package of AbstractHandiMouseListener, giving
		// "/altavia/speech/handi/mouse", which is under the node Cleaner removes.
		return Preferences.userNodeForPackage(AbstractHandiMouseListener.class);
	}
}
