/*
 * Builds a menu of radio items, all in one button group. It has one item for each installed JRE
 * look and feel, each listed third-party look-and-feel class that loads, and each .zip skin in the
 * skins directory. Choosing an item installs that look, refreshes the GUI and saves its key under
 * "look.feel" in the user preferences. A check-box event instead enables or disables the looks
 * that are listed as incompatible with the block highlight setting.
 */
package altavia.speech.gui.skin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.UIManager;

import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.Mac;
import altavia.speech.handi.HandiCheckBox;
import altavia.speech.handi.HandiMenu;
import altavia.speech.handi.HandiMenuItemRadio;
import altavia.speech.handi.block.BlockController;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MenuSkin extends HandiMenu implements ActionListener
 {
	private static final long serialVersionUID = 1L;
	private final static Log LOG = LogFactory.getLog(MenuSkin.class);
	private final transient Gui gui;

	//3d party look and feels 
	private static final String[][] LOOKS_ARRAY = {
			{ "Kunststoff", "com.incors.plaf.kunststoff.KunststoffLookAndFeel" },
			{ "Liquid", "com.birosoft.liquid.LiquidLookAndFeel" },
			{ "Nimrod", "com.nilo.plaf.nimrod.NimRODLookAndFeel" },
			{ "Plastic3D", "com.jgoodies.looks.plastic.Plastic3DLookAndFeel" },
			{ "PlasticXP", "com.jgoodies.looks.plastic.PlasticXPLookAndFeel" },
			{ "Tiny", "de.muntjak.tinylookandfeel.TinyLookAndFeel" },
			{ "Substance", "org.jvnet.substance.SubstanceLookAndFeel" } };

	/**
	 * Overriding method
	 */
	@Override
	public final void setText(String text)
	{
		// Declared final so that the call in the constructor cannot run a subclass override before
		// that subclass is initialized.
		super.setText(text);
	}

	public MenuSkin(Gui gui)
	{
		this.setText(GuiMessages.getString("skins.menu"));
		this.setToolTipText(GuiMessages.getString(Mac.isScreenMenuBarEnabled() ? "mac.screen.skins.menu.tooltip"
				: "skins.menu.tooltip"));
		this.gui = gui;
		initialize();
	}

	private void initialize()
	{
		ButtonGroup group = new ButtonGroup();
		// One current key and one button group are shared by the looks and the skins, so at most
		// one item is selected across both sections.
		String current = getCurrent();
		LOG.debug("getting default skin: " + current);
		initLookNFeels(getLooks().iterator(), current, group);
		List<AbstractLookAFeel> skins = getSkins();
		// A separator is added only when at least one skin was found.
		if (!skins.isEmpty())
		{
			addSeparator();
		}
		initLookNFeels(skins.iterator(), current, group);
	}

	private List<AbstractLookAFeel> getLooks()
	{
		List<AbstractLookAFeel> looks = new ArrayList<AbstractLookAFeel>(LOOKS_ARRAY.length);
		//--> loading default JRE look 'n feels
		UIManager.LookAndFeelInfo[] jreLooks = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < jreLooks.length; i++)
		{
			try
			{
				// JRE looks are keyed by their display name, such as "Metal", which is the form
				// the getCurrent default compares against.
				looks.add(new Look(jreLooks[i].getClassName(), jreLooks[i].getName()));
			}
			catch (LookException e)
			{
				// A class that cannot be loaded is logged and left out, so the menu simply lists
				// fewer looks.
				LOG.info(e.getMessage(), e);
			}
		}
		//--> loading external look 'n feels
		for (int i = 0; i < LOOKS_ARRAY.length; i++)
		{
			try
			{
				looks.add(new Look(LOOKS_ARRAY[i][1], LOOKS_ARRAY[i][0]));
			}
			catch (LookException e)
			{
				LOG.info(e.getMessage(), e);
			}
		}
		return looks;
	}

	private List<AbstractLookAFeel> getSkins()
	{
		List<AbstractLookAFeel> skins = new ArrayList<AbstractLookAFeel>();
		// This relative path resolves against the process working directory.
		File skinPath = new File("skins");
		if (skinPath.exists())
		{
			File[] files = skinPath.listFiles(new FilenameFilter()
			{
				public boolean accept(File basePath, String name)
				{
					boolean accept = false;
					// The check is case-sensitive, so "blue.ZIP" is skipped.
					if (name.endsWith(".zip"))
					{
						accept = true;
					}
					return accept;
				}
			});
			for (int i = 0; i < files.length; i++)
			{
				// Skin(File) drops the last four characters, ".zip", to form the key.
				skins.add(new Skin(files[i]));
			}
		}
		return skins;
	}

	private void initLookNFeels(Iterator<AbstractLookAFeel> iterator, String current,
			ButtonGroup group)
	{
		// The block flag lives in BlockController's preference node, while the look key lives in
		// MainController's node.
		Preferences prefs = Preferences.userNodeForPackage(BlockController.class);
		boolean block = prefs.getBoolean("highlight.click", false);
		while (iterator.hasNext())
		{
			AbstractLookAFeel look = iterator.next();
			HandiMenuItemRadio mi = new HandiMenuItemRadio(look);
			add(mi);
			group.add(mi);
			mi.addActionListener(this);
			// Unusable or block-incompatible looks, other than the current one, stay listed but
			// disabled.
			if (!look.isValid()
					|| (checkBlock(look, block) && !look.getKey().equals(current)))
			{
				mi.setEnabled(false);
			}
			else
			{
				if (current != null && current.equals(look.getKey()))
				{
					mi.setSelected(true);
					LOG.debug("selecting default skin: " + look.getName());
					// When the current look clashes with block mode, block mode is turned off
					// instead of the look. The local flag also becomes false, so later items are
					// not disabled.
					if (checkBlock(look, block))
					{
						prefs.putBoolean("highlight.click", false);
						block = false;
						try
						{
							prefs.flush();
						}
						catch (BackingStoreException e)
						{
							LOG.error("unable to store user preferences", e);
						}
						LOG.warn("unsetting block mechanism because the look is not compatible");
						String msg = GuiMessages.getString("block.disabled.look");
						JOptionPane pane = new JOptionPane(msg);
						final JDialog dialog = pane.createDialog(this.getParent(), GuiMessages
								.getString("block.disabled.title"));
						dialog.setModal(true);
						// The timer is started before setVisible because a modal dialog blocks
						// there. The timer closes the dialog after 10 s if the user has not closed
						// it.
						Timer timer = new Timer(10000, new ActionListener()
						{
							public void actionPerformed(ActionEvent arg)
							{
								dialog.dispose();
								LOG.info(" disposing info dialog");
							}
						});
						timer.setRepeats(false);
						timer.start();
						dialog.setVisible(true);
					}
				}
			}
		}
	}

	private boolean checkBlock(AbstractLookAFeel look, boolean block)
	{
		// Returns true only when block is true and the key matches an entry from
		// Mac.getLooksWithProblems(), ignoring case.
		boolean incompatible = false;
		if (block)
		{
			String key = look.getKey();
			String[] looks = Mac.getLooksWithProblems();
			for (int i = 0; i < looks.length; i++)
			{
				if (key.equalsIgnoreCase(looks[i]))
				{
					incompatible = true;
					LOG.info(" incompatible look with block mechanism: " + key);
					break;
				}
			}
		}
		return incompatible;
	}

	/**
	 * select the default look in Preferences
	 */
	public void setCurrent()
	{
		int i = this.getMenuComponentCount();
		for (int j = 0; j < i; j++)
		{
			Component menuItem = this.getMenuComponent(j);
			if (menuItem instanceof HandiMenuItemRadio)
			{
				HandiMenuItemRadio actionMi = (HandiMenuItemRadio) menuItem;
				if (actionMi.isSelected())
				{
					LOG.debug("changing look to the current one " + actionMi.getActionCommand());
					// Replays the selected item with event id -1, which actionPerformed treats as
					// a replay and does not count in the stats.
					this.actionPerformed(new ActionEvent(actionMi, -1, null));
				}
			}
		}
	}

	public String getCurrent()
	{
		Preferences prefs = Preferences.userNodeForPackage(MainController.class);
		// The default is "Metal", or "Mac OS X" when the screen menu bar is enabled. A stored
		// preference always wins over the default.
		String look = "Metal";
		if (Mac.isScreenMenuBarEnabled())
		{
			look = "Mac OS X";
		}
		return prefs.get("look.feel", look);
	}

	/**
	 * Switch between looks and skins
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source instanceof HandiMenuItemRadio)
		{
			HandiMenuItemRadio radioMi = (HandiMenuItemRadio) source;
			AbstractLookAFeel look = (AbstractLookAFeel) radioMi.getAction();
			try
			{
				LOG.debug("planned change of look 'n feel: " + look.getKey());
				// If this throws, nothing below it runs: the GUI is not refreshed and the
				// preference keeps its old value.
				look.setAsCurrent();
				gui.updateUI();
				Preferences prefs = Preferences.userNodeForPackage(MainController.class);
				// The old value is read before put overwrites it. No event fires when the old and
				// new keys are equal.
				firePropertyChange("look", prefs.get("look.feel", "Metal"),
						look.getKey());
				prefs.put("look.feel", look.getKey());
				try
				{
					prefs.flush();
				}
				catch (BackingStoreException e1)
				{
					LOG.error("unable to store user preferences", e1);
				}
				// An id of -1 comes from setCurrent, so replaying the saved look is not recorded
				// as a user choice.
				if (e.getID() != -1)
				{
					Stats.getStats().addStringItem(look.getKey(), "look.feel");
				}
			}
			catch (LookException e1)
			{
				LOG.error(e1.getMessage());
			}
		}
		else if (source instanceof HandiCheckBox)
		{
			LOG.debug("changed state of block mechanism " + ((HandiCheckBox) source).isSelected());
			Component[] components = getMenuComponents();
			for (Component component : components)
			{
				if (component instanceof HandiMenuItemRadio)
				{
					HandiMenuItemRadio radio = (HandiMenuItemRadio) component;
					// Passing true tests the incompatible list whatever the stored flag is. Listed
					// looks are disabled while the box is checked and enabled again when it is
					// cleared.
					if (checkBlock((AbstractLookAFeel) radio.getAction(), true))
					{
						radio.setEnabled(!((HandiCheckBox) source).isSelected());
					}
				}
			}
		}
		else
		{
			// Any other event source is only logged.
			LOG.error("unknown source " + source);
		}
	}

}
