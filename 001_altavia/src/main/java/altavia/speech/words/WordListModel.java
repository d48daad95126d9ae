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
    	// These are the last indices of the old and new lists, 0 when a list is empty. For
    	// example, 10 old words and 4 new give 9 and 3, so 3..9 is reported removed and 0..3
    	// added.
    	int last1 = this.delegate.isEmpty() ? 0 : this.delegate.size() - 1;
		int last2 = list.isEmpty() ? 0 : list.size() - 1;
        // The given list is kept, not copied, so later changes by the caller show in the model.
        this.delegate = list;
		/*
		 * Word changes in the user's text are forbidden while the list
		 * listeners are notified of the new content.
		 */
    	MainController.getController().forbidWordChange(true);
    	if (last1 > last2) {
			fireIntervalRemoved(this, last2, last1);
		}
		if (last2 > 0) {
			fireIntervalAdded(this, 0, last2);
		} else if (last1 == 0) {
			fireContentsChanged(this, 0, 0);
		}
    	MainController.getController().forbidWordChange(false);
	}

}
