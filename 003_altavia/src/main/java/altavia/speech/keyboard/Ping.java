/*
 * Serial command that also carries an echo string and a delay, which defaults to 3000. It adds
 * both fields to SerialCommand's equality, hash and toString, and copy duplicates them together
 * with charset, port and text.
 */
package altavia.speech.keyboard;

public class Ping extends SerialCommand {

    private static final long serialVersionUID = -5030216963904290129L;

    private String echo;
    private int delay = 3000;

    @Override public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + delay;
        result = prime * result + (echo == null ? 0 : echo.hashCode());
        return result;
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Runs after super.equals, so only another Ping with equal base fields reaches the field
        // checks.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Ping other = (Ping) obj;
        if (delay != other.delay) {
            return false;
        }
        if (echo == null) {
            if (other.echo != null) {
                return false;
            }
        } else if (!echo.equals(other.echo)) {
            return false;
        }
        return true;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getEcho() {
        return echo;
    }

    public void setEcho(String echo) {
        this.echo = echo;
    }

    /**
     * Hook that SerialCommand.toString calls before the closing bracket; text hi and echo ok with
     * no charset give Ping[text = hi,echo=ok,delay=3000].
     */
    @Override protected void toString(StringBuffer sb) {
        sb.append(',');
        sb.append("echo=");
        sb.append(echo);
        sb.append(',');
        sb.append("delay=");
        sb.append(delay);
    }

    public void setText(String text) {
        super.setText(text);
    }

    public String getText() {
        return super.getText();
    }

    @Override public Ping copy() {
        Ping result = new Ping();

        result.delay = delay;
        result.echo = echo;
        // Charset and port go through SerialCommand's setters, which fire change events on the new
        // object when the value differs; delay and echo are assigned directly.
        result.setCharSet(getCharSet());
        result.setPort(getPort());
        result.setText(getText());

        return result;
    }
}
