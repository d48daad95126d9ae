/*
 * A JSlider subclass that adds nothing but a serial version.
 */
package altavia.speech.handi;

import javax.swing.JSlider;

public class HandiSlider extends JSlider {
   private static final long serialVersionUID = 1L;
}
