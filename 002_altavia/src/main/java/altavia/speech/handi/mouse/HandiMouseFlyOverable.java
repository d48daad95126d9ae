package altavia.speech.handi.mouse;

import java.awt.Point;

/**  
 * Cette interface definit les methodes qu'un objet doit implementer pour etre 
 * utilisable comme objet fonctionnant sur le survol de la souris. 
 */
interface HandiMouseFlyOverable {
	
	/**
	 * Called when the dwell delay has run out, with the point where the pointer last rested.
	 */
	void runClick(Point p);
	
	/**
	 * Called from a zero-delay timer started just before runClick.
	 */
	void runFlash();
		
}
