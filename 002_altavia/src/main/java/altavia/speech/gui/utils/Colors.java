/*
 * Resolves named interface colors from preferences with a built-in fallback, and caches each
 * result by name in one static map shared by all callers. A name is read as four integer keys,
 * each a channel prefix followed by the name, and each defaults to the matching channel of the
 * fallback color. Because the cache key is the name alone, the first preferences node used for a
 * name decides its color until reset removes it or replace overrides it.
 */
package altavia.speech.gui.utils;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * 
 * Classe contentant les Colors
 * 
 */
public final class Colors {

    /**
     * Channel key prefixes; for the name survol, the red value is stored under
     * couleur.rouge.survol.
     */
    public final static String       KEY_ALPHA                   = "couleur.alpha.";
    public final static String       KEY_BLUE                    = "couleur.bleu.";
    public final static String       KEY_GREEN                   = "couleur.vert.";
    public final static String       KEY_RED                     = "couleur.rouge.";

    public final static String       ALTERNATE_2_KEY             = "alternance.2";
    public final static String       ALTERNATE_1_KEY             = "alternance.1";
    public final static String       FLYOVER_KEY                 = "survol";
    public final static String       SELECTION_KEY               = "selection";
    public final static String       HIGHLIGHT_KEY               = "highlight";
    public final static String       CLICKED_KEY                 = "click";

    public final static Color        FLYOVER                     = new Color(153, 153, 255, 255);
    public final static Color        CLICKED                     = new Color(255, 102, 102, 255);
    public final static Color        SELECTED                    = new Color(106, 178, 217, 255);
    public final static Color        ALTERN                      = new Color(244, 244, 244, 255);
    public final static Color        HIGHLIGHT                   = new Color(255, 255, 153, 255);
    public final static Color        ALTERN_BIS                  = new Color(255, 255, 255, 255);

    /**
     * 
     * Map des couleurs des données
     */
    private static Map<String, Color> storedColors = new HashMap<String, Color>(6);

    private Colors() {
    }

    public static Color getColor(Class<?> type, String couleur, Color defaut) {

        return getColor(Preferences.userNodeForPackage(type), couleur, defaut);
    }

    public static void reset(String couleur) {

        // Removing a name makes the next getColor call read preferences again.
        storedColors.remove(couleur);
    }

    public static void replace(String couleur, Color newColor) {

        storedColors.put(couleur, newColor);
    }

    public static Color getColor(Preferences preferences, String couleur,
            Color defaut) {
        // Example: for survol with no stored keys, the channels default to 153, 153, 255 and 255,
        // which gives the FLYOVER color; it is then cached, so preferences are not read again.
        final Map<String, Color> map = storedColors;
        Color result = map.get(couleur);
        if (result == null) {
            result = new Color(
                    preferences.getInt(KEY_RED + couleur, defaut.getRed()),
                    preferences.getInt(KEY_GREEN + couleur, defaut.getGreen()),
                    preferences.getInt(KEY_BLUE + couleur, defaut.getBlue()),
                    preferences.getInt(KEY_ALPHA + couleur, defaut.getAlpha()));
            map.put(couleur, result);
        }
        return result;
    }

    /**
     * Fetches the color at the given key. If the key is not valid, a runtime exception is thrown.
     */
    public static Color getColor(Preferences preferences, String couleur) {
        // The fallback is computed first, so any name outside the six known keys throws
        // IllegalArgumentException even if a color for it is already cached.
        return getColor(preferences, couleur, getDefault(couleur));

    }

    private static Color getDefault(String str) {
        Color request = null;

        // Maps each of the six known names to its built-in color; alternance.1 gets the white
        // ALTERN_BIS and alternance.2 the light grey ALTERN.
        if (HIGHLIGHT_KEY.equals(str))
            request = HIGHLIGHT;
        else if (SELECTION_KEY.equals(str))
            request = SELECTED;
        else if (FLYOVER_KEY.equals(str))
            request = FLYOVER;

        else if (CLICKED_KEY.equals(str))
            request = CLICKED;

        else if (ALTERNATE_1_KEY.equals(str))
            request = ALTERN_BIS;
        else if (ALTERNATE_2_KEY.equals(str))
            request = ALTERN;
        else
            throw new IllegalArgumentException(str + " is not a valid keyword");

        return request;
    }

}
