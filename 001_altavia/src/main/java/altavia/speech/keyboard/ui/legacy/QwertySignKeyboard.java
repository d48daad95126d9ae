/*
 * Builds a Swing on-screen keyboard panel with a digit row, three QWERTY letter rows, an erase key
 * at the end of the bottom letter row, a full-width space bar, and a column of six punctuation
 * keys at the far left. Every key is a KeyboardButton wired to one KeyboardController that is
 * created with this panel. The constructor must store the font first, then run initialize, whose
 * lazy getters create and place each button. Only after that may initializeRollover run, because
 * it reads the button fields directly and regroups the same buttons into a tree of BlockComposite
 * blocks. That tree is exposed through getMainBlock, and getMapping hands out the map held by
 * ComputerMapping.A.
 */
package altavia.speech.keyboard.ui.legacy;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JPanel;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockHighlighter;

/**
 * Acts as both a Keyboard and a BlockHighlighter, and both roles share the same button instances.
 * Field declaration order differs from the on-screen order, because each key's position comes only
 * from the grid constraints set in initialize.
 */
public class QwertySignKeyboard extends JPanel implements Keyboard, BlockHighlighter {

	private static final long serialVersionUID = 1L;
	/**
	 * Letter keys stay null until their lazy getter first runs from initialize. initializeRollover
	 * reads these fields directly, so they must be filled before it runs.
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
	 * Space key. Its getter passes a single space both as the label and as the second string
	 * argument.
	 */
	private KeyboardButton espaceButton = null;
	/**
	 * Single controller shared by every key. It is built during field initialization, before the
	 * constructor body, so it already exists when the getters pass it to each button. It receives
	 * this panel before any button has been added.
	 */
	private final KeyboardController controleur = new KeyboardController(this);

	/**
	 * The letter, space and erase getters hand this font to their buttons, while the digit and
	 * punctuation getters use the two-argument constructor without it. Being final and set in the
	 * constructor, it is null until that assignment, so initialize must run after it.
	 */
	private final Font font;
	/**
	 * Root of the rollover block tree returned by getMainBlock; it starts empty and is filled once
	 * by initializeRollover. Being transient, it is skipped when this panel is serialized.
	 */
	private final transient BlockComposite rollOvers = new BlockComposite();

	/**
	 * This method initializes aButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getAButton() {
		// The first call builds the button and later calls return the same instance, so a second
		// call never creates a second key. initialize is where each getter is first called.
		if (aButton == null) {
			// Label, shared controller and caller's font are passed in that order; every letter
			// getter below repeats this pattern with its own label.
			aButton = new KeyboardButton("a", controleur, font);
		}
		return aButton;
	}

	/**
	 * This method initializes zButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getZButton() {
		if (zButton == null) {
			// This key is placed at column 5 of grid row 3, first in the bottom letter row, even
			// though its field is declared second.
			zButton = new KeyboardButton("z", controleur, font);
		}
		return zButton;
	}

	/**
	 * This method initializes eButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getEButton() {
		if (eButton == null) {
			eButton = new KeyboardButton("e", controleur, font);
		}
		return eButton;
	}

	/**
	 * This method initializes rButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getRButton() {
		if (rButton == null) {
			rButton = new KeyboardButton("r", controleur, font);
		}
		return rButton;
	}

	/**
	 * This method initializes tButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getTButton() {
		if (tButton == null) {
			tButton = new KeyboardButton("t", controleur, font);
		}
		return tButton;
	}

	/**
	 * This method initializes yButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getYButton() {
		if (yButton == null) {
			yButton = new KeyboardButton("y", controleur, font);
		}
		return yButton;
	}

	/**
	 * This method initializes uButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getUButton() {
		if (uButton == null) {
			uButton = new KeyboardButton("u", controleur, font);
		}
		return uButton;
	}

	/**
	 * This method initializes iButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getIButton() {
		if (iButton == null) {
			iButton = new KeyboardButton("i", controleur, font);
		}
		return iButton;
	}

	/**
	 * This method initializes oButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getOButton() {
		if (oButton == null) {
			oButton = new KeyboardButton("o", controleur, font);
		}
		return oButton;
	}

	/**
	 * This method initializes pButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getPButton() {
		if (pButton == null) {
			pButton = new KeyboardButton("p", controleur, font);
		}
		return pButton;
	}

	/**
	 * This method initializes qButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getQButton() {
		if (qButton == null) {
			// Placed at column 5 of grid row 1, the first key of the top letter row.
			qButton = new KeyboardButton("q", controleur, font);
		}
		return qButton;
	}

	/**
	 * This method initializes sButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getSButton() {
		if (sButton == null) {
			sButton = new KeyboardButton("s", controleur, font);
		}
		return sButton;
	}

	/**
	 * This method initializes dButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getDButton() {
		if (dButton == null) {
			dButton = new KeyboardButton("d", controleur, font);
		}
		return dButton;
	}

	/**
	 * This method initializes fButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getFButton() {
		if (fButton == null) {
			fButton = new KeyboardButton("f", controleur, font);
		}
		return fButton;
	}

	/**
	 * This method initializes gButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getGButton() {
		if (gButton == null) {
			gButton = new KeyboardButton("g", controleur, font);
		}
		return gButton;
	}

	/**
	 * This method initializes hButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getHButton() {
		if (hButton == null) {
			hButton = new KeyboardButton("h", controleur, font);
		}
		return hButton;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton() {
		if (jButton == null) {
			jButton = new KeyboardButton("j", controleur, font);
		}
		return jButton;
	}

	/**
	 * This method initializes kButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getKButton() {
		if (kButton == null) {
			kButton = new KeyboardButton("k", controleur, font);
		}
		return kButton;
	}

	/**
	 * This method initializes lButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getLButton() {
		if (lButton == null) {
			lButton = new KeyboardButton("l", controleur, font);
		}
		return lButton;
	}

	/**
	 * This method initializes mButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getMButton() {
		if (mButton == null) {
			// Placed at column 11 of grid row 3, the last letter of the bottom row, directly left
			// of the erase key.
			mButton = new KeyboardButton("m", controleur, font);
		}
		return mButton;
	}

	/**
	 * This method initializes wButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getWButton() {
		if (wButton == null) {
			// Placed at column 6 of grid row 1, between q and e.
			wButton = new KeyboardButton("w", controleur, font);
		}
		return wButton;
	}

	/**
	 * This method initializes xButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getXButton() {
		if (xButton == null) {
			xButton = new KeyboardButton("x", controleur, font);
		}
		return xButton;
	}

	/**
	 * This method initializes cButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getCButton() {
		if (cButton == null) {
			cButton = new KeyboardButton("c", controleur, font);
		}
		return cButton;
	}

	/**
	 * This method initializes vButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getVButton() {
		if (vButton == null) {
			vButton = new KeyboardButton("v", controleur, font);
		}
		return vButton;
	}

	/**
	 * This method initializes bButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getBButton() {
		if (bButton == null) {
			bButton = new KeyboardButton("b", controleur, font);
		}
		return bButton;
	}

	/**
	 * This method initializes nButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getNButton() {
		if (nButton == null) {
			nButton = new KeyboardButton("n", controleur, font);
		}
		return nButton;
	}

	/**
	 * This method initializes espaceButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getEspaceButton() {
		if (espaceButton == null) {
			// Uses the four-argument constructor, passing a single space twice before the
			// controller and font. initialize later stretches this button across ten grid columns.
			espaceButton = new KeyboardButton(" ", " ", controleur, font);
		}
		return espaceButton;
	}

	/**
	 * This method initializes effacerButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getEffacerButton() {
		if (effacerButton == null) {
			// The label comes from GuiMessages under the key sign.erase.label rather than from a
			// literal character, so its text depends on the loaded messages.
			effacerButton = new KeyboardButton(GuiMessages.getString("sign.erase.label"), controleur, font);
			// Sets the action command to erase, so the command stays the same whatever the
			// localized label text is.
			effacerButton.setActionCommand("erase");
			// Loads the icon from an absolute classpath path. Class.getResource returns null when
			// that file is absent.
			effacerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
					"/altavia/speech/gui/clavier/1leftarrow.png")));
			// This local variable shadows the font field. From here on, font means an italic
			// variant of the font the button currently reports, not the constructor argument.
			Font font = effacerButton.getFont().deriveFont(Font.ITALIC);
			effacerButton.setFont(font);
		}
		return effacerButton;
	}

	/**
	 * This method initializes jButton3
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton3() {
		if (jButton3 == null) {
			// Digit keys use the two-argument constructor, so the caller's font is not passed to
			// them.
			jButton3 = new KeyboardButton("3", controleur);
		}
		return jButton3;
	}

	/**
	 * This method initializes jButton2
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new KeyboardButton("2", controleur);
		}
		return jButton2;
	}

	/**
	 * This method initializes jButton1
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new KeyboardButton("1", controleur);
		}
		return jButton1;
	}

	/**
	 * This method initializes jButton4
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton4() {
		if (jButton4 == null) {
			jButton4 = new KeyboardButton("4", controleur);
		}
		return jButton4;
	}

	/**
	 * This method initializes jButton5
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton5() {
		if (jButton5 == null) {
			jButton5 = new KeyboardButton("5", controleur);
		}
		return jButton5;
	}

	/**
	 * This method initializes jButton6
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton6() {
		if (jButton6 == null) {
			jButton6 = new KeyboardButton("6", controleur);
		}
		return jButton6;
	}

	/**
	 * This method initializes jButton7
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton7() {
		if (jButton7 == null) {
			jButton7 = new KeyboardButton("7", controleur);
		}
		return jButton7;
	}

	/**
	 * This method initializes jButton8
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton8() {
		if (jButton8 == null) {
			jButton8 = new KeyboardButton("8", controleur);
		}
		return jButton8;
	}

	/**
	 * This method initializes jButton9
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton9() {
		if (jButton9 == null) {
			jButton9 = new KeyboardButton("9", controleur);
		}
		return jButton9;
	}

	/**
	 * This method initializes jButton0
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton0() {
		if (jButton0 == null) {
			jButton0 = new KeyboardButton("0", controleur);
		}
		return jButton0;
	}

	/**
	 * This method initializes questionButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getQuestionButton() {
		if (questionButton == null) {
			// Punctuation keys also omit the font argument. They are added to the nested side
			// panel rather than to the main grid.
			questionButton = new KeyboardButton("?", controleur);
		}
		return questionButton;
	}

	/**
	 * This method initializes pointButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getPointButton() {
		if (pointButton == null) {
			pointButton = new KeyboardButton(".", controleur);
		}
		return pointButton;
	}

	/**
	 * This method initializes virguleButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getVirguleButton() {
		if (virguleButton == null) {
			virguleButton = new KeyboardButton(",", controleur);
		}
		return virguleButton;
	}

	/**
	 * This method initializes tiretButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getTiretButton() {
		if (tiretButton == null) {
			tiretButton = new KeyboardButton("-", controleur);
		}
		return tiretButton;
	}

	/**
	 * This method initializes apostropheButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getApostropheButton() {
		if (apostropheButton == null) {
			apostropheButton = new KeyboardButton("'", controleur);
		}
		return apostropheButton;
	}

	/**
	 * This method initializes exclamationButton
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getExclamationButton() {
		if (exclamationButton == null) {
			exclamationButton = new KeyboardButton("!", controleur);
		}
		return exclamationButton;
	}

	/**
	 * Builds the keyboard with the given font for the letter keys.
	 */
	public QwertySignKeyboard(final Font font) {
		super();

		// Must come before initialize, because the lazy getters read this final field and would
		// otherwise see null.
		this.font = font;

		// Creates every button through its getter and lays it out, so after this call all button
		// fields are non-null.
		initialize();

		// Must follow initialize, because it reads the button fields directly and they are still
		// null before initialize has run.
		initializeRollover();

		// The accessible description and name are looked up by key in AccessibilityMessages and
		// set on this panel's accessible context.
		getAccessibleContext().setAccessibleDescription(
				AccessibilityMessages.getString("qwerty.keyboard.sign.description"));
		getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("qwerty.keyboard.sign.name"));
	}

	/**
	 * Returns the rollOvers field itself, so changes made through the returned block affect this
	 * keyboard's tree.
	 */
	public Block getMainBlock() {
		return rollOvers;
	}

	/**
	 * Erase key field, declared after the methods like the digit and punctuation fields; it is
	 * null until getEffacerButton runs.
	 */
	private KeyboardButton effacerButton = null;

	/**
	 * Digit key fields, placed on grid row 0 by initialize and grouped three, four and three by
	 * initializeRollover.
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

	/**
	 * Punctuation key fields; these buttons live in the nested side panel, not on the main grid.
	 */
	private KeyboardButton questionButton = null;

	private KeyboardButton pointButton = null;

	private KeyboardButton virguleButton = null;

	private KeyboardButton tiretButton = null;

	private KeyboardButton apostropheButton = null;

	private KeyboardButton exclamationButton = null;

	/**
	 * Fills rollOvers with children in this order: the digit groups, the top, home and bottom
	 * letter rows, the space key, and the punctuation groups. Most keys sit under a row block and
	 * then a small group block. The erase key hangs directly off the bottom row block, and the
	 * space key hangs directly off the root. Child order follows the addComponent calls, so
	 * punctuation comes last even though its panel is drawn at the far left.
	 */
	private void initializeRollover() {
		final BlockComposite digitGroups = new BlockComposite();
		// Digits are split into 1-2-3, 4-5-6-7 and 8-9-0, matching their left-to-right columns 5
		// to 14.
		final BlockComposite digits123 = new BlockComposite();
		digits123.addComponent(jButton1);
		digits123.addComponent(jButton2);
		digits123.addComponent(jButton3);
		digitGroups.addComponent(digits123);

		final BlockComposite digits4to7 = new BlockComposite();
		digits4to7.addComponent(jButton4);
		digits4to7.addComponent(jButton5);
		digits4to7.addComponent(jButton6);
		digits4to7.addComponent(jButton7);
		digitGroups.addComponent(digits4to7);

		final BlockComposite digits890 = new BlockComposite();
		digits890.addComponent(jButton8);
		digits890.addComponent(jButton9);
		digits890.addComponent(jButton0);
		digitGroups.addComponent(digits890);
		rollOvers.addComponent(digitGroups);

		final BlockComposite topRowLetters = new BlockComposite();
		// Top letter row is split into q-w-e, r-t-y-u and i-o-p, the same three-four-three split
		// as the digits above it.
		final BlockComposite qwe = new BlockComposite();
		qwe.addComponent(qButton);
		qwe.addComponent(wButton);
		qwe.addComponent(eButton);
		topRowLetters.addComponent(qwe);
		final BlockComposite rtyu = new BlockComposite();
		rtyu.addComponent(rButton);
		rtyu.addComponent(tButton);
		rtyu.addComponent(yButton);
		rtyu.addComponent(uButton);
		topRowLetters.addComponent(rtyu);
		final BlockComposite iop = new BlockComposite();
		iop.addComponent(iButton);
		iop.addComponent(oButton);
		iop.addComponent(pButton);
		topRowLetters.addComponent(iop);
		rollOvers.addComponent(topRowLetters);

		final BlockComposite homeRowLetters = new BlockComposite();
		// Home row is split into a-s-d, f-g-h and j-k-l. It has nine keys, so column 14 of grid
		// row 2 stays empty.
		final BlockComposite asd = new BlockComposite();
		asd.addComponent(aButton);
		asd.addComponent(sButton);
		asd.addComponent(dButton);
		homeRowLetters.addComponent(asd);
		final BlockComposite fgh = new BlockComposite();
		fgh.addComponent(fButton);
		fgh.addComponent(gButton);
		fgh.addComponent(hButton);
		homeRowLetters.addComponent(fgh);
		final BlockComposite jkl = new BlockComposite();
		jkl.addComponent(jButton);
		jkl.addComponent(kButton);
		jkl.addComponent(lButton);
		homeRowLetters.addComponent(jkl);
		rollOvers.addComponent(homeRowLetters);

		final BlockComposite bottomRowLetters = new BlockComposite();
		// Bottom row is split into z-x-c and v-b-n-m.
		final BlockComposite zxc = new BlockComposite();
		zxc.addComponent(zButton);
		zxc.addComponent(xButton);
		zxc.addComponent(cButton);
		bottomRowLetters.addComponent(zxc);
		final BlockComposite vbnm = new BlockComposite();
		vbnm.addComponent(vButton);
		vbnm.addComponent(bButton);
		vbnm.addComponent(nButton);
		vbnm.addComponent(mButton);
		bottomRowLetters.addComponent(vbnm);
		// Erase is added to the bottom row block itself, at the same level as the two letter
		// groups, just as it sits right of m on screen.
		bottomRowLetters.addComponent(effacerButton);
		rollOvers.addComponent(bottomRowLetters);

		// Space is added straight to the root as a single leaf, with no group around it.
		rollOvers.addComponent(espaceButton);

		final BlockComposite punctuationGroups = new BlockComposite();
		// Punctuation is grouped as question mark, apostrophe and hyphen, then comma, period and
		// exclamation mark, the same top-to-bottom order as the side panel's rows.
		final BlockComposite questionApostropheTiret = new BlockComposite();
		questionApostropheTiret.addComponent(questionButton);
		questionApostropheTiret.addComponent(apostropheButton);
		questionApostropheTiret.addComponent(tiretButton);
		punctuationGroups.addComponent(questionApostropheTiret);
		final BlockComposite virguleDotExclamation = new BlockComposite();
		virguleDotExclamation.addComponent(virguleButton);
		virguleDotExclamation.addComponent(pointButton);
		virguleDotExclamation.addComponent(exclamationButton);
		punctuationGroups.addComponent(virguleDotExclamation);

		rollOvers.addComponent(punctuationGroups);
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// These constraints are for the nested punctuation panel: column 0, spanning rows 0 to 4,
		// so the panel is as tall as the whole key area. Columns 1 to 4 hold no component, so
		// GridBagLayout gives them zero width and the keys start right after the panel at column
		// 5.
		final GridBagConstraints keyboardConstraints = new GridBagConstraints();
		keyboardConstraints.gridx = 0;
		keyboardConstraints.gridheight = 5;
		keyboardConstraints.weightx = 1.0;
		keyboardConstraints.weighty = 1.0;
		keyboardConstraints.fill = GridBagConstraints.BOTH;
		keyboardConstraints.gridy = 0;
		// Digit row is grid row 0, with 1 through 0 in columns 5 to 14. Every digit has a 20-pixel
		// bottom inset, which opens a gap above the letters. Side insets of 1 pixel leave
		// neighbours 2 pixels apart, and the outermost digits drop the inset on their outer edge,
		// as 0 does here on the right.
		final GridBagConstraints jButton0Constraints = new GridBagConstraints();
		jButton0Constraints.weightx = 1.0;
		jButton0Constraints.weighty = 1.0;
		jButton0Constraints.gridx = 14;
		jButton0Constraints.gridheight = 1;
		jButton0Constraints.fill = GridBagConstraints.BOTH;
		jButton0Constraints.insets = new Insets(0, 1, 20, 0);
		jButton0Constraints.gridy = 0;
		final GridBagConstraints jButton9Constraints = new GridBagConstraints();
		jButton9Constraints.weightx = 1.0;
		jButton9Constraints.weighty = 1.0;
		jButton9Constraints.gridx = 13;
		jButton9Constraints.fill = GridBagConstraints.BOTH;
		jButton9Constraints.insets = new Insets(0, 1, 20, 1);
		jButton9Constraints.gridy = 0;
		final GridBagConstraints jButton8Constraints = new GridBagConstraints();
		jButton8Constraints.weightx = 1.0;
		jButton8Constraints.weighty = 1.0;
		jButton8Constraints.gridx = 12;
		jButton8Constraints.fill = GridBagConstraints.BOTH;
		jButton8Constraints.insets = new Insets(0, 1, 20, 1);
		jButton8Constraints.gridy = 0;
		final GridBagConstraints jButton7Constraints = new GridBagConstraints();
		jButton7Constraints.weightx = 1.0;
		jButton7Constraints.weighty = 1.0;
		jButton7Constraints.gridx = 11;
		jButton7Constraints.fill = GridBagConstraints.BOTH;
		jButton7Constraints.insets = new Insets(0, 1, 20, 1);
		jButton7Constraints.gridy = 0;
		final GridBagConstraints jButton6Constraints = new GridBagConstraints();
		jButton6Constraints.weightx = 1.0;
		jButton6Constraints.weighty = 1.0;
		jButton6Constraints.gridx = 10;
		jButton6Constraints.fill = GridBagConstraints.BOTH;
		jButton6Constraints.insets = new Insets(0, 1, 20, 1);
		jButton6Constraints.gridy = 0;
		final GridBagConstraints jButton5Constraints = new GridBagConstraints();
		jButton5Constraints.weightx = 1.0;
		jButton5Constraints.weighty = 1.0;
		jButton5Constraints.gridx = 9;
		jButton5Constraints.insets = new Insets(0, 1, 20, 1);
		jButton5Constraints.fill = GridBagConstraints.BOTH;
		jButton5Constraints.gridy = 0;
		final GridBagConstraints jButton4Constraints = new GridBagConstraints();
		jButton4Constraints.weightx = 1.0;
		jButton4Constraints.weighty = 1.0;
		jButton4Constraints.gridx = 8;
		jButton4Constraints.fill = GridBagConstraints.BOTH;
		jButton4Constraints.insets = new Insets(0, 1, 20, 1);
		jButton4Constraints.gridy = 0;
		// Digit 1 starts the row at column 5 with left inset 0, lining up with q, a and z below
		// it.
		final GridBagConstraints jButton1Constraints = new GridBagConstraints();
		jButton1Constraints.weightx = 1.0;
		jButton1Constraints.weighty = 1.0;
		jButton1Constraints.gridx = 5;
		jButton1Constraints.insets = new Insets(0, 0, 20, 1);
		jButton1Constraints.fill = GridBagConstraints.BOTH;
		jButton1Constraints.gridy = 0;
		final GridBagConstraints jButton2Constraints = new GridBagConstraints();
		jButton2Constraints.weightx = 1.0;
		jButton2Constraints.weighty = 1.0;
		jButton2Constraints.gridx = 6;
		jButton2Constraints.fill = GridBagConstraints.BOTH;
		jButton2Constraints.insets = new Insets(0, 1, 20, 1);
		jButton2Constraints.gridy = 0;
		final GridBagConstraints jButton3Constraints = new GridBagConstraints();
		jButton3Constraints.weightx = 1.0;
		jButton3Constraints.weighty = 1.0;
		jButton3Constraints.gridx = 7;
		jButton3Constraints.fill = GridBagConstraints.BOTH;
		jButton3Constraints.insets = new Insets(0, 1, 20, 1);
		jButton3Constraints.gridy = 0;
		// Erase sits on row 3 across columns 12 to 14 (gridwidth 3), directly after m at column
		// 11, so the bottom row ends at column 14 like p and 0.
		final java.awt.GridBagConstraints effacerConstraints = new java.awt.GridBagConstraints();
		effacerConstraints.weightx = 1.0;
		effacerConstraints.weighty = 1.0;
		effacerConstraints.gridx = 12;
		effacerConstraints.gridwidth = 3;
		effacerConstraints.fill = GridBagConstraints.BOTH;
		effacerConstraints.insets = new java.awt.Insets(1, 1, 0, 0);
		effacerConstraints.gridy = 3;
		// Space bar sits on row 4 across columns 5 to 14 (gridwidth 10), the full width of the key
		// area. Its 20-pixel top inset separates it from the bottom letter row.
		final java.awt.GridBagConstraints espaceConstraints = new java.awt.GridBagConstraints();
		espaceConstraints.weightx = 1.0;
		espaceConstraints.weighty = 1.0;
		espaceConstraints.gridx = 5;
		espaceConstraints.gridwidth = 10;
		espaceConstraints.fill = java.awt.GridBagConstraints.BOTH;
		espaceConstraints.insets = new java.awt.Insets(20, 0, 0, 0);
		espaceConstraints.gridy = 4;

		// Bottom letter row is grid row 3, with z at column 5 through m at column 11. These keys
		// have 1-pixel side insets and no bottom inset, and z drops its left inset to line up with
		// the left edge.
		final java.awt.GridBagConstraints nButtonConstraints = new java.awt.GridBagConstraints();
		nButtonConstraints.weightx = 1.0;
		nButtonConstraints.weighty = 1.0;
		nButtonConstraints.gridx = 10;
		nButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		nButtonConstraints.insets = new java.awt.Insets(1, 1, 0, 1);
		nButtonConstraints.gridy = 3;

		final java.awt.GridBagConstraints bButtonConstraints = new java.awt.GridBagConstraints();
		bButtonConstraints.weightx = 1.0;
		bButtonConstraints.weighty = 1.0;
		bButtonConstraints.gridx = 9;
		bButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		bButtonConstraints.insets = new java.awt.Insets(1, 1, 0, 1);
		bButtonConstraints.gridy = 3;

		final java.awt.GridBagConstraints vButtonConstraints = new java.awt.GridBagConstraints();
		vButtonConstraints.weightx = 1.0;
		vButtonConstraints.weighty = 1.0;
		vButtonConstraints.gridx = 8;
		vButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		vButtonConstraints.insets = new java.awt.Insets(1, 1, 0, 1);
		vButtonConstraints.gridy = 3;

		final java.awt.GridBagConstraints cButtonConstraints = new java.awt.GridBagConstraints();
		cButtonConstraints.weightx = 1.0;
		cButtonConstraints.weighty = 1.0;
		cButtonConstraints.gridx = 7;
		cButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		cButtonConstraints.insets = new java.awt.Insets(1, 1, 0, 1);
		cButtonConstraints.gridy = 3;

		final java.awt.GridBagConstraints xButtonConstraints = new java.awt.GridBagConstraints();
		xButtonConstraints.weightx = 1.0;
		xButtonConstraints.weighty = 1.0;
		xButtonConstraints.gridx = 6;
		xButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		xButtonConstraints.insets = new java.awt.Insets(1, 1, 0, 1);
		xButtonConstraints.gridy = 3;

		final java.awt.GridBagConstraints zButtonConstraints = new java.awt.GridBagConstraints();
		zButtonConstraints.weightx = 1.0;
		zButtonConstraints.weighty = 1.0;
		zButtonConstraints.gridx = 5;
		zButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		zButtonConstraints.insets = new java.awt.Insets(1, 0, 0, 1);
		zButtonConstraints.gridy = 3;

		final java.awt.GridBagConstraints mButtonConstraints = new java.awt.GridBagConstraints();
		mButtonConstraints.weightx = 1.0;
		mButtonConstraints.weighty = 1.0;
		mButtonConstraints.gridx = 11;
		mButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		mButtonConstraints.insets = new java.awt.Insets(1, 1, 1, 0);
		mButtonConstraints.gridy = 3;
		// Home row is grid row 2, with a at column 5 through l at column 13 and 1-pixel insets on
		// all sides apart from a's left edge.
		final java.awt.GridBagConstraints lButtonConstraints = new java.awt.GridBagConstraints();
		lButtonConstraints.weightx = 1.0;
		lButtonConstraints.weighty = 1.0;
		lButtonConstraints.gridx = 13;
		lButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		lButtonConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		lButtonConstraints.gridy = 2;
		final java.awt.GridBagConstraints kButtonConstraints = new java.awt.GridBagConstraints();
		kButtonConstraints.weightx = 1.0;
		kButtonConstraints.weighty = 1.0;
		kButtonConstraints.gridx = 12;
		kButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		kButtonConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		kButtonConstraints.gridy = 2;
		// These constraints place the j letter key (field jButton) at column 11; they are not for
		// a digit key.
		final java.awt.GridBagConstraints jLetterButtonConstraints = new java.awt.GridBagConstraints();
		jLetterButtonConstraints.weightx = 1.0;
		jLetterButtonConstraints.weighty = 1.0;
		jLetterButtonConstraints.gridx = 11;
		jLetterButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		jLetterButtonConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		jLetterButtonConstraints.gridy = 2;
		final java.awt.GridBagConstraints hButtonConstraints = new java.awt.GridBagConstraints();
		hButtonConstraints.weightx = 1.0;
		hButtonConstraints.weighty = 1.0;
		hButtonConstraints.gridx = 10;
		hButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		hButtonConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		hButtonConstraints.gridy = 2;
		final java.awt.GridBagConstraints gButtonConstraints = new java.awt.GridBagConstraints();
		gButtonConstraints.weightx = 1.0;
		gButtonConstraints.weighty = 1.0;
		gButtonConstraints.gridx = 9;
		gButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gButtonConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gButtonConstraints.gridy = 2;
		final java.awt.GridBagConstraints fButtonConstraints = new java.awt.GridBagConstraints();
		fButtonConstraints.weightx = 1.0;
		fButtonConstraints.weighty = 1.0;
		fButtonConstraints.gridx = 8;
		fButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		fButtonConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		fButtonConstraints.gridy = 2;
		final java.awt.GridBagConstraints dButtonConstraints = new java.awt.GridBagConstraints();
		dButtonConstraints.weightx = 1.0;
		dButtonConstraints.weighty = 1.0;
		dButtonConstraints.gridx = 7;
		dButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		dButtonConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		dButtonConstraints.gridy = 2;
		final java.awt.GridBagConstraints sButtonConstraints = new java.awt.GridBagConstraints();
		sButtonConstraints.weightx = 1.0;
		sButtonConstraints.weighty = 1.0;
		sButtonConstraints.gridx = 6;
		sButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		sButtonConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		sButtonConstraints.gridy = 2;
		final java.awt.GridBagConstraints aButtonConstraints = new java.awt.GridBagConstraints();
		aButtonConstraints.weightx = 1.0;
		aButtonConstraints.weighty = 1.0;
		aButtonConstraints.gridx = 5;
		aButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		aButtonConstraints.insets = new java.awt.Insets(1, 0, 1, 1);
		aButtonConstraints.gridy = 2;
		// Top letter row is grid row 1, with q at column 5 through p at column 14. Its top inset
		// is 0, and the gap above comes from the digits' 20-pixel bottom inset. p drops its right
		// inset and q drops its left one.
		final java.awt.GridBagConstraints pButtonConstraints = new java.awt.GridBagConstraints();
		pButtonConstraints.weightx = 1.0;
		pButtonConstraints.weighty = 1.0;
		pButtonConstraints.gridx = 14;
		pButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		pButtonConstraints.insets = new java.awt.Insets(0, 1, 1, 0);
		pButtonConstraints.gridy = 1;
		final java.awt.GridBagConstraints oButtonConstraints = new java.awt.GridBagConstraints();
		oButtonConstraints.weightx = 1.0;
		oButtonConstraints.weighty = 1.0;
		oButtonConstraints.gridx = 13;
		oButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		oButtonConstraints.insets = new java.awt.Insets(0, 1, 1, 1);
		oButtonConstraints.gridy = 1;
		final java.awt.GridBagConstraints iButtonConstraints = new java.awt.GridBagConstraints();
		iButtonConstraints.weightx = 1.0;
		iButtonConstraints.weighty = 1.0;
		iButtonConstraints.gridx = 12;
		iButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		iButtonConstraints.insets = new java.awt.Insets(0, 1, 1, 1);
		iButtonConstraints.gridy = 1;
		final java.awt.GridBagConstraints uButtonConstraints = new java.awt.GridBagConstraints();
		uButtonConstraints.weightx = 1.0;
		uButtonConstraints.weighty = 1.0;
		uButtonConstraints.gridx = 11;
		uButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		uButtonConstraints.insets = new java.awt.Insets(0, 1, 1, 1);
		uButtonConstraints.gridy = 1;
		final java.awt.GridBagConstraints yButtonConstraints = new java.awt.GridBagConstraints();
		yButtonConstraints.weightx = 1.0;
		yButtonConstraints.weighty = 1.0;
		yButtonConstraints.gridx = 10;
		yButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		yButtonConstraints.insets = new java.awt.Insets(0, 1, 1, 1);
		yButtonConstraints.gridy = 1;
		final java.awt.GridBagConstraints tButtonConstraints = new java.awt.GridBagConstraints();
		tButtonConstraints.weightx = 1.0;
		tButtonConstraints.weighty = 1.0;
		tButtonConstraints.gridx = 9;
		tButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		tButtonConstraints.insets = new java.awt.Insets(0, 1, 1, 1);
		tButtonConstraints.gridy = 1;
		final java.awt.GridBagConstraints rButtonConstraints = new java.awt.GridBagConstraints();
		rButtonConstraints.weightx = 1.0;
		rButtonConstraints.weighty = 1.0;
		rButtonConstraints.gridx = 8;
		rButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		rButtonConstraints.insets = new java.awt.Insets(0, 1, 1, 1);
		rButtonConstraints.gridy = 1;
		final java.awt.GridBagConstraints eButtonConstraints = new java.awt.GridBagConstraints();
		eButtonConstraints.weightx = 1.0;
		eButtonConstraints.weighty = 1.0;
		eButtonConstraints.gridx = 7;
		eButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		eButtonConstraints.insets = new java.awt.Insets(0, 1, 1, 1);
		eButtonConstraints.gridy = 1;
		final java.awt.GridBagConstraints wButtonConstraints = new java.awt.GridBagConstraints();
		wButtonConstraints.weightx = 1.0;
		wButtonConstraints.weighty = 1.0;
		wButtonConstraints.gridx = 6;
		wButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		wButtonConstraints.insets = new java.awt.Insets(0, 1, 1, 1);
		wButtonConstraints.gridy = 1;
		final java.awt.GridBagConstraints qButtonConstraints = new java.awt.GridBagConstraints();
		qButtonConstraints.weightx = 1.0;
		qButtonConstraints.weighty = 1.0;
		qButtonConstraints.gridx = 5;
		qButtonConstraints.fill = java.awt.GridBagConstraints.BOTH;
		qButtonConstraints.insets = new java.awt.Insets(0, 0, 1, 1);
		qButtonConstraints.gridy = 1;
		// The layout manager is set before any add call. GridBagLayout copies each constraints
		// object when a component is added, so the local constraints are not needed afterwards.
		this.setLayout(new java.awt.GridBagLayout());
		// Sets an initial size of 782 by 434 pixels; a parent layout manager may resize the panel
		// later.
		this.setSize(782, 434);
		// Each getter call here is the first one, so it creates the button. Add order does not
		// change grid position, because that comes only from the paired constraints.
		this.add(getAButton(), aButtonConstraints);
		this.add(getZButton(), zButtonConstraints);
		this.add(getEButton(), eButtonConstraints);
		this.add(getRButton(), rButtonConstraints);
		this.add(getTButton(), tButtonConstraints);
		this.add(getYButton(), yButtonConstraints);
		this.add(getUButton(), uButtonConstraints);
		this.add(getIButton(), iButtonConstraints);
		this.add(getOButton(), oButtonConstraints);
		this.add(getPButton(), pButtonConstraints);
		this.add(getQButton(), qButtonConstraints);
		this.add(getSButton(), sButtonConstraints);
		this.add(getDButton(), dButtonConstraints);
		this.add(getFButton(), fButtonConstraints);
		this.add(getGButton(), gButtonConstraints);
		this.add(getHButton(), hButtonConstraints);
		// getJButton returns the j letter key and goes with jLetterButtonConstraints; getJButton1
		// to getJButton0 return the digit keys.
		this.add(getJButton(), jLetterButtonConstraints);
		this.add(getKButton(), kButtonConstraints);
		this.add(getLButton(), lButtonConstraints);
		this.add(getMButton(), mButtonConstraints);
		this.add(getWButton(), wButtonConstraints);
		this.add(getXButton(), xButtonConstraints);
		this.add(getCButton(), cButtonConstraints);
		this.add(getVButton(), vButtonConstraints);
		this.add(getBButton(), bButtonConstraints);
		this.add(getNButton(), nButtonConstraints);
		this.add(getEspaceButton(), espaceConstraints);
		this.add(getEffacerButton(), effacerConstraints);
		// Digits are added in the order 3, 2, 1 and then 4 to 0, but each one's column is set by
		// its gridx alone.
		this.add(getJButton3(), jButton3Constraints);
		this.add(getJButton2(), jButton2Constraints);
		this.add(getJButton1(), jButton1Constraints);
		this.add(getJButton4(), jButton4Constraints);
		this.add(getJButton5(), jButton5Constraints);
		this.add(getJButton6(), jButton6Constraints);
		this.add(getJButton7(), jButton7Constraints);
		this.add(getJButton8(), jButton8Constraints);
		this.add(getJButton9(), jButton9Constraints);
		this.add(getJButton0(), jButton0Constraints);

		// Punctuation keys go into their own panel with its own GridBagLayout, and that panel is
		// then added to the main grid at column 0.
		final javax.swing.JPanel panel = new javax.swing.JPanel();
		panel.setLayout(new java.awt.GridBagLayout());

		// The panel uses one column of six rows, gridy 0 to 5, for question mark, apostrophe,
		// hyphen, comma, period and exclamation mark. Each later constraints object is cloned from
		// the previous one, so fill, weights, column and insets carry forward.
		final java.awt.GridBagConstraints questionConstraints = new java.awt.GridBagConstraints();
		questionConstraints.fill = java.awt.GridBagConstraints.BOTH;
		questionConstraints.gridx = 0;
		questionConstraints.gridy = 0;
		questionConstraints.weightx = 1.0;
		questionConstraints.weighty = 1.0;
		// Right inset 2 keeps a gap between the punctuation column and the keys to its right, and
		// the first key has top inset 0.
		questionConstraints.insets = new java.awt.Insets(0, 1, 1, 2);
		panel.add(getQuestionButton(), questionConstraints);
		final java.awt.GridBagConstraints apostropheConstraints = (java.awt.GridBagConstraints) questionConstraints
				.clone();
		// Incrementing gridy on the clone moves one row down without touching the source, which
		// was already copied when it was added.
		apostropheConstraints.gridy++;
		// Middle keys use insets of 1, 1, 1 and 2, and the hyphen, comma and period clones inherit
		// them unchanged.
		apostropheConstraints.insets = new java.awt.Insets(1, 1, 1, 2);
		panel.add(getApostropheButton(), apostropheConstraints);
		final java.awt.GridBagConstraints tiretConstraints = (java.awt.GridBagConstraints) apostropheConstraints
				.clone();
		tiretConstraints.gridy++;
		panel.add(getTiretButton(), tiretConstraints);
		final java.awt.GridBagConstraints virguleConstraints = (java.awt.GridBagConstraints) tiretConstraints.clone();
		virguleConstraints.gridy++;
		panel.add(getVirguleButton(), virguleConstraints);
		final java.awt.GridBagConstraints pointConstraints = (java.awt.GridBagConstraints) virguleConstraints.clone();
		pointConstraints.gridy++;
		panel.add(getPointButton(), pointConstraints);
		final java.awt.GridBagConstraints exclamationConstraints = (java.awt.GridBagConstraints) pointConstraints
				.clone();
		exclamationConstraints.gridy++;
		// The last key drops its bottom inset to 0, mirroring the question mark's top inset of 0.
		exclamationConstraints.insets = new java.awt.Insets(1, 1, 0, 2);
		panel.add(getExclamationButton(), exclamationConstraints);

		// The panel is added last, at column 0 spanning rows 0 to 4, so it sits left of the digit
		// and letter columns.
		this.add(panel, keyboardConstraints);
	}

	/**
	 * Delegates to ComputerMapping.A and returns its result as is; this class builds and filters
	 * no mapping of its own.
	 */
	public Map<Character, String> getMapping() {
		return ComputerMapping.A.getMapping();
	}
}
