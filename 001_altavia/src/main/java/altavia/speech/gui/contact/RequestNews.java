package altavia.speech.gui.contact;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dialog asking for news. It sends no body and no attachments beyond the properties part, tagged
 * "news".
 */
public class RequestNews extends AbstractContactDialog {
    /**
     * LOG for this class
     */
    private static final Log LOG = LogFactory.getLog(RequestNews.class);
    
    /**
     * The serial UID
     */
    public static final long serialVersionUID = 1L;
    
    /**
     * Creates a new instance of RequestNews
     */
    public RequestNews() {
        super();
        
        this.getAccessibleContext().setAccessibleDescription(AccessibilityMessages
                .getString("request.news.dialog.description"));
        this.getAccessibleContext().setAccessibleName(AccessibilityMessages
                .getString("request.news.dialog.name"));
    }
    
    public RequestNews(Frame f) {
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
        c.weightx = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        // This is a single-column layout: each label and field takes its own full-width row across
        // two cells.
        c.gridwidth = 2;
        // Extra height is split between the explanation (0.51) and the email row (1.0).
        c.weighty = 0.51;
        
        JTextArea description = new JTextArea(GuiMessages.getString("request.news.explanation"));
        description.setEditable(false);
        description.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 2));
        description.setWrapStyleWord(true);
        description.setLineWrap(true);
        ret.add(description, c);
        c.weighty = 0.0;
        c.weightx = 1.0;
        
        // the surname
        ++c.gridy;
        ret.add(new JLabel(GuiMessages.getString("report.contact.name")), c);
        ++c.gridy;
        ret.add(this.getContactSurname(), c);
        ++c.gridy;
        ret.add(new JLabel(GuiMessages.getString("report.contact.surname")), c);
        ++c.gridy;
        ret.add(this.getContactName(), c);
        
        c.gridx = 0;
        c.weightx = 0.0;
        
        // the Email field (the label to specify that the email
        // should be filled by the user)
        ++c.gridy;
        c.fill = GridBagConstraints.BOTH;
        ret.add(new JLabel(GuiMessages.getString("report.bug.email")), c);
        ++c.gridy;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Anchoring north keeps the email field at the top of its stretched row.
        c.anchor = GridBagConstraints.NORTH;
        ret.add(this.getContactEmail(), c);
        ++c.gridy;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weighty = 0.0;
        c.weightx = 1.0;
        c.gridwidth = 2;
        JPanel buttons = new JPanel();
        buttons.add(this.getOkButton());
        buttons.add(this.getCancelButton());
        // Matching the button background makes the read-only explanation blend with the panel.
        description.setBackground(this.getOkButton().getBackground());
        ret.add(buttons, c);
        
        // set the window size
        this.setSize(450, 270);
        
        return ret;
    }
    
    /**
     * Sends an email
     * @throws Exception if an error occurs
     */
    protected void sendEmail() throws Exception {
        LOG.info("sending email");
        
        // send the email in a separate thread to not block the graphical
        // interface
        new Thread(new Runnable() {
            public void run() {
                String sender = getContactSurname()
                        .getText()
                        + " | "
                        + getContactName().getText();
                
                // send the email
                sendEmail(getContactEmail().getText(),
                        "news",
                        "news request " + sender,
                        null);
            }
        }).start();
    }
    
    /**
     * Add all parts for this email
     * @param parts a list of parts to add to the current sender
     */
    protected void addParts(List<Part> parts) {
    }
}
