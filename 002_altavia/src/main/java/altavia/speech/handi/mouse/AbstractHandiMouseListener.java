/*
 * Makes a Swing component clickable by hovering. mouseEntered starts a HandiMouseTimer when the
 * component is enabled, the sans.click preference is on and any Topable window ancestor reports
 * being on top; mouseExited or mousePressed stops it. When the timer fires it calls the subclass's
 * runClick and, through its inner flash timer, runFlash, which paints the click color and restores
 * the earlier background later. initColorChange adds a separate listener for the fly-over color,
 * and highlight paints or clears a highlight.
 */
package altavia.speech.handi.mouse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import altavia.speech.gui.utils.Colors;
import altavia.speech.gui.utils.Topable;
import altavia.speech.handi.HandiColor;
import altavia.speech.handi.block.BlockController;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractHandiMouseListener extends MouseAdapter 
        implements HandiMouseFlyOverable {
	
	/** commons-logging */
    private static final Log LOG = 
        LogFactory.getLog(AbstractHandiMouseListener.class);
   
	private final transient JComponent button;
	private Color original;
	/**
	 * Always this abstract class, even in subclasses, so every subclass reads the same package
	 * preferences node and the same Colors key.
	 */
	private final Class<?> clazz;
	private final transient HandiMouseTimer timer = 
	    new HandiMouseTimer(this);
	
	protected JComponent getComponent() {
	    return button;
	}
	
	public final Color getOriginal() {
	    // While no color was set, this falls back to the look-and-feel default for
	    // getColorProperty's key, so it follows the current look and feel until setOriginal is
	    // called.
	    if (original == null) {
	        return UIManager.getLookAndFeel().getDefaults().getColor(getColorProperty());
	    }
	    return original;
	}
	
	public final void setOriginal(final Color color) {
	    this.original = color;
	}
	
	protected String getColorProperty() {
	    String key = "Button.background";
	    if (button instanceof JMenuItem) {
	        LOG.debug("menu item color for "+button);
	        key = "MenuItem.background";
	    } else {
	        LOG.debug("button color for "+button);
	    }
	    return key;
	}
	
	/**
	 * Cree une nouvelle instance de HandiMouseListener.
	 * @param b
	 */
	public AbstractHandiMouseListener(final JComponent b) {
		this.clazz = AbstractHandiMouseListener.class;
		this.button = b;
	}
			
	public final void initColorChange() {
	    this.button.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(final MouseEvent me) {
	            final Window wAnc = SwingUtilities.getWindowAncestor(button);
	            boolean onTop = true;
	            if (wAnc instanceof Topable) {
	                final Topable top = (Topable) wAnc;
	                onTop = top.onTop();
	            }

	            if(button.isEnabled() && onTop) {
	                final Color color = 
                        Colors.getColor(clazz, "survol", Colors.FLYOVER);
	                setBackground(color);
	            } 
	        }
	        
	        public void mouseExited(final MouseEvent me) {
	            if (button.isEnabled()) {
	                // The cast requires the wrapped component to implement HandiColor; otherwise
	                // leaving it throws ClassCastException.
	                setBackground(((HandiColor) button).getOriginal());
	            }
	        }
	    });	    
	}
		
	public final void highlight(final boolean highlight) {
	    if (highlight) {
	        Color color = 
	            Colors.getColor(BlockController.class, "highlight", Colors.HIGHLIGHT);
	        // When the background already equals the highlight color, the RGB bits are inverted so
	        // the highlight stays visible. For example, opaque red 0xFFFF0000 becomes 0x0000FFFF,
	        // which Color(int) reads with full alpha as cyan (0, 255, 255).
	        if (color.equals(button.getBackground())) {
	            int comp = color.getRGB();
	            int neg = ~comp;
	            color = new Color(neg);
	        }
	        setBackground(color);
	    } else {
	        setBackground(((HandiColor)button).getOriginal());
	    }
	}
	
	/**
	 * Fonction appelee au flash puis au timer du click. Cette methode remet  
	 * la valeur originale et a flash(false).
	 */
	public final void runFlash() {
		
		// Captured before the flash color is set, so the timer restores the color shown before the
		// flash and not the flash color.
		final Color back = button.getBackground();
		
        final Preferences prefs = Preferences.userNodeForPackage(clazz);
		final Color flashCol = Colors.getColor(prefs, "click", Colors.CLICKED);
		setBackground(flashCol);
		flash(true);
		final int tempoFlash = prefs.getInt("flash.click", 500);
		LOG.info("tempo flash is " + tempoFlash + 
		        " millis for "+prefs+" "+clazz);

		// A one-shot Swing timer, so the restore and flash(false) run on the event dispatch thread
		// after flash.click milliseconds, 500 by default.
		final Timer timer = new Timer(tempoFlash, new ActionListener() {
		    public void actionPerformed(final ActionEvent ae) {
		        setBackground(back);
		        flash(false);
		    }
		});
		
		timer.setRepeats(false);
		timer.start();
	}
	
	protected void flash(final boolean b) {
		// rien par defaut
	}

	/**
	 * Methode appelee quand le bouton de la souris est presse. Cette methode 
	 * arrete le timer de click.
	 * 
	 * @param me l'MouseEvent
	 */
	public void mousePressed(final MouseEvent me) {
	    // A real press cancels a pending hover click, so the action is not triggered twice;
	    // overriding mouseExited also changes this.
	    this.mouseExited(me);
	}

	/**
	 * Methode appelee quand le curseur de la souris entre dans la zone du bouton.  
	 * Cette methode demarre le timer en cas de click.
	 * 
	 * @param me l'MouseEvent
	 */
	public final void mouseEntered(final MouseEvent me) {
	    final Component jc = (Component) me.getSource();
	    final Window wAnc = SwingUtilities.getWindowAncestor(jc);
	    boolean onTop = true;
	    if (wAnc instanceof Topable) {
	        final Topable top = (Topable) wAnc;
	        onTop = top.onTop();
	    }
	    
		if(jc.isEnabled() && isActivated() && onTop) {
		    final Preferences prefs = Preferences.userNodeForPackage(clazz);
			final int tempoClick = prefs.getInt("tempo.click", 2000);
			if (LOG.isTraceEnabled()) {
			    LOG.trace("tempo click is "+tempoClick+" millis for "+prefs+" "+clazz);
			}
			// Stopping first makes re-entry restart the full tempo.click delay, 2000 ms by
			// default, instead of keeping an earlier countdown.
			timer.stop();
			timer.setInitialDelay(tempoClick);
			timer.setDelay(tempoClick);
			timer.setPoint(me.getPoint());
			timer.start();
		}
	}
	
	protected boolean isActivated() {
        return Preferences.userNodeForPackage(clazz).getBoolean("sans.click", true);
    }
	
	/**
	 * Methode appelee lorsque le curseur de la souris sort du bouton.
	 * Cette methode arrete le timer de click.
	 * 
	 * @param me l'MouseEvent
	 */
	public void mouseExited(final MouseEvent me) {
		stopTimer();
	}
	
	protected void stopTimer() {
	    this.timer.stop();
	}
	
	protected HandiMouseTimer getTimer() {
	    return this.timer;	    
	}
	
	protected void setBackground(final Color color) {
		this.button.setBackground(color);
	}
	
	public void mouseDragged(final MouseEvent me) {
		// On ne fait rien.
	}
	
	public void mouseMoved(final MouseEvent me) {
		// On ne fait rien.
	}	
}
