package altavia.speech.audio;

/**
 * Represents a speech engine player<br/>
 * It can produce sound from text thanks to the {@link #play(String)} method. The voice of this speech synthesizer can be changed through the {@link #setVoice(ISpeechVoice)} method.
 * The availavailable voices may be retrieved from the {@link #getVoiceIdentifiers() identifiers} and then choosed through the {@link #getVoice(String) identifier} method.
 * Many players are covered by this API, like JSApi player for instance.<br/>
 * 
 */
public interface ISpeechPlayer {

    /**
     * Indicates if this player can play sounds
     * 
     * @return enabled if there is no error<br/>
     */
    boolean isEnabled();

    /**
     * Changes the voice of this synthesizer
     * 
     * @param voice
     *            the voice to set
     */
    void setVoice(ISpeechVoice voice);

    /**
     * Plays the given sentence
     * 
     * @param sentence
     *            the sentence to utter
     */
    void play(String sentence);

    /**
     * Starts the speech engine associated of this Tts
     */
    void start();

    /**
     * Stops the speech engine associated of this Tts
     */
    void stop();

    /**
     * shuts down the speech engine, release resources and stop. After that, no voice can be played anymore<br/>
     */
    void dispose();

    /**
     * Gets all the voices identifiers for the current synthesizer
     * 
     * @return names the list of all voice identifiers
     */
    String[] getVoiceIdentifiers();

    /**
     * Gets the voice associated to the given id
     * @param id the voice identifier key
     * @return voice the speech voice retrieved or null if there is no voice for such an identifier
     */
    ISpeechVoice getVoice(String id);

    /**
     * Indicates if the given id is current
     * @return true if current
     */
    boolean isCurrent(String id);
    
    /**
     * Gives the current voice
     * @return the current voice
     */
    ISpeechVoice getCurrentVoice();
}
