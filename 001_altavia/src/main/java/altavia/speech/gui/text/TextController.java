package altavia.speech.gui.text;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Caret;

import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.words.WordsController;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the text area in step with word suggestions and the erasers. Each editing method ends by
 * copying the whole text to the system clipboard.
 */
public class TextController implements ClipboardOwner {

	/**
	 * Composant texte
	 */
	private transient JTextArea textArea;
	/**
	 * Journal d'évènements
	 */
	private static final Log LOG = LogFactory.getLog(TextController.class);
	/**
	 * Contrôleur de mots
	 */
	private WordsController wordsController;
	/**
	 * Backup de la pile utilisé par le petit effaceur
	 */
	private transient String backup;
	/**
	 * Indique si le dernier effacement de mot peut être annulé
	 */
	private transient boolean wordErased;

	/**
	 * @return le contrôleur de mots
	 */
	public final WordsController getWordsControl() {
		return this.wordsController;
	}

	/**
	 * @return le texte
	 */
	public final String getText() {
		return this.textArea.getText();
	}

	/**
	 * Builds the area lazily. Other methods read the field directly, so this must run first or
	 * they throw NullPointerException.
	 */
	public final JTextArea getTextArea() {
		if (textArea == null) {
			textArea = new JTextArea() {

				private static final long serialVersionUID = 1L;

				@Override
				public void paintComponent(final Graphics g1d) {
					final Graphics2D g = (Graphics2D) g1d;
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);
					g.setRenderingHint(
							RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					g.setRenderingHint(RenderingHints.KEY_RENDERING,
							RenderingHints.VALUE_RENDER_SPEED);
					super.paintComponent(g);
				}

				private final boolean aliasing = true;
			};
			final Preferences prefs = Preferences
					.userNodeForPackage(TextController.class);
			// Font.decode reads "name-STYLE-size"; the default is Tahoma, plain, 36 points.
			textArea.setFont(Font.decode(prefs.get("texte.police",
					"Tahoma-PLAIN-36")));
			textArea.setText("");
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setColumns(50);
			textArea.setCaret(new TextCaret());
			textArea.setCaretColor(Color.RED);

			try {
				// A failure is only logged, and the area keeps its previous cursor.
				textArea.setCursor(Cursor.getSystemCustomCursor("curseur"));
			} catch (final HeadlessException e) {
				LOG.error(e, e);
			} catch (final AWTException e) {
				LOG.error(e, e);
			}

			textArea.setCaretPosition(0);
			textArea.getAccessibleContext().setAccessibleDescription(
					AccessibilityMessages.getString("text.input.description"));
			textArea.getAccessibleContext().setAccessibleName(
					AccessibilityMessages.getString("text.input.name"));

		}
		return textArea;
	}

	/**
	 * Le mot a été changé
	 * 
	 * @param word
	 *            mot sélectionné
	 * @param spacePressed
	 *            ajouter un espace après le mot
	 */
	public final void wordChanged(final String word, final boolean spacePressed) {
		if (word != null) {
			LOG.info("changing word to  " + word + " - " + spacePressed); //$NON-NLS-3$"$NON-NLS-1$
			final String texte = this.textArea.getText();
			// start of the word
			final int debutChaine = textArea.getCaret().getMark();
			// end of the word
			final int finChaine = textArea.getCaret().getDot();
			// The mark-to-dot selection, as set up by characterInserted, is the partial word that
			// gets replaced.
			final String debTexte = texte.substring(0, debutChaine);

			final int finalIndex = debTexte.length();
			final String txt;
			// Example: "le cha" with mark 3, dot 6, word "chat" and a space gives "le chat ",
			// selected from 3 to 8.
			final String debChaine = debTexte.concat(word);
			if (spacePressed) {
				// we add a space and we remove spaces after the caret
				txt = debChaine.concat(" ").concat(
						texte.substring(finChaine).trim());
			} else {
				txt = debChaine.concat(texte.substring(finChaine));
			}
			// The new text is computed now but applied later on the event thread, so any edit made
			// in between is overwritten.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					LOG.debug("updating text area to  " + word + " - "
							+ spacePressed); //$NON-NLS-3$"$NON-NLS-1$
					textArea.setText(txt);
					// sélectionner à partir du premier curseur
					// et jusqu'à la fin du mot
					textArea.setSelectedTextColor(Color.RED);
					// The selection runs from the word start to the end of the whole text, not
					// just to the end of the word.
					textArea.setSelectionEnd(txt.length());
					textArea.setSelectionStart(finalIndex);
					LOG.debug("updated text area to  " + word + " - "
							+ spacePressed); //$NON-NLS-3$"$NON-NLS-1$

					requestFocus();
					placeTextInClipboard();
					LOG.debug("copied text area to  clipboard "); //$NON-NLS-3$"$NON-NLS-1$

				}
			});
			Stats.getStats().addItem("word", new String[0]);
			LOG.info("word changed to  " + word + " - " + spacePressed); //$NON-NLS-3$"$NON-NLS-1$
		}

	}

	/**
	 * @param words
	 *            le contrôleur de mots
	 */
	public final void setWordsControl(final WordsController words) {
		wordsController = words;
	}

	/**
	 * Un caractère a été inséré. Remplacer le début du mot par le caractère
	 * envoyé
	 * 
	 * @param character
	 *            le caractère saisi
	 * @param links
	 * @return le début du mot en cours
	 */
	public final String characterInserted(final String character,
			final Map<Character, String> links) {
		// This text is read before the insert, so every index below refers to the text without the
		// new character.
		final String texte = this.textArea.getText();
		// Insertion du caractère en cours
		final String string = Character.toString(character.charAt(0));
		final Caret caret = this.textArea.getCaret();
		final int debutCaractereInsere = caret.getDot();
		this.textArea.insert(string, debutCaractereInsere);
		int offsetAdjustment = 0;
		// Recherche du premier espace
		final int debutMot = texte.lastIndexOf(' ', debutCaractereInsere - 1);
		final int debutMotApostrophe = texte.lastIndexOf('\'',
				debutCaractereInsere - 1);

		final int debutMotTiret = texte.lastIndexOf('-', debutCaractereInsere - 1);
		int guess = Math.max(Math.max(debutMot, debutMotApostrophe),
				debutMotTiret);
		if (guess < 0) {
			guess = -1;
		}
		final int debutMotCorrige = guess;
		int finMot = caret.getDot();
		// Whether or not the insert moved the caret, finMot ends up as the old dot plus one, so
		// the substring stops at the old dot.
		if (debutCaractereInsere - finMot == 0) {
			finMot++;
		}
		final String mot;
		// Example: "le ch" with dot 5 and "a" typed gives "ch", the word before the new character.
		try {
			// sous-chaîne correspondante
			mot = texte.substring(debutMotCorrige + 1,
					finMot > 0 ? finMot - 1 : 0);
		} catch (final RuntimeException e) {
			// Logs the indices and text, then rethrows.
			LOG.error("dot = " + finMot + " index = " + debutMotCorrige
					+ " text = " + texte + ".", e);
			throw e;
		}
		final int caretPosition = debutCaractereInsere + 1;
		// A space hands over the finished word. Any other character selects from the word start
		// through the new character; wordChanged later replaces that selection.
		if (" ".equals(string)) {
			// Le caractère inséré est un espace ...
			this.wordsController.spaceInserted(mot);
			caret.setDot(caretPosition);
		} else {
			// ... ce n'est pas un espace
			// Sélection de la chaine
			caret.setDot(debutMotCorrige + 1);
			caret.moveDot(caretPosition);
			// Reconnaissance de la chaîne en
			// cours pour proposition, une fois la sélection faite : la recherche la lit depuis
			// son propre thread
			this.wordsController.look4Words(mot, character, links);
		}
		this.requestFocus();
		placeTextInClipboard();
		return mot;

	}

	/**
	 * Un caractère a été supprimé.
	 */
	public final void characterDeleted() {
		// positionnement du curseur

		final int dot = this.textArea.getCaret().getDot();
		if (dot > 0) {
			final String texte = this.textArea.getText();
			// Removes the character before the dot: "chat" with dot 4 becomes "cha".
			final String newText = texte.substring(0, dot - 1).concat(
					texte.substring(dot, texte.length()));
			final Caret caret = this.textArea.getCaret();
			final int mark = caret.getMark();
			// Recherche du premier espace
			final int debutMot = newText.lastIndexOf(' ', mark);
			this.textArea.setText(newText);
			caret.setDot(debutMot + 1);
			caret.moveDot(dot - 1);
		}
		this.requestFocus();
		placeTextInClipboard();
	}

	/**
	 * focus
	 */
	public void requestFocus() {
		// While the roller grabs focus (double entry), the text area must not take it.
		if (MainController.getController().getRoller().shouldGrabFocus()) {
			LOG.info("no requesting focus to text as double entry is enabled");
		} else {
			this.textArea.requestFocus();
		}
	}

	/**
	 * Effacer tout le texte
	 */
	public final void textDeleted() {
		// Toggle: non-empty text is saved to backup and cleared, and a call on empty text restores
		// it. The backup is shared with wordDeleted.
		final String text = this.textArea.getText();
		if ((text == null) || (text.length() < 1)) {
			// restaurer
			this.textArea.setText(backup);
		} else {
			// mémoriser la valeur et effacer le texte
			backup = text;
			this.textArea.setText("");
		}
		this.textArea.getCaret().setDot(textArea.getText().length());

		this.requestFocus();

		placeTextInClipboard();
	}

	/**
	 * @param text
	 *            le texte
	 */
	public final void textChanged(final String text) {
		this.textArea.setText(text);
		this.textArea.setSelectionStart(0);

		this.textArea.setSelectionEnd(text.length());
		requestFocus();
		placeTextInClipboard();
	}

	/**
	 * Effaceur de mots
	 */
	public final void wordDeleted() {
		final String text = this.textArea.getText();
		final boolean erased = wordErased & (text.trim().length() >= 0);
		// A restore happens only directly after an erase, because every clipboard copy clears
		// wordErased before it is set again below.
		if (wordErased) {
			// restaurer
			this.textArea.setText(backup);
		} else {
			// mémoriser la valeur et effacer le dernier mot
			backup = text;
			final int dot = this.textArea.getCaret().getDot();
			// Trimming first skips trailing spaces. Example: "le chat " with dot 8 keeps "le ".
			final int indexSpace = text.substring(0, dot).trim()
					.lastIndexOf(' ');
			// Recherche du premier espace

			final String newText = text.substring(0, indexSpace < 0 ? 0
					: indexSpace + 1).concat(text.substring(dot));
			this.textArea.setText(newText);
		}

		// The caret goes to the end of the whole text, not to the erase point.
		this.textArea.getCaret().setDot(textArea.getText().length());

		this.requestFocus();

		placeTextInClipboard();
		if (!erased) {
			wordErased = true;
		}
	}

	/**
	 * Copie le texte dans le presse-papiers système.
	 */
	private void placeTextInClipboard() {
		final Clipboard clipboard = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
		final Transferable t = new StringSelection(getText());
		try {
			// An unavailable clipboard throws IllegalStateException, which is only logged.
			clipboard.setContents(t, this);
		} catch (final IllegalStateException e) {
			LOG.warn(e.getMessage());
		}
		wordErased = false;
	}

	/*
	 * @see
	 * java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer
	 * .Clipboard, java.awt.datatransfer.Transferable)
	 */
	public void lostOwnership(final Clipboard clipboard,
			final Transferable contents) {
	}

	public void insertSpace() {
		final Caret caret = this.textArea.getCaret();
		final int debutCaractereInsere = caret.getDot();
		// Unlike characterInserted, this does no word lookup and no clipboard copy.
		this.textArea.insert(" ", debutCaractereInsere);
		caret.setDot(debutCaractereInsere + 1);
	};

}
