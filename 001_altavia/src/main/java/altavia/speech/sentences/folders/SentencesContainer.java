/*
 * Splits the sentences view into a folder panel on the left and a sentence list on the right, and
 * keeps the right side showing whichever folder is selected on the left. Selection events from the
 * folder list reach valueChanged, which hands the chosen Folder to the sentence list. saveFolder
 * passes straight through to the folder panel.
 */
package altavia.speech.sentences.folders;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import altavia.speech.handi.HandiSplitPane;
import altavia.speech.sentences.Folder;
import altavia.speech.sentences.SentencesList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SentencesContainer extends HandiSplitPane implements ListSelectionListener {
    private static final long serialVersionUID = 1L;

    private static final Log LOG = LogFactory.getLog(SentencesContainer.class);

    private SentencesFolder folders = null;

    private SentencesList sentences = null;

    /**
     * This is the default constructor
     */
    public SentencesContainer() {
        super(SentencesContainer.class, "sentences");
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        this.setSize(300, 200);
        // The sentence list must exist before the folder panel is built. getFolders calls init,
        // and the selection that init restores fires valueChanged at once, which calls
        // sentences.setFolder.
        this.setRightComponent(getSentences());
        this.setLeftComponent(getFolders());
    }

    /**
     * This method initializes folders
     *
     * @return altavia.speech.sentences.folders.SentencesFolder
     */
    private SentencesFolder getFolders() {
        if (folders == null) {
            folders = new SentencesFolder();

            // Registered before init, so the selection restored there already reaches this
            // listener.
            folders.addListSelectionListener(this);

            folders.init();
        }

        return folders;
    }

    /**
     * This method initializes sentences
     *
     * @return altavia.speech.sentences.SentencesList
     */
    public final SentencesList getSentences() {
        if (sentences == null) {
            sentences = new SentencesList(this);
        }

        return sentences;
    }

    public final void valueChanged(final ListSelectionEvent e) {
        // Only settled selection changes are handled. A cleared selection yields a null value,
        // which is logged and leaves the sentences unchanged.
        if (!e.getValueIsAdjusting()) {
            JList list = (JList) e.getSource();

            Folder folder = (Folder) list.getSelectedValue();

            if (folder == null) {
                LOG.debug("null as a selected value!");
            } else {
                sentences.setFolder(folder);

                LOG.debug("changing sentences to folder " + folder);
            }
        }
    }

    public void saveFolder() {
        folders.saveFolder();
    }

}
