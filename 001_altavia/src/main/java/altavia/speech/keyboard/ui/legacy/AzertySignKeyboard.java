/*
 * Builds a Swing panel of on-screen keys in AZERTY order and groups the same keys into a nested
 * tree for rollover highlighting. The keys are a digit row, three letter rows, a wide space bar,
 * an erase key and a column of six punctuation keys. The constructor must run initialize before
 * initializeRollover: initialize creates every button through lazy getters and places it on a
 * GridBagLayout, and initializeRollover then reads the button fields directly, which would still
 * be null if it ran first. All keys share one KeyboardController built around this panel, and the
 * letter, space and erase keys also take the font given to the constructor. getMainBlock exposes
 * the root of the rollover tree, and getMapping hands back a character map from ComputerMapping
 * instead of deriving one from the buttons.
 */
package altavia.speech.keyboard.ui.legacy;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockHighlighter;

/**
 * Acts both as the visible Keyboard and as a BlockHighlighter: the Swing component tree decides
 * where keys appear, while rollOvers holds a separate grouping over the very same button objects.
 */
public class AzertySignKeyboard extends JPanel implements Keyboard, BlockHighlighter {

	private static final long serialVersionUID = 1L;
	/**
	 * One field per letter key, each null until its getter runs; initialize calls every getter
	 * exactly once, so after construction none of these fields is null.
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
	 * Space bar, created like the letters but through a different KeyboardButton constructor, see
	 * getEspaceButton.
	 */
	private KeyboardButton espaceButton = null;

	/**
	 * Built during field initialisation, which runs before the constructor body, so it already
	 * exists when initialize passes it to each button; every key on this panel shares this one
	 * instance, which is handed the panel itself.
	 */
	private final KeyboardController controleur = new KeyboardController(this);
	/**
	 * Font for the letter, space and erase keys; the constructor assigns it before calling
	 * initialize because the getters read it, and an earlier call would hand them null.
	 */
	private final Font font;

	/**
	 * Root of the rollover tree, empty until initializeRollover fills it; marked transient so Java
	 * serialization of the panel leaves it out.
	 */
	private final transient BlockComposite rollOvers = new BlockComposite();

	/**
	 * Creates the key on the first call and returns that same instance on later calls; each letter
	 * getter below follows this pattern and differs only in the character passed to
	 * KeyboardButton, together with the shared controller and font.
	 */
	private JButton getAButton() {
		if (aButton == null) {
			aButton = new KeyboardButton("a", controleur, font);
		}
		return aButton;
	}

	private JButton getZButton() {
		if (zButton == null) {
			zButton = new KeyboardButton("z", controleur, font);
		}
		return zButton;
	}

	private JButton getEButton() {
		if (eButton == null) {
			eButton = new KeyboardButton("e", controleur, font);
		}
		return eButton;
	}

	private JButton getRButton() {
		if (rButton == null) {
			rButton = new KeyboardButton("r", controleur, font);
		}
		return rButton;
	}

	private JButton getTButton() {
		if (tButton == null) {
			tButton = new KeyboardButton("t", controleur, font);
		}
		return tButton;
	}

	private JButton getYButton() {
		if (yButton == null) {
			yButton = new KeyboardButton("y", controleur, font);
		}
		return yButton;
	}

	private JButton getUButton() {
		if (uButton == null) {
			uButton = new KeyboardButton("u", controleur, font);
		}
		return uButton;
	}

	private JButton getIButton() {
		if (iButton == null) {
			iButton = new KeyboardButton("i", controleur, font);
		}
		return iButton;
	}

	private JButton getOButton() {
		if (oButton == null) {
			oButton = new KeyboardButton("o", controleur, font);
		}
		return oButton;
	}

	private JButton getPButton() {
		if (pButton == null) {
			pButton = new KeyboardButton("p", controleur, font);
		}
		return pButton;
	}

	private JButton getQButton() {
		if (qButton == null) {
			qButton = new KeyboardButton("q", controleur, font);
		}
		return qButton;
	}

	private JButton getSButton() {
		if (sButton == null) {
			sButton = new KeyboardButton("s", controleur, font);
		}
		return sButton;
	}

	private JButton getDButton() {
		if (dButton == null) {
			dButton = new KeyboardButton("d", controleur, font);
		}
		return dButton;
	}

	private JButton getFButton() {
		if (fButton == null) {
			fButton = new KeyboardButton("f", controleur, font);
		}
		return fButton;
	}

	private JButton getGButton() {
		if (gButton == null) {
			gButton = new KeyboardButton("g", controleur, font);
		}
		return gButton;
	}

	private JButton getHButton() {
		if (hButton == null) {
			hButton = new KeyboardButton("h", controleur, font);
		}
		return hButton;
	}

	private JButton getJButton() {
		if (jButton == null) {
			jButton = new KeyboardButton("j", controleur, font);
		}
		return jButton;
	}

	private JButton getKButton() {
		if (kButton == null) {
			kButton = new KeyboardButton("k", controleur, font);
		}
		return kButton;
	}

	private JButton getLButton() {
		if (lButton == null) {
			lButton = new KeyboardButton("l", controleur, font);
		}
		return lButton;
	}

	private JButton getMButton() {
		if (mButton == null) {
			mButton = new KeyboardButton("m", controleur, font);
		}
		return mButton;
	}

	private JButton getWButton() {
		if (wButton == null) {
			wButton = new KeyboardButton("w", controleur, font);
		}
		return wButton;
	}

	private JButton getXButton() {
		if (xButton == null) {
			xButton = new KeyboardButton("x", controleur, font);
		}
		return xButton;
	}

	private JButton getCButton() {
		if (cButton == null) {
			cButton = new KeyboardButton("c", controleur, font);
		}
		return cButton;
	}

	private JButton getVButton() {
		if (vButton == null) {
			vButton = new KeyboardButton("v", controleur, font);
		}
		return vButton;
	}

	private JButton getBButton() {
		if (bButton == null) {
			bButton = new KeyboardButton("b", controleur, font);
		}
		return bButton;
	}

	private JButton getNButton() {
		if (nButton == null) {
			nButton = new KeyboardButton("n", controleur, font);
		}
		return nButton;
	}

	/**
	 * Unlike the letters, the space key passes its character string twice to KeyboardButton, ahead
	 * of the controller and font.
	 */
	private JButton getEspaceButton() {
		if (espaceButton == null) {
			espaceButton = new KeyboardButton(" "," ", controleur, font);
		}
		return espaceButton;
	}

	/**
	 * Erase key, created by the getter below and placed at the right end of the bottom letter row.
	 */
	private KeyboardButton effacerButton = null;

	/**
	 * Builds the erase key once: its label comes from the sign.erase.label message, and it then
	 * gets its own action command, an arrow icon and an italic font.
	 */
	private JButton getEffacerButton() {
		if (effacerButton == null) {
			// The label is looked up in GuiMessages, not fixed here; this.font is named explicitly
			// because a local variable of the same name is declared a few lines below.
			effacerButton = new KeyboardButton(GuiMessages
					.getString("sign.erase.label"), controleur, this.font);
			// Gives this key the action command erase, which sets it apart from the character keys
			// sharing the same controller.
			effacerButton.setActionCommand("erase");
			// The icon is looked up on the classpath by an absolute resource path, so the image
			// has to be packaged under exactly that path.
			effacerButton.setIcon(new ImageIcon(this.getClass()
					.getResource("/altavia/speech/gui/clavier/1leftarrow.png")));
			// This local shadows the font field; it starts from whatever font the button has at
			// this point and only adds the italic style, leaving family and size unchanged.
			Font font = effacerButton.getFont();
			font = font.deriveFont(Font.ITALIC);
			effacerButton.setFont(font);
		}
		return effacerButton;
	}

	/**
	 * Digit key fields, one per digit; the number in each name is the digit shown on that key.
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
	 * Creates the digit key on first call and reuses it afterwards; the digit and punctuation
	 * getters call the two-argument KeyboardButton constructor, so none of them receives the
	 * constructor's font.
	 */
	private JButton getJButton3() {
		if (jButton3 == null) {
			jButton3 = new KeyboardButton("3", controleur);
		}
		return jButton3;
	}

	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new KeyboardButton("2", controleur);
		}
		return jButton2;
	}

	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new KeyboardButton("1", controleur);
		}
		return jButton1;
	}

	private JButton getJButton4() {
		if (jButton4 == null) {
			jButton4 = new KeyboardButton("4", controleur);
		}
		return jButton4;
	}

	private JButton getJButton5() {
		if (jButton5 == null) {
			jButton5 = new KeyboardButton("5", controleur);
		}
		return jButton5;
	}

	private JButton getJButton6() {
		if (jButton6 == null) {
			jButton6 = new KeyboardButton("6", controleur);
		}
		return jButton6;
	}

	private JButton getJButton7() {
		if (jButton7 == null) {
			jButton7 = new KeyboardButton("7", controleur);
		}
		return jButton7;
	}

	private JButton getJButton8() {
		if (jButton8 == null) {
			jButton8 = new KeyboardButton("8", controleur);
		}
		return jButton8;
	}

	private JButton getJButton9() {
		if (jButton9 == null) {
			jButton9 = new KeyboardButton("9", controleur);
		}
		return jButton9;
	}

	private JButton getJButton0() {
		if (jButton0 == null) {
			jButton0 = new KeyboardButton("0", controleur);
		}
		return jButton0;
	}

	/**
	 * Punctuation keys, laid out in their own one-column panel at the left of the main grid rather
	 * than directly on this panel.
	 */
	private KeyboardButton questionButton = null;
	private KeyboardButton pointButton = null;
	private KeyboardButton virguleButton = null;
	private KeyboardButton tiretButton = null;
	private KeyboardButton apostropheButton = null;
	private KeyboardButton exclamationButton = null;

	/**
	 * Same lazy pattern as the digit getters: created on first call without the font argument and
	 * returned unchanged afterwards.
	 */
	private JButton getQuestionButton() {
		if (questionButton == null) {
			questionButton = new KeyboardButton("?", controleur);
		}
		return questionButton;
	}

	private JButton getPointButton() {
		if (pointButton == null) {
			pointButton = new KeyboardButton(".", controleur);
		}
		return pointButton;
	}

	private JButton getVirguleButton() {
		if (virguleButton == null) {
			virguleButton = new KeyboardButton(",", controleur);
		}
		return virguleButton;
	}

	private JButton getTiretButton() {
		if (tiretButton == null) {
			tiretButton = new KeyboardButton("-", controleur);
		}
		return tiretButton;
	}

	private JButton getApostropheButton() {
		if (apostropheButton == null) {
			apostropheButton = new KeyboardButton("'", controleur);
		}
		return apostropheButton;
	}

	private JButton getExclamationButton() {
		if (exclamationButton == null) {
			exclamationButton = new KeyboardButton("!", controleur);
		}
		return exclamationButton;
	}

	/**
	 * Stores the font, lays out the keys, builds the rollover tree from them and finally sets the
	 * accessible name and description.
	 */
	public AzertySignKeyboard(final Font font) {
		super();
		// Assigned first, because the getters called from initialize read this field.
		this.font = font;
		// Must precede initializeRollover: this is the only call path that runs the getters, and
		// initializeRollover reads the fields directly.
		this.initialize();
		this.initializeRollover();
		// Description and name come from the AccessibilityMessages bundle under the
		// azerty.keyboard.sign keys, so assistive tools announce the panel using that text.
		this.getAccessibleContext().setAccessibleDescription(
				AccessibilityMessages
						.getString("azerty.keyboard.sign.description"));
		this.getAccessibleContext()
				.setAccessibleName(
						AccessibilityMessages
								.getString("azerty.keyboard.sign.name"));
	}

	/**
	 * Returns the root composite built in the constructor; callers walk the tree from here, and it
	 * is populated for every fully constructed instance.
	 */
	@Override
	public Block getMainBlock() {
		return this.rollOvers;
	}

	/**
	 * Adds six entries to the root in this order: digits, top letters, middle letters, bottom
	 * letters, the space key and punctuation. This order differs from the screen, where the
	 * punctuation column sits at the far left. Groups hold the already created buttons, so this
	 * must run after initialize.
	 */
	private void initializeRollover() {
		// The ten digits are split into three subgroups, 1 to 3, 4 to 7 and 8 to 0, so a group of
		// three, one of four and one of three.
		final BlockComposite digits = new BlockComposite();
		final BlockComposite digits123 = new BlockComposite();
		digits123.addComponent(this.jButton1);
		digits123.addComponent(this.jButton2);
		digits123.addComponent(this.jButton3);
		digits.addComponent(digits123);
		final BlockComposite digits4to7 = new BlockComposite();
		digits4to7.addComponent(this.jButton4);
		digits4to7.addComponent(this.jButton5);
		digits4to7.addComponent(this.jButton6);
		digits4to7.addComponent(this.jButton7);
		digits.addComponent(digits4to7);
		final BlockComposite digits890 = new BlockComposite();
		digits890.addComponent(this.jButton8);
		digits890.addComponent(this.jButton9);
		digits890.addComponent(this.jButton0);
		digits.addComponent(digits890);
		this.rollOvers.addComponent(digits);

		// Top letter row split the same 3, 4, 3 way as the digits: a z e, then r t y u, then i o
		// p.
		final BlockComposite topLetters = new BlockComposite();
		final BlockComposite azeGroup = new BlockComposite();
		azeGroup.addComponent(this.aButton);
		azeGroup.addComponent(this.zButton);
		azeGroup.addComponent(this.eButton);
		topLetters.addComponent(azeGroup);
		final BlockComposite rtyuGroup = new BlockComposite();
		rtyuGroup.addComponent(this.rButton);
		rtyuGroup.addComponent(this.tButton);
		rtyuGroup.addComponent(this.yButton);
		rtyuGroup.addComponent(this.uButton);
		topLetters.addComponent(rtyuGroup);
		final BlockComposite iopGroup = new BlockComposite();
		iopGroup.addComponent(this.iButton);
		iopGroup.addComponent(this.oButton);
		iopGroup.addComponent(this.pButton);
		topLetters.addComponent(iopGroup);
		this.rollOvers.addComponent(topLetters);

		// Middle row again split 3, 4, 3: q s d, then f g h j, then k l m.
		final BlockComposite middleLetters = new BlockComposite();
		final BlockComposite qsdGroup = new BlockComposite();
		qsdGroup.addComponent(this.qButton);
		qsdGroup.addComponent(this.sButton);
		qsdGroup.addComponent(this.dButton);
		middleLetters.addComponent(qsdGroup);
		final BlockComposite fghjGroup = new BlockComposite();
		fghjGroup.addComponent(this.fButton);
		fghjGroup.addComponent(this.gButton);
		fghjGroup.addComponent(this.hButton);
		fghjGroup.addComponent(this.jButton);
		middleLetters.addComponent(fghjGroup);
		final BlockComposite klmGroup = new BlockComposite();
		klmGroup.addComponent(this.kButton);
		klmGroup.addComponent(this.lButton);
		klmGroup.addComponent(this.mButton);
		middleLetters.addComponent(klmGroup);
		this.rollOvers.addComponent(middleLetters);

		// Bottom row holds two letter groups of three plus the erase key as a third child on its
		// own, matching its place at the end of that row on screen.
		final BlockComposite bottomLetters = new BlockComposite();
		final BlockComposite wxcGroup = new BlockComposite();
		wxcGroup.addComponent(this.wButton);
		wxcGroup.addComponent(this.xButton);
		wxcGroup.addComponent(this.cButton);
		bottomLetters.addComponent(wxcGroup);
		final BlockComposite vbnGroup = new BlockComposite();
		vbnGroup.addComponent(this.vButton);
		vbnGroup.addComponent(this.bButton);
		vbnGroup.addComponent(this.nButton);
		bottomLetters.addComponent(vbnGroup);
		bottomLetters.addComponent(this.effacerButton);
		this.rollOvers.addComponent(bottomLetters);

		// The space key is added to the root directly, not wrapped in a group, so it is a single
		// child beside the grouped rows.
		this.rollOvers.addComponent(this.espaceButton);

		// Two groups of three that follow the punctuation column from top to bottom: question
		// mark, apostrophe and hyphen first, then comma, full stop and exclamation mark.
		final BlockComposite punctuation = new BlockComposite();
		final BlockComposite questionApostropheTiret = new BlockComposite();
		questionApostropheTiret.addComponent(this.questionButton);
		questionApostropheTiret.addComponent(this.apostropheButton);
		questionApostropheTiret.addComponent(this.tiretButton);
		punctuation.addComponent(questionApostropheTiret);
		final BlockComposite virguleePointExclamation = new BlockComposite();
		virguleePointExclamation.addComponent(this.virguleButton);
		virguleePointExclamation.addComponent(this.pointButton);
		virguleePointExclamation.addComponent(this.exclamationButton);
		punctuation.addComponent(virguleePointExclamation);
		this.rollOvers.addComponent(punctuation);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Sets up one GridBagConstraints object per key on the main grid; each gives the key its
		// cell and stretches it to fill that cell in both directions. The punctuation column is
		// built into a nested panel at the end.
		GridBagConstraints jButton0Constraints;
		GridBagConstraints jButton9Constraints;
		GridBagConstraints jButton8Constraints;
		GridBagConstraints jButton7Constraints;
		GridBagConstraints jButton6Constraints;
		GridBagConstraints jButton5Constraints;
		GridBagConstraints jButton4Constraints;
		GridBagConstraints jButton1Constraints;
		GridBagConstraints jButton2Constraints;
		GridBagConstraints jButton3Constraints;
		GridBagConstraints effacerButtonConstraints;
		GridBagConstraints espaceButtonConstraints;
		GridBagConstraints nButtonConstraints;
		GridBagConstraints bButtonConstraints;
		GridBagConstraints vButtonConstraints;
		GridBagConstraints cButtonConstraints;
		GridBagConstraints xButtonConstraints;
		GridBagConstraints wButtonConstraints;
		GridBagConstraints mButtonConstraints;
		GridBagConstraints lButtonConstraints;
		GridBagConstraints kButtonConstraints;
		GridBagConstraints jButtonConstraints;
		GridBagConstraints hButtonConstraints;
		GridBagConstraints gButtonConstraints;
		GridBagConstraints fButtonConstraints;
		GridBagConstraints dButtonConstraints;
		GridBagConstraints sButtonConstraints;
		GridBagConstraints qButtonConstraints;
		GridBagConstraints pButtonConstraints;
		GridBagConstraints oButtonConstraints;
		GridBagConstraints iButtonConstraints;
		GridBagConstraints uButtonConstraints;
		GridBagConstraints yButtonConstraints;
		GridBagConstraints tButtonConstraints;
		GridBagConstraints rButtonConstraints;
		GridBagConstraints eButtonConstraints;
		GridBagConstraints zButtonConstraints;
		GridBagConstraints aButtonConstraints;
		// Main grid: key columns 5 to 14, rows 0 (digits), 1 to 3 (letters) and 4 (space), with
		// the punctuation panel in column 0. Columns 1 to 4 hold nothing, so they take no width.
		aButtonConstraints = new GridBagConstraints();
		// Each key column and the punctuation column has weight 1, so any extra width is split
		// into eleven equal shares, one per column.
		aButtonConstraints.weightx = 1.0;
		aButtonConstraints.weighty = 1.0;
		aButtonConstraints.gridx = 5;
		aButtonConstraints.fill = GridBagConstraints.BOTH;
		// Neighbouring keys each keep 1 pixel on their shared side, which gives a 2 pixel gap, for
		// example a right 1 plus z left 1. The outer edge of a row (a on the left, p on the right)
		// gets 0.
		aButtonConstraints.insets = new Insets(0, 0, 1, 1);
		aButtonConstraints.gridy = 1;
		zButtonConstraints = new GridBagConstraints();
		zButtonConstraints.weightx = 1.0;
		zButtonConstraints.weighty = 1.0;
		zButtonConstraints.gridx = 6;
		zButtonConstraints.fill = GridBagConstraints.BOTH;
		zButtonConstraints.insets = new Insets(0, 1, 1, 1);
		zButtonConstraints.gridy = 1;
		eButtonConstraints = new GridBagConstraints();
		eButtonConstraints.weightx = 1.0;
		eButtonConstraints.weighty = 1.0;
		eButtonConstraints.gridx = 7;
		eButtonConstraints.fill = GridBagConstraints.BOTH;
		eButtonConstraints.insets = new Insets(0, 1, 1, 1);
		eButtonConstraints.gridy = 1;
		rButtonConstraints = new GridBagConstraints();
		rButtonConstraints.weightx = 1.0;
		rButtonConstraints.weighty = 1.0;
		rButtonConstraints.gridx = 8;
		rButtonConstraints.fill = GridBagConstraints.BOTH;
		rButtonConstraints.insets = new Insets(0, 1, 1, 1);
		rButtonConstraints.gridy = 1;
		tButtonConstraints = new GridBagConstraints();
		tButtonConstraints.weightx = 1.0;
		tButtonConstraints.weighty = 1.0;
		tButtonConstraints.gridx = 9;
		tButtonConstraints.fill = GridBagConstraints.BOTH;
		tButtonConstraints.insets = new Insets(0, 1, 1, 1);
		tButtonConstraints.gridy = 1;
		yButtonConstraints = new GridBagConstraints();
		yButtonConstraints.weightx = 1.0;
		yButtonConstraints.weighty = 1.0;
		yButtonConstraints.gridx = 10;
		yButtonConstraints.fill = GridBagConstraints.BOTH;
		yButtonConstraints.insets = new Insets(0, 1, 1, 1);
		yButtonConstraints.gridy = 1;
		uButtonConstraints = new GridBagConstraints();
		uButtonConstraints.weightx = 1.0;
		uButtonConstraints.weighty = 1.0;
		uButtonConstraints.gridx = 11;
		uButtonConstraints.fill = GridBagConstraints.BOTH;
		uButtonConstraints.insets = new Insets(0, 1, 1, 1);
		uButtonConstraints.gridy = 1;
		iButtonConstraints = new GridBagConstraints();
		iButtonConstraints.weightx = 1.0;
		iButtonConstraints.weighty = 1.0;
		iButtonConstraints.gridx = 12;
		iButtonConstraints.fill = GridBagConstraints.BOTH;
		iButtonConstraints.insets = new Insets(0, 1, 1, 1);
		iButtonConstraints.gridy = 1;
		oButtonConstraints = new GridBagConstraints();
		oButtonConstraints.weightx = 1.0;
		oButtonConstraints.weighty = 1.0;
		oButtonConstraints.gridx = 13;
		oButtonConstraints.fill = GridBagConstraints.BOTH;
		oButtonConstraints.insets = new Insets(0, 1, 1, 1);
		oButtonConstraints.gridy = 1;
		pButtonConstraints = new GridBagConstraints();
		pButtonConstraints.weightx = 1.0;
		pButtonConstraints.weighty = 1.0;
		pButtonConstraints.gridx = 14;
		pButtonConstraints.fill = GridBagConstraints.BOTH;
		pButtonConstraints.insets = new Insets(0, 1, 1, 0);
		pButtonConstraints.gridy = 1;
		// Second letter row in columns 5 to 14; these keys also have 1 pixel on top, so together
		// with the bottom inset of the row above there is a 2 pixel gap between rows.
		qButtonConstraints = new GridBagConstraints();
		qButtonConstraints.weightx = 1.0;
		qButtonConstraints.weighty = 1.0;
		qButtonConstraints.gridx = 5;
		qButtonConstraints.fill = GridBagConstraints.BOTH;
		qButtonConstraints.insets = new Insets(1, 0, 1, 1);
		qButtonConstraints.gridy = 2;
		sButtonConstraints = new GridBagConstraints();
		sButtonConstraints.weightx = 1.0;
		sButtonConstraints.weighty = 1.0;
		sButtonConstraints.gridx = 6;
		sButtonConstraints.fill = GridBagConstraints.BOTH;
		sButtonConstraints.insets = new Insets(1, 1, 1, 1);
		sButtonConstraints.gridy = 2;
		dButtonConstraints = new GridBagConstraints();
		dButtonConstraints.weightx = 1.0;
		dButtonConstraints.weighty = 1.0;
		dButtonConstraints.gridx = 7;
		dButtonConstraints.fill = GridBagConstraints.BOTH;
		dButtonConstraints.insets = new Insets(1, 1, 1, 1);
		dButtonConstraints.gridy = 2;
		fButtonConstraints = new GridBagConstraints();
		fButtonConstraints.weightx = 1.0;
		fButtonConstraints.weighty = 1.0;
		fButtonConstraints.gridx = 8;
		fButtonConstraints.fill = GridBagConstraints.BOTH;
		fButtonConstraints.insets = new Insets(1, 1, 1, 1);
		fButtonConstraints.gridy = 2;
		gButtonConstraints = new GridBagConstraints();
		gButtonConstraints.weightx = 1.0;
		gButtonConstraints.weighty = 1.0;
		gButtonConstraints.gridx = 9;
		gButtonConstraints.fill = GridBagConstraints.BOTH;
		gButtonConstraints.insets = new Insets(1, 1, 1, 1);
		gButtonConstraints.gridy = 2;
		hButtonConstraints = new GridBagConstraints();
		hButtonConstraints.weightx = 1.0;
		hButtonConstraints.weighty = 1.0;
		hButtonConstraints.gridx = 10;
		hButtonConstraints.fill = GridBagConstraints.BOTH;
		hButtonConstraints.insets = new Insets(1, 1, 1, 1);
		hButtonConstraints.gridy = 2;
		jButtonConstraints = new GridBagConstraints();
		jButtonConstraints.weightx = 1.0;
		jButtonConstraints.weighty = 1.0;
		jButtonConstraints.gridx = 11;
		jButtonConstraints.fill = GridBagConstraints.BOTH;
		jButtonConstraints.insets = new Insets(1, 1, 1, 1);
		jButtonConstraints.gridy = 2;
		kButtonConstraints = new GridBagConstraints();
		kButtonConstraints.weightx = 1.0;
		kButtonConstraints.weighty = 1.0;
		kButtonConstraints.gridx = 12;
		kButtonConstraints.fill = GridBagConstraints.BOTH;
		kButtonConstraints.insets = new Insets(1, 1, 1, 1);
		kButtonConstraints.gridy = 2;
		lButtonConstraints = new GridBagConstraints();
		lButtonConstraints.weightx = 1.0;
		lButtonConstraints.weighty = 1.0;
		lButtonConstraints.gridx = 13;
		lButtonConstraints.fill = GridBagConstraints.BOTH;
		lButtonConstraints.insets = new Insets(1, 1, 1, 1);
		lButtonConstraints.gridy = 2;
		mButtonConstraints = new GridBagConstraints();
		mButtonConstraints.weightx = 1.0;
		mButtonConstraints.weighty = 1.0;
		mButtonConstraints.gridx = 14;
		mButtonConstraints.fill = GridBagConstraints.BOTH;
		mButtonConstraints.insets = new Insets(1, 1, 1, 0);
		mButtonConstraints.gridy = 2;
		// Third row: w to n fill columns 5 to 10 with a bottom inset of 0, since the space bar
		// below supplies its own 20 pixel gap.
		wButtonConstraints = new GridBagConstraints();
		wButtonConstraints.weightx = 1.0;
		wButtonConstraints.weighty = 1.0;
		wButtonConstraints.gridx = 5;
		wButtonConstraints.fill = GridBagConstraints.BOTH;
		wButtonConstraints.insets = new Insets(1, 0, 0, 1);
		wButtonConstraints.gridy = 3;
		xButtonConstraints = new GridBagConstraints();
		xButtonConstraints.weightx = 1.0;
		xButtonConstraints.weighty = 1.0;
		xButtonConstraints.gridx = 6;
		xButtonConstraints.fill = GridBagConstraints.BOTH;
		xButtonConstraints.insets = new Insets(1, 1, 0, 1);
		xButtonConstraints.gridy = 3;
		cButtonConstraints = new GridBagConstraints();
		cButtonConstraints.weightx = 1.0;
		cButtonConstraints.weighty = 1.0;
		cButtonConstraints.gridx = 7;
		cButtonConstraints.fill = GridBagConstraints.BOTH;
		cButtonConstraints.insets = new Insets(1, 1, 0, 1);
		cButtonConstraints.gridy = 3;
		vButtonConstraints = new GridBagConstraints();
		vButtonConstraints.weightx = 1.0;
		vButtonConstraints.weighty = 1.0;
		vButtonConstraints.gridx = 8;
		vButtonConstraints.fill = GridBagConstraints.BOTH;
		vButtonConstraints.insets = new Insets(1, 1, 0, 1);
		vButtonConstraints.gridy = 3;
		bButtonConstraints = new GridBagConstraints();
		bButtonConstraints.weightx = 1.0;
		bButtonConstraints.weighty = 1.0;
		bButtonConstraints.gridx = 9;
		bButtonConstraints.fill = GridBagConstraints.BOTH;
		bButtonConstraints.insets = new Insets(1, 1, 0, 1);
		bButtonConstraints.gridy = 3;
		nButtonConstraints = new GridBagConstraints();
		nButtonConstraints.weightx = 1.0;
		nButtonConstraints.weighty = 1.0;
		nButtonConstraints.gridx = 10;
		nButtonConstraints.fill = GridBagConstraints.BOTH;
		nButtonConstraints.insets = new Insets(1, 1, 0, 1);
		nButtonConstraints.gridy = 3;
		// Space bar starts at column 5 and spans 10 columns, so it covers 5 to 14 and is as wide
		// as a full letter row; its 20 pixel top inset separates it from the letters.
		espaceButtonConstraints = new GridBagConstraints();
		espaceButtonConstraints.weightx = 1.0;
		espaceButtonConstraints.weighty = 1.0;
		espaceButtonConstraints.gridx = 5;
		espaceButtonConstraints.gridwidth = 10;
		espaceButtonConstraints.fill = GridBagConstraints.BOTH;
		espaceButtonConstraints.insets = new Insets(20, 0, 0, 0);
		espaceButtonConstraints.gridy = 4;
		// Erase key starts at column 11 and spans 4, covering 11 to 14 after n at column 10, so
		// row 3 fills the same ten columns as the rows above it.
		effacerButtonConstraints = new GridBagConstraints();
		effacerButtonConstraints.weightx = 1.0;
		effacerButtonConstraints.weighty = 1.0;
		effacerButtonConstraints.gridx = 11;
		effacerButtonConstraints.gridwidth = 4;
		effacerButtonConstraints.fill = GridBagConstraints.BOTH;
		effacerButtonConstraints.insets = new Insets(1, 1, 0, 0);
		effacerButtonConstraints.gridy = 3;
		// Digit row at gridy 0; every digit has a 20 pixel bottom inset, separating the digits
		// from the letters. Column order is 1 to 9 then 0, from 5 to 14, even though these blocks
		// are written in a different order.
		jButton3Constraints = new GridBagConstraints();
		jButton3Constraints.weightx = 1.0;
		jButton3Constraints.weighty = 1.0;
		jButton3Constraints.gridx = 7;
		jButton3Constraints.fill = GridBagConstraints.BOTH;
		jButton3Constraints.insets = new Insets(0, 1, 20, 1);
		jButton3Constraints.gridy = 0;
		jButton2Constraints = new GridBagConstraints();
		jButton2Constraints.weightx = 1.0;
		jButton2Constraints.weighty = 1.0;
		jButton2Constraints.gridx = 6;
		jButton2Constraints.fill = GridBagConstraints.BOTH;
		jButton2Constraints.insets = new Insets(0, 1, 20, 1);
		jButton2Constraints.gridy = 0;
		jButton1Constraints = new GridBagConstraints();
		jButton1Constraints.weightx = 1.0;
		jButton1Constraints.weighty = 1.0;
		jButton1Constraints.gridx = 5;
		jButton1Constraints.insets = new Insets(0, 0, 20, 1);
		jButton1Constraints.fill = GridBagConstraints.BOTH;
		jButton1Constraints.gridy = 0;
		jButton4Constraints = new GridBagConstraints();
		jButton4Constraints.weightx = 1.0;
		jButton4Constraints.weighty = 1.0;
		jButton4Constraints.gridx = 8;
		jButton4Constraints.fill = GridBagConstraints.BOTH;
		jButton4Constraints.insets = new Insets(0, 1, 20, 1);
		jButton4Constraints.gridy = 0;
		jButton5Constraints = new GridBagConstraints();
		jButton5Constraints.weightx = 1.0;
		jButton5Constraints.weighty = 1.0;
		jButton5Constraints.gridx = 9;
		jButton5Constraints.insets = new Insets(0, 1, 20, 1);
		jButton5Constraints.fill = GridBagConstraints.BOTH;
		jButton5Constraints.gridy = 0;
		jButton6Constraints = new GridBagConstraints();
		jButton6Constraints.weightx = 1.0;
		jButton6Constraints.weighty = 1.0;
		jButton6Constraints.gridx = 10;
		jButton6Constraints.fill = GridBagConstraints.BOTH;
		jButton6Constraints.insets = new Insets(0, 1, 20, 1);
		jButton6Constraints.gridy = 0;
		jButton7Constraints = new GridBagConstraints();
		jButton7Constraints.weightx = 1.0;
		jButton7Constraints.weighty = 1.0;
		jButton7Constraints.gridx = 11;
		jButton7Constraints.fill = GridBagConstraints.BOTH;
		jButton7Constraints.insets = new Insets(0, 1, 20, 1);
		jButton7Constraints.gridy = 0;
		jButton8Constraints = new GridBagConstraints();
		jButton8Constraints.weightx = 1.0;
		jButton8Constraints.weighty = 1.0;
		jButton8Constraints.gridx = 12;
		jButton8Constraints.fill = GridBagConstraints.BOTH;
		jButton8Constraints.insets = new Insets(0, 1, 20, 1);
		jButton8Constraints.gridy = 0;
		jButton9Constraints = new GridBagConstraints();
		jButton9Constraints.weightx = 1.0;
		jButton9Constraints.weighty = 1.0;
		jButton9Constraints.gridx = 13;
		jButton9Constraints.fill = GridBagConstraints.BOTH;
		jButton9Constraints.insets = new Insets(0, 1, 20, 1);
		jButton9Constraints.gridy = 0;
		jButton0Constraints = new GridBagConstraints();
		jButton0Constraints.weightx = 1.0;
		jButton0Constraints.weighty = 1.0;
		jButton0Constraints.gridx = 14;
		jButton0Constraints.gridheight = 1;
		jButton0Constraints.fill = GridBagConstraints.BOTH;
		jButton0Constraints.insets = new Insets(0, 1, 20, 0);
		jButton0Constraints.gridy = 0;

		// Places the punctuation panel in column 0 and makes it 5 rows tall, rows 0 to 4, so it
		// runs from the digit row down to the space bar.
		final GridBagConstraints constraintsGlobal = new GridBagConstraints();
		constraintsGlobal.gridx = 0;
		constraintsGlobal.gridheight = 5;
		constraintsGlobal.weightx = 1.0;
		constraintsGlobal.weighty = 1.0;
		constraintsGlobal.fill = GridBagConstraints.BOTH;
		constraintsGlobal.gridy = 0;

		// The layout is set before any add call so each constraints object goes to the
		// GridBagLayout; the weights and BOTH fill make the keys stretch to whatever size the
		// panel is given.
		this.setLayout(new GridBagLayout());
		this.setSize(782, 434);
		// Placement comes from each constraints object's explicit gridx and gridy, not from the
		// order of these calls. Each getter runs here for the first and only time in construction,
		// creating the button it returns.
		this.add(this.getAButton(), aButtonConstraints);
		this.add(this.getZButton(), zButtonConstraints);
		this.add(this.getEButton(), eButtonConstraints);
		this.add(this.getRButton(), rButtonConstraints);
		this.add(this.getTButton(), tButtonConstraints);
		this.add(this.getYButton(), yButtonConstraints);
		this.add(this.getUButton(), uButtonConstraints);
		this.add(this.getIButton(), iButtonConstraints);
		this.add(this.getOButton(), oButtonConstraints);
		this.add(this.getPButton(), pButtonConstraints);
		this.add(this.getQButton(), qButtonConstraints);
		this.add(this.getSButton(), sButtonConstraints);
		this.add(this.getDButton(), dButtonConstraints);
		this.add(this.getFButton(), fButtonConstraints);
		this.add(this.getGButton(), gButtonConstraints);
		this.add(this.getHButton(), hButtonConstraints);
		this.add(this.getJButton(), jButtonConstraints);
		this.add(this.getKButton(), kButtonConstraints);
		this.add(this.getLButton(), lButtonConstraints);
		this.add(this.getMButton(), mButtonConstraints);
		this.add(this.getWButton(), wButtonConstraints);
		this.add(this.getXButton(), xButtonConstraints);
		this.add(this.getCButton(), cButtonConstraints);
		this.add(this.getVButton(), vButtonConstraints);
		this.add(this.getBButton(), bButtonConstraints);
		this.add(this.getNButton(), nButtonConstraints);
		this.add(this.getEspaceButton(), espaceButtonConstraints);
		this.add(this.getEffacerButton(), effacerButtonConstraints);
		this.add(this.getJButton3(), jButton3Constraints);
		this.add(this.getJButton2(), jButton2Constraints);
		this.add(this.getJButton1(), jButton1Constraints);
		this.add(this.getJButton4(), jButton4Constraints);
		this.add(this.getJButton5(), jButton5Constraints);
		this.add(this.getJButton6(), jButton6Constraints);
		this.add(this.getJButton7(), jButton7Constraints);
		this.add(this.getJButton8(), jButton8Constraints);
		this.add(this.getJButton9(), jButton9Constraints);
		this.add(this.getJButton0(), jButton0Constraints);

		// Nested panel with its own GridBagLayout holding the six punctuation keys in a single
		// column, rows 0 to 5.
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		final GridBagConstraints questionMarkConstraints = new GridBagConstraints();

		// Right inset of 2 on every punctuation key keeps the column apart from the key grid; the
		// first key has top inset 0 so the column lines up with the panel edge.
		questionMarkConstraints.fill = GridBagConstraints.BOTH;
		questionMarkConstraints.gridx = 0;
		questionMarkConstraints.gridy = 0;
		questionMarkConstraints.weightx = 1.0;
		questionMarkConstraints.weighty = 1.0;
		questionMarkConstraints.insets = new Insets(0, 1, 1, 2);
		panel.add(this.getQuestionButton(), questionMarkConstraints);

		// Each later constraint is cloned from the previous one, so fill, weights, column and
		// insets carry forward and only gridy moves down one row. The hyphen, comma and full stop
		// keep the apostrophe's insets of 1, 1, 1, 2.
		final GridBagConstraints apostropheConstraints = (GridBagConstraints) questionMarkConstraints
				.clone();
		apostropheConstraints.gridy++;
		apostropheConstraints.insets = new Insets(1, 1, 1, 2);
		panel.add(this.getApostropheButton(), apostropheConstraints);

		final GridBagConstraints tiretConstraints = (GridBagConstraints) apostropheConstraints
				.clone();
		tiretConstraints.gridy++;
		panel.add(this.getTiretButton(), tiretConstraints);

		final GridBagConstraints virguleConstraints = (GridBagConstraints) tiretConstraints
				.clone();
		virguleConstraints.gridy++;
		panel.add(this.getVirguleButton(), virguleConstraints);

		final GridBagConstraints pointConstraints = (GridBagConstraints) virguleConstraints
				.clone();
		pointConstraints.gridy++;
		panel.add(this.getPointButton(), pointConstraints);

		final GridBagConstraints exclamationContraints = (GridBagConstraints) pointConstraints
				.clone();
		exclamationContraints.gridy++;
		// The last key in the column gets bottom inset 0, mirroring the top inset 0 of the
		// question mark key.
		exclamationContraints.insets = new Insets(1, 1, 0, 2);

		panel.add(this.getExclamationButton(), exclamationContraints);
		// Adds the finished punctuation panel to this keyboard's grid under constraintsGlobal,
		// after all six of its keys are in place.
		this.add(panel, constraintsGlobal);
	}

	/**
	 * Returns the map from ComputerMapping.A directly; the keys on this panel are not consulted,
	 * so changing a button's character here does not change this map.
	 */
	@Override
	public Map<Character, String> getMapping() {
		return ComputerMapping.A.getMapping();
	}
}
