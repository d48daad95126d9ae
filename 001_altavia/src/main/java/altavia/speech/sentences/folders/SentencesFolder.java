/*
 * Shows the sentence folders as a wrapping list of icons with up, down, add and remove buttons,
 * and stores them in sentences.xml under the config directory. The constructor first migrates
 * older preference layouts, then loads the XML into rootFolder. The child Folder objects of
 * rootFolder are also the elements of the list model, so add, remove and rename change both and
 * then rewrite the whole file through saveFolder. The selected index and the actions flag live in
 * the package's user Preferences node. A caller adds its selection listeners and then calls init,
 * which restores the saved selection and starts following the actions-active preference.
 */
package altavia.speech.sentences.folders;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import altavia.speech.Main;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiList;
import altavia.speech.handi.HandiListCellRenderer;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockHighlighter;
import altavia.speech.handi.mouse.HandiMouseScroller;
import altavia.speech.keyboard.dao.DAOException;
import altavia.speech.sentences.Folder;
import altavia.speech.sentences.FolderDAOXML;
import altavia.speech.sentences.SentencesList;
import altavia.speech.sentences.folders.mutable.DefaultListCellEditor;
import altavia.speech.sentences.folders.mutable.DefaultMutableListModel;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Acts as the listener for its own buttons, as a listener on its own list so it can persist the
 * selection, and as the provider of the panel's block tree.
 */
public class SentencesFolder extends JPanel implements ActionListener, ListSelectionListener,
    BlockHighlighter {
    private static final Log LOG = LogFactory.getLog(SentencesFolder.class);

    /**
     * Preference key. When it is false, the add and remove buttons are disabled and folders
     * cannot be renamed; changes made after init() take effect at once.
     */
    public static final String FOLDERS_ACTIONS_ACTIVE = "sentences.actions.active";

    private static final long serialVersionUID = 1L;

    /**
     * Created during initialize through getJScrollPane. The model's setValueAt also uses it to
     * reselect the renamed row.
     */
    private HandiList folderList = null;

    private HandiButton beforeButton = null;

    private HandiButton afterButton = null;

    private HandiButton addButton = null;

    private HandiButton removeButton = null;

    /**
     * <p>
     * This class is only use to adapt the behaviour of the list model. Especially when value is changed in JList.
     * </p>
     *
     */
    private final DefaultListModel model = new DefaultMutableListModel() {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int index) {
            // Renaming is locked along with the add and remove buttons.
            return Preferences.userNodeForPackage(SentencesFolder.class)
                .getBoolean(FOLDERS_ACTIONS_ACTIVE, true);
        }

        @Override
        public void setValueAt(Object aValue, int index) {
            // The edited row's Folder is renamed in place and stays the element, so the list
            // shows the new name and the saved tree holds it.
            Folder folder = (Folder) getElementAt(index);

            // The old name is read before the rename because it names the preference node whose
            // keys are moved below.
            String nodeOld = folder.getName();

            String nodeNew = (String) aValue;

            folder.setName(nodeNew);

            // The same Folder object is written back, so the model keeps holding Folder elements
            // rather than the edited String.
            super.setValueAt(folder, index);

            // The XML is saved before the preference move, so a BackingStoreException below still
            // leaves the new name on disk.
            saveFolder();

            try {
                Preferences prefs = Preferences.userNodeForPackage(SentencesFolder.class);

                Preferences prefsOld = prefs.node(nodeOld);

                Preferences prefsNew = prefs.node(nodeNew);

                // Copies every key of the node named after the old folder into a node named after
                // the new one, then drops the old node. The default value is only used if a key
                // disappears between keys() and get().
                for (String key : prefsOld.keys()) {
                    prefsNew.put(key, prefsOld.get(key, "problÃ¨me..."));
                }

                try {
                    // A failed flush is only logged; the old node is still removed afterwards.
                    prefsNew.flush();
                } catch (BackingStoreException e) {
                    LOG.error("unable to store user preferences", e);
                }

                prefsOld.removeNode();

                // Clearing first turns the following setSelectedIndex into a real change, even for
                // the same index. Listeners such as the container therefore receive a fresh event
                // for the renamed folder.
                folderList.clearSelection();

                folderList.setSelectedIndex(index);

                LogFactory.getLog(SentencesFolder.class)
                    .info("changing folder " + nodeOld + " to " + aValue);
            } catch (BackingStoreException e) {
                LogFactory.getLog(SentencesFolder.class).warn(
                    "problem while changing folder " + nodeOld + " to " + nodeNew);
            }
        }

    };

    private JScrollPane jScrollPane = null;

    /**
     * Stays false until init() ends, so restoring the saved selection is not counted in the
     * statistics.
     */
    private boolean init;

    /**
     * Parent of all listed folders. Its getFolders() list and the model hold the same Folder
     * objects, and actionPerformed changes both together, which keeps their indices aligned.
     */
    private Folder rootFolder;

    /**
     * @see javax.swing.JList#addListSelectionListener(javax.swing.event.ListSelectionListener)
     */
    public void addListSelectionListener(ListSelectionListener listener) {
        // Delegates to the list, which exists once the constructor has run because initialize
        // builds it through getJScrollPane.
        folderList.addListSelectionListener(listener);
    }

    /**
     * This is the default constructor
     */
    public SentencesFolder() {
        // Folders are put into the model before initialize creates the list on top of that model.
        createFolders();

        initialize();
    }

    /**
     * <p>
     * Migrates sentences stored in older preference formats, then loads the folders from
     * sentences.xml into the list model
     * </p>
     */
    private void createFolders() {
        Preferences prefs = Preferences.userNodeForPackage(SentencesFolder.class);

        try {
            // oldVersion defaults to true. On the first run, the sentences kept flat in the
            // SentencesList package node are moved into a child node named after the general
            // folder, and the old node is cleared.
            boolean oldVersion = prefs.getBoolean("oldVersion", true);

            if (oldVersion) {
                Preferences prefsGeneral = prefs.node(GuiMessages.getString("folder.general"));

                Preferences prefsOld = Preferences.userNodeForPackage(SentencesList.class);

                for (String key : prefsOld.keys()) {
                    prefsGeneral.put(key, prefsOld.get(key, "problÃ¨me..."));
                }

                prefsOld.clear();

                // Storing the flag as false keeps this migration from running again once the
                // preferences are saved.
                prefs.putBoolean("oldVersion", false);

                try {
                    prefs.flush();
                } catch (BackingStoreException e) {
                    LOG.error("unable to store user preferences", e);
                }

                LogFactory.getLog(SentencesFolder.class).info("updated to folders version");
            }

            File rootFile = new File(Main.getConfigDir(), "sentences.xml");

            // upgrade.1 turns every child preference node into a Folder under a new root and
            // writes that tree to sentences.xml. This includes the node the migration above has
            // just filled, which is why that migration runs first.
            boolean upgrade1 = prefs.getBoolean("upgrade.1", true);

            if (upgrade1) {
                Folder root = new Folder("ROOT");

                String[] children = prefs.childrenNames();

                for (String node : children) {
                    Preferences nodePref = prefs.node(node);

                    Folder folder = new Folder(nodePref.name());

                    String[] keys = nodePref.keys();

                    // Keys are sorted as strings before their values are added, so sentences
                    // follow key order. For example, keys 1, 10 and 2 are added in the order 1,
                    // 10, 2.
                    Set<String> keyList = new TreeSet<String>();

                    for (String key : keys) {
                        keyList.add(key);
                    }

                    for (String key : keyList) {
                        String value = nodePref.get(key, null);

                        if (value != null) {
                            folder.addSentence(value);
                        }
                    }

                    root.addFolder(folder);
                }

                FileOutputStream os = null;

                try {
                    os = new FileOutputStream(rootFile);

                    FolderDAOXML.getSingleton().write(root, os);

                    os.close();
                } catch (IOException e) {
                    LOG.error("unable to write folders", e);
                } catch (DAOException e) {
                    LOG.error("unable to write folders", e);
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            LOG.error("unable to close out stream for folders", e);
                        }
                    }
                }

                // The flag is cleared even when writing failed, because errors above are only
                // logged.
                prefs.putBoolean("upgrade.1", false);

            }

            FileReader in = null;

            try {
                // If the file is missing, or the reader returns null, a root holding one general
                // folder is created instead.
                if (rootFile.exists()) {
                    in = new FileReader(rootFile);
                    
                    rootFolder = (Folder) FolderDAOXML.getSingleton().read(Folder.class, in);
                }

                if (rootFolder == null) {
                    rootFolder = new Folder();
                    
                    rootFolder.addFolder(new Folder(GuiMessages.getString("folder.general")));
                    
                }

                // The model receives the root's own child objects, which is what lets later edits
                // through the list reach the tree that saveFolder writes.
                for (Folder f : (List<Folder>) rootFolder.getFolders()) {
                    model.addElement(f);
                }

            } catch (FileNotFoundException e1) {
                // On a read failure the error is logged and the model stays empty.
                LOG.error("unable to read folders", e1);
            } catch (DAOException e1) {
                LOG.error("unable to read folders", e1);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LOG.error("unable to close read stream for folders", e);
                    }
                }
            }
        } catch (BackingStoreException e) {
            // A BackingStoreException from the preference steps ends the whole method, so the XML
            // file is not loaded either.
            LogFactory.getLog(SentencesFolder.class).warn(
                "problem while creating folders of sentences");
        }
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Two button rows with zero vertical weight sit above the list: before and add in row 0,
        // after and remove in row 1. The scroll pane starts at row 2, spans both columns and takes
        // the extra space through its weights of 2.
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.weighty = 0.0D;
        gridBagConstraints5.weightx = 1.0D;
        gridBagConstraints5.gridy = 1;
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weighty = 0.0D;
        gridBagConstraints4.weightx = 1.0D;
        gridBagConstraints4.gridy = 0;
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weighty = 0.0D;
        gridBagConstraints3.weightx = 1.0D;
        gridBagConstraints3.gridy = 1;
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0D;
        gridBagConstraints2.weighty = 0.0D;
        gridBagConstraints2.gridy = 0;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.weightx = 2.0D;
        gridBagConstraints1.weighty = 2.0D;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.gridx = 0;
        this.setSize(121, 540);
        this.setLayout(new GridBagLayout());
        this.add(getJScrollPane(), gridBagConstraints1);
        this.add(getBeforeButton(), gridBagConstraints2);
        this.add(getAfterButton(), gridBagConstraints3);
        this.add(getAddButton(), gridBagConstraints4);
        this.add(getRemoveButton(), gridBagConstraints5);
    }

    /**
     * This method initializes folderList
     *
     * @return javax.swing.JList
     */
    private JList getFolderList() {
        if (folderList == null) {
            // Built over the shared model, so rows follow model.addElement and model.remove
            // directly.
            folderList = new HandiList(model);

            DefaultListCellEditor editor = new DefaultListCellEditor(new JTextField());

            folderList.setListCellEditor(editor);

            // With HORIZONTAL_WRAP and a visible row count of -1, Swing fits as many cells per
            // line as the width allows and wraps the rest onto further lines.
            folderList.setLayoutOrientation(JList.HORIZONTAL_WRAP);

            folderList.setVisibleRowCount(-1);

            folderList.setCellRenderer(new SentencesFolderRenderer());

            // Registered so that every selection change is stored in the preferences. Outside
            // listeners are added through addListSelectionListener.
            folderList.addListSelectionListener(this);
        }

        return folderList;
    }

    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new HandiMouseScroller(getFolderList());
        }
        return jScrollPane;
    }

    /**
     * This method initializes beforeButton
     *
     * @return altavia.speech.handi.HandiButton
     */
    private HandiButton getBeforeButton() {
        if (beforeButton == null) {
            beforeButton = new HandiButton();
            // The action command is the key that actionPerformed dispatches on.
            beforeButton.setActionCommand("before");
            beforeButton.setToolTipText(GuiMessages.getString("folder.before.tooltip"));
            beforeButton.addActionListener(this);
            beforeButton.setIcon(
                new ImageIcon(getClass().getResource("/altavia/speech/sentences/go-up.png")));
        }
        return beforeButton;
    }

    /**
     * This method initializes afterButton
     *
     * @return altavia.speech.handi.HandiButton
     */
    private HandiButton getAfterButton() {
        if (afterButton == null) {
            afterButton = new HandiButton();
            afterButton.setActionCommand("after");
            afterButton.setToolTipText(GuiMessages.getString("folder.after.tooltip"));
            afterButton.addActionListener(this);
            afterButton.setIcon(
                new ImageIcon(getClass().getResource("/altavia/speech/sentences/go-down.png")));
        }

        return afterButton;
    }

    /**
     * This method initializes addButton
     *
     * @return altavia.speech.handi.HandiButton
     */
    private HandiButton getAddButton() {
        if (addButton == null) {
            addButton = new HandiButton();
            addButton.setActionCommand("add");
            addButton.setToolTipText(GuiMessages.getString("folder.add.tooltip"));
            addButton.addActionListener(this);
            addButton.setIcon(
                new ImageIcon(getClass().getResource("/altavia/speech/sentences/edit_add.png")));

            // Add starts enabled unless the actions-active preference is false. After init, the
            // preference listener keeps it in step with later changes.
            boolean active = Preferences.userNodeForPackage(SentencesFolder.class)
                .getBoolean(FOLDERS_ACTIONS_ACTIVE, true);

            addButton.setEnabled(active);
        }

        return addButton;
    }

    /**
     * This method initializes removeButton
     *
     * @return altavia.speech.handi.HandiButton
     */
    private HandiButton getRemoveButton() {
        if (removeButton == null) {
            removeButton = new HandiButton();
            removeButton.setActionCommand("remove");
            removeButton.setToolTipText(GuiMessages.getString("folder.remove.tooltip"));
            removeButton.addActionListener(this);
            removeButton.setIcon(
                new ImageIcon(getClass().getResource("/altavia/speech/sentences/edit_remove.png")));

            boolean active = Preferences.userNodeForPackage(SentencesFolder.class)
                .getBoolean(FOLDERS_ACTIONS_ACTIVE, true);

            // Same rule as the add button, so the two are always switched together.
            removeButton.setEnabled(active);
        }

        return removeButton;
    }

    public void actionPerformed(final ActionEvent evt) {
        // Navigation only moves the selection. Add and remove change rootFolder and the model
        // together and then rewrite the XML. Each handled command records one statistics item.
        String command = evt.getActionCommand();

        int index = folderList.getSelectedIndex();

        if ("after".equals(command)) {
            // With nothing selected the index is -1, so after selects the first folder. From the
            // last folder the index becomes the model size, and JList ignores setSelectedIndex at
            // or past the size, so the selection stays where it is.
            index++;

            if (index > folderList.getModel().getSize()) {
                index = folderList.getModel().getSize() - 1;
            }

            folderList.setSelectedIndex(index);

            // indexToLocation returns null for an index outside the list, and scrolling is then
            // skipped. Otherwise a 10 by 60 area at the cell's corner is brought into view.
            Point p = folderList.indexToLocation(index);

            if (p != null) {
                folderList.scrollRectToVisible(new Rectangle(p.x, p.y, 10, 60));
            }

            Stats.getStats().addItem("sentence",
                new String[] { "folder", "after" });
        } else if ("before".equals(command)) {
            // From the first folder, or with nothing selected (-1 becomes -2), the index is
            // clamped to 0.
            index--;

            if (index < 0) {
                index = 0;
            }

            folderList.setSelectedIndex(index);

            Point p = folderList.indexToLocation(index);

            if (p != null) {
                // The rectangle built from a point has zero size, so only the cell's top-left
                // corner is scrolled into view.
                folderList.scrollRectToVisible(new Rectangle(p));
            }

            Stats.getStats().addItem("sentence",
                new String[] { "folder", "before" });
        } else if ("remove".equals(command)) {
            Folder folder = (Folder) folderList.getSelectedValue();

            if (folder != null) {
                // The folder is removed from the root's list by identity and from the model by
                // index; because both hold the same order, they stay aligned.
                rootFolder.getFolders().remove(folder);

                model.remove(index);

                // Selects the folder before the removed one. Removing the first folder selects
                // index 0, the new first folder.
                index--;

                folderList.setSelectedIndex(index < 0 ? 0 : index);

                saveFolder();

                Stats.getStats().addItem("sentence",
                    new String[] { "folder", "remove" });
            }
        } else if ("add".equals(command)) {
            String name = MainController.getController().getText().getText();

            // An empty, missing or already used name is replaced by the category prefix plus the
            // lowest unused number from 1. For example, with prefix P and folders P1 and P2
            // existing, the name becomes P3.
            if ((name == null) || ("".equals(name)) || rootFolder.folderExists(name)) {
                String prefix = GuiMessages.getString("category");

                int number = 1;

                while (rootFolder.folderExists(prefix + number)) {
                    number++;
                }

                name = prefix + number;
            }

            Folder f = new Folder(name);

            rootFolder.addFolder(f);

            // Appended to both lists so their indices match; the new folder is not selected.
            model.addElement(f);

            Stats.getStats().addItem("sentence",
                new String[] { "folder", "add" });

            saveFolder();
        } else {
            LogFactory.getLog(SentencesFolder.class).warn("unknown command " + command);
        }
    }

    public void valueChanged(final ListSelectionEvent e) {
        Preferences prefs = Preferences.userNodeForPackage(SentencesFolder.class);

        // Stores the index on every change and flushes it at once. The clear step of a rename
        // stores -1 here, which the reselect right after overwrites.
        prefs.putInt("selected", folderList.getSelectedIndex());

        try {
            prefs.flush();
        } catch (BackingStoreException ex) {
            LOG.error("unable to store user preferences", ex);
        }

        // Only counted after init, so the startup restore is not recorded.
        if (init) {
            Stats.getStats().addItem("sentence",
                new String[] { "folder", "selected" });
        }
    }

    public void init() {
        // Must be called after the constructor and after outside listeners are added, because the
        // restored selection fires their valueChanged.
        Preferences prefs = Preferences.userNodeForPackage(SentencesFolder.class);

        // Defaults to the first folder when nothing is stored. An index at or past the list size
        // is ignored by JList.
        int index = prefs.getInt("selected", 0);

        getFolderList().setSelectedIndex(index);

        Point p = folderList.indexToLocation(index);

        if (p != null) {
            folderList.scrollRectToVisible(new Rectangle(p.x, p.y, 10, 80));
        }

        // From here on, changes to the actions-active key enable or disable add and remove at
        // once. The model's isCellEditable reads the same key on each call, so renaming follows
        // the flag as well.
        prefs.addPreferenceChangeListener(new PreferenceChangeListener() {

            public void preferenceChange(final PreferenceChangeEvent evt) {
                if (FOLDERS_ACTIONS_ACTIVE.equals(evt.getKey())) {
                    boolean active = Preferences.userNodeForPackage(SentencesFolder.class)
                        .getBoolean(FOLDERS_ACTIONS_ACTIVE, true);

                    addButton.setEnabled(active);

                    removeButton.setEnabled(active);
                }
            }

        });

        // Set last so that the selection restored above is not recorded as a user action.
        init = true;
    }

    /*
     * (non-Javadoc)
     * @see altavia.speech.handi.block.BlockHighlighter#getMainBlock()
     */
    public Block getMainBlock() {
        // Builds a fresh block tree on each call: the button group first, then one composite
        // holding the list's own blocks. With actions enabled, the buttons form two sub-blocks
        // mirroring the grid rows; otherwise only before and after are included.
        BlockComposite b = null;

        // The add button's enabled state stands in for the actions-active preference here.
        if (addButton.isEnabled()) {
            BlockComposite compo1 = new BlockComposite();
            BlockComposite compo1_1 = new BlockComposite();
            compo1_1.addComponent(beforeButton);
            compo1_1.addComponent(addButton);
            compo1.addComponent(compo1_1);
            BlockComposite compo1_2 = new BlockComposite();
            compo1_2.addComponent(afterButton);
            compo1_2.addComponent(removeButton);
            compo1.addComponent(compo1_2);
            b = compo1;
        } else {
            BlockComposite compo1 = new BlockComposite();
            compo1.addComponent(beforeButton);
            compo1.addComponent(afterButton);
            b = compo1;
        }

        BlockComposite compo2 = new BlockComposite();

        for (Block component : (List<Block>) folderList.getBlocks()) {
            compo2.addComponent(component);
        }

        b.addComponent(compo2);

        return b;
    }

    /**
     * <p>
     * Returns the root folder
     * </p>
     *
     * @return the root folder
     */
    public Folder getRootFolder() {
        // Returns the live tree shared with the list model; changes made to it reach disk only
        // with the next saveFolder.
        return rootFolder;
    }

    public void saveFolder() {
        // Rewrites sentences.xml from the whole tree on every call, and FileWriter truncates the
        // file first. Errors while writing or closing are only logged, never thrown.
        File rootFile = new File(Main.getConfigDir(), "sentences.xml");

        FileWriter out = null;

        try {
            out = new FileWriter(rootFile);

            FolderDAOXML.getSingleton().write(rootFolder, out);

        } catch (IOException e1) {
            LOG.error("unable to save folder", e1);
        } catch (DAOException e1) {
            LOG.error("unable to save folder", e1);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOG.error("unable to close out stream for folders", e);
                }
            }
        }

    }

    /**
     * Draws each folder as an icon centred above its name.
     */
    public class SentencesFolderRenderer extends HandiListCellRenderer {
        private static final long serialVersionUID = 1L;

        /**
         * Resources are looked up relative to this renderer class's package, unlike the absolute
         * paths used by the buttons.
         */
        final private ImageIcon[] icons =
            new ImageIcon[] {
                new ImageIcon(getClass().getResource("folder_red.png")),
                new ImageIcon(getClass().getResource("folder_yellow.png")),
                new ImageIcon(getClass().getResource("folder_green.png")),
                new ImageIcon(getClass().getResource("folder_blue.png")),
                new ImageIcon(getClass().getResource("folder_grey.png"))
                };

        public SentencesFolderRenderer() {
            super();

            setHorizontalAlignment(SwingConstants.CENTER);

            setHorizontalTextPosition(SwingConstants.CENTER);

            setVerticalTextPosition(SwingConstants.BOTTOM);
        }

        /**
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
         *      java.lang.Object,int,boolean,boolean)
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // Values that are not Folder objects keep the text set by the superclass call.
            if (value instanceof Folder) {
                Folder f = (Folder) value;

                setText(f.getName());
            }

            // Icons cycle through the five images by row index. For example, index 7 gives 7 % 5 =
            // 2, which is folder_green.png.
            ImageIcon icon = icons[index % icons.length];

            setIcon(icon);

            return this;
        }

    }
}
