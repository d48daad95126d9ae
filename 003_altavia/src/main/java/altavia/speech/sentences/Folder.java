package altavia.speech.sentences;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * A folder to store sentences in
 * 
 * 
 */
public class Folder {

	private String name;

	private final List<Folder> folders = new ArrayList<Folder>();

	private final List<Sentence> sentences = new ArrayList<Sentence>();

	/**
	 * Default constructor
	 */
	public Folder() {
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            the folder name
	 */
	public Folder(String name) {
		this();
		this.name = name;
	}

	/**
	 * Sets the folder name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the folder name
	 * 
	 * @return null if not set
	 */
	public String getName() {
		return name;
	}

	/**
	 * Shows the folder by its name, in the list editor for instance
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Gets sub folders
	 * 
	 * @return empty list if none
	 */
	public List<Folder> getFolders() {
		// Returns the live list, so changes by callers alter this folder.
		return folders;
	}

	/**
	 * Gets managed sentences
	 * 
	 * @return empty list if none
	 */
	public List<Sentence> getSentences() {
		return sentences;
	}

	/**
	 * Adds a sub folder
	 * 
	 * @param folder
	 */
	public void addFolder(Folder folder) {
		folders.add(folder);
	}

	/**
	 * Adds a sentence
	 * 
	 * @param sentence
	 */
	public void addSentence(Sentence sentence) {
		this.sentences.add(sentence);
	}

	/**
	 * Adds a sentence
	 * 
	 * @param sentence
	 */
	public void addSentence(String sentence) {
		addSentence(new Sentence(sentence));
	}

	/**
	 * Moves the sentence one place toward the front, and the first stays put. If the sentence is
	 * absent, indexOf gives -1, which clamps to 0 and remove does nothing, so the sentence is
	 * inserted at the front. With duplicates, only the first occurrence moves.
	 */
	public void up(Sentence sentence) {
		int index = this.sentences.indexOf(sentence);
		if (--index < 0) {
			index = 0;
		}
		this.sentences.remove(sentence);
		this.sentences.add(index, sentence);
	}

	/**
	 * Moves the sentence one place toward the end, and the last stays put. The index is clamped to
	 * size - 1 before removal, which after removal is the new last slot: down(c) on [a,b,c] clamps
	 * 3 to 2, then re-adds at 2.
	 */
	public void down(Sentence sentence) {
		int index = this.sentences.indexOf(sentence);
		index++;
		if (index >= this.sentences.size()) {
			index = this.sentences.size() - 1;
		}

		this.sentences.remove(sentence);
		this.sentences.add(index, sentence);
	}

	/**
	 * Indicates whether the specified folder name exists amongst the managed
	 * folders
	 * 
	 * @param newFolderName
	 *            may be null
	 * @return
	 */
	public boolean folderExists(String newFolderName) {
		// A null name matches only a folder with a null name; other names match by case-sensitive
		// equals.
		boolean exists = false;

		// check that name does not exist already
		for (Folder folder : this.folders) {
			String name = folder.getName();
			if (name == null) {
				if (newFolderName == null) {
					exists = true;
					break;
				}
			} else {
				if (name.equals(newFolderName)) {
					exists = true;
					break;
				}
			}
		}

		return exists;
	}
}
