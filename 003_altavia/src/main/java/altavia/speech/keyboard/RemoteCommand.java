/*
 * Sends a command as an HTTP GET to the URL held in the command text after expansion. Each execute
 * call builds its own client and shuts its connection manager down when done. The response status
 * is only logged, so any response, whatever its code, is counted in Stats under command/remote.
 * Protocol and I/O failures are logged and rethrown as CommandException.
 */
package altavia.speech.keyboard;

import java.io.IOException;
import java.io.Serializable;

import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RemoteCommand extends Command implements Serializable {

    private static final long serialVersionUID = -1558821131801551490L;
    
    private static final Log LOG = LogFactory.getLog(RemoteCommand.class);

    /**
     * Only the text is carried over to the copy.
     */
    @Override public RemoteCommand copy() {
        RemoteCommand result = new RemoteCommand();
        result.setText(getText());
        
        return result;
    }

    public void execute(Key key) throws CommandException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("executing remote command " + this);
        }
        
        HttpClient client = new DefaultHttpClient();
        String text = getText();
        // Expansion happens before the request is built, so the expanded text must be a valid URL.
        text = expand(text);
        HttpGet request = new HttpGet(text);
        try {
            HttpResponse response = client.execute(request);
            if (LOG.isInfoEnabled()) {
                LOG.info("executed remote command for " + text + " : " +  response.getStatusLine().getStatusCode());
            }
            
            Stats.getStats().addItem("command", "remote");
        } catch (ClientProtocolException e) {
            String error = "unable to execute " + text;
            LOG.error(error, e);
            throw new CommandException(error, e);
        } catch (IOException e) {
            String error = "unable to execute " + text;
            LOG.error(error, e);
            throw new CommandException(error, e);
        } finally {
            // Shutting down in finally releases connections whether the request succeeded or
            // threw.
            client.getConnectionManager().shutdown();
        }
    }

}
