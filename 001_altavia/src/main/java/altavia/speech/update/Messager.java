package altavia.speech.update;

/**
 * Interface a implementer pour recevoir les messages de mise a jour.
 */
public interface Messager
{

    /**
     * Signale un message en HTML.
     *
     * @param title le titre du message.
     * @param html le code HTML du message.
     * @param key la cle de preference associee a ce message.
     */
    void message(String title, String html, String key);

}
