package altavia.speech;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Utility to ease the cleaning of the {@link Preferences}.
 */
final class Cleaner { 
	
	/**
	 * Execute the cleaner program.
	 * @param arguments the arguments
	 */
	public static void main(String[] arguments) {
		Preferences userPreferences = Preferences.userRoot();
		try {
			String packageName = "altavia";
			// The node is created if it is absent, so the removal below still runs when nothing
			// was stored.
			Preferences altavia = userPreferences.node(packageName);
			System.out.println("removing " + packageName);
			// This deletes the whole subtree, including nodes of subpackages such as the handi
			// mouse preferences.
			altavia.removeNode();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}	
	}
}
