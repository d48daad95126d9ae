/*
 * Wraps one open serial port, writing text to it and turning incoming bytes into message events.
 * The constructor opens and configures the port, registers a serial event listener and reads the
 * port's default charset from user preferences. Each data callback drains the input and hands the
 * decoded text to every registered IMessageListener. send expands slash-prefixed control-character
 * names before encoding and writing. dispose releases the port and tells PortManager to drop it
 * from its open-port map; afterwards the port field is null, so later sends log a warning and
 * return.
 */
package altavia.speech.com;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.TooManyListenersException;
import java.util.prefs.Preferences;

import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class CommunicationPort implements IPortAccess
{

    /**
     * Runs on the serial library's event thread. Only DATA_AVAILABLE does work; output-empty
     * notifications, enabled for non-USB ports by setUsb, fall through to the default branch.
     */
    private final class SerialListener implements SerialPortEventListener
    {

        public void serialEvent(final SerialPortEvent portEvent)
        {
            switch (portEvent.getEventType())
            {
            case SerialPortEvent.DATA_AVAILABLE:
                final byte[] readBuffer = new byte[20];
                final ByteArrayOutputStream read = new ByteArrayOutputStream();

                try
                {
                    // Drains whatever is available at this moment in 20-byte chunks, so one event
                    // carries only those bytes; text sent by the device may arrive split over
                    // several events.
                    while (inputStream.available() > 0)
                    {
                        final int numBytes = inputStream.read(readBuffer);
                        LOG.trace("read " + numBytes);
                        read.write(readBuffer, 0, numBytes);
                    }
                    // The text is built from the bytes read using the platform default charset,
                    // not the port's configured charset.
                    final String readString = read.toString();
                    LOG.info("Read: " + readString);
                    final MessageEvent event = new MessageEvent(readString);
                    // use array to prevent synchronization mistakes
                    final IMessageListener[] a = listeners.toArray(new IMessageListener[listeners.size()]);
                    for (final IMessageListener l : a)
                    {
                        // call the listener
                        l.messageReceived(event);
                    }
                }
                catch (final IOException e)
                {
                    LOG.error("unable to read from port " + identifier, e);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Immutable event holding the text decoded from one drain of the input stream.
     */
    private final class MessageEvent implements IMessageEvent
    {
        private final String message;

        private MessageEvent(final String message)
        {
            this.message = message;
        }

        public String getMessage()
        {
            return message;
        }
    }

    private static final Log LOG = LogFactory.getLog(CommunicationPort.class);
    private final CommPortIdentifier identifier;
    private InputStream inputStream;
    private SerialPort port;
    /**
     * Fallback charset for send when the caller passes null, read once from this port's preference
     * node.
     */
    private final String charSet;
    private OutputStream outputStream;
    /**
     * Synchronized because application threads register listeners while the serial event thread
     * iterates them; being a set, a listener added twice is notified once.
     */
    private final Collection<IMessageListener> listeners = Collections.synchronizedSet(new HashSet<IMessageListener>());
    /**
     * Index i holds the lowercase name of the control character with code i, for codes 0 to 31;
     * send uses it to turn markers such as /cr into the character with code 13.
     */
    private static final String MAPPED[] =
    { "nul", "soh", "stx", "etx", "eot", "enq", "ack", "bel", "bs", "ht", "lf", "vt", "ff", "cr", "so", "si", "dle",
            "dc1", "dc2", "dc3", "dc4", "nak", "syn", "etb", "can", "em", "sub", "esc", "fs", "gs", "rs", "us" };

    private final SerialListener serialListener = new SerialListener();

    /**
     * Adds a message listener to the items list in order to receive message when ones are read.
     *
     * @param listener
     *            Listener to add.
     */
    public void addMessageListener(final IMessageListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes a message listener from the items list.
     *
     * @param listener
     *            Listener to remove.
     */
    public void removeMessageListener(final IMessageListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Sends a message on receiving serial port.
     *
     * @param message
     *            Message to send.
     * @param charset
     *            Charset used to send message to serial port.
     * @throws IOException
     *             Unable to send message.
     */
    public synchronized void send(String message, String charset) throws IOException
    {
        // Callers may pass null to use the port's configured charset. The method is synchronized,
        // so two messages sent through it never interleave their bytes.
        if (charset == null)
        {
            charset = this.charSet;
        }
        // port is null once dispose has run, so sending after close is a logged no-op rather than
        // an exception.
        if (port == null)
        {
            LOG.warn("port " + identifier.getName() + " closed!!");
            return;
        }

        String realMessage = message;

        // A null message writes nothing and records no statistic.
        if (realMessage != null)
        {
            // Markers are replaced in index order and only in all-lowercase or all-uppercase form,
            // so /cr and /CR work but /Cr is sent literally. Order matters for prefixes: /soh
            // (index 1) is replaced before /so (index 14), so "a/soh" becomes a plus code 1, not
            // code 14 plus h.
            for (int i = 0; i < MAPPED.length; i++)
            {
                final String marker = MAPPED[i];
                final Character character = (char) i;
                realMessage = realMessage.replaceAll("/" + marker, character.toString()).replaceAll("/"
                    + marker.toUpperCase(), character.toString());
            }
            try
            {
                // Encoding happens after expansion, so the control characters are encoded too; an
                // unknown charset name raises UnsupportedEncodingException, an IOException, which
                // is logged and rethrown below.
                outputStream.write(realMessage.getBytes(charset));
                outputStream.flush();
                LOG.info("Wrote \"" + realMessage + "\" to " + port.getName());
                final Stats stats = Stats.getStats();
                // Slashes become underscores, the same mapping used for the preference node name,
                // so a device path /dev/ttyS0 yields _dev_ttyS0.
                final String portName = getName().replaceAll("/", "_");
                stats.addItem("serial", new String[]
                {
                        portName, "message" });
            }
            catch (final IOException e)
            {
                LOG.error("unable to write to port " + identifier, e);
                throw e;
            }
        }
    }

    /**
     * Disposes resources (close communication ports).
     */
    public void dispose()
    {
        if (port == null)
        {
            LOG.info("trying to dispose an already disposed port " + identifier.getName());
            return;
        }
        // Clearing the field before releasing the port makes any later dispose or send see a
        // disposed port; a second dispose only logs.
        final SerialPort st = port;
        port = null;
        // Removing the listener first stops the event thread from delivering data to this object
        // before the port closes.
        st.removeEventListener();
        if (identifier == null)
        {
            st.close();
        }
        else
        {
            if (identifier.isCurrentlyOwned())
            {
                st.close();
            }
        }
        try
        {
            inputStream.close();
            outputStream.close();
        }
        catch (final IOException e)
        {
            LOG.error("unable to close serial streams", e);
        }
        // Last step: drops this instance from the manager's open-port map, so a later
        // PortManager.openPort builds a fresh CommunicationPort.
        PortManager.getManager().disposed(identifier);
    }

    /**
     * Constructs a new port access object.
     *
     * @param identifier
     *            Identifier of the concerned port.
     * @throws CommException
     *             Unable to set up the port.
     */
    CommunicationPort(final CommPortIdentifier identifier) throws CommException
    {
        this(identifier, false);
    }

    /**
     * Constructs a new port access object.
     *
     * @param identifier
     *            Identifier of the concerned port.
     * @param usb
     *            sets port to be USB.
     * @throws CommException
     *             Unable to set up the port.
     */
    CommunicationPort(final CommPortIdentifier identifier, final boolean usb) throws CommException
    {
        // Defaults are 9600 bauds, 8 data bits, 1 stop bit and no parity.
        this(identifier, usb, 9600, 8, 1, Parity.NONE);
    }

    /**
     * Also used to reconfigure a live port after construction; it acts on the port field, so it is
     * only valid before dispose.
     */
    public void setSerialPortParams(final int bauds, final int data, final int stop, final Parity parity)
            throws CommException
    {
        try
        {
            port.setSerialPortParams(bauds, data, stop, parity.getCode());
        }
        catch (final UnsupportedCommOperationException e)
        {
            LOG.error("port does not support configuration " + identifier, e);
            throw new CommException("port does not support configuration " + identifier, e);
        }
    }

    public void setFlowControlMode(final FlowControl flow) throws CommException
    {
        try
        {
            port.setFlowControlMode(flow.getCode());
        }
        catch (final UnsupportedCommOperationException e)
        {
            LOG.error("port does not support configuration for flow control " + identifier, e);
            throw new CommException("port does not support configuration for flow control " + identifier, e);
        }

    }

    public void setUsb(final boolean usb) throws CommException
    {
        // USB ports get no output-empty notification; all other ports have it switched on.
        final boolean notify = !usb;
        try
        {
            port.notifyOnOutputEmpty(notify);
        }
        catch (final Exception e)
        {
            throw new CommException("error setting event notification " + identifier, e);
        }

    }

    /**
     * Constructs a new port access object.
     *
     * @param identifier
     *            Identifier of the concerned port.
     * @param usb
     *            sets port to be USB.
     * @throws CommException
     *             Unable to set up the port.
     */
    CommunicationPort(final CommPortIdentifier identifier, final boolean usb, final int bauds, final int data,
            final int stop, final Parity parity) throws CommException
    {
        // Both checks run before anything is opened, so failing them leaves nothing to release.
        if (identifier == null)
        {
            throw new IllegalArgumentException("no port identifier for communication");
        }

        if (identifier.isCurrentlyOwned())
        {
            throw new CommException(identifier.getName() + " is already in use");
        }
        this.identifier = identifier;
        boolean opened = false;
        try
        {
            // Waits up to 2000 ms for the port to become free before PortInUseException is thrown.
            final CommPort commPort = identifier.open("DonnerLaParole", 2000);
            if (commPort instanceof SerialPort)
            {
                this.port = (SerialPort) commPort;
            }
            else
            {
                LOG.error("unhandled port type " + this.port);
                commPort.close();
                throw new CommException("unhandled port type " + this.port);
            }

            // Input stream and listener are set up before data notification is enabled, then come
            // line parameters, output stream and USB notification.
            inputStream = port.getInputStream();
            port.addEventListener(serialListener);
            port.notifyOnDataAvailable(true);
            setSerialPortParams(bauds, data, stop, parity);
            try
            {
                outputStream = port.getOutputStream();
            }
            catch (final IOException e)
            {
                LOG.error("unable to open write access to port " + identifier, e);
            }
            setUsb(usb);
            opened = true;

        }
        catch (final PortInUseException e)
        {
            LOG.error("unable to open port " + identifier, e);
            throw new CommException(identifier.getName() + " is already in use", e);
        }
        catch (final IOException e)
        {
            LOG.error("unable to get input stream of port " + identifier, e);
            throw new CommException("unable to get input stream of port " + identifier, e);
        }
        catch (final TooManyListenersException e)
        {
            LOG.error("unable to add input listener to port " + identifier, e);
            throw new CommException("unable to add input listener to port " + identifier, e);
        }
        finally
        {
            // Runs on every exit path, including a CommException from setSerialPortParams or
            // setUsb, which the catches above do not handle; only a fully configured port stays
            // open.
            if (!opened && port != null)
            {
                port.removeEventListener();
                port.close();
                port = null;
            }
        }

        // Path: PortManager's package node, then ports, then the port name with slashes turned
        // into underscores, the same layout PortManager.initialize reads.
        final Preferences node = Preferences.userNodeForPackage(PortManager.class).node(PortManager.PORTS_KEY).node(
            identifier.getName().replaceAll("/", "_"));

        // A missing entry yields ISO-8859-1, PortManager's default.
        charSet = node.get(PortManager.CHARSET_KEY, PortManager.CHARSET_DEFAULT);

    }

    /**
     * Returns the name of this port.
     *
     * @return The name of this port.
     */
    public String getName()
    {
        return identifier.getName();
    }

    @Override
    public String toString()
    {
        final StringBuilder str = new StringBuilder();
        str.append("Port[");
        str.append(getName());
        str.append(']');
        return str.toString();
    }

    /**
     * Closes this port.
     */
    public void close()
    {
        // IPortAccess callers use close and PortManager uses dispose; both do the same work.
        dispose();

    }

    public String getCharSet()
    {
        return charSet;
    }

}
