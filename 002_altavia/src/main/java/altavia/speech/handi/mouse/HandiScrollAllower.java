/*
 * Decides whether hovering over a scroll bar may scroll the view.
 */
package altavia.speech.handi.mouse;

public interface HandiScrollAllower {

    boolean isScrollAllowed();
}
