/*
 * Supplies one shared DAOXML instance, returned as its own type because it implements no
 * KeyboardDAO; its mapping hook returns this class.
 */
package altavia.speech.sentences;

import altavia.speech.dao.castor.DAOXML;

public final class FolderDAOXML extends DAOXML {

	private static final FolderDAOXML SINGLETON = new FolderDAOXML();

	/**
	 * Gets the singleton
	 * 
	 * @return
	 */
	public static FolderDAOXML getSingleton() {
		return SINGLETON;
	}

	/**
	 * Private, so getSingleton is the only access.
	 */
	private FolderDAOXML() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see altavia.speech.dao.castor.DAOXML#getMappingClass()
	 */
	@Override
	protected Class<? extends DAOXML> getMappingClass() {
		return FolderDAOXML.class;
	}
}
