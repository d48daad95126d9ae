/*
 * Implements the bug report dialog, which collects an email address, name, surname and a free text
 * message and sends them with diagnostic attachments. The ok button goes through the inherited
 * actionPerformed, which locks the fields and calls sendEmail(). That method shows a progress bar
 * and starts a worker thread that calls the inherited four-argument sendEmail with the tag
 * "bogues". The inherited method calls addParts here, and again through setEmail if it falls back
 * to the backup sender. When the send finishes, the worker restores the fields and progress bar on
 * the event thread.
 */
package altavia.speech.gui.contact;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.net.SocketException;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import altavia.speech.Main;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.util.NetUtil;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BugReport extends AbstractContactDialog {
    /**
     * LOG for this class
     */
    private static final Log LOG = LogFactory.getLog(BugReport.class);
    
    /**
     * The serial UID
     */
    public static final long serialVersionUID = 1L;
    
    /**
     * The component to enter the email message
     */
    private JTextArea message;
    
    /**
     * The component to tell the user to wait
     */
    private JProgressBar patience;
    
    /**
     * Creates a new instance of BugReport
     */
    public BugReport() {
        // The base constructor calls getUserContentPane, which assigns message and patience before
        // this body runs. Those fields have no initializers, so these assignments survive; adding
        // "= null" initializers would erase them after super returns.
        super();
        
        this.getAccessibleContext().setAccessibleDescription(AccessibilityMessages
                .getString("report.bug.dialog.description"));
        this.getAccessibleContext().setAccessibleName(AccessibilityMessages
                .getString("report.bug.dialog.name"));
    }
    
    /**
     * Unlike the no-argument constructor, this one sets no accessible name or description.
     */
    public BugReport(Frame f) {
        super(f);
    }
    
    /**
     * Build the contentPane of this dialog
     * @return a Container with the user interface that must be shown in
     * this dialog (excluded buttons)
     */
    protected Container getUserContentPane() {
        JPanel ret = new JPanel();
        ret.setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        // Four columns, matching the name row below, so full-width rows span every column.
        c.gridwidth = 4;
        c.weightx = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        
        // the Email field (the label to specify that the email
        // should be filled by the user)
        ret.add(new JLabel(GuiMessages.getString("report.bug.email")), c);
        ++c.gridy;
        ret.add(this.getContactEmail(), c);
        c.gridwidth = 1;
        c.weighty = 0.0;
        c.weightx = 0.0;
        
        // the surname
        ++c.gridy;
        ret.add(new JLabel(GuiMessages.getString("report.contact.name")), c);
        // On the name row, labels get weight 0 and the two text fields weight 4 each. Any extra
        // width is therefore split equally between the fields.
        c.fill = GridBagConstraints.HORIZONTAL;
        ++c.gridx;
        c.weightx = 4.0;
        ret.add(this.getContactSurname(), c);
        ++c.gridx;
        c.weightx = 0.0;
        ret.add(new JLabel(GuiMessages.getString("report.contact.surname")), c);
        ++c.gridx;
        c.weightx = 4.0;
        ret.add(this.getContactName(), c);
        
        c.gridx = 0;
        c.weightx = 1.0;
        c.gridwidth = 4;
        c.fill = GridBagConstraints.BOTH;
        
        // the message
        ++c.gridy;
        ret.add(new JLabel(GuiMessages.getString("report.bug.message")), c);
        ++c.gridy;
        // Only the message row has a nonzero weighty, so it takes all extra vertical space when
        // the dialog grows.
        c.weighty = 1.0;
        // the message
        this.message = new JTextArea();
        this.message.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 2));
        this.message.setWrapStyleWord(true);
        this.message.setLineWrap(true);
        ret.add(new JScrollPane(this.message), c);
        
        // the progressbar
        ++c.gridy;
        c.weighty = 0;
        this.patience = new JProgressBar();
        this.patience.setIndeterminate(true);
        this.patience.setString(GuiMessages.getString("report.bug.time"));
        this.patience.setStringPainted(true);
        ret.add(this.patience, c);
        // The bar stays hidden until sendEmail shows it.
        this.patience.setVisible(false);
        
        // OK and cancel
        ++c.gridy;
        c.gridwidth = 4;
        c.fill = GridBagConstraints.VERTICAL;
        JPanel buttons = new JPanel();
        buttons.add(this.getOkButton());
        buttons.add(this.getCancelButton());
        ret.add(buttons, c);
        
        // register the cancel button
        this.getCancelButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BugReport.this.patience.setVisible(false);
            }
        });
        
        return ret;
    }
    
    /**
     * Sends an email
     * @throws Exception if an error occurs
     */
    protected void sendEmail() throws Exception {
        LOG.info("sending email");
        
        // display the progress bar
        this.patience.setBackground(this.getBackground());
        this.patience.setIndeterminate(false);
        this.patience.setString(GuiMessages.getString("report.bug.time"));
        this.patience.setVisible(true);
        this.message.setEnabled(false);
        
        // send the bug report in another thread to avoid blocking graphical
        // front-end
        new Thread(new Runnable() {
            public void run() {
                String sender = getContactSurname()
                        .getText()
                        + " | "
                        + getContactName().getText();
                
                // send the email
                final boolean sent = sendEmail(sender + " | "
                        + BugReport.this.getContactEmail().getText(),
                        "bogues",
                        "bug report",
                        BugReport.this.message.getText());
                
                // enable the email, hide the progressbar unless no email was 
                // sent                
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        BugReport.this.message.setEnabled(true);
                        getContactEmail().setEnabled(true);
                        getContactName().setEnabled(true);
                        getContactSurname().setEnabled(true);
                        
                        // On success, the inherited method has already queued hiding the dialog,
                        // so only the bar is hidden. On failure, the buttons are re-enabled so the
                        // user can retry or cancel. The bar keeps its failure text in red until
                        // the next send resets it.
                        if (sent) {
                            BugReport.this.patience.setVisible(false);
                        } else {
                            getOkButton().setEnabled(true);
                            getCancelButton().setEnabled(true);
                            BugReport.this.patience.setIndeterminate(false);
                            BugReport.this.patience.setBackground(Color.RED);
                            BugReport.this.patience.setString(GuiMessages
                                    .getString("report.bug.send.failure"));
                        }
                    }
                });
            }
        }).start();
    }
    
    /**
     * Add all parts for this email
     * @param parts a list of parts to add to the current sender
     */
    protected void addParts(List<Part> parts) {
        // get all hardware addresses
        String version = System.getProperty("java.version", "");
        String addresses = "";
        // When java.version starts with "1.5", the address lookup is skipped. After a
        // SocketException the text is also left empty, but net.txt is still attached in both
        // cases.
        if (!version.startsWith("1.5")) {
            try {
                Map<String, String> hard = NetUtil.getHardwareAddresses();
                StringBuilder sb = new StringBuilder();
                // Each entry is written as "name:value " with a trailing space, in the map's key
                // order.
                for (String name : hard.keySet()) {
                    sb.append(name);
                    sb.append(":");
                    sb.append(hard.get(name));
                    sb.append(" ");
                }
                addresses = sb.toString();
            } catch (SocketException ex) {
                LOG.error("unable to get hardware addresses", ex);
            }
        }
        // addParts may run twice per report: once for the HTTP sender and once more through
        // setEmail if the backup sender is used. Each call builds these parts again from scratch.
        parts.add(new StringPart("net.txt", 
                addresses, "UTF-8"));

        // Both files share one try block. If the log file is not found, config.txt is skipped as
        // well, and the report goes out without either file.
        try {
            parts.add(new FilePart("logs.txt", Main.getLogFile()));
            parts.add(new FilePart("config.txt", Main.getConfigFile()));
        } catch (FileNotFoundException e) {
            LOG.error("unable to find file", e);
        }
    }
}
