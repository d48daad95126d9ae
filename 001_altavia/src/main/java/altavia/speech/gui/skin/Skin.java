package altavia.speech.gui.skin;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.io.File;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * @see com.l2fprod.gui.plaf.skin.SkinLookAndFeel
 */
class Skin extends AbstractLookAFeel
 {
	private static final long serialVersionUID = 1L;
	private final transient File path;

	/**
	 * @param path path to the skin theme pack
	 * @param key the name of the skin
	 */
	public Skin(File path, String key)
	{
		super(key);
		this.path = path;
	}

	/**
	 * The key is the file name without its extension
	 * @param path
	 */
	public Skin(File path)
	{
		// The key is the file name minus its last four characters, e.g. "aquathemepack.zip" gives
		// "aquathemepack".
		super(path.getName().substring(0, path.getName().length() - 4));
		this.path = path;
	}

	@Override
	protected String getName()
	{
		String name = super.getName();
		if ('!' == name.charAt(0) && name.endsWith("!"))
		{// no translated name: derive it from the key
			String key = getKey();
			// The fallback name is the text before "themepack" with its first letter in upper
			// case, e.g. "aquathemepack" gives "Aqua".
			int end = key.indexOf("themepack");
			if (end < 0)
			{
				end = key.length();
			}
			name = Character.toUpperCase(key.charAt(0))
					+ key.substring(1, end);
		}
		return name;
	}

	/**
	 * set the skin as the Current one
	 */
	@Override
	protected void setAsCurrent() throws LookException
	{
		try
		{
			// The theme pack must be installed before the SkinLookAndFeel instance is set on
			// UIManager.
			SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(path.toURL()));
			SkinLookAndFeel.enable();
			UIManager.setLookAndFeel(new SkinLookAndFeel());
			if (LOG.isInfoEnabled())
			{
				LOG.info(getName() + " skin loaded");
			}
		}
		catch (UnsupportedLookAndFeelException e)
		{
			throw new LookException("no look and feel possible for " + getName(), e);
		}
		catch (Exception e)
		{
			// Any other failure, e.g. an unreadable pack, is wrapped so MenuSkin only logs it.
			throw new LookException("unknow exception " + e, e);
		}
	}

	@Override
	protected boolean isValid()
	{
		// Valid only while the pack file still exists.
		return path != null && path.exists();
	}
}
