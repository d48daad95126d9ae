/*
 * Gives the controllers the root-pane parts they need: the glass pane that gets input, and the
 * menu bar and content pane searched for targets, plus the main block through BlockHighlighter.
 */
package altavia.speech.handi.block;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenuBar;

public interface BlockControlled extends BlockHighlighter {

    Component getGlassPane();

    JMenuBar getJMenuBar();

    Container getContentPane();
}
