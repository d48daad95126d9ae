/*
 * Builds the serial-port section of the configuration dialog: a port chooser, line settings (USB,
 * baud rate, data bits, stop bits, parity, flow control, charset) and a toggle that opens or
 * closes the chosen port. Each setting is stored in a per-port Preferences node found through
 * getSerialPortPreferences, so every listener resolves the node from whatever port is selected at
 * the moment it fires. Choosing another port reloads all controls from that port's node. The
 * connect toggle opens the port through PortManager with the chosen settings and locks the
 * settings while connected. The port combo must exist before any other control is built, since all
 * of them read preferences through it.
 */
package altavia.speech.gui.config;

import gnu.io.CommPortIdentifier;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import altavia.speech.com.CommException;
import altavia.speech.com.IPortAccess;
import altavia.speech.com.PortManager;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiButtonToggle;
import altavia.speech.handi.HandiCheckBox;
import altavia.speech.handi.HandiComboBox;
import altavia.speech.handi.HandiComboItem;
import altavia.speech.handi.HandiComboRenderer;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel whose controls are created lazily by getX methods; each getter builds its control once and
 * returns the cached field afterwards, and initialize calls them in layout order.
 */
class ConfigCommPanel extends AbstractConfigPanel {

	private static final Log LOG = LogFactory.getLog(ConfigCommPanel.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Toggle whose selected state means the chosen port is open; its label switches between the
	 * connect and disconnect texts.
	 */
	private HandiButtonToggle connectControl = null;

	/**
	 * Holds CommPortIdentifier entries from PortManager; its selection decides which preferences
	 * node every other control reads and writes.
	 */
	private HandiComboBox portNameControl = null;

	/**
	 * controls whether or not the USB mode is enabled.
	 */
	private HandiCheckBox usbControl = null;
	/**
	 * Line-setting combos; each saves its selection under its own key (bauds, data, stop, parity,
	 * flow) in the selected port's node.
	 */
	private HandiComboBox baudsControl = null;
	private HandiComboBox dataBitsControl = null;
	private HandiComboBox stopBitsControl = null;
	private HandiComboBox parityControl = null;
	private HandiComboBox flowControl = null;

	/**
	 * Groups the controls into nested blocks in the order port, line settings, flow and charset,
	 * then the connect toggle; it reads the fields directly, so it relies on initialize having
	 * created them in the constructor.
	 */
	@Override
	public Block getMainBlock() {
		BlockComposite comp = new BlockComposite();
		comp.addComponent(portNameControl);

		BlockComposite settings = new BlockComposite();
		settings.addComponent(usbControl);
		settings.addComponent(baudsControl);
		settings.addComponent(dataBitsControl);
		settings.addComponent(stopBitsControl);
		settings.addComponent(parityControl);
		comp.addComponent(settings);

		BlockComposite flow = new BlockComposite();
		flow.addComponent(flowControl);
		flow.addComponent(charSetControl);
		comp.addComponent(flow);

		comp.addComponent(connectControl);
		return comp;
	}

	/**
	 * Icon shown beside ports that PortManager reports as open; null when exec.png is not found
	 * beside this class, in which case open ports get no icon.
	 */
	private final Icon connectIcon;
	private HandiComboBox charSetControl;
	private final ConfigurationDialog settingsDialog;

	/**
	 * initialize runs before connectIcon is assigned, so the field is still null while the
	 * controls are built; the port renderer reads it only when a cell is rendered.
	 */
	public ConfigCommPanel(ConfigurationActions actions, ConfigurationDialog settingsDialog) {
		super("comms", "connect_to_network.png");
		this.settingsDialog = settingsDialog;
		initialize();
		URL url = getClass().getResource("exec.png");
		if (url == null) {
			connectIcon = null;
		} else {
			connectIcon = new ImageIcon(url);
		}
	}

	@Override
	public boolean isEnabled() {
		// The panel counts as enabled only when the superclass agrees and PortManager reports that
		// serial communication is possible.
		return super.isEnabled() && PortManager.getManager().isCommunicationPossible();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Every control sits in column 1, rows 0 to 7, with the connect toggle in row 8 spanning
		// both columns; the same constraint objects are reused below for the labels by shifting
		// gridx to column 0.
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 1;
		gridBagConstraints14.fill = GridBagConstraints.BOTH;
		gridBagConstraints14.gridy = 0;
		gridBagConstraints14.insets = new Insets(0, 0, 5, 0);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 1;

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridy = 2;

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.gridwidth = 2;

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.gridy = 4;

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;

		gridBagConstraints4.gridy = 5;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.weightx = 1.0;

		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.gridy = 6;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.gridy = 7;
		// A 5-pixel top inset separates the charset row and the toggle from the rows above.
		gridBagConstraints6.insets = new Insets(5, 0, 0, 0);
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;

		gridBagConstraints7.insets = new Insets(5, 0, 0, 0);

		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridwidth = 2;
		gridBagConstraints7.gridy = 8;
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(511, 213));
		// getPortNameControl must come first: every later getter reads preferences through
		// getSerialPortPreferences, which dereferences portNameControl.
		this.add(getPortNameControl(), gridBagConstraints14);
		this.add(getUsbControl(), gridBagConstraints);
		this.add(getBaudsControl(), gridBagConstraints1);
		this.add(getDataBitsControl(), gridBagConstraints2);
		this.add(getStopBitsControl(), gridBagConstraints3);
		this.add(getParityControl(), gridBagConstraints4);
		this.add(getFlowControl(), gridBagConstraints5);
		this.add(getCharsetControl(), gridBagConstraints6);
		this.add(getConnectControl(), gridBagConstraints7);

		// Decrementing gridx moves each reused constraint to column 0 so the label lands left of
		// its control; the USB row gets no label because the check box carries its own text.
		gridBagConstraints14.gridx--;
		add(new JLabel(GuiMessages.getString("comms.port.label")), gridBagConstraints14);
		gridBagConstraints1.gridx--;
		add(new JLabel(GuiMessages.getString("comms.bauds.label")), gridBagConstraints1);
		gridBagConstraints2.gridx--;
		add(new JLabel(GuiMessages.getString("comms.data.label")), gridBagConstraints2);
		gridBagConstraints3.gridx--;
		add(new JLabel(GuiMessages.getString("comms.stop.label")), gridBagConstraints3);
		gridBagConstraints4.gridx--;
		add(new JLabel(GuiMessages.getString("comms.parity.label")), gridBagConstraints4);
		gridBagConstraints5.gridx--;
		add(new JLabel(GuiMessages.getString("comms.flow.label")), gridBagConstraints5);
		gridBagConstraints6.gridx--;
		add(new JLabel(GuiMessages.getString("comms.charset.label")), gridBagConstraints6);

		getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("prefs.comms.description"));
		getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("prefs.comms.name"));
	}

	private HandiComboBox getPortNameControl() {
		if (portNameControl == null) {
			// Lists every identifier PortManager knows and preselects the first one when there is
			// any; with none, the selection stays null and getSerialPortPreferences falls back to
			// the package node.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			for (CommPortIdentifier id : PortManager.getManager().getIdentifiers()) {
				model.addElement(id);
			}
			portNameControl = new HandiComboBox(model);
			portNameControl.setRenderer(new PortNameRenderer(portNameControl));
			if (PortManager.getManager().getIdentifiers().size() > 0) {
				portNameControl.setSelectedIndex(0);
			}
			// On a port change, reloads each control from the new port's node with the same
			// defaults as the getters, then applies that port's stored connect flag: when it was
			// connected, the settings are disabled and the toggle shows the disconnect text.
			portNameControl.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Preferences prefs = getSerialPortPreferences();
					boolean b = prefs.getBoolean("usb", false);
					usbControl.setSelected(b);
					String baudStr = prefs.get("bauds", "9600");
					// Stored numbers are parsed with Integer.valueOf, so a stored text that is not
					// a number raises NumberFormatException here; the same holds for valueOf on
					// the flow and parity names below.
					baudsControl.setSelectedItem(Integer.valueOf(baudStr));
					String charSet = prefs.get("charset", "ISO-8859-1");
					charSetControl.setSelectedItem(charSet);
					String dataStr = prefs.get("data", "8");
					dataBitsControl.setSelectedItem(Integer.valueOf(dataStr));
					String flowStr = prefs.get("flow", PortManager.FLOW_DEFAULT);
					flowControl.setSelectedItem(IPortAccess.FlowControl.valueOf(flowStr));
					String parityStr = prefs.get("parity", PortManager.PARITY_DEFAULT);
					parityControl.setSelectedItem(IPortAccess.Parity.valueOf(parityStr));
					String stopStr = prefs.get("stop", "1");
					stopBitsControl.setSelectedItem(Integer.valueOf(stopStr));
					b = prefs.getBoolean("connect", false);
					usbControl.setEnabled(!b);
					baudsControl.setEnabled(!b);
					charSetControl.setEnabled(!b);
					dataBitsControl.setEnabled(!b);
					flowControl.setEnabled(!b);
					parityControl.setEnabled(!b);
					stopBitsControl.setEnabled(!b);
					connectControl.setSelected(b);
					if (b) {
						connectControl.setText(GuiMessages.getString("comms.disconnect.label"));
					} else {
						connectControl.setText(GuiMessages.getString("comms.connect.label"));
					}
				}
			});
		}
		return portNameControl;
	}

	/**
	 * This method initializes baudsControl
	 * 
	 * @return javax.swing.JComboBox
	 */
	private HandiComboBox getBaudsControl() {
		if (baudsControl == null) {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// Standard rates from 600 to 115200; the stored text is turned back into an Integer
			// below so it equals the boxed model entries, since the String 9600 would not equal
			// the Integer 9600.
			for (Integer bauds : new Integer[] { 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 }) {
				model.addElement(bauds);
			}
			baudsControl = new HandiComboBox(model);
			// init attaches the save-on-change listener and returns the stored rate, or 9600 when
			// the port has none.
			String string = init(baudsControl, "bauds", "9600");
			baudsControl.setSelectedItem(Integer.valueOf(string));
		}
		return baudsControl;
	}

	/**
	 * This method initializes usbControl
	 */
	private HandiCheckBox getUsbControl() {
		if (usbControl == null) {
			usbControl = new HandiCheckBox();
			usbControl.setText(GuiMessages.getString("comms.usb"));
			// Reads the flag from the current port's node, false when absent.
			boolean usb = getSerialPortPreferences().getBoolean("usb", false);
			usbControl.setSelected(usb);
			usbControl.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Saves the flag and flushes at once so it reaches the backing store;
					// statistics are recorded only when a real port node was resolved, not the
					// package node used when no port is selected.
					Preferences serialPortPreferences = getSerialPortPreferences();
					serialPortPreferences.putBoolean("usb", usbControl.isSelected());
					if (!serialPortPreferences.equals(Preferences.userNodeForPackage(PortManager.class))) {
						Stats.getStats().addItem(usbControl.isSelected(), "serial",
								new String[] { serialPortPreferences.name(), "usb" });
					}
					try {
						serialPortPreferences.flush();
					} catch (BackingStoreException e1) {
						LOG.error("unable to store usb status for " + serialPortPreferences.name(), e1);
					}
				}
			});
		}
		return usbControl;
	}

	/**
	 * This method initializes dataBitsControl
	 * 
	 * @return javax.swing.JComboBox
	 */
	private HandiComboBox getDataBitsControl() {
		if (dataBitsControl == null) {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// Five to eight data bits, default 8.
			for (Integer dataBits : new Integer[] { 5, 6, 7, 8 }) {
				model.addElement(dataBits);
			}
			dataBitsControl = new HandiComboBox(model);
			String string = init(dataBitsControl, "data", "8");
			dataBitsControl.setSelectedItem(Integer.valueOf(string));
		}
		return dataBitsControl;
	}

	private HandiComboBox getCharsetControl() {
		if (charSetControl == null) {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// Charsets are stored by their own name, so the stored text is selected directly
			// without parsing.
			for (String charset : PortManager.Charsets.getCharsets()) {
				model.addElement(charset);
			}
			charSetControl = new HandiComboBox(model);
			String string = init(charSetControl, "charset", "ISO-8859-1");
			charSetControl.setSelectedItem(string);
		}
		return charSetControl;
	}

	/**
	 * This method initializes connectControl
	 */
	private HandiButtonToggle getConnectControl() {
		if (connectControl == null) {
			connectControl = new HandiButtonToggle();
			// prefs is the node of the port selected when the toggle is built, and it is the node
			// named in the connect statistics below.
			Preferences prefs = getSerialPortPreferences();
			boolean b = prefs.getBoolean("connect", false);
			connectControl.setSelected(b);
			if (b) {
				connectControl.setText(GuiMessages.getString("comms.disconnect.label"));
			} else {
				connectControl.setText(GuiMessages.getString("comms.connect.label"));
			}

			// Calling the getters rather than the fields builds any control not yet created, so
			// the lock state applies whatever the construction order.
			getUsbControl().setEnabled(!b);
			getBaudsControl().setEnabled(!b);
			getDataBitsControl().setEnabled(!b);
			getStopBitsControl().setEnabled(!b);
			getParityControl().setEnabled(!b);
			getFlowControl().setEnabled(!b);
			getCharsetControl().setEnabled(!b);

			connectControl.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// selected is the state the user just asked for: true opens the port, false
					// closes it.
					boolean selected = connectControl.isSelected();
					Object object = portNameControl.getSelectedItem();
					// With no port selected the click changes nothing beyond the toggle's own
					// state.
					if (object instanceof CommPortIdentifier) {
						CommPortIdentifier id = (CommPortIdentifier) object;
						try {
							if (selected) {
								Integer bauds = (Integer) baudsControl.getSelectedItem();
								boolean usb = usbControl.isSelected();
								Integer data = (Integer) dataBitsControl.getSelectedItem();
								Integer stop = (Integer) stopBitsControl.getSelectedItem();
								IPortAccess.Parity parity = (IPortAccess.Parity) parityControl.getSelectedItem();
								IPortAccess.FlowControl flowControl2 = (IPortAccess.FlowControl) flowControl
										.getSelectedItem();
								// The port is opened first and then configured; if any setting
								// fails, the just-opened port is closed before rethrowing so it is
								// not left open, and the outer catch handles the failure.
								IPortAccess access = PortManager.getManager().openPort(id, usb);
								try {
									access.setSerialPortParams(bauds, data, stop, parity);
									access.setUsb(usb);
									access.setFlowControlMode(flowControl2);
								} catch (CommException e2) {
									access.close();
									throw e2;
								}
							} else {
								// Closing looks the port up in PortManager; if it was not open the
								// error is logged and the method still records the disconnected
								// state.
								IPortAccess serialPort = PortManager.getManager().getOpenedPort(id);
								if (serialPort == null) {
									LOG.error("no opened port for " + id);
								} else
									serialPort.close();
							}
							Stats.getStats().addItem(selected, "serial", new String[] { prefs.name(), "connect" });

							// Settings are locked while connected and unlocked after closing.
							usbControl.setEnabled(!selected);
							baudsControl.setEnabled(!selected);
							dataBitsControl.setEnabled(!selected);
							stopBitsControl.setEnabled(!selected);
							parityControl.setEnabled(!selected);
							flowControl.setEnabled(!selected);
							charSetControl.setEnabled(!selected);

							// Stores the connect flag and the raw port name in the current port's
							// node, so selecting this port later restores the toggle state.
							Preferences serialPortPreferences = getSerialPortPreferences();
							serialPortPreferences.putBoolean("connect", selected);
							serialPortPreferences.put("name", id.getName());
							try {
								serialPortPreferences.flush();
							} catch (BackingStoreException e1) {
								LOG.error("unable to store connect status for " + serialPortPreferences.name(), e1);
								e1.printStackTrace();
							}

							if (selected) {
								connectControl.setText(GuiMessages.getString("comms.disconnect.label"));
							} else {
								connectControl.setText(GuiMessages.getString("comms.connect.label"));
							}
						} catch (CommException e1) {
							LOG.error("unable to open " + id, e1);
							connectControl.setSelected(false);
						}
					}
				}
			});
		}
		return connectControl;
	}

	/**
	 * Resolves the node for the selected port: PortManager's package node, then ports, then the
	 * port name with each slash replaced by an underscore, since slash separates node paths. For
	 * example /dev/ttyS0 is stored under ports/_dev_ttyS0. With no selection it returns the
	 * package node itself, which the listeners compare against to skip statistics.
	 */
	private Preferences getSerialPortPreferences() {
		Preferences node = Preferences.userNodeForPackage(PortManager.class);
		Object object = portNameControl.getSelectedItem();
		if (object instanceof CommPortIdentifier) {
			CommPortIdentifier id = (CommPortIdentifier) object;
			node = node.node("ports").node(id.getName().replaceAll("/", "_"));
		}
		return node;
	}

	/**
	 * This method initializes stopBitsControl
	 * 
	 * @return javax.swing.JComboBox
	 */
	private HandiComboBox getStopBitsControl() {
		if (stopBitsControl == null) {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// One or two stop bits, default 1.
			for (Integer stopBits : new Integer[] { 1, 2 }) {
				model.addElement(stopBits);
			}
			stopBitsControl = new HandiComboBox(model);
			String string = init(stopBitsControl, "stop", "1");
			stopBitsControl.setSelectedItem(Integer.valueOf(string));
		}
		return stopBitsControl;
	}

	/**
	 * Shared helper for the Integer and charset combos: returns the stored value for key, or
	 * defaultValue, and adds a listener that writes the selection's toString under the same key in
	 * whichever port node is current when the change happens. The caller must select the returned
	 * value itself.
	 */
	private String init(final HandiComboBox combo, final String key, String defaultValue) {
		Preferences serialPortPreferences = getSerialPortPreferences();
		final String string = serialPortPreferences.get(key, defaultValue);

		combo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object object = combo.getSelectedItem();
				Preferences serialPortPreferences = getSerialPortPreferences();
				// toString of an Integer such as 19200 gives the text 19200 that the getters parse
				// back.
				serialPortPreferences.put(key, object.toString());

				if (!serialPortPreferences.equals(Preferences.userNodeForPackage(PortManager.class))) {
					Stats.getStats().addStringItem(object.toString(), "serial",
							new String[] { serialPortPreferences.name(), key });
				}

				try {
					serialPortPreferences.flush();
				} catch (BackingStoreException e1) {
					LOG.error("unable to store data status for " + serialPortPreferences.name(), e1);
				}
			}
		});

		return string;
	}

	/**
	 * This method initializes parityControl
	 * 
	 * @return javax.swing.JComboBox
	 */
	private HandiComboBox getParityControl() {
		if (parityControl == null) {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// Entries are the Parity constants themselves, saved by name so valueOf can restore
			// them.
			for (IPortAccess.Parity parity : IPortAccess.Parity.values()) {
				model.addElement(parity);
			}
			parityControl = new HandiComboBox(model);
			// Shows a localized text instead of the constant: the key is comms. plus the
			// lowercased constant name, so a constant named ODD would look up comms.odd.
			parityControl.setRenderer(new HandiComboRenderer(parityControl) {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					HandiComboItem renderer = null;
					Component cmp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (cmp instanceof HandiComboItem) {
						renderer = (HandiComboItem) cmp;

						if (value instanceof IPortAccess.Parity) {
							IPortAccess.Parity par = (IPortAccess.Parity) value;
							renderer.setText(GuiMessages.getString("comms." + par.name().toLowerCase()));
						}
					}
					return cmp;
				}
			});

			// PortManager.PARITY_DEFAULT is used when the port has no stored parity.
			String parityStr = getSerialPortPreferences().get("parity", PortManager.PARITY_DEFAULT);
			parityControl.setSelectedItem(IPortAccess.Parity.valueOf(parityStr));
			parityControl.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Object object = parityControl.getSelectedItem();
					IPortAccess.Parity par = (IPortAccess.Parity) object;
					Preferences serialPortPreferences = getSerialPortPreferences();
					// Saved with name(), the form valueOf expects on reload.
					serialPortPreferences.put("parity", par.name());

					if (!serialPortPreferences.equals(Preferences.userNodeForPackage(PortManager.class))) {
						Stats.getStats().addStringItem(object.toString(), "serial",
								new String[] { serialPortPreferences.name(), "parity" });
					}

					try {
						serialPortPreferences.flush();
					} catch (BackingStoreException e1) {
						LOG.error("unable to store parity status for " + serialPortPreferences.name(), e1);
					}
				}
			});
		}
		return parityControl;
	}

	/**
	 * This method initializes flowControl
	 * 
	 * @return javax.swing.JComboBox
	 */
	private HandiComboBox getFlowControl() {
		if (flowControl == null) {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			for (IPortAccess.FlowControl flow : IPortAccess.FlowControl.values()) {
				model.addElement(flow);
			}
			flowControl = new HandiComboBox(model);
			// Same scheme as parity but under the comms.flow. prefix, so a constant named NONE
			// would look up comms.flow.none.
			flowControl.setRenderer(new HandiComboRenderer(flowControl) {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					HandiComboItem renderer = null;
					Component cmp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (cmp instanceof HandiComboItem) {
						renderer = (HandiComboItem) cmp;

						if (value instanceof IPortAccess.FlowControl) {
							IPortAccess.FlowControl flow = (IPortAccess.FlowControl) value;
							renderer.setText(GuiMessages.getString("comms.flow." + flow.name().toLowerCase()));
						}
					}
					return cmp;
				}
			});

			// PortManager.FLOW_DEFAULT is used when the port has no stored flow mode, and the name
			// is turned back into the constant the model holds.
			String flowStr = getSerialPortPreferences().get("flow", PortManager.FLOW_DEFAULT);
			flowControl.setSelectedItem(IPortAccess.FlowControl.valueOf(flowStr));
			flowControl.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Object object = flowControl.getSelectedItem();
					IPortAccess.FlowControl flow = (IPortAccess.FlowControl) object;
					Preferences serialPortPreferences = getSerialPortPreferences();
					serialPortPreferences.put("flow", flow.name());

					if (!serialPortPreferences.equals(Preferences.userNodeForPackage(PortManager.class))) {
						Stats.getStats().addStringItem(object.toString(), "serial",
								new String[] { serialPortPreferences.name(), "flow" });
					}

					try {
						serialPortPreferences.flush();
					} catch (BackingStoreException e1) {
						LOG.error("unable to store flow status for " + serialPortPreferences.name(), e1);
					}
				}
			});
		}
		return flowControl;
	}

	/**
	 * Shows each port by name, marks ports that PortManager has open with connectIcon, and
	 * disables ports currently owned by any owner other than the one fixed name checked below;
	 * ports with no owner stay enabled.
	 */
	private final class PortNameRenderer extends HandiComboRenderer {
		private static final long serialVersionUID = 1L;

		public PortNameRenderer(JComboBox comboBox) {
			super(comboBox);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component cmp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (cmp instanceof HandiComboItem) {
				HandiComboItem renderer = (HandiComboItem) cmp;

				if (value instanceof CommPortIdentifier) {
					CommPortIdentifier id = (CommPortIdentifier) value;
					renderer.setText(id.getName());
					if (PortManager.getManager().getOpenedPort(id) == null)
						renderer.setIcon(null);
					else
						renderer.setIcon(connectIcon);
					if (id.isCurrentlyOwned()) {
						if ("DonnerLaParole".equals(id.getCurrentOwner()))
							renderer.setEnabled(true);
						else
							renderer.setEnabled(false);
					} else
						renderer.setEnabled(true);

				}
			} else if (cmp instanceof PortNameRenderer) {
				// When the superclass returns this renderer itself rather than an item, only the
				// port name is set.
				PortNameRenderer renderer = (PortNameRenderer) cmp;
				if (value instanceof CommPortIdentifier) {
					CommPortIdentifier id = (CommPortIdentifier) value;
					renderer.setText(id.getName());
				}
			}
			return cmp;
		}
	}
}
