package altavia.speech.words;

import java.util.Collection;

/**
 * A set of Words searched by prefix. The generic getWords methods let the caller choose the
 * element type W. WordsDictionary casts its Words to W unchecked, so W must match the type of the
 * Words that were added. WordsDictionary implements this as a tree of growing prefixes.
 */
public interface WordsContainer {
    /**
     * Adds the given Word to the set of Words.
     * 
     * @param word the Word to add.
     * @return <code>true</code> if the Word has been added to this set.
     */
    boolean add(Word word);

    /**
     * Returns a java.util.Collection containing all the Words in this set.
     * 
     * @return a Collection view of this set.
     */
    <W extends Word> Collection<W> getWords();

    /**
     * Returns a java.util.Collection containing all the Words of this set
     * starting by the given prefix.
     * 
     * @return a Collection of this set.
     */
    <W extends Word> Collection<W> getWords(String prefix);

    /**
     * Returns if this set contains the given Word.
     * 
     * @param string the String to check into this set.
     * @return <code>true</code> if this set contains the given String.
     */
    boolean hasWord(String string);

    /**
     * Returns the Word corresponding to the given word inside the set.
     * 
     * @param word the Word to check into this set.
     * @return the Word corresponding to the given String, <code>null</code> if
     *         the given string is not in the set.
     */
    Word getWord(Word word);

    /**
     * Returns the number of words into this <code>WordDictionary</code>.
     * 
     * @return the number of words into this <code>WordDictionary</code>.
     */
    int size();

}
