/*
 * Contract for playing a given word or a named wav file.
 */
package altavia.speech.keyboard;

public interface Player {

    public void play(String word);
    public void playWav(String wavFile);
}
