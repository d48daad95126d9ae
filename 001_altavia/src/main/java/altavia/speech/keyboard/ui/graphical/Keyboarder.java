package altavia.speech.keyboard.ui.graphical;

/**
 * interface for getting the current keyboard of a keyboared
 *
 */
public interface Keyboarder {
	
	/**
	 * return the current graphical keyboard
	 * @return the graphical keyboard
	 */
	GraphicalKeyboard getCurrentKeyboard();
}
