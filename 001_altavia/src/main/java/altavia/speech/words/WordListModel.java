package altavia.speech.words;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import altavia.speech.gui.MainController;

class WordListModel extends AbstractListModel {

	private static final long serialVersionUID = 1L;

	/** This list. */
    private transient List<Word> delegate = new ArrayList<Word>();

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListModel#getSize()
     */
    public int getSize() {
        return this.delegate.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListModel#getElementAt(int)
     */
    public Object getElementAt(final int index) {
        return this.delegate.get(index);
    }

    /**
     * Sets the list of words.
     * 
     * @param list the list of words.
     */
    public void set(final List<Word> list) {
    	// These are the sizes of the old and new lists. For example, 10 old words and 4 new
    	// give 10 and 4, so 4..9 is reported removed and 0..3 changed.
    	int size1 = this.delegate.size();
		int size2 = list.size();
        // The given list is kept, not copied, so later changes by the caller show in the model.
        this.delegate = list;
		/*
		 * Word changes in the user's text are forbidden while the list
		 * listeners are notified of the new content.
		 */
    	MainController.getController().forbidWordChange(true);
    	if (size1 > size2) {
			fireIntervalRemoved(this, size2, size1 - 1);
		} else if (size2 > size1) {
			fireIntervalAdded(this, size1, size2 - 1);
		}
		if (Math.min(size1, size2) > 0) {
			fireContentsChanged(this, 0, Math.min(size1, size2) - 1);
		}
    	MainController.getController().forbidWordChange(false);
	}

}
