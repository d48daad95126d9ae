/*
 * Answers OS questions from the os.name property, read once when the class loads. It also sets
 * Mac-only properties and lists the look-and-feels that hide the scanning highlight.
 */
package altavia.speech.gui.utils;

/**
 * Détection du système d'exploitation et réglages propres à Mac OS X.
 */
public class MacOs {

	/**
	 * Empty when the property is absent, so both OS tests then answer false.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "");

	/**
	 * Looks whose UI delegates paint their own backgrounds, so the scanning
	 * highlight does not show on them.
	 */
	private static final String[] LOOKS_WITH_PROBLEMS = { "Mac OS X", "GTK+", "Nimbus" };

	protected MacOs() {
		// méthodes statiques
	}

	public static boolean isMacOSX() {
		return OS_NAME.startsWith("Mac OS X");
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("Windows");
	}

	/**
	 * Sets the Mac-only system properties before the first window is built;
	 * does nothing elsewhere.
	 */
	public static void initMacOsProperties() {
		if (isMacOSX()) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "DonnerLaParole");
		}
	}

	/**
	 * @return the look and feel names that break the scanning highlight, never
	 *         null
	 */
	public static String[] getLooksWithProblems() {
		// Returns a copy on each call, so callers cannot change the shared array.
		return LOOKS_WITH_PROBLEMS.clone();
	}
}
