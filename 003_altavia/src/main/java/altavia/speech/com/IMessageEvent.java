/*
 * Carries the text decoded from bytes received on a serial port.
 */
package altavia.speech.com;

public interface IMessageEvent
{

    String getMessage();

}
