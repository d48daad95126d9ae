/*
 * Callback that receives each batch of text read from a serial port.
 */
package altavia.speech.com;

public interface IMessageListener
{

    void messageReceived(IMessageEvent event);

}
