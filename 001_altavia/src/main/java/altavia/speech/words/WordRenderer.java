/*
 * Renders word list cells, painting words with frequency 1,000,000 or more in red and other words
 * in black; values that are not Words keep the colour set by the superclass.
 */
package altavia.speech.words;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;

import altavia.speech.sentences.ListRenderer;

class WordRenderer extends ListRenderer {

	public static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		Component ret = super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		if (value instanceof Word) {
			if (((Word) value).getFrequency() >= 1000000) {
				ret.setForeground(Color.RED);
			} else {
				ret.setForeground(Color.BLACK);
			}
		}
		return ret;
	}

	@Override
	public String getString(final int index) {
		// Index 3 gives the label F3.
		return "F" + index;
	}

}
