package altavia.handy;

import java.util.prefs.Preferences;

/**
 * Interface de fabrique de préférences pour la bibliotheque handy. Par défaut la
 * classe DefaultHandyFactory offre une fabrique qui renvoie les
 * préférences Handy
 * 
 * Pour changer de préféfences faites
 * 
 * java -Daltavia.handi.factory=<nom de la fabrique handi> votre.entrée.principale
 */
public interface HandyFactory {

    /**
     * The value must be the fully qualified name of a class that declares this interface directly.
     */
    static final String HANDY_FACTORY_PROPERTY = "altavia.handi.factory";

    Preferences getHandiPreferences();
}
