package altavia.speech.gui.contact;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import altavia.speech.Main;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.HttpMailSender;
import altavia.speech.gui.utils.MailSender;
import altavia.speech.gui.utils.TopDialog;
import altavia.speech.handi.HandiButton;
import altavia.stats.ByteArrayDataSource;
import altavia.stats.StringDataSource;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;

/**
 * Base for the contact dialogs. It owns the email, name and surname fields and the ok and cancel
 * buttons. Subclasses supply the layout, start the send and add attachments. A mail goes through
 * the HTTP sender first, and the SMTP backup sender is tried only if that attempt throws.
 */
public abstract class AbstractContactDialog extends TopDialog
        implements ActionListener {
    /**
     * LOG for this class
     */
    private static final Log LOG = LogFactory.getLog(AbstractContactDialog.class);
    
    /**
     * The serial UID
     */
    public static final long serialVersionUID = 1L;
    
    /**
     * The Email from which to send bug reports
     */
    private final JTextField email = new JTextField();
    
    /**
     * The name of the contact
     */
    private final JTextField name = new JTextField();
    
    /**
     * The surname of the contact
     */
    private final JTextField surname = new JTextField();
    
    /**
     * the ok button
     */
    private HandiButton okButton;
    
    /**
     * The cancel button
     */
    private HandiButton cancelButton;
    
    /**
     * The sender used when the default sender fails
     */
    private MailSender backupSender;
    
    /**
     * Enables the ok button only when the typed email address is valid
     */
    private final KeyAdapter emailListener = new KeyAdapter() {
        public void keyReleased(KeyEvent evt) {
            String text = email.getText();
            // Each released key re-checks the whole field text, which the key has already
            // changed, so the ok button tracks whether the address is valid.
            boolean emailOK = sender.verifyAddress(text);
            okButton.setEnabled(emailOK);
        }
    };
    
    /**
     * The eMail sender
     */
    private HttpMailSender sender;
    
    /**
     * Creates a new instance of AbstractContactDialog
     */
    public AbstractContactDialog() {
        // The initialize call builds the senders and the content pane before the subclass
        // constructor body runs.
        super();
        
        // initialize the sender
        this.initialize();
    }
    
    public AbstractContactDialog(Frame f) {
        super(f);
        
        // initialize the sender
        this.initialize();
    }
    
    /**
     * Initialize this Dialog
     */
    private void initialize() {
        // the default email sender
        sender = new HttpMailSender("http://msg.contact.example/mailing/mail/app");
        
        // setup the backup email
        backupSender = new MailSender("",
                "stats.sender@mail.example",
                "smtp.mail.yahoo.fr",
                new DefaultAuthenticator("stats.sender@mail.example",
                        "<SMTP_PASSWORD>")) {
            
            // The backup mail gets the same properties text as the HTTP mail. It is attached
            // before the subclass attachments, which the dialog's setEmail adds.
            protected void setEmail(MultiPartEmail email) 
                    throws EmailException, IOException {
                // attach the application properties
                StringBuilder sb = new StringBuilder();
                sb.append("DonnerLaParole:");
                sb.append(Main.getCurrentVersion());
                sb.append('\n');
                sb.append("Release:");
                sb.append(GuiMessages.getString("version.type"));
                sb.append('\n');
                sb.append("Release date:");
                sb.append(GuiMessages.getString("release.date"));
                sb.append('\n');
                sb.append("Locale:");
                sb.append(Locale.getDefault());
                sb.append('\n');
                email.attach(new StringDataSource(sb.toString()), 
                        "donnerlaparole.txt","DonnerLaParole properties");
                
                // parse all parts and set the email
                AbstractContactDialog.this.setEmail(email);
            }
        };
        
        // setup the gui
        this.setSize(450, 410);
        // This call reaches the subclass's getUserContentPane while the superclass constructor is
        // still running. Subclass fields assigned there must have no initializer, because a field
        // initializer runs after super() returns and would overwrite them.
        this.setContentPane(this.getUserContentPane());
        email.addKeyListener(emailListener);
    }
    
    /**
     * Build the contentPane of this dialog
     * @return a Container with the user interface that must be shown in
     * this dialog (excluded buttons)
     */
    protected abstract Container getUserContentPane();
    
    /**
     * Returns the ok button. The default listener will call the send
     * bug report method
     */
    protected HandiButton getOkButton() {
        // The button is created lazily so getUserContentPane can fetch it. It starts disabled
        // until a valid address is typed.
        if (this.okButton == null) {
            this.okButton = new HandiButton();
            this.okButton
                    .setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            this.okButton.setText(GuiMessages.getString("ok.label"));
            this.okButton.addActionListener(this);
            this.okButton.getAccessibleContext().setAccessibleParent(this);
            this.okButton.setEnabled(false);
        }
        
        return this.okButton;
    }
    
    /**
     * Returns the cancel button
     */
    protected HandiButton getCancelButton() {
        if (this.cancelButton == null) {
            this.cancelButton = new HandiButton();
            this.cancelButton
                    .setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            this.cancelButton.setText(GuiMessages.getString("cancel.label"));
            this.cancelButton.addActionListener(this);
            this.cancelButton.getAccessibleContext().setAccessibleParent(this);
        }
        
        return this.cancelButton;
    }
    
    /**
     * treat all button actions
     */
    public void actionPerformed(ActionEvent evt) {
        // Both buttons must have been created by getUserContentPane through their getters, since
        // they are compared here without a null check.
        if (this.okButton.equals(evt.getSource())) {
            try {
                // lock the buttons and the email fields
                this.okButton.setEnabled(false);
                this.cancelButton.setEnabled(false);
                this.email.setEnabled(false);
                this.name.setEnabled(false);
                this.surname.setEnabled(false);
                
                // send the email
                this.sendEmail();
            } catch (Exception e) {
                // Failures here are only logged, and the user gets no message from this class.
                LOG.error("unable to send email", e);
            }
            
            // unselect the current button
            this.okButton.setBackground(this.okButton.getOriginal());
        } else if (this.cancelButton.equals(evt.getSource())) {
            LOG.info("cancel " + this.getTitle());
            
            // reset the ok button state
            this.okButton.setEnabled(this.sender.verifyAddress(this.email
                    .getText()));
            this.email.setEnabled(true);
            this.setVisible(false);
            
            // unselect the current button
            this.cancelButton.setBackground(this.cancelButton.getOriginal());
        }
    }
    
    /**
     * Sends an email
     * @throws Exception if an error occurs
     */
    protected abstract void sendEmail() throws Exception;
    
    /**
     * Sends an email
     * @param sender the sender of the message
     * @param tag the tag added to the recipient address, may be null
     * @param subject the subject of the message
     * @param body the body of the message
     * @return true if the email was sent
     */
    protected boolean sendEmail(String sender,
            String tag,
            String subject,
            String body) {
        // This runs on the worker threads the subclasses start, which is why UI changes below are
        // posted with invokeLater.
        boolean ret = false;
        
        // choose the recipient depending on the tag
        String recipient = "contact";
        if (tag != null) {
            recipient += "+" + tag;
        }
        recipient += "@mail.example";
        this.sender.setRecipient(recipient);
        
        // the backup sender
        this.backupSender.setRecipient(recipient);
        this.backupSender.setSubject(sender + " : " + subject);
        this.backupSender.setMessage(body);
        this.backupSender.setFrom(sender);
        
        // the application properties
        List<Part> parts = new ArrayList<Part>();
        StringBuilder sb = new StringBuilder();
        sb.append("DonnerLaParole:");
        sb.append(Main.getCurrentVersion());
        sb.append('\n');
        sb.append("Release:");
        sb.append(GuiMessages.getString("version.type"));
        sb.append('\n');
        sb.append("Release date:");
        sb.append(GuiMessages.getString("release.date"));
        sb.append('\n');
        sb.append("Locale:");
        sb.append(Locale.getDefault());
        sb.append('\n');
        parts.add(new StringPart("donnerlaparole.txt", 
                sb.toString(), "UTF-8"));
        
        // add all parts for this email
        addParts(parts);
        
        // send with the default sender, fall back to the backup sender
        try {
            // The backup is used only on an exception. A false return from the HTTP sender is
            // final.
            ret = this.sender.sendEmail(sender, subject, body, parts);
        } catch (Exception ex) {
            LOG.error("unable to send mail, using backup", ex);
            try {
                ret = this.backupSender.sendEmail();
            } catch (Throwable t) {
                LOG.error("unable to send email", t);
            }
        }
        
        // unlock the buttons and fields
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                okButton.setEnabled(true);
                AbstractContactDialog.this.email.setEnabled(true);
                AbstractContactDialog.this.name.setEnabled(true);
                AbstractContactDialog.this.surname.setEnabled(true);
                AbstractContactDialog.this.cancelButton.setEnabled(true);
            }
        });
        
        if (ret) {
            LOG.info("mail sent to " + recipient);
            
            // enable the button and hide the dialog
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    okButton.setEnabled(true);
                    AbstractContactDialog.this.setVisible(false);
                }
            });
        } else {
            LOG.warn("unable to send mail to " + recipient);
            this.okButton.setEnabled(true);
        }
        
        return ret;
    }
    
    /**
     * Add all parts for this email
     * @param parts a list of parts to add to the current sender
     */
    protected abstract void addParts(List<Part> parts);
    
    /**
     * Gets the Email of the contact
     */
    protected JTextField getContactEmail() {
        return this.email;
    }
    
    /**
     * Gets the surname of the contact
     */
    public JTextField getContactSurname() {
        return this.surname;
    }
    
    /**
     * Gets the name of the contact
     */
    public JTextField getContactName() {
        return this.name;
    }
    
    /**
     * Add the attached files to the given email
     * @param email the email to setup
     */
    protected void setEmail(MultiPartEmail email)
            throws EmailException, 
            IOException {
        // A fresh list is built from addParts. Each part is written through Part.send, which
        // writes the part as multipart encoding with its headers; only the data after the headers
        // is kept, and each is attached under its name as both file name and description.
        List<Part> parts = new ArrayList<Part>();
        addParts(parts);
        for (Part p : parts) {
            // transform the part into a bytearray
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            p.send(baos);
            
            // attach this byte array to the email
            email.attach(new ByteArrayDataSource(partData(baos.toByteArray())),
                    p.getName(),
                    p.getName());
        }
    }
    
    /**
     * Extracts the data of a part from its multipart encoding
     * @param encoded the part as written by Part.send
     * @return the bytes between the end of the headers and the closing line break
     */
    private static byte[] partData(byte[] encoded) {
        for (int i = 0; i + 3 < encoded.length; i++) {
            if (encoded[i] == '\r' && encoded[i + 1] == '\n'
                    && encoded[i + 2] == '\r' && encoded[i + 3] == '\n') {
                return Arrays.copyOfRange(encoded, i + 4, Math.max(i + 4, encoded.length - 2));
            }
        }
        return encoded;
    }
}
