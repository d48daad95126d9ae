/*
 * Command sent to a serial port in a given character set. The setters keep charset and port as
 * bound properties that fire a change event only when the value actually changes. getCharset turns
 * the stored name into a Charset and falls back to US-ASCII. equals, hashCode and toString add
 * both fields to Command's, and toString calls a toString(StringBuffer) hook so subclasses such as
 * Ping can append their own fields.
 */
package altavia.speech.keyboard;

import java.nio.charset.Charset;

import org.apache.commons.logging.LogFactory;

public class SerialCommand extends Command {

    private static final long serialVersionUID = -5729498277104647017L;
    private String            charSet;
    private String            port;

    @Override public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (charSet == null ? 0 : charSet.hashCode());
        result = prime * result + (port == null ? 0 : port.hashCode());
        return result;
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Exact class match, so a SerialCommand never equals a subclass instance with the same
        // fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SerialCommand other = (SerialCommand) obj;
        if (charSet == null) {
            if (other.charSet != null) {
                return false;
            }
        } else if (!charSet.equals(other.charSet)) {
            return false;
        }
        if (port == null) {
            if (other.port != null) {
                return false;
            }
        } else if (!port.equals(other.port)) {
            return false;
        }
        return true;
    }

    @Override public String toString() {
        // Produces for example SerialCommand[text = on, charset = UTF-8]; charset is left out when
        // null and port is never shown.
        StringBuffer sb = new StringBuffer(getClass().getSimpleName());
        sb.append("[text = ");
        sb.append(getText());

        if (charSet != null) {
            sb.append(", charset = ");
            sb.append(charSet);
        }

        toString(sb);
        sb.append(']');
        return sb.toString();
    }

    /**
     * The charset to use for the serial commands.
     * 
     * @param charSet
     *            (replace empty string by null)
     */
    @Deprecated
    public void setCharSet(String charSet) {
        // An empty name is stored as null, so "" and null count as the same value and getCharset
        // uses its fallback.
        if ("".equals(charSet))
            charSet = null;

        if (!equals(this.charSet, charSet)) {
            String old = this.charSet;
            this.charSet = charSet;

            // The field is updated before the event, so listeners reading the getter see the new
            // value.
            firePropertyChange("charset", old, charSet);
        }
    }

    public String getCharSet() {
        return this.charSet;
    }


    public Charset getCharset() {
        // Used when charSet is null or when Charset.forName rejects the name as illegal or
        // unsupported; that failure is logged under the Command logger.
        Charset result = Charset.forName("US-ASCII");

        if (charSet != null) {
            try {
                result = Charset.forName(charSet);
            } catch (Exception e) {
                LogFactory.getLog(Command.class).warn("unable to get the charset for " + charSet, e);
            }
        }
        return result;
    }

    /**
     * The port to send the serial commands to.
     * 
     * @param port
     *            the port to send the serial commands to.
     */
    @Deprecated
    public void setPort(String port) {
        // Unlike setCharSet, an empty port string is stored as given.
        if (!equals(this.port, port)) {
            String old = this.port;
            this.port = port;
            firePropertyChange("port", old, port);
        }
    }

    public String getPort() {
        return this.port;
    }

    @Override public SerialCommand copy() {
        SerialCommand result = new SerialCommand();

        // Direct assignment, so building the copy fires no change events for charset or port.
        result.charSet = charSet;
        result.port = port;
        result.setText(getText());

        return result;
    }
}
