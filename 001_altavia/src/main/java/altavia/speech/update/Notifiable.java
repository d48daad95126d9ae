package altavia.speech.update;

/**
 * Interface a implementer pour etre notifie d'une mise a jour.
 */
public interface Notifiable
{
    /**
     * Notification par popup.
     */
    String POPUP = "popup";

    /**
     * Notification par menu.
     */
    String MENU = "menu";

    /**
     * Mode de notification par defaut.
     */
    String DEFAULT = "menu";

    /**
     * Un nouvelle version est disponible.
     *
     * @param current la version actuelle.
     * @param next la derniere et plus recente version.
     */
    void newVersion(String current, String next);
}
