/*
 * Builds a Swing panel that lays out an on-screen keyboard of letter, digit, punctuation, space
 * and erase buttons, and also arranges the same buttons into a nested tree of blocks for
 * highlighting. The constructor first reads a properties file into keysMap, whose values give the
 * two label strings of each letter key. Next, initialize creates every button through lazy getters
 * and places it on a GridBagLayout. Finally, initializeRollover groups those same button fields
 * into BlockComposite rows and sub-groups. Every button shares one KeyboardController, and the
 * call order matters because the grouping step reads the button fields that the layout step fills.
 */
package altavia.speech.keyboard.ui.legacy;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockHighlighter;

/**
 * Altavia_Speech - Clavier et rollOver
 * 
 */
public class ComputerKeyboard extends JPanel implements Keyboard,
		BlockHighlighter {

	private static final long serialVersionUID = 1L;
	/**
	 * One lazily created button per letter key. Each field stays null until its getter first runs,
	 * which happens inside initialize; initializeRollover later reads these fields directly rather
	 * than through the getters.
	 */
	private KeyboardButton aButton = null;
	private KeyboardButton zButton = null;
	private KeyboardButton eButton = null;
	private KeyboardButton rButton = null;
	private KeyboardButton tButton = null;
	private KeyboardButton yButton = null;
	private KeyboardButton uButton = null;
	private KeyboardButton iButton = null;
	private KeyboardButton oButton = null;
	private KeyboardButton pButton = null;
	private KeyboardButton qButton = null;
	private KeyboardButton sButton = null;
	private KeyboardButton dButton = null;
	private KeyboardButton fButton = null;
	private KeyboardButton gButton = null;
	private KeyboardButton hButton = null;
	private KeyboardButton jButton = null;
	private KeyboardButton kButton = null;
	private KeyboardButton lButton = null;
	private KeyboardButton mButton = null;
	private KeyboardButton wButton = null;
	private KeyboardButton xButton = null;
	private KeyboardButton cButton = null;
	private KeyboardButton vButton = null;
	private KeyboardButton bButton = null;
	private KeyboardButton nButton = null;
	/**
	 * Space bar. Unlike the letter keys, its labels are fixed to a single space and do not come
	 * from the properties file.
	 */
	private KeyboardButton espaceButton = null;

	/**
	 * Shared by every button created in this class. It is built during field initialisation, so it
	 * receives this panel before the constructor body has loaded keysMap or created any button.
	 */
	private final KeyboardController controleur = new KeyboardController(this);

	/**
	 * Maps each property key to its value split on single spaces; for example, a line a=a A gives
	 * "a" -> ["a", "A"]. Every key in the file is stored, including non-letter keys such as
	 * changeM, which initialize only tests for presence.
	 */
	private final Map<String, String[]> keysMap = new HashMap<>();

	/**
	 * Root of the highlight tree returned by getMainBlock. Being transient, it is skipped by
	 * serialization and is null in a deserialized copy, because field initialisers do not run
	 * again then.
	 */
	private final transient BlockComposite rollOvers = new BlockComposite();

	/**
	 * Creates the a key on first call from keysMap entry "a", using element 0 and element 1 as the
	 * two labels, and returns the same instance afterwards. The entry must exist and have at least
	 * two parts. A missing key leaves texts null and throws NullPointerException, and a value with
	 * no space, such as "a", splits to one element and throws ArrayIndexOutOfBoundsException.
	 * Doubled spaces produce an empty part, so "a  A" gives ["a", "", "A"] and the second label is
	 * empty. The other letter getters below follow the same rule with their own key.
	 */
	private JButton getAButton() {
		if (aButton == null) {
			final String[] texts = keysMap.get("a");
			aButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return aButton;
	}

	private JButton getZButton() {
		if (zButton == null) {
			final String[] texts = keysMap.get("z");
			zButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return zButton;
	}

	private JButton getEButton() {
		if (eButton == null) {
			final String[] texts = keysMap.get("e");
			eButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return eButton;
	}

	private JButton getRButton() {
		if (rButton == null) {
			final String[] texts = keysMap.get("r");
			rButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return rButton;
	}

	private JButton getTButton() {
		if (tButton == null) {
			final String[] texts = keysMap.get("t");
			tButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return tButton;
	}

	private JButton getYButton() {
		if (yButton == null) {
			final String[] texts = keysMap.get("y");
			yButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return yButton;
	}

	private JButton getUButton() {
		if (uButton == null) {
			final String[] texts = keysMap.get("u");
			uButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return uButton;
	}

	private JButton getIButton() {
		if (iButton == null) {
			final String[] texts = keysMap.get("i");
			iButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return iButton;
	}

	private JButton getOButton() {
		if (oButton == null) {
			final String[] texts = keysMap.get("o");
			oButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return oButton;
	}

	private JButton getPButton() {
		if (pButton == null) {
			final String[] texts = keysMap.get("p");
			pButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return pButton;
	}

	private JButton getQButton() {
		if (qButton == null) {
			final String[] texts = keysMap.get("q");
			qButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return qButton;
	}

	private JButton getSButton() {
		if (sButton == null) {
			final String[] texts = keysMap.get("s");
			sButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return sButton;
	}

	private JButton getDButton() {
		if (dButton == null) {
			final String[] texts = keysMap.get("d");
			dButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return dButton;
	}

	private JButton getFButton() {
		if (fButton == null) {
			final String[] texts = keysMap.get("f");
			fButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return fButton;
	}

	private JButton getGButton() {
		if (gButton == null) {
			final String[] texts = keysMap.get("g");
			gButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return gButton;
	}

	private JButton getHButton() {
		if (hButton == null) {
			final String[] texts = keysMap.get("h");
			hButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return hButton;
	}

	private JButton getJButton() {
		if (jButton == null) {
			final String[] texts = keysMap.get("j");
			jButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return jButton;
	}

	private JButton getKButton() {
		if (kButton == null) {
			final String[] texts = keysMap.get("k");
			kButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return kButton;
	}

	private JButton getLButton() {
		if (lButton == null) {
			final String[] texts = keysMap.get("l");
			lButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return lButton;
	}

	private JButton getMButton() {
		if (mButton == null) {
			final String[] texts = keysMap.get("m");
			mButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return mButton;
	}

	private JButton getWButton() {
		if (wButton == null) {
			final String[] texts = keysMap.get("w");
			wButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return wButton;
	}

	private JButton getXButton() {
		if (xButton == null) {
			final String[] texts = keysMap.get("x");
			xButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return xButton;
	}

	private JButton getCButton() {
		if (cButton == null) {
			final String[] texts = keysMap.get("c");
			cButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return cButton;
	}

	private JButton getVButton() {
		if (vButton == null) {
			final String[] texts = keysMap.get("v");
			vButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return vButton;
	}

	private JButton getBButton() {
		if (bButton == null) {
			final String[] texts = keysMap.get("b");
			bButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return bButton;
	}

	private JButton getNButton() {
		if (nButton == null) {
			final String[] texts = keysMap.get("n");
			nButton = new KeyboardButton(texts[0], texts[1], controleur);
		}
		return nButton;
	}

	/**
	 * Built from constant labels, so unlike the letter getters it never depends on keysMap and
	 * cannot fail on a missing entry.
	 */
	private JButton getEspaceButton() {
		if (espaceButton == null) {
			espaceButton = new KeyboardButton(" ", " ", controleur);
		}
		return espaceButton;
	}

	/**
	 * Erase key. It is placed at the end of the last letter row, and in the highlight tree it is
	 * appended to the bottom letter group.
	 */
	private KeyboardButton effacerButton = null;

	private JButton getEffacerButton() {
		if (effacerButton == null) {
			// Uses the single-label constructor with a localized text instead of two labels from
			// keysMap.
			effacerButton = new KeyboardButton(GuiMessages.getString("erase.label"), //$NON-NLS-1$
					controleur);
			// Without an explicit command, a JButton reports its label text as the action command,
			// and that label changes with the language; "erase" stays the same for the controller.
			effacerButton.setActionCommand("erase"); //$NON-NLS-1$
			// The icon is loaded from the classpath, so the png must be packaged at this absolute
			// resource path.
			effacerButton.setIcon(new ImageIcon(getClass()
					.getResource("/altavia/speech/gui/clavier/1leftarrow.png"))); //$NON-NLS-1$
			// Deriving italic from the button's current font keeps its family and size and only
			// changes the style.
			final Font font = effacerButton.getFont().deriveFont(Font.ITALIC);
			effacerButton.setFont(font);
		}
		return effacerButton;
	}

	/**
	 * Digit and punctuation keys. The digit fields are named after the digit they show, and all
	 * these labels are fixed strings rather than keysMap entries, so these getters cannot fail on
	 * the properties file's content.
	 */
	private KeyboardButton jButton3 = null;
	private KeyboardButton jButton2 = null;
	private KeyboardButton jButton1 = null;
	private KeyboardButton jButton4 = null;
	private KeyboardButton jButton5 = null;
	private KeyboardButton jButton6 = null;
	private KeyboardButton jButton7 = null;
	private KeyboardButton jButton8 = null;
	private KeyboardButton jButton9 = null;
	private KeyboardButton jButton0 = null;
	private KeyboardButton questionButton = null;
	private KeyboardButton pointButton = null;
	private KeyboardButton virguleButton = null;
	private KeyboardButton tiretButton = null;
	private KeyboardButton apostropheButton = null;
	private KeyboardButton exclamationButton = null;

	/**
	 * Digit getters use the single-label constructor. Like the others, they build the button once
	 * and return the cached one on later calls.
	 */
	private JButton getJButton3() {
		if (jButton3 == null) {
			jButton3 = new KeyboardButton("3", controleur); //$NON-NLS-1$
		}
		return jButton3;
	}

	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new KeyboardButton("2", controleur); //$NON-NLS-1$
		}
		return jButton2;
	}

	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new KeyboardButton("1", controleur); //$NON-NLS-1$
		}
		return jButton1;
	}

	private JButton getJButton4() {
		if (jButton4 == null) {
			jButton4 = new KeyboardButton("4", controleur); //$NON-NLS-1$
		}
		return jButton4;
	}

	private JButton getJButton5() {
		if (jButton5 == null) {
			jButton5 = new KeyboardButton("5", controleur); //$NON-NLS-1$
		}
		return jButton5;
	}

	private JButton getJButton6() {
		if (jButton6 == null) {
			jButton6 = new KeyboardButton("6", controleur); //$NON-NLS-1$
		}
		return jButton6;
	}

	private JButton getJButton7() {
		if (jButton7 == null) {
			jButton7 = new KeyboardButton("7", controleur); //$NON-NLS-1$
		}
		return jButton7;
	}

	private JButton getJButton8() {
		if (jButton8 == null) {
			jButton8 = new KeyboardButton("8", controleur); //$NON-NLS-1$
		}
		return jButton8;
	}

	private JButton getJButton9() {
		if (jButton9 == null) {
			jButton9 = new KeyboardButton("9", controleur); //$NON-NLS-1$
		}
		return jButton9;
	}

	private JButton getJButton0() {
		if (jButton0 == null) {
			jButton0 = new KeyboardButton("0", controleur); //$NON-NLS-1$
		}
		return jButton0;
	}

	private JButton getQuestionButton() {
		if (questionButton == null) {
			questionButton = new KeyboardButton("?", controleur); //$NON-NLS-1$
		}
		return questionButton;
	}

	private JButton getPointButton() {
		if (pointButton == null) {
			pointButton = new KeyboardButton(".", controleur); //$NON-NLS-1$
		}
		return pointButton;
	}

	private JButton getVirguleButton() {
		if (virguleButton == null) {
			virguleButton = new KeyboardButton(",", controleur); //$NON-NLS-1$
		}
		return virguleButton;
	}

	private JButton getTiretButton() {
		if (tiretButton == null) {
			tiretButton = new KeyboardButton("-", controleur); //$NON-NLS-1$
		}
		return tiretButton;
	}

	private JButton getApostropheButton() {
		if (apostropheButton == null) {
			apostropheButton = new KeyboardButton("'", controleur); //$NON-NLS-1$
		}
		return apostropheButton;
	}

	private JButton getExclamationButton() {
		if (exclamationButton == null) {
			exclamationButton = new KeyboardButton("!", controleur); //$NON-NLS-1$
		}
		return exclamationButton;
	}

	/**
	 * Builds the keyboard from the key labels read in the given properties
	 * file.
	 * 
	 * @throws IOException
	 *             if the file cannot be read
	 */
	public ComputerKeyboard(File config) throws IOException {
		// Properties.load reads key=value lines. When a key repeats in the file, the later line
		// wins, so each key ends up with exactly one value in keysMap.
		Properties prop = new Properties();
		prop.load(new FileInputStream(config));
		// Keys read by load are strings, so the cast holds. Every pair is copied, and its value is
		// split on " " into the label array that the letter getters index.
		for (Iterator<Object> it = prop.keySet().iterator(); it.hasNext();) {
			final String key = (String) it.next();
			final String p = prop.getProperty(key);
			keysMap.put(key, p.split(" ")); //$NON-NLS-1$
		}
		// Layout must come first because it calls every getter and fills the button fields.
		// initializeRollover then reads those fields without going through the getters.
		initialize();
		initializeRollover();
		// The accessible name and description come from localized message keys, so assistive
		// technologies receive the translated wording for the whole keyboard panel.
		this.getAccessibleContext().setAccessibleDescription(
				AccessibilityMessages.getString("azerty.keyboard.description")); //$NON-NLS-1$
		this.getAccessibleContext().setAccessibleName(
				AccessibilityMessages.getString("azerty.keyboard.name")); //$NON-NLS-1$
	}

	/**
	 * Returns the live root composite rather than a copy, so callers walk the same tree that
	 * initializeRollover built once.
	 */
	public Block getMainBlock() {
		return rollOvers;
	}

	/**
	 * Groups the existing buttons into a tree. In order, the root receives the digits, the three
	 * letter rows, the space bar and the punctuation, which makes six direct children. Each row is
	 * split into smaller groups of three or four keys; for example, the digits become 1-2-3,
	 * 4-5-6-7 and 8-9-0, so that row holds three groups instead of ten keys. Calling this before
	 * initialize would pass null to every addComponent, because the fields would not be filled
	 * yet.
	 */
	private void initializeRollover() {

		final BlockComposite numbers = new BlockComposite();

		final BlockComposite numbers1 = new BlockComposite();
		// Digit groups follow the on-screen order 1 to 0, which matches the columns 5 to 14 that
		// initialize gives these buttons.
		numbers1.addComponent(jButton1);
		numbers1.addComponent(jButton2);
		numbers1.addComponent(jButton3);
		numbers.addComponent(numbers1);

		final BlockComposite numbers2 = new BlockComposite();
		numbers2.addComponent(jButton4);
		numbers2.addComponent(jButton5);
		numbers2.addComponent(jButton6);
		numbers2.addComponent(jButton7);
		numbers.addComponent(numbers2);

		final BlockComposite numbers3 = new BlockComposite();
		numbers3.addComponent(jButton8);
		numbers3.addComponent(jButton9);
		numbers3.addComponent(jButton0);
		numbers.addComponent(numbers3);

		rollOvers.addComponent(numbers);

		final BlockComposite topLetters = new BlockComposite();

		// The top letter row is split as a-z-e, r-t-y-u and i-o-p: ten keys in three groups, with
		// four keys in the middle group.
		final BlockComposite azeGroup = new BlockComposite();
		azeGroup.addComponent(aButton);
		azeGroup.addComponent(zButton);
		azeGroup.addComponent(eButton);
		topLetters.addComponent(azeGroup);

		final BlockComposite rtyuGroup = new BlockComposite();
		rtyuGroup.addComponent(rButton);
		rtyuGroup.addComponent(tButton);
		rtyuGroup.addComponent(yButton);
		rtyuGroup.addComponent(uButton);
		topLetters.addComponent(rtyuGroup);

		final BlockComposite iopGroup = new BlockComposite();
		iopGroup.addComponent(iButton);
		iopGroup.addComponent(oButton);
		iopGroup.addComponent(pButton);
		topLetters.addComponent(iopGroup);

		rollOvers.addComponent(topLetters);

		final BlockComposite middleLetters = new BlockComposite();

		// The middle row uses the same 3-4-3 split: q-s-d, f-g-h-j and k-l-m. The m button is
		// grouped here whether initialize placed it on row 2 or, with changeM, on row 3.
		final BlockComposite qsdGroup = new BlockComposite();
		qsdGroup.addComponent(qButton);
		qsdGroup.addComponent(sButton);
		qsdGroup.addComponent(dButton);
		middleLetters.addComponent(qsdGroup);

		final BlockComposite fghjGroup = new BlockComposite();
		fghjGroup.addComponent(fButton);
		fghjGroup.addComponent(gButton);
		fghjGroup.addComponent(hButton);
		fghjGroup.addComponent(jButton);
		middleLetters.addComponent(fghjGroup);

		final BlockComposite klmGroup = new BlockComposite();
		klmGroup.addComponent(kButton);
		klmGroup.addComponent(lButton);
		klmGroup.addComponent(mButton);
		middleLetters.addComponent(klmGroup);

		rollOvers.addComponent(middleLetters);

		final BlockComposite bottomLetters = new BlockComposite();

		// The bottom row has only six letters, w-x-c and v-b-n, so it holds two groups plus the
		// erase key as a third member.
		final BlockComposite wxcGroup = new BlockComposite();
		wxcGroup.addComponent(wButton);
		wxcGroup.addComponent(xButton);
		wxcGroup.addComponent(cButton);
		bottomLetters.addComponent(wxcGroup);

		final BlockComposite vbnGroup = new BlockComposite();
		vbnGroup.addComponent(vButton);
		vbnGroup.addComponent(bButton);
		vbnGroup.addComponent(nButton);
		bottomLetters.addComponent(vbnGroup);

		bottomLetters.addComponent(effacerButton);

		rollOvers.addComponent(bottomLetters);

		// The space bar is added as a single button rather than inside a composite, so it sits at
		// the same level as the row groups.
		rollOvers.addComponent(espaceButton);

		final BlockComposite punctuation = new BlockComposite();

		// The punctuation groups mirror the nested panel's top-to-bottom order: ? ' - above , . !
		final BlockComposite punctuation1 = new BlockComposite();
		punctuation1.addComponent(questionButton);
		punctuation1.addComponent(apostropheButton);
		punctuation1.addComponent(tiretButton);
		punctuation.addComponent(punctuation1);

		final BlockComposite punctuation2 = new BlockComposite();
		punctuation2.addComponent(virguleButton);
		punctuation2.addComponent(pointButton);
		punctuation2.addComponent(exclamationButton);
		punctuation.addComponent(punctuation2);

		rollOvers.addComponent(punctuation);

	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Constraint for the punctuation panel: column 0, spanning rows 0 to 4 (gridheight 5), so
		// it runs down the full height of the digit, letter and space rows beside it.
		final java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridheight = 5;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;
		// Digit row constraints on row 0 place digit 1 at column 5 through digit 0 at column 14.
		// Columns 1 to 4 hold no component, so GridBagLayout gives them no width and the keys
		// begin right after the punctuation panel. The 20-pixel bottom inset opens a gap between
		// the digits and the letters.
		final java.awt.GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
		gridBagConstraints52.weightx = 1.0D;
		gridBagConstraints52.weighty = 1.0D;
		gridBagConstraints52.gridx = 14;
		gridBagConstraints52.gridheight = 1;
		gridBagConstraints52.fill = java.awt.GridBagConstraints.BOTH;
		// The right inset is 0 only for the rightmost key, and the left inset is 0 only for the
		// leftmost key (column 5 below), so the outer keys sit flush with the edges.
		gridBagConstraints52.insets = new Insets(0, 1, 20, 0);
		gridBagConstraints52.gridy = 0;
		final java.awt.GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
		gridBagConstraints51.weightx = 1.0D;
		gridBagConstraints51.weighty = 1.0D;
		gridBagConstraints51.gridx = 13;
		gridBagConstraints51.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints51.insets = new Insets(0, 1, 20, 1);
		gridBagConstraints51.gridy = 0;
		final java.awt.GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
		gridBagConstraints50.weightx = 1.0D;
		gridBagConstraints50.weighty = 1.0D;
		gridBagConstraints50.gridx = 12;
		gridBagConstraints50.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints50.insets = new Insets(0, 1, 20, 1);
		gridBagConstraints50.gridy = 0;
		final java.awt.GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
		gridBagConstraints49.weightx = 1.0D;
		gridBagConstraints49.weighty = 1.0D;
		gridBagConstraints49.gridx = 11;
		gridBagConstraints49.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints49.insets = new Insets(0, 1, 20, 1);
		gridBagConstraints49.gridy = 0;
		final java.awt.GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
		gridBagConstraints48.weightx = 1.0D;
		gridBagConstraints48.weighty = 1.0D;
		gridBagConstraints48.gridx = 10;
		gridBagConstraints48.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints48.insets = new Insets(0, 1, 20, 1);
		gridBagConstraints48.gridy = 0;
		final java.awt.GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
		gridBagConstraints47.weightx = 1.0D;
		gridBagConstraints47.weighty = 1.0D;
		gridBagConstraints47.gridx = 9;
		gridBagConstraints47.insets = new Insets(0, 1, 20, 1);
		gridBagConstraints47.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints47.gridy = 0;
		final java.awt.GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
		gridBagConstraints46.weightx = 1.0D;
		gridBagConstraints46.weighty = 1.0D;
		gridBagConstraints46.gridx = 8;
		gridBagConstraints46.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints46.insets = new Insets(0, 1, 20, 1);
		gridBagConstraints46.gridy = 0;
		final java.awt.GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
		gridBagConstraints45.weightx = 1.0D;
		gridBagConstraints45.weighty = 1.0D;
		gridBagConstraints45.gridx = 5;
		gridBagConstraints45.insets = new Insets(0, 0, 20, 1);
		gridBagConstraints45.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints45.gridy = 0;
		final java.awt.GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.weightx = 1.0D;
		gridBagConstraints44.weighty = 1.0D;
		gridBagConstraints44.gridx = 6;
		gridBagConstraints44.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints44.insets = new Insets(0, 1, 20, 1);
		gridBagConstraints44.gridy = 0;
		final java.awt.GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
		gridBagConstraints43.weightx = 1.0D;
		gridBagConstraints43.weighty = 1.0D;
		gridBagConstraints43.gridx = 7;
		gridBagConstraints43.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints43.insets = new Insets(0, 1, 20, 1);
		gridBagConstraints43.gridy = 0;
		// Erase key on row 3. By default it spans columns 11 to 14 (gridwidth 4), filling the
		// space that the bottom row's six letters leave after column 10.
		final java.awt.GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
		gridBagConstraints42.weightx = 1.0D;
		gridBagConstraints42.weighty = 1.0D;
		gridBagConstraints42.gridx = 11;
		gridBagConstraints42.gridwidth = 4;
		gridBagConstraints42.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints42.insets = new Insets(1, 1, 0, 0);
		gridBagConstraints42.gridy = 3;
		// When the file defines changeM, the erase key shrinks to columns 12 to 14, freeing column
		// 11 for the m key.
		if (keysMap.containsKey("changeM")) { //$NON-NLS-1$
			gridBagConstraints42.gridx = 12;
			gridBagConstraints42.gridwidth = 3;
		}
		final java.awt.GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.weightx = 1.0D;
		gridBagConstraints41.weighty = 1.0D;
		// The space bar on row 4 spans columns 5 to 14 (gridwidth 10), the full width of the
		// letter rows. Its 20-pixel top inset separates it from the letters.
		gridBagConstraints41.gridx = 5;
		gridBagConstraints41.gridwidth = 10;
		gridBagConstraints41.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints41.insets = new Insets(20, 0, 0, 0);
		gridBagConstraints41.gridy = 4;
		// Bottom letter row: w to n occupy columns 5 to 10, with n in column 10 given by this
		// constraint.
		final java.awt.GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
		gridBagConstraints40.weightx = 1.0D;
		gridBagConstraints40.weighty = 1.0D;
		gridBagConstraints40.gridx = 10;
		gridBagConstraints40.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints40.insets = new Insets(1, 1, 0, 1);
		gridBagConstraints40.gridy = 3;
		final java.awt.GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
		gridBagConstraints39.weightx = 1.0D;
		gridBagConstraints39.weighty = 1.0D;
		gridBagConstraints39.gridx = 9;
		gridBagConstraints39.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints39.insets = new Insets(1, 1, 0, 1);
		gridBagConstraints39.gridy = 3;
		final java.awt.GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
		gridBagConstraints38.weightx = 1.0D;
		gridBagConstraints38.weighty = 1.0D;
		gridBagConstraints38.gridx = 8;
		gridBagConstraints38.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints38.insets = new Insets(1, 1, 0, 1);
		gridBagConstraints38.gridy = 3;
		final java.awt.GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
		gridBagConstraints37.weightx = 1.0D;
		gridBagConstraints37.weighty = 1.0D;
		gridBagConstraints37.gridx = 7;
		gridBagConstraints37.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints37.insets = new Insets(1, 1, 0, 1);
		gridBagConstraints37.gridy = 3;
		final java.awt.GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
		gridBagConstraints36.weightx = 1.0D;
		gridBagConstraints36.weighty = 1.0D;
		gridBagConstraints36.gridx = 6;
		gridBagConstraints36.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints36.insets = new Insets(1, 1, 0, 1);
		gridBagConstraints36.gridy = 3;
		final java.awt.GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
		gridBagConstraints35.weightx = 1.0D;
		gridBagConstraints35.weighty = 1.0D;
		gridBagConstraints35.gridx = 5;
		gridBagConstraints35.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints35.insets = new Insets(1, 0, 0, 1);
		gridBagConstraints35.gridy = 3;
		// The m key is by default the tenth key of row 2, in column 14. With changeM it moves to
		// row 3, column 11, right after n, and takes that row's inner insets; row 2 then ends at l
		// in column 13.
		final java.awt.GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
		gridBagConstraints34.weightx = 1.0D;
		gridBagConstraints34.weighty = 1.0D;
		gridBagConstraints34.gridx = 14;
		gridBagConstraints34.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints34.insets = new Insets(1, 1, 1, 0);
		gridBagConstraints34.gridy = 2;
		if (keysMap.containsKey("changeM")) { //$NON-NLS-1$
			gridBagConstraints34.gridy = 3;
			gridBagConstraints34.gridx = 11;
			gridBagConstraints34.insets = new Insets(1, 1, 0, 1);
		}
		final java.awt.GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
		gridBagConstraints33.weightx = 1.0D;
		gridBagConstraints33.weighty = 1.0D;
		gridBagConstraints33.gridx = 13;
		gridBagConstraints33.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints33.insets = new Insets(1, 1, 1, 1);
		gridBagConstraints33.gridy = 2;
		final java.awt.GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
		gridBagConstraints32.weightx = 1.0D;
		gridBagConstraints32.weighty = 1.0D;
		gridBagConstraints32.gridx = 12;
		gridBagConstraints32.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints32.insets = new Insets(1, 1, 1, 1);
		gridBagConstraints32.gridy = 2;
		final java.awt.GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.weightx = 1.0D;
		gridBagConstraints31.weighty = 1.0D;
		gridBagConstraints31.gridx = 11;
		gridBagConstraints31.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints31.insets = new Insets(1, 1, 1, 1);
		gridBagConstraints31.gridy = 2;
		final java.awt.GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
		gridBagConstraints30.weightx = 1.0D;
		gridBagConstraints30.weighty = 1.0D;
		gridBagConstraints30.gridx = 10;
		gridBagConstraints30.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints30.insets = new Insets(1, 1, 1, 1);
		gridBagConstraints30.gridy = 2;
		final java.awt.GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
		gridBagConstraints29.weightx = 1.0D;
		gridBagConstraints29.weighty = 1.0D;
		gridBagConstraints29.gridx = 9;
		gridBagConstraints29.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints29.insets = new Insets(1, 1, 1, 1);
		gridBagConstraints29.gridy = 2;
		final java.awt.GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
		gridBagConstraints28.weightx = 1.0D;
		gridBagConstraints28.weighty = 1.0D;
		gridBagConstraints28.gridx = 8;
		gridBagConstraints28.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints28.insets = new Insets(1, 1, 1, 1);
		gridBagConstraints28.gridy = 2;
		final java.awt.GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.weightx = 1.0D;
		gridBagConstraints27.weighty = 1.0D;
		gridBagConstraints27.gridx = 7;
		gridBagConstraints27.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints27.insets = new Insets(1, 1, 1, 1);
		gridBagConstraints27.gridy = 2;
		final java.awt.GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.weightx = 1.0D;
		gridBagConstraints26.weighty = 1.0D;
		gridBagConstraints26.gridx = 6;
		gridBagConstraints26.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints26.insets = new Insets(1, 1, 1, 1);
		gridBagConstraints26.gridy = 2;
		final java.awt.GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.weightx = 1.0D;
		gridBagConstraints25.weighty = 1.0D;
		gridBagConstraints25.gridx = 5;
		gridBagConstraints25.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints25.insets = new Insets(1, 0, 1, 1);
		gridBagConstraints25.gridy = 2;
		// Row 1 holds a to p in columns 5 to 14. The top inset is 0 because the digit row's bottom
		// inset already provides the gap above.
		final java.awt.GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.weightx = 1.0D;
		gridBagConstraints24.weighty = 1.0D;
		gridBagConstraints24.gridx = 14;
		gridBagConstraints24.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints24.insets = new Insets(0, 1, 1, 0);
		gridBagConstraints24.gridy = 1;
		final java.awt.GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.weightx = 1.0D;
		gridBagConstraints23.weighty = 1.0D;
		gridBagConstraints23.gridx = 13;
		gridBagConstraints23.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints23.insets = new Insets(0, 1, 1, 1);
		gridBagConstraints23.gridy = 1;
		final java.awt.GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.weightx = 1.0D;
		gridBagConstraints22.weighty = 1.0D;
		gridBagConstraints22.gridx = 12;
		gridBagConstraints22.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints22.insets = new Insets(0, 1, 1, 1);
		gridBagConstraints22.gridy = 1;
		final java.awt.GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.weightx = 1.0D;
		gridBagConstraints21.weighty = 1.0D;
		gridBagConstraints21.gridx = 11;
		gridBagConstraints21.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints21.insets = new Insets(0, 1, 1, 1);
		gridBagConstraints21.gridy = 1;
		final java.awt.GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.weightx = 1.0D;
		gridBagConstraints20.weighty = 1.0D;
		gridBagConstraints20.gridx = 10;
		gridBagConstraints20.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints20.insets = new Insets(0, 1, 1, 1);
		gridBagConstraints20.gridy = 1;
		final java.awt.GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.weightx = 1.0D;
		gridBagConstraints19.weighty = 1.0D;
		gridBagConstraints19.gridx = 9;
		gridBagConstraints19.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints19.insets = new Insets(0, 1, 1, 1);
		gridBagConstraints19.gridy = 1;
		final java.awt.GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.weightx = 1.0D;
		gridBagConstraints18.weighty = 1.0D;
		gridBagConstraints18.gridx = 8;
		gridBagConstraints18.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints18.insets = new Insets(0, 1, 1, 1);
		gridBagConstraints18.gridy = 1;
		final java.awt.GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.weightx = 1.0D;
		gridBagConstraints17.weighty = 1.0D;
		gridBagConstraints17.gridx = 7;
		gridBagConstraints17.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints17.insets = new Insets(0, 1, 1, 1);
		gridBagConstraints17.gridy = 1;
		final java.awt.GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.weightx = 1.0D;
		gridBagConstraints16.weighty = 1.0D;
		gridBagConstraints16.gridx = 6;
		gridBagConstraints16.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints16.insets = new Insets(0, 1, 1, 1);
		gridBagConstraints16.gridy = 1;
		final java.awt.GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.weightx = 1.0D;
		gridBagConstraints15.weighty = 1.0D;
		gridBagConstraints15.gridx = 5;
		gridBagConstraints15.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints15.insets = new Insets(0, 0, 1, 1);
		gridBagConstraints15.gridy = 1;
		// Every constraint uses weight 1.0 on both axes, so extra space is split evenly between
		// the used columns and rows. Fill BOTH then stretches each key to its whole cell.
		this.setLayout(new GridBagLayout());
		// This is only an initial size; a parent layout manager may resize the panel.
		this.setSize(782, 434);
		// Each getter called here creates its button, so after this block every button field is
		// non-null, which initializeRollover depends on. GridBagLayout stores a copy of the
		// constraints passed to add, so changing a constraint object afterwards would not move a
		// key.
		this.add(getAButton(), gridBagConstraints15);
		this.add(getZButton(), gridBagConstraints16);
		this.add(getEButton(), gridBagConstraints17);
		this.add(getRButton(), gridBagConstraints18);
		this.add(getTButton(), gridBagConstraints19);
		this.add(getYButton(), gridBagConstraints20);
		this.add(getUButton(), gridBagConstraints21);
		this.add(getIButton(), gridBagConstraints22);
		this.add(getOButton(), gridBagConstraints23);
		this.add(getPButton(), gridBagConstraints24);
		this.add(getQButton(), gridBagConstraints25);
		this.add(getSButton(), gridBagConstraints26);
		this.add(getDButton(), gridBagConstraints27);
		this.add(getFButton(), gridBagConstraints28);
		this.add(getGButton(), gridBagConstraints29);
		this.add(getHButton(), gridBagConstraints30);
		this.add(getJButton(), gridBagConstraints31);
		this.add(getKButton(), gridBagConstraints32);
		this.add(getLButton(), gridBagConstraints33);
		this.add(getMButton(), gridBagConstraints34);
		this.add(getWButton(), gridBagConstraints35);
		this.add(getXButton(), gridBagConstraints36);
		this.add(getCButton(), gridBagConstraints37);
		this.add(getVButton(), gridBagConstraints38);
		this.add(getBButton(), gridBagConstraints39);
		this.add(getNButton(), gridBagConstraints40);
		this.add(getEspaceButton(), gridBagConstraints41);
		this.add(getEffacerButton(), gridBagConstraints42);
		this.add(getJButton3(), gridBagConstraints43);
		this.add(getJButton2(), gridBagConstraints44);
		this.add(getJButton1(), gridBagConstraints45);
		this.add(getJButton4(), gridBagConstraints46);
		this.add(getJButton5(), gridBagConstraints47);
		this.add(getJButton6(), gridBagConstraints48);
		this.add(getJButton7(), gridBagConstraints49);
		this.add(getJButton8(), gridBagConstraints50);
		this.add(getJButton9(), gridBagConstraints51);
		this.add(getJButton0(), gridBagConstraints52);

		// The punctuation keys go into their own nested panel with a one-column GridBagLayout. The
		// six keys stack in rows 0 to 5 inside the single cell that spans the main grid's five
		// rows.
		final JPanel ponctuation = new JPanel();
		ponctuation.setLayout(new java.awt.GridBagLayout());
		final GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		// The right inset of 2 sets the punctuation column slightly apart from the letter area.
		gbc2.insets = new Insets(0, 1, 1, 2);
		ponctuation.add(getQuestionButton(), gbc2);

		// Each constraint is cloned from the previous one and moved down one row, inheriting fill,
		// weights and column. Only the insets change: the top key has top inset 0, middle keys
		// have 1 on both sides, and the last key below has bottom inset 0.
		final GridBagConstraints gbc3 = (GridBagConstraints) gbc2.clone();
		gbc3.gridy = gbc2.gridy + 1;
		gbc3.insets = new Insets(1, 1, 1, 2);
		ponctuation.add(getApostropheButton(), gbc3);

		final GridBagConstraints gbc4 = (GridBagConstraints) gbc3.clone();
		gbc4.gridy = gbc3.gridy + 1;
		ponctuation.add(getTiretButton(), gbc4);

		final GridBagConstraints gbc5 = (GridBagConstraints) gbc4.clone();
		gbc5.gridy = gbc4.gridy + 1;
		ponctuation.add(getVirguleButton(), gbc5);

		final GridBagConstraints gbc6 = (GridBagConstraints) gbc5.clone();
		gbc6.gridy = gbc5.gridy + 1;
		ponctuation.add(getPointButton(), gbc6);

		final GridBagConstraints gbc7 = (GridBagConstraints) gbc6.clone();
		gbc7.gridy = gbc6.gridy + 1;
		gbc7.insets = new Insets(1, 1, 0, 2);
		ponctuation.add(getExclamationButton(), gbc7);

		// Added last, into column 0 and rows 0 to 4, using the first constraint built in this
		// method.
		add(ponctuation, gridBagConstraints);

	}

	/**
	 * The character-to-string mapping is not built from the properties file. This method delegates
	 * to ComputerMapping.A and returns its result unchanged, so editing keysMap or the button
	 * labels does not affect it.
	 */
	public Map<Character, String> getMapping() {
		return ComputerMapping.A.getMapping();
	}
}
