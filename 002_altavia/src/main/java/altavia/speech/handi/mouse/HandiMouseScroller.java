package altavia.speech.handi.mouse;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.prefs.Preferences;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import altavia.handy.HandyCentral;

/**
 * Cette classe defini un scroller pour la souris adapte pour les personnes en 
 * situation de handicap. Le survol de la scroll bar verticale fait defiler 
 * la vue.
 */
public class HandiMouseScroller extends JScrollPane {

    private static final long serialVersionUID = 1L;    
    /** Hauteur des fleches de la scroll bar. */
    private static final int ARROW_HEIGHT = 18;    
    
    /**
     * Cree une nouvelle instance de HandiMouseScroller.
     * 
     * @param v le component inclus dans le scroller
     */
    public HandiMouseScroller(final Component v) {
        this(HandyCentral.getHandiPreferences(), v);
    }
    
    /**
     * Cree une nouvelle instance de HandiMouseScroller.
     * 
     * @param prefs les Preferences
     * @param comp le component inclus dans le scroller
     */
    protected HandiMouseScroller(final Preferences prefs, 
        final Component comp) {
        this(comp, new HandiDefaultScrollAllower(prefs));
    }
    
    private final HandiScrollAllower allower;

    /**
     * Cree une nouvelle instance de HandiMouseScroller.
     * 
     * @param c le component inclus dans le scroller
     * @param hsa the HandiScrollAllower
     */
    private HandiMouseScroller(final Component c, 
        final HandiScrollAllower hsa) {
        super(c);
        this.allower = hsa;
        // Widens the vertical bar, which makes it an easier hover target.
        this.getVerticalScrollBar().setPreferredSize(new Dimension(30, 30));
        this.getVerticalScrollBar().addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(final MouseEvent me) {
                super.mouseMoved(me);
                final Dimension viewSize = 
                    getViewport().getView().getPreferredSize();
                
                final int yPoint = me.getPoint().y;

                final JScrollBar vBar = getVerticalScrollBar();
                final float vBarMin = vBar.getMinimum();
                final float vBarVisibleAmount = vBar.getVisibleAmount();
                final float vBarMax = vBar.getMaximum();
                final float vBarLength = vBarMax - vBarMin;
                
                // Thumb length is the track length times the visible fraction. For example, with a
                // 336 px bar, the track is 300 px. Showing 100 of 400 units gives a 75 px thumb.
                float vBarSquareSize = 
                    (vBar.getSize().height - (2 * ARROW_HEIGHT)) * 
                    (vBarVisibleAmount / vBarLength);
                
                // Scrolls only while the pointer is within the view's height, above the bottom
                // area (thumb length plus one arrow), and allowed by the allower.
                if((viewSize.height >= yPoint) && 
                        (yPoint + ARROW_HEIGHT <= 
                            vBar.getSize().height - vBarSquareSize) && 
                            allower.isScrollAllowed()) {
                    
                    // Pointer position as a fraction of the track. For example, y=168 on a 336 px
                    // bar gives (168-18+2)/300 ≈ 0.507. With a 1000 px view, that gives y=506.
                    float percent = 
                        (float) (yPoint - ARROW_HEIGHT + 2) / 
                        (HandiMouseScroller.this.getVerticalScrollBar().getHeight() - (2 * ARROW_HEIGHT));
                    
                    // The top arrow gives a negative fraction, which is pinned to the top.
                    if (percent < 0) {
                        percent = 0;
                    } 
                                        
                    final int x = getViewport().getViewPosition().x;
                    final int y = (int) (percent * viewSize.height);

                    getViewport().setViewPosition(new Point(x, y));
                }
            }
        });
    }    
}
