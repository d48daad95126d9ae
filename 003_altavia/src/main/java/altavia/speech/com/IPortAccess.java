package altavia.speech.com;

import gnu.io.SerialPort;

import java.io.IOException;

/**
 * Operations on one opened serial port, as returned by PortManager.openPort.
 */
public interface IPortAccess
{

    void setSerialPortParams(int bauds, int data, int stop, Parity parity) throws CommException;

    /**
     * A null charset means the charset configured for the port.
     */
    void send(String message, String charset) throws IOException;

    void addMessageListener(IMessageListener iml);

    void removeMessageListener(IMessageListener iml);

    void close();

    void setFlowControlMode(FlowControl flowControl) throws CommException;

    /**
     * Passing true turns off output-empty notifications for the port.
     */
    void setUsb(boolean usb) throws CommException;

    /**
     * Enumeration used to set parity.
     *
     */
    enum Parity
    {
        /**
         * These codes are passed unchanged to SerialPort.setSerialPortParams as the parity value.
         */
        NONE(0), ODD(1), EVEN(2), MARK(3), SPACE(4);
        private final int code;

        private Parity(final int code)
        {
            this.code = code;
        }

        /**
         * Getter on the attribute <code>code</code>.
         *
         * @return The code to communication port.
         */
        public int getCode()
        {
            return code;
        }
    }

    /**
     * Enumeration used to set flow control.
     *
     */
    enum FlowControl
    {
        /**
         * Only output-side flag values are set for hardware and software flow control.
         */
        NONE(SerialPort.FLOWCONTROL_NONE), RTSCTS(SerialPort.FLOWCONTROL_RTSCTS_OUT), XONXOFF(
                SerialPort.FLOWCONTROL_XONXOFF_OUT);
        private final int code;

        private FlowControl(final int code)
        {
            this.code = code;
        }

        /**
         * Getter on the attribute <code>code</code>.
         *
         * @return The code to the communication port.
         */
        public int getCode()
        {
            return code;
        }
    }
}
