/*
 * Supplies one shared XML DAO, exposed only through the KeyboardDAO interface; its mapping hook
 * returns this class itself.
 */
package altavia.speech.keyboard.dao.castor;

import altavia.speech.dao.castor.DAOXML;
import altavia.speech.keyboard.dao.KeyboardDAO;

public final class KeyboardDAOXML extends DAOXML implements KeyboardDAO {

	private static final KeyboardDAOXML SINGLETON = new KeyboardDAOXML();

	/**
	 * Gets the singleton
	 * 
	 * @return
	 */
	public static KeyboardDAO getSingleton() {
		return SINGLETON;
	}

	/**
	 * Private, so the eagerly built SINGLETON is the only instance.
	 */
	private KeyboardDAOXML() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see altavia.speech.dao.castor.DAOXML#getMappingClass()
	 */
	@Override
	protected Class<? extends DAOXML> getMappingClass() {
		return KeyboardDAOXML.class;
	}
}
