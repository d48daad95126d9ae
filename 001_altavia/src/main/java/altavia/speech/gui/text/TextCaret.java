package altavia.speech.gui.text;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.prefs.Preferences;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import org.apache.commons.logging.LogFactory;

/**
 * Caret drawn as a filled bar whose width comes from user preferences rather than as the default
 * thin line.
 */
class TextCaret extends DefaultCaret {

  private static final long serialVersionUID = 1L;

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    // The bar is drawn only while the caret is in its visible blink state.
    if (isVisible()) {
      try {
        paintCaret(g);
      } catch (BadLocationException e) {
        LogFactory.getLog(TextCaret.class).debug("can't render cursor");
      }
    }
  }

  private void paintCaret(final Graphics g) throws BadLocationException {
    final JTextComponent comp = this.getComponent();
    final int dot = this.getDot();
    final Rectangle r = comp.getUI().modelToView(comp, dot, Position.Bias.Forward);
    // A null or empty rectangle means the dot has no layout yet, so nothing is drawn.
    if (r == null || (r.width == 0 && r.height == 0)) {
      return;
    }
    if ((this.width > 0) && (this.height > 0)
        && !this.contains(r.x, r.y, r.width, r.height)) {
      final Rectangle clip = g.getClipBounds();
      if ((clip != null) && !clip.contains(this)) {
        // Erase the caret position now, since the following
        // damage call will cause it to disappear anyway.
        this.repaint();
      }
      // This won't take effect if the repaint() call above
      // has already occurred. However, this is necessary
      // in case the caret shrunk width-wise since otherwise
      // parts of the old caret would ever so lightly stick
      // out due to clip not encompassing the old caret
      // bounds.
      this.damage(r);
    }
    final Preferences prefs = Preferences
        .userNodeForPackage(TextController.class);
    g.setColor(comp.getCaretColor());
    final int epaisseur = prefs.getInt("caret.epaisseur", 5);
    // Centres the bar on the dot. With the default width of 5, the bar starts 2 pixels left of the
    // dot.
    r.x -= (epaisseur >> 1);
    g.fillRect(r.x, r.y, epaisseur, r.height - 1);

  }
}
