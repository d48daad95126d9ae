/*
 * Holds a word's text with a frequency that can change; equality, ordering and hashing use only
 * the text, so two Words with different frequencies are equal and sort together.
 */
package altavia.speech.words;

public class Word implements Comparable<Word> {

    private final String content;

    private float frequency = 0;

	/**
	 * Package access lets the dictionary raise a stored word's frequency when the same text is
	 * added again.
	 */
	protected final void setFrequency(float frequency) {
		this.frequency = frequency;
	}

    public Word(final String content, final float frequency) {
        this(content);
    	this.frequency = frequency;
    }
   
    public float getFrequency() {
		return frequency;
	}

    public Word(final String content) {
        this.content = content;
    }

    public String getString() {
        return this.content;
    }

    public String toString() {
        return this.content;
    }

    public int compareTo(final Word word) {
        return this.content.compareTo(word.content);
    }

    /**
     * A Word is also equal to a String holding the same text.
     */
    public boolean equals(final Object object) {
        boolean retour = false;
    	if (object instanceof Word) {
    		retour = this.content.equals(((Word) object).getString());
    	} else {
    		retour = this.content.equals(object);
    	}
    	return retour;
    }

	public int hashCode() {
		return this.content.hashCode();
	}

}
