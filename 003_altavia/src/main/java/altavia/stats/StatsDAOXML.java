/*
 * Supplies the shared XML DAO that Stats uses to turn its StatsHolder into XML for preferences and
 * email, and back; callers see it only as KeyboardDAO.
 */
package altavia.stats;

import altavia.speech.dao.castor.DAOXML;
import altavia.speech.keyboard.dao.KeyboardDAO;

public final class StatsDAOXML extends DAOXML implements KeyboardDAO {

	private static final StatsDAOXML SINGLETON = new StatsDAOXML();

	/**
	 * Gets the singleton
	 * 
	 * @return
	 */
	public static KeyboardDAO getSingleton() {
		return SINGLETON;
	}

	private StatsDAOXML() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see altavia.speech.dao.castor.DAOXML#getMappingClass()
	 */
	@Override
	protected Class<? extends DAOXML> getMappingClass() {
		return StatsDAOXML.class;
	}
}
