/*
 * Builds a phone-style on-screen keyboard panel: letter groups, digits, punctuation and an erase
 * key placed in a GridBagLayout, plus a tree of nested BlockComposite groups over the same keys
 * that getMainBlock hands to block highlighting. Every key is a KeyboardButton bound to one shared
 * KeyboardController that receives this panel. The constructor must run initialize before
 * initializeRollover, because the lazy getters that create the buttons are called only from
 * initialize, while initializeRollover reads the fields directly. getMapping returns the table
 * PhoneMapping builds from each character to the full string of the group holding it.
 */
package altavia.speech.keyboard.ui.legacy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockHighlighter;

public class PhoneKeyboard extends JPanel implements Keyboard, BlockHighlighter {

	private static final long serialVersionUID = 1L;
    /**
     * One controller is shared by every key; field initialisers run before the constructor body,
     * so it already holds this panel when initialize creates the buttons.
     */
    private final KeyboardController controleur = new KeyboardController(this);
    /**
     * Root of the highlight tree returned by getMainBlock, filled once by initializeRollover;
     * being transient, Java serialization of the panel skips it.
     */
    private final transient BlockComposite rollOvers = new BlockComposite();
    /**
     * Each key field starts null and is created once by its getter; the label passed there tells
     * the keys apart: unButton is ".", deuxButton "abc", troisButton "def", quatreButton "ghi",
     * cinqButton "jkl", sixButton "mno", septButton "pqrs", huitButton "tuv", neufButton "wxyz",
     * espaceButton a space, jButton1 to jButton9 the digits 1 to 9, jButton "0", and the remaining
     * fields the punctuation their getters show.
     */
    private KeyboardButton unButton = null;
    private KeyboardButton deuxButton = null;
    private KeyboardButton troisButton = null;
    private KeyboardButton quatreButton = null;
    private KeyboardButton cinqButton = null;
    private KeyboardButton neufButton = null;
    private KeyboardButton septButton = null;
    private KeyboardButton huitButton = null;
    private KeyboardButton sixButton = null;
    private KeyboardButton espaceButton = null;
    private KeyboardButton questionButton = null;
    private KeyboardButton effacerButton = null;
    private KeyboardButton apostropheButton = null;
    private KeyboardButton jButton1 = null;
    private KeyboardButton jButton2 = null;
    private KeyboardButton jButton4 = null;
    private KeyboardButton jButton3 = null;
    private KeyboardButton jButton5 = null;
    private KeyboardButton jButton6 = null;
    private KeyboardButton jButton7 = null;
    private KeyboardButton jButton8 = null;
    private KeyboardButton jButton9 = null;
    private KeyboardButton virguleButton = null;
    private KeyboardButton exclamationButton = null;
    private KeyboardButton jButton = null;
    private KeyboardButton tiretButton = null;

    /**
     * This method initializes unButton == .
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getUnButton() {
        // Every getter follows this lazy pattern: the first call builds the key and later calls
        // return that same instance. Only initialize calls them, once each, so each key is built
        // exactly once and its field is set before initializeRollover reads it.
        if (unButton == null) {
            unButton = new KeyboardButton(".", controleur);
        }
        return unButton;
    }

    /**
     * This method initializes deuxButton abc
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getDeuxButton() {
        if (deuxButton == null) {
            deuxButton = new KeyboardButton("abc", controleur);
        }
        return deuxButton;
    }

    /**
     * This method initializes troisButton def
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getTroisButton() {
        if (troisButton == null) {
            troisButton = new KeyboardButton("def", controleur);
        }
        return troisButton;
    }

    /**
     * This method initializes quatreButton ghi
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getQuatreButton() {
        if (quatreButton == null) {
            quatreButton = new KeyboardButton("ghi", controleur);
        }
        return quatreButton;
    }

    /**
     * This method initializes cinqButton jkl
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getCinqButton() {
        if (cinqButton == null) {
            cinqButton = new KeyboardButton("jkl", controleur);
        }
        return cinqButton;
    }

    /**
     * This method initializes neufButton wxyz
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getNeufButton() {
        if (neufButton == null) {
            neufButton = new KeyboardButton("wxyz", controleur);
        }
        return neufButton;
    }

    /**
     * This method initializes septButton pqrs
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getSeptButton() {
        if (septButton == null) {
            septButton = new KeyboardButton("pqrs", controleur);
        }
        return septButton;
    }

    /**
     * This method initializes huitButton tuv
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getHuitButton() {
        if (huitButton == null) {
            huitButton = new KeyboardButton("tuv", controleur);
        }
        return huitButton;
    }

    /**
     * This method initializes sixButton mno
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getSixButton() {
        if (sixButton == null) {
            sixButton = new KeyboardButton("mno", controleur);
        }
        return sixButton;
    }

    /**
     * This method initializes espaceButton espace
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getEspaceButton() {
        if (espaceButton == null) {
            // Unlike the other character keys, the space key uses the three-argument constructor,
            // passing a single space for both strings.
            espaceButton = new KeyboardButton(" ", " ", controleur);
        }
        return espaceButton;
    }

    /**
     * This method initializes questionButton ?
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getQuestionButton() {
        if (questionButton == null) {
            questionButton = new KeyboardButton("?", controleur);
        }
        return questionButton;
    }

    /**
     * This method initializes effacerButton efface
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getEffacerButton() {
        if (effacerButton == null) {
            // The erase key also uses the three-argument form, with "erase" and an empty string,
            // and gets an icon set right after.
            effacerButton = new KeyboardButton("erase", "", controleur);
            // The image is looked up from the classpath root; if that resource is absent,
            // getResource returns null and the ImageIcon constructor throws, so the panel cannot
            // be built.
            effacerButton.setIcon(new ImageIcon(getClass().getResource("/altavia/speech/gui/1leftarrow.png")));
        }
        return effacerButton;
    }

    /**
     * This method initializes apostropheButton '
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getApostropheButton() {
        if (apostropheButton == null) {
            apostropheButton = new KeyboardButton("'", controleur);
        }
        return apostropheButton;
    }

    /**
     * This method initializes jButton1  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getJButton1() {
        if (jButton1 == null) {
            jButton1 = new KeyboardButton("1", controleur);
        }
        return jButton1;
    }

    /**
     * This method initializes jButton2  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getJButton2() {
        if (jButton2 == null) {
            jButton2 = new KeyboardButton("2", controleur);
        }
        return jButton2;
    }

    /**
     * This method initializes jButton4  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getJButton4() {
        if (jButton4 == null) {
            jButton4 = new KeyboardButton("4", controleur);
        }
        return jButton4;
    }

    /**
     * This method initializes jButton3  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getJButton3() {
        if (jButton3 == null) {
            jButton3 = new KeyboardButton("3", controleur);
        }
        return jButton3;
    }

    /**
     * This method initializes jButton5  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getJButton5() {
        if (jButton5 == null) {
            jButton5 = new KeyboardButton("5", controleur);
        }
        return jButton5;
    }

    /**
     * This method initializes jButton6  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getJButton6() {
        if (jButton6 == null) {
            jButton6 = new KeyboardButton("6", controleur);
        }
        return jButton6;
    }

    /**
     * This method initializes jButton7  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getJButton7() {
        if (jButton7 == null) {
            jButton7 = new KeyboardButton("7", controleur);
        }
        return jButton7;
    }

    /**
     * This method initializes jButton8  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getJButton8() {
        if (jButton8 == null) {
            jButton8 = new KeyboardButton("8", controleur);
        }
        return jButton8;
    }

    /**
     * This method initializes jButton9  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getJButton9() {
        if (jButton9 == null) {
            jButton9 = new KeyboardButton("9", controleur);
        }
        return jButton9;
    }

    /**
     * This method initializes virguleButton  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getVirguleButton() {
        if (virguleButton == null) {
            virguleButton = new KeyboardButton(",", controleur);
        }
        return virguleButton;
    }

    /**
     * This method initializes exclamationButton  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getExclamationButton() {
        if (exclamationButton == null) {
            exclamationButton = new KeyboardButton("!", controleur);
        }
        return exclamationButton;
    }

    /**
     * This method initializes jButton  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getJButton() {
        if (jButton == null) {
            // This field holds the 0 key; initialize gives it a cell three rows tall beside the 1
            // to 9 block.
            jButton = new KeyboardButton("0", controleur);
        }
        return jButton;
    }

    /**
     * This method initializes tiretButton  
     * @return altavia.speech.keyboard.ui.legacy.KeyboardButton
     */
    private KeyboardButton getTiretButton() {
        if (tiretButton == null) {
            tiretButton = new KeyboardButton("-", controleur);
        }
        return tiretButton;
    }

    /**
     * This is the default constructor
     */
    public PhoneKeyboard() {
        super();
        // initialize must come first: it is the only caller of the getters, so it creates every
        // button; initializeRollover afterwards reads the fields directly and would find them all
        // still null if run earlier.
        initialize();
        initializeRollover();
        // Texts for assistive technology are looked up by key in AccessibilityMessages, one for
        // the description and one for the name.
        this.getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("phone.keyboard.description")); //$NON-NLS-1$
        this.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("phone.keyboard.name")); //$NON-NLS-1$
    }

    /**
     * Returns the root composite field itself, not a copy, so changes made through the returned
     * block reach the panel's own tree; the tree is complete once the constructor has finished.
     */
    @Override
	public Block getMainBlock() {
        return this.rollOvers;
    }

    /**
     * Builds a three-level tree under rollOvers: the root holds, in order, the letter block, the
     * erase key, the digit block and the punctuation block; each block holds rows and each row
     * holds keys. The rows mirror the grid rows set in initialize, for example space, abc, def
     * form grid row 1 and the first letter row here. The 0 key, which spans three grid rows, sits
     * in the digit block on its own after the three digit rows, and the punctuation block splits
     * grid row 0 into the keys left and right of the erase key.
     */
    private void initializeRollover() {
        // poletonBlocks is reused: each top-level block gets a fresh composite, which is attached
        // to rollOvers before the variable is reassigned.
        BlockComposite poletonBlocks = new BlockComposite();

        /**
         * Poleton 1
         */
        BlockComposite increasedPoleton = null;

        // increasedPoleton is likewise reassigned for every row, and each row is attached to its
        // block right after its keys are added.
        increasedPoleton = new BlockComposite();
        increasedPoleton.addComponent(espaceButton);
        increasedPoleton.addComponent(deuxButton);
        increasedPoleton.addComponent(troisButton);
        poletonBlocks.addComponent(increasedPoleton);

        /**
         * Poleton 2
         */
        increasedPoleton = new BlockComposite();
        increasedPoleton.addComponent(quatreButton);
        increasedPoleton.addComponent(cinqButton);
        increasedPoleton.addComponent(sixButton);
        poletonBlocks.addComponent(increasedPoleton);

        /**
         * Poleton 3
         */
        increasedPoleton = new BlockComposite();
        increasedPoleton.addComponent(septButton);
        increasedPoleton.addComponent(huitButton);
        increasedPoleton.addComponent(neufButton);
        poletonBlocks.addComponent(increasedPoleton);

        // The letter block goes in first, then the erase key as a direct child of the root,
        // between the letters and the digits, matching its column between the two halves of the
        // grid.
        this.rollOvers.addComponent(poletonBlocks);
        this.rollOvers.addComponent(effacerButton);


        // A fresh composite for the digit block; the letter block stays attached to rollOvers.
        poletonBlocks = new BlockComposite();
        /**
         *  Poleton 1
         */
        increasedPoleton = new BlockComposite();
        increasedPoleton.addComponent(jButton1);
        increasedPoleton.addComponent(jButton2);
        increasedPoleton.addComponent(jButton3);
        poletonBlocks.addComponent(increasedPoleton);
        /**
         * Poleton 2
         */
        increasedPoleton = new BlockComposite();
        increasedPoleton.addComponent(jButton4);
        increasedPoleton.addComponent(jButton5);
        increasedPoleton.addComponent(jButton6);
        poletonBlocks.addComponent(increasedPoleton);
        /**
         * Poleton 3
         */
        increasedPoleton = new BlockComposite();
        increasedPoleton.addComponent(jButton7);
        increasedPoleton.addComponent(jButton8);
        increasedPoleton.addComponent(jButton9);
        poletonBlocks.addComponent(increasedPoleton);

        // The 0 key is a direct child of the digit block, a sibling of the three digit rows, added
        // after them.
        poletonBlocks.addComponent(jButton);
        this.rollOvers.addComponent(poletonBlocks);

        // The punctuation block holds two rows of unequal length: two keys, then four.
        poletonBlocks = new BlockComposite();
        /**
         * Poleton 1
         */
        increasedPoleton = new BlockComposite();
        increasedPoleton.addComponent(questionButton);
        increasedPoleton.addComponent(exclamationButton);
        poletonBlocks.addComponent(increasedPoleton);
        /**
         * Poleton 2
         */
        increasedPoleton = new BlockComposite();
        // unButton is the "." key, so this row reads . - ' , in the same order as its grid cells
        // in columns 4 to 7 of row 0.
        increasedPoleton.addComponent(unButton);
        increasedPoleton.addComponent(tiretButton);
        increasedPoleton.addComponent(apostropheButton);
        increasedPoleton.addComponent(virguleButton);
        poletonBlocks.addComponent(increasedPoleton);
        this.rollOvers.addComponent(poletonBlocks);
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        // Places all 26 keys in eight grid columns: columns 0 to 2 hold the space and letter keys
        // in rows 1 to 3 with ? and ! above, column 3 is the erase key, column 4 holds "." above a
        // three-row 0 key, and columns 5 to 7 hold the digits 1 to 9 in rows 1 to 3 with - ' ,
        // above. Row 0, column 2 stays empty. Each constraint object serves exactly one key; the
        // numbers in their names follow no order, so only the add calls at the end fix which key
        // gets which cell.
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.weightx = 1D;
        gridBagConstraints19.weighty = 1D;
        gridBagConstraints19.gridx = 5;
        gridBagConstraints19.fill = java.awt.GridBagConstraints.BOTH;
        // Insets are top, left, bottom, right in pixels. Every row-0 key carries a 20-pixel bottom
        // inset, opening a gap between the punctuation row and the rows below; elsewhere 1-pixel
        // insets leave thin gaps between neighbours, and 0 on the outer edges keeps keys flush
        // with the panel border.
        gridBagConstraints19.insets = new java.awt.Insets(0,1,20,1);
        gridBagConstraints19.gridy = 0;
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.weightx = 1D;
        gridBagConstraints18.weighty = 1D;
        gridBagConstraints18.gridx = 4;
        gridBagConstraints18.fill = java.awt.GridBagConstraints.BOTH;
        // This cell spans rows 1 to 3, so the 0 key is as tall as the whole 1 to 9 block beside
        // it.
        gridBagConstraints18.gridheight = 3;
        gridBagConstraints18.insets = new java.awt.Insets(0,0,0,1);
        gridBagConstraints18.gridy = 1;
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.weightx = 1D;
        gridBagConstraints17.weighty = 1D;
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints17.insets = new java.awt.Insets(0,1,20,0);
        gridBagConstraints17.gridy = 0;
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.weightx = 1D;
        gridBagConstraints16.weighty = 1D;
        gridBagConstraints16.gridx = 7;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints16.insets = new java.awt.Insets(0,1,20,0);
        // weighty is overwritten to 0 here; GridBagLayout takes a row's weight from the largest
        // weight among its cells, so row 0 still gets weight 1 from the other top-row keys.
        gridBagConstraints16.weighty = 0D;
        gridBagConstraints16.gridy = 0;
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.weightx = 1D;
        gridBagConstraints15.weighty = 1D;
        gridBagConstraints15.gridx = 7;
        gridBagConstraints15.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints15.insets = new java.awt.Insets(1,1,0,0);
        gridBagConstraints15.gridy = 3;
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.weightx = 1D;
        gridBagConstraints14.weighty = 1D;
        gridBagConstraints14.gridx = 6;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints14.insets = new java.awt.Insets(1,1,0,1);
        gridBagConstraints14.gridy = 3;
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.weightx = 1D;
        gridBagConstraints13.weighty = 1D;
        gridBagConstraints13.gridx = 5;
        gridBagConstraints13.insets = new java.awt.Insets(1,1,0,1);
        gridBagConstraints13.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints13.gridy = 3;
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.weightx = 1D;
        gridBagConstraints12.weighty = 1D;
        gridBagConstraints12.gridx = 7;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints12.insets = new java.awt.Insets(1,1,1,0);
        gridBagConstraints12.gridy = 2;
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.weightx = 1D;
        gridBagConstraints11.weighty = 1D;
        gridBagConstraints11.gridx = 6;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints11.insets = new java.awt.Insets(1,1,1,1);
        gridBagConstraints11.gridy = 2;
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.weightx = 1D;
        gridBagConstraints9.weighty = 1D;
        gridBagConstraints9.gridx = 7;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints9.insets = new java.awt.Insets(0,1,1,0);
        gridBagConstraints9.gridy = 1;
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.weightx = 1D;
        gridBagConstraints8.weighty = 1D;
        gridBagConstraints8.gridx = 5;
        gridBagConstraints8.insets = new java.awt.Insets(1,1,1,1);
        gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints8.gridy = 2;
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.weightx = 1D;
        gridBagConstraints7.weighty = 1D;
        gridBagConstraints7.gridx = 6;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints7.insets = new java.awt.Insets(0,1,1,1);
        gridBagConstraints7.gridy = 1;
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.weightx = 1D;
        gridBagConstraints6.weighty = 1D;
        gridBagConstraints6.gridx = 5;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints6.insets = new java.awt.Insets(0,1,1,1);
        gridBagConstraints6.gridy = 1;
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.weightx = 1D;
        gridBagConstraints5.weighty = 1D;
        gridBagConstraints5.gridx = 6;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints5.insets = new java.awt.Insets(0,1,20,1);
        gridBagConstraints5.gridy = 0;
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.weightx = 1D;
        gridBagConstraints4.weighty = 1D;
        gridBagConstraints4.gridx = 3;
        // The erase key spans five rows from row 0, covering every row in use, and fills only
        // vertically, so it keeps its preferred width and is centred in column 3; the 20-pixel
        // left and right insets set it apart from both halves.
        gridBagConstraints4.gridheight = 5;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints4.ipadx = 0;
        gridBagConstraints4.ipady = 0;
        gridBagConstraints4.insets = new java.awt.Insets(0,20,0,20);
        gridBagConstraints4.gridy = 0;
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.weightx = 1D;
        gridBagConstraints3.weighty = 1D;
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.insets = new java.awt.Insets(0,0,20,1);
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.gridy = 0;
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.weightx = 1D;
        gridBagConstraints2.weighty = 1D;
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new java.awt.Insets(0,1,1,0);
        gridBagConstraints2.gridy = 1;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.weightx = 1D;
        gridBagConstraints1.weighty = 1D;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridwidth = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0,0,1,1);
        gridBagConstraints1.gridy = 1;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1D;
        gridBagConstraints.weighty = 1D;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1,1,1,0);
        gridBagConstraints.gridy = 2;
        GridBagConstraints gridBagConstraint2 = new GridBagConstraints();
        gridBagConstraint2.weightx = 1D;
        gridBagConstraint2.weighty = 1D;
        gridBagConstraint2.gridx = 1;
        gridBagConstraint2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraint2.insets = new java.awt.Insets(1,1,0,1);
        gridBagConstraint2.gridy = 3;
        GridBagConstraints gridBagConstraint1 = new GridBagConstraints();
        gridBagConstraint1.weightx = 1D;
        gridBagConstraint1.weighty = 1D;
        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraint1.insets = new java.awt.Insets(1,0,0,1);
        gridBagConstraint1.gridy = 3;
        GridBagConstraints gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.weightx = 1D;
        gridBagConstraint.weighty = 1D;
        gridBagConstraint.gridx = 2;
        gridBagConstraint.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraint.insets = new java.awt.Insets(1,1,0,0);
        gridBagConstraint.gridy = 3;
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.weightx = 1D;
        gridBagConstraints10.weighty = 1D;
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints10.insets = new java.awt.Insets(1,1,1,1);
        gridBagConstraints10.gridy = 2;
        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.weightx = 1D;
        gridBagConstraints40.weighty = 1D;
        gridBagConstraints40.gridx = 0;
        gridBagConstraints40.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints40.insets = new java.awt.Insets(1,0,1,1);
        gridBagConstraints40.gridy = 2;
        GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
        gridBagConstraints50.weightx = 1D;
        gridBagConstraints50.weighty = 1D;
        gridBagConstraints50.gridx = 1;
        gridBagConstraints50.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints50.insets = new java.awt.Insets(0,1,1,1);
        gridBagConstraints50.gridy = 1;
        GridBagConstraints gridBagConstraints60 = new GridBagConstraints();
        gridBagConstraints60.weightx = 1D;
        gridBagConstraints60.weighty = 1D;
        gridBagConstraints60.gridx = 4;
        gridBagConstraints60.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints60.insets = new java.awt.Insets(0,0,20,1);
        gridBagConstraints60.gridy = 0;
		// setLayout must precede the adds: the constraints passed to add are used only by a layout
		// manager that accepts them, and the JPanel default FlowLayout ignores them.
		this.setLayout(new GridBagLayout());
        // Initial size in pixels; once the panel sits in a container, that container's layout
        // manager may resize it.
        this.setSize(805, 350);
        // Each getter call here is the first, so it creates the key, which is then placed in the
        // cell of the constraint object paired with it, for example unButton, the "." key, at
        // column 4, row 0.
        this.add(getUnButton(), gridBagConstraints60);
        this.add(getDeuxButton(), gridBagConstraints50);
        this.add(getTroisButton(), gridBagConstraints2);
        this.add(getQuatreButton(), gridBagConstraints40);
        this.add(getCinqButton(), gridBagConstraints10);
        this.add(getNeufButton(), gridBagConstraint);
        this.add(getSeptButton(), gridBagConstraint1);
        this.add(getHuitButton(), gridBagConstraint2);
        this.add(getSixButton(), gridBagConstraints);
        this.add(getEspaceButton(), gridBagConstraints1);
        this.add(getQuestionButton(), gridBagConstraints3);
        this.add(getEffacerButton(), gridBagConstraints4);
        this.add(getApostropheButton(), gridBagConstraints5);
        this.add(getJButton1(), gridBagConstraints6);
        this.add(getJButton2(), gridBagConstraints7);
        this.add(getJButton4(), gridBagConstraints8);
        this.add(getJButton3(), gridBagConstraints9);
        this.add(getJButton5(), gridBagConstraints11);
        this.add(getJButton6(), gridBagConstraints12);
        this.add(getJButton7(), gridBagConstraints13);
        this.add(getJButton8(), gridBagConstraints14);
        this.add(getJButton9(), gridBagConstraints15);
        this.add(getVirguleButton(), gridBagConstraints16);
        this.add(getExclamationButton(), gridBagConstraints17);
        // jButton, the 0 key, takes the three-row cell in column 4.
        this.add(getJButton(), gridBagConstraints18);
        this.add(getTiretButton(), gridBagConstraints19);
    }

    @Override
	public Map<Character, String> getMapping() {
        // Any PhoneMapping constant would do: getMapping returns the one static table shared by
        // all constants, so ABC only serves as the receiver.
        return PhoneMapping.ABC.getMapping();
    }
  }
