package altavia.speech.gui.skin;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Load a look from JRE classpath
 */
class Look extends AbstractLookAFeel
 {
	private static final long serialVersionUID = 1L;
	/**
	 * Null only through the first constructor, which isValid reports.
	 */
	private final transient Class<?> settingClass;

	/**
	 * @param settingClass
	 * @param key
	 */
	public Look(Class<?> settingClass, String key)
	{
		super(key);
		this.settingClass = settingClass;
	}

	public Look(String className, String key) throws LookException
	{
		super(key);
		try
		{
			// This fails for look and feels not on the classpath, e.g. third-party entries in
			// MenuSkin; callers skip those.
			settingClass = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new LookException("no class found for look " + key + " - " + className, e);
		}
	}

	/**
	 * set as current look from JRE classpath
	 */
	@Override
	protected void setAsCurrent() throws LookException
	{
		try
		{
			// The name is passed, so UIManager loads and instantiates the class by name itself.
			UIManager.setLookAndFeel(settingClass.getName());
			if (LOG.isInfoEnabled())
			{
				LOG.info(getName() + " look loaded");
			}
		}
		catch (ClassNotFoundException e)
		{
			throw new LookException("class not found : " + settingClass, e);
		}
		catch (InstantiationException e)
		{
			throw new LookException("class not instanciated : " + settingClass, e);
		}
		catch (IllegalAccessException e)
		{
			throw new LookException("class with illegal access : " + settingClass, e);
		}
		catch (UnsupportedLookAndFeelException e)
		{
			throw new LookException("no look and feel possible for " + getName() + " = "
					+ settingClass.toString(), e);
		}
	}

	/**
	 * @return true if settingClass != null
	 */
	@Override
	protected boolean isValid()
	{
		return settingClass != null;
	}

	/**
	 * @return the name (displayed in the GUI)
	 * with some rules
	 */
	@Override
	protected String getName()
	{
		String name = super.getName();
		// "!key!" marks a missing translation; then the raw key is shown, e.g. "Metal".
		if ('!' == name.charAt(0) && name.endsWith("!"))
		{// no translated name: use the key
			name = getKey();
		}
		return name;
	}
}
