package altavia.poll;

import altavia.speech.dao.castor.DAOXML;

/**
 * DAO to manipulate {@link Poll}.
 */
public final class PollDAOXML extends DAOXML {
	/**
	 * The instance is created when the class loads, and the private constructor keeps it the only
	 * one.
	 */
	private final static PollDAOXML SINGLETON = new PollDAOXML();
	/**
	 * Get the singleton of {@link PollDAOXML}.
	 * @return the singleton.
	 */
	public static PollDAOXML getSingleton() {
		return SINGLETON;
	}

	private PollDAOXML() {
	}

	@Override
	protected Class<? extends DAOXML> getMappingClass() {
		return PollDAOXML.class;
	}

}
