/*
 * Keeps the list items in step with one folder's sentences and carries out the editing buttons'
 * commands. actionPerformed dispatches on the command string. Each edit changes the list model
 * first, then the folder, and then asks the container to save. The list given through setList
 * supplies the selection that every command except save acts on, so it must be set before commands
 * arrive, and edits expect a non-null folder. Each editing command adds a statistics entry even
 * when it changes nothing; play adds one only when text is spoken.
 */
package altavia.speech.sentences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import altavia.speech.gui.MainController;
import altavia.speech.sentences.folders.SentencesContainer;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SentencesModel extends DefaultListModel implements ActionListener {

    private static final Log LOG = LogFactory.getLog(SentencesModel.class);
    private static final long serialVersionUID = 1L;
    private Folder folder;
    private JList jList;
    private SentencesContainer container;

    public SentencesModel(JList jList) {
        super();
        setList(jList);
    }

    public SentencesModel() {
        super();
    }

    /**
     * Also installs this model on the list, so the list shows this model's items.
     */
    protected final void setList(JList jList) {
        this.jList = jList;
        this.jList.setModel(this);
    }

    /**
     * @return the folder
     */
    public Folder getFolder() {
        return folder;
    }

    /**
     * This method clears and fills the model with the sentences of the given
     * {@link Folder}
     *
     * @param folder the folder to set
     */
    public final void setFolder(Folder folder) {
        // Clears before filling, so items from two folders never mix; with a null folder the list
        // stays empty.
        this.folder = folder;
        removeAllElements();
        if (folder != null) {
            List<Sentence> r = folder.getSentences();
            for (Sentence sentence : r) {
                addElement(sentence);
            }
        }
    }

    public void actionPerformed(ActionEvent action) {
        if ("Enregistrer".equals(action.getActionCommand())) {
            actionRecord();
            // Counted whether or not anything was recorded, as with the erase, up and down
            // commands below.
            Stats.getStats().addItem("sentence", new String[]{"save"});
        } else if ("Effacer".equals(action.getActionCommand())) {
            actionErase();
            Stats.getStats().addItem("sentence", new String[]{"delete"});
        } else if ("Monter".equals(action.getActionCommand())) {
            actionUp();
            Stats.getStats().addItem("sentence", new String[]{"up"});
        } else if ("Descendre".equals(action.getActionCommand())) {
            actiondown();
            Stats.getStats().addItem("sentence", new String[]{"down"});
        } else if ("JouerPhrase".equals(action.getActionCommand())) {
            Sentence s = (Sentence) jList.getSelectedValue();

            if (s != null) {
                String text = s.getValue();

                if (text != null) {
                    MainController.getController().getAudio().play(text);
                    Stats.getStats().addItem("sentence", new String[]{"play"});
                }

            }
        } else {
            LogFactory.getLog(SentencesModel.class).error("wrong event for listephrase " + action.getActionCommand());
        }
    }

    private void actiondown() {
        if (getSize() > 0) {
            // For example, with three items and index 0 selected, removal leaves two, index
            // becomes 1, and the sentence is reinserted at 1. With index 2 selected, index 3
            // exceeds the new size of 2 and is clamped to 2, so the last item stays last.
            int index = jList.getSelectedIndex();

            if (index >= 0) {
                Sentence sentence = (Sentence) jList.getSelectedValue();
                removeElement(sentence);
                index++;
                if (index > getSize()) {
                    index = getSize();
                }
                add(index, sentence);
                jList.setSelectedIndex(index);
                // The folder is reordered by its own down method after the list has been changed,
                // and then saved.
                folder.down(sentence);
                saveFolder();
            }
        }
    }

    private void actionUp() {
        if (getSize() > 0) {
            int index = jList.getSelectedIndex();

            // Index 0 cannot move up, so nothing changes. From index 2, the sentence is removed
            // and reinserted at index 1.
            if (index > 0) {
                SentencesModel model = (SentencesModel) jList.getModel();
                Sentence sentence = (Sentence) jList.getSelectedValue();
                model.removeElement(sentence);
                index--;
                if (index < 0) {
                    index = 0;
                }
                model.add(index, sentence);
                jList.setSelectedIndex(index);
                folder.up(sentence);
                saveFolder();
            }
        }
    }

    private void actionErase() {
        Sentence sentence = (Sentence) jList.getSelectedValue();
        removeElement(sentence);
        // The sentence is dropped from both the list model and the folder's sentence list before
        // saving.
        folder.getSentences().remove(sentence);
        saveFolder();
    }

    private void actionRecord() {

        // Takes the text from the main controller's text component; null, empty or whitespace-only
        // text adds nothing.
        String value = MainController.getController().getText().getText();

        if (value != null && !"".equals(value.trim())) {

            Sentence sentence = new Sentence(value);
            // Appended at the end of both the list and the folder, so their orders stay aligned.
            addElement(sentence);
            folder.addSentence(sentence);
            saveFolder();
        }
    }

    private void saveFolder() {
        // Without a container, the edit exists only in memory.
        if (container == null) {
            LOG.error("no container for saving folder");
        } else {
            container.saveFolder();
        }
    }

    public void setContainer(SentencesContainer container) {
        this.container = container;
    }
}
