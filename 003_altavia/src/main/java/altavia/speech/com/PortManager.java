/*
 * Keeps the application-wide set of open serial ports and routes outgoing commands to them.
 * initialize loads the RXTX driver once and reopens each port whose preference entry is marked
 * connect, applying its stored line settings. openPort creates or reuses one CommunicationPort per
 * identifier in a synchronized map, and a port's dispose calls back disposed to remove its entry.
 * The send methods walk that map under its lock and keep, per port, only SerialCommand objects
 * aimed at it; a command list is first merged into runs sharing a charset, each written in one
 * call. If the native library fails to link, communication is flagged impossible and sends do
 * nothing.
 */
package altavia.speech.com;

import gnu.io.CommDriver;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.RXTXCommDriver;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import altavia.speech.keyboard.Command;
import altavia.speech.keyboard.SerialCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Object managing serial port access. It is a singleton, that is a object accessible from the whole application
 * lifecycle.
 *
 */
public class PortManager
{

    /**
     * Charsets offered for port configuration; one the JVM lacks is logged and left null instead
     * of failing class initialization.
     */
    public enum Charsets
    {
        ASCII("US-ASCII"), EUROPEAN("ISO-8859-1"), UNICODE("UTF-8"), UNICODE_16BITS("UTF-16"), UNICODE_BIG_ENDIAN(
                "UTF-16BE"), UNICODE_LITTLE_ENDIAN("UTF-16LE");

        private Charset charset;

        Charsets(final String charsetName)
        {
            try
            {
                charset = Charset.forName(charsetName);
            }
            catch (final Exception e)
            {
                LOG.error("unable to have charset " + charsetName + " on this computer", e);
            }
        }

        public Charset getCharset()
        {
            return charset;
        }

        /**
         * Display names come out in declaration order, so index i matches values()[i].
         */
        public static String[] getCharsets()
        {
            final Charsets[] values = values();
            final String[] charsets = new String[values.length];
            for (int i = 0; i < values.length; i++)
            {
                final Charsets charsetEnum = values[i];
                charsets[i] = charsetEnum.charset.displayName();
            }
            return charsets;
        }
    }

    /**
     * Keys and defaults for one port's entry under the ports node; numbers are stored as strings
     * and parsed with Integer.valueOf, enums by constant name.
     */
    public static final String PORTS_KEY = "ports";
    private static final Log LOG = LogFactory.getLog(PortManager.class);
    public static final String CONNECT_KEY = "connect";
    public static final boolean CONNECT_DEFAULT = false;
    public static final String STOP_KEY = "stop";
    public static final String STOP_DEFAULT = "1";
    public static final String PARITY_KEY = "parity";
    public static final String PARITY_DEFAULT = IPortAccess.Parity.NONE.name();
    public static final String FLOW_KEY = "flow";
    public static final String FLOW_DEFAULT = IPortAccess.FlowControl.NONE.name();
    public static final String DATA_KEY = "data";
    public static final String DATA_DEFAULT = "8";
    public static final String BAUDS_KEY = "bauds";
    public static final String BAUDS_DEFAULT = "9600";
    public static final String NAME_KEY = "name";
    public static final String CHARSET_KEY = "charset";
    public static final String CHARSET_DEFAULT = "ISO-8859-1";
    /**
     * One CommunicationPort per identifier. The map's own lock is the one the send and dispose
     * methods synchronize on, which is what keeps their iteration consistent.
     */
    private final Map<CommPortIdentifier, CommunicationPort> openedPorts = Collections
            .synchronizedMap(new HashMap<CommPortIdentifier, CommunicationPort>());
    /**
     * Static and set inside initialize; once it is non-null, later initialize calls return at
     * once.
     */
    private static CommDriver driver;
    /**
     * Created when the class loads; no constructor work touches the serial library until
     * initialize is called.
     */
    private static final PortManager MANAGER = new PortManager();;
    /**
     * Cleared when the native serial library fails to link, which blocks further initialization
     * attempts and makes every send a no-op.
     */
    private boolean initializationPossible = true;
    /**
     * Filled on the first getIdentifiers call and never refreshed afterwards, so ports that appear
     * later are not listed.
     */
    private List<CommPortIdentifier> identifiers = null;

    public final static PortManager getManager()
    {
        return MANAGER;
    }

    public final void initialize()
    {
        if (driver == null)
        {
            if (initializationPossible)
                try
                {
                    driver = new RXTXCommDriver();
                    driver.initialize();
                    final Preferences node = Preferences.userNodeForPackage(PortManager.class);
                    // Preference entries are read only when the library reports at least one port.
                    if (hasAvailablePorts())
                    {
                        final Preferences portsNode = node.node(PORTS_KEY);
                        final String[] children = portsNode.childrenNames();
                        for (final String child : children)
                        {
                            final Preferences entryNode = portsNode.node(child);
                            if (entryNode.getBoolean(CONNECT_KEY, CONNECT_DEFAULT))
                            {
                                // Child node names are port names with slashes replaced by
                                // underscores, so _dev_ttyS0 maps back to /dev/ttyS0 unless a name
                                // key is stored, which takes precedence.
                                final String name = entryNode.get(NAME_KEY, child.replaceAll("_", "/"));
                                openPort(entryNode, name);
                            }
                        }
                    }
                    else
                    {
                        LOG.warn("no available port to perform a serial communication!");
                    }
                }
                catch (final UnsatisfiedLinkError e)
                {
                    // UnsatisfiedLinkError means the native library could not be linked; the
                    // library search path is logged to help locate it.
                    initializationPossible = false;
                    final String property = System.getProperty("java.library.path");
                    LOG.error("unable to get serial port communication support " + property, e);
                }
                catch (final BackingStoreException e)
                {
                    LOG.error("unable to read preferences store", e);
                }
        }
    }

    private void openPort(final Preferences entryNode, final String name)
    {
        // Settings are parsed before opening; a stored value that is not an integer or not an enum
        // constant name throws out of this method instead of being logged like a CommException.
        final boolean usb = entryNode.getBoolean(USB_KEY, USB_DEFAULT);
        final Integer bauds = Integer.valueOf(entryNode.get(BAUDS_KEY, BAUDS_DEFAULT));
        final Integer data = Integer.valueOf(entryNode.get(DATA_KEY, DATA_DEFAULT));
        final Integer stop = Integer.valueOf(entryNode.get(STOP_KEY, STOP_DEFAULT));
        final IPortAccess.Parity parity = IPortAccess.Parity.valueOf(entryNode.get(PARITY_KEY, PARITY_DEFAULT));
        final IPortAccess.FlowControl flow = IPortAccess.FlowControl.valueOf(entryNode.get(FLOW_KEY, FLOW_DEFAULT));
        try
        {
            // The port opens with default line settings and is then reconfigured from the stored
            // values, which also reapplies them to a port that was already open.
            final IPortAccess openPort = openPort(name, usb);
            openPort.setSerialPortParams(bauds, data, stop, parity);
            openPort.setFlowControlMode(flow);
            openPort.setUsb(usb);
            LOG.info("opened serial port " + name + " | bps: " + bauds + " | data: " + data + " | stop: " + stop
                    + " | " + parity + " | " + flow + (usb ? "| USB" : ""));
        }
        catch (final CommException e)
        {
            LOG.error("unable to open port " + name, e);
        }
    }

    public static final String USB_KEY = "usb";
    public static final boolean USB_DEFAULT = false;

    public final boolean isCommunicationPossible()
    {
        // Reflects only whether the native library linked; it is true before initialize has run
        // and when no ports exist.
        return initializationPossible;
    }

    public final boolean hasAvailablePorts()
    {
        final Collection<CommPortIdentifier> identifiers = getIdentifiers();
        return (!identifiers.isEmpty());
    }

    public final Collection<CommPortIdentifier> getIdentifiers()
    {
        if (identifiers == null)
        {
            // Assigned before enumeration, so a link failure leaves an empty list cached and later
            // calls return it without retrying.
            identifiers = new ArrayList<CommPortIdentifier>();
            try
            {
                final Enumeration<?> ids = CommPortIdentifier.getPortIdentifiers();
                while (ids.hasMoreElements())
                {
                    final CommPortIdentifier cpi = (CommPortIdentifier) ids.nextElement();
                    identifiers.add(cpi);
                }
            }
            catch (final UnsatisfiedLinkError e)
            {
                LOG.error("unable to get port identifiers : " + e.getLocalizedMessage());
            }
        }
        return identifiers;
    }

    /**
     * Gets a port access object.
     *
     * @param identifier
     *            Identifier of the concerned port.
     * @return Accessor to the port.
     */
    public final IPortAccess getOpenedPort(final CommPortIdentifier identifier)
    {
        return openedPorts.get(identifier);
    }

    /**
     * Disposes port resources.
     */
    public final void disposePorts()
    {
        // A copy is iterated because each dispose calls back disposed, which removes the entry
        // from this map; the thread already holds the map's lock, so that nested remove proceeds.
        synchronized (openedPorts)
        {
            final Collection<CommunicationPort> ports = openedPorts.values();
            for (final CommunicationPort port : ports.toArray(new CommunicationPort[ports.size()]))
            {
                port.dispose();
            }
        }
    }

    public void send(final Iterable<Command> commands)
    {
        // Each open port builds its own merged runs from the same command list.
        if (isCommunicationPossible())
        {
            synchronized (openedPorts)
            {
                for (final CommunicationPort port : openedPorts.values())
                {
                    send(commands, port);
                }
            }
        }
    }

    /**
     * One run of merged serial text. The constructor appends the new instance to the caller's
     * list, and that is the only way the list grows, so the last element is the run being
     * extended.
     */
    private class ConcatenedCommand extends SerialCommand
    {

        private static final long serialVersionUID = 1L;

        ConcatenedCommand(final List<ConcatenedCommand> commands)
        {
            commands.add(this);
        }

        @Override
        public void setText(final String text)
        {
            super.setText(text);
        }

        @Override
        public void setCharSet(final String charSet)
        {
            super.setCharSet(charSet);
        }

    }

    private void send(final Iterable<Command> commands, final CommunicationPort port)
    {
        // Runs are built in input order; non-serial commands and those naming another port are
        // skipped without closing the current run.
        final List<ConcatenedCommand> list = new ArrayList<ConcatenedCommand>();

        for (final Command command : commands)
        {
            if (command instanceof SerialCommand)
            {
                final SerialCommand serialCommand = (SerialCommand) command;
                final String portName = serialCommand.getPort();
                if (portName == null || portName.equals(port.getName()))
                {
                    final String charSet = serialCommand.getCharSet();
                    ConcatenedCommand con = null;
                    // A run is extended when charsets match, where a null command charset also
                    // matches a run whose charset equals the port's preference charset. With port
                    // charset ISO-8859-1, texts a(null), b(UTF-8), c(UTF-8), d(null) give three
                    // runs: a with null, bc with UTF-8, d with null. The reverse does not hold:
                    // explicit ISO-8859-1 after a null run starts a new run.
                    if (list.isEmpty())
                    {
                        con = new ConcatenedCommand(list);
                        con.setCharSet(charSet);
                    }
                    else
                    {
                        con = list.get(list.size() - 1);

                        final String runCharSet = con.getCharSet();
                        if (charSet == null)
                        {
                            if (runCharSet == null)
                            {
                                LOG.debug("no encoding, continue on the same");
                            }
                            else
                            {
                                if (runCharSet.equals(port.getCharSet()))
                                {
                                    LOG.debug("no encoding, continue on the same");
                                }
                                else
                                {
                                    con = new ConcatenedCommand(list);
                                    con.setCharSet(charSet);

                                }
                            }
                        }
                        else
                        {
                            if (charSet.equals(runCharSet))
                            {
                                LOG.debug("no encoding, continue on the same");
                            }
                            else
                            {
                                con = new ConcatenedCommand(list);
                                con.setCharSet(charSet);
                            }
                        }
                    }
                    // The first text is set directly so the run does not begin with the string
                    // null.
                    if (con.getText() == null)
                    {
                        con.setText(serialCommand.getText());
                    }
                    else
                    {
                        con.setText(con.getText() + serialCommand.getText());
                    }
                }
            }
        }
        // Each run becomes one write, using its charset or, when that is null, the port's default.
        for (final ConcatenedCommand command : list)
        {
            send(port, command);
        }
    }

    private void send(final CommunicationPort port, final Command command)
    {
        if (command instanceof SerialCommand)
        {
            final SerialCommand serialCommand = (SerialCommand) command;
            final String portName = serialCommand.getPort();
            if (portName == null || portName.equals(port.getName()))
            {
                // CommunicationPort.send expands control markers and substitutes the port's
                // charset when this one is null.
                send(port, serialCommand.getText(), serialCommand.getCharSet());
            }
        }
    }

    private void send(final CommunicationPort port, final String message, final String charset)
    {
        LOG.info("sending " + message + " through " + port.getName() + " serial port");
        try
        {
            // I/O failures are logged and not rethrown, so a failing port does not stop delivery
            // to the remaining ports.
            port.send(message, charset);
        }
        catch (final IOException e)
        {
            LOG.error("unable to send " + message + " through " + port, e);
        }
    }

    /**
     * Sends a command through all connected ports.
     *
     * @param command
     *            Command to send through serial port.
     */
    public void send(final Command command)
    {
        // Unlike the list overload, each command is written on its own without merging.
        if (isCommunicationPossible())
        {
            synchronized (openedPorts)
            {
                for (final CommunicationPort port : openedPorts.values())
                {
                    send(port, command);
                }
            }
        }
    }

    /**
     * Method called when a communication port is disposed.
     *
     * @param identifier
     *            Identifier of disposed port.
     */
    final void disposed(final CommPortIdentifier identifier)
    {
        LOG.trace("disposing port " + identifier);
        // Called from CommunicationPort.dispose; a missing entry is only logged and nothing else
        // changes.
        final CommunicationPort commPort = openedPorts.remove(identifier);
        if (commPort == null)
        {
            LOG.error("not removed port for " + identifier.getName());
        }
    }

    private static CommPortIdentifier getId(final String name) throws CommException
    {
        CommPortIdentifier portId = null;
        try
        {
            // A name the library does not know becomes a CommException.
            portId = CommPortIdentifier.getPortIdentifier(name);
        }
        catch (final NoSuchPortException e)
        {
            throw new CommException("unable to find a port named " + name, e);
        }
        return portId;
    }

    private IPortAccess openPort(final String portName, final boolean usb) throws CommException
    {
        return openPort(getId(portName), usb);
    }

    /**
     * Opens a port.
     *
     * @param identifier
     *            Identifier of the port.
     * @return Accesser of the port.
     * @throws CommException
     *             Unable to open the port.
     * @throws IllegalArgumentException
     *             No port identifier for communication.
     */
    public final IPortAccess openPort(final CommPortIdentifier identifier, final boolean usb) throws CommException
    {
        if (identifier == null)
        {
            throw new IllegalArgumentException("no port identifier for communication");
        }
        CommunicationPort communicationPort = null;

        // An already opened port is returned as is and the usb argument is ignored; the
        // preference-driven openPort reapplies its settings afterwards.
        final boolean alreadyOpened = openedPorts.containsKey(identifier);
        if (alreadyOpened)
        {
            communicationPort = openedPorts.get(identifier);
        }
        else
        {
            // A port that is not in the map but is still owned is refused before any open attempt.
            if (identifier.isCurrentlyOwned())
            {
                throw new CommException(identifier.getName() + " is already in use");
            }
            communicationPort = new CommunicationPort(identifier, usb);
            // Registered only after the constructor succeeds, so a failed open leaves no entry
            // behind.
            openedPorts.put(identifier, communicationPort);
        }

        return communicationPort;
    }

}
