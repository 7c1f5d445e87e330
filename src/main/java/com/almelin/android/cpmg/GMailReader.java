/*
 * Reads messages from a Gmail inbox over POP3 with SSL and sends plain-text mail through Gmail's
 * SMTP server. Both go through one JavaMail Session, built in the constructor with this object as
 * its authenticator. The read methods share the held store and folder: readMessage and
 * readAllMessagesDesc reuse them while they are connected and open, whereas both readAllMessages
 * overloads close the store and open fresh ones. Each read fetches envelope data for the chosen
 * messages, and the range readers keep the array in a field, so a failed read returns the previous
 * array or null. The static fetchBody turns a message into display text, optionally prefixed with
 * its sender, and the inner data source feeds the send path.
 */
package com.almelin.android.cpmg;

import android.util.Log;

import com.provider.JSSEProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.ArrayUtils;

public class GMailReader extends Authenticator {
    private static final String TAG = "GMailReader";

    /**
     * Returns the message's text: String content as is, or, for a Multipart, the first String
     * part, or the last one when Helper.isForceHtml() is set. Nested multiparts and non-text parts
     * are skipped, so a message with no direct text part gives null. Any exception is logged and
     * the body built so far is returned.
     */
    public static String  fetchBody(Message m)  {
        String body=null;
        BodyPart bp=null;
        Object content=null;
        
        
        
        try {
            content= m.getContent();
            
            Log.v(TAG, "Message size: " + m.getSize());
                
            if(content instanceof String){
                body=(String)content;
                Log.v(TAG, "content1 was body");
            }
            
            else if (content instanceof Multipart){
                Multipart mp= (Multipart) content;
                for(int j=0;j<mp.getCount();j++){
                    bp=mp.getBodyPart(j);
                    if (bp.getContent() instanceof String){
                        body=(String) bp.getContent();
                        //without forced HTML the first text part is taken, otherwise the last one
                        if (! (Helper.isForceHtml())){
                            break;
                        }
                    }
                }
            }
            
            // When the sender line is enabled, the first From address is put in front of the body.
            // For HTML the separator is two br tags, and the angle brackets of the address are
            // escaped so that a "Name <a@b>" address is not read as a tag. For plain text the
            // separator is two CRLFs.
            if (body!=null && Helper.isShowingFrom()){
                String t=null, l=null;
                
               if (Helper.isStringHtml(body)){
                   t="<br><br>";
                   l="From: "+m.getFrom()[0].toString();
                   l=l.replace("<", "&lt;");                   
                   l=l.replace(">", "&gt;");
                   
               }
               else{
                   t="\r\n\r\n";
                   
                   l="From: "+m.getFrom()[0].toString();
                   
                   }                   
                body=l+t+body;
            }        
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }   
        
        return (body);
    }
    
    static {
        // Registers the JSSE provider when the class is first loaded, so it is in place before the
        // constructor builds a Session.
        Security.addProvider(new JSSEProvider());
    }
    private String mailhost="pop.gmail.com";
    private String username;
    private String password;
    private Session session;
    private Store store = null;
    private Folder folder = null;
    private Message [] messages;
    private Properties props;
    /**
     * lastStart and lastEnd hold the clamped 1-based range used by the last readAllMessagesDesc
     * call; only lastStart has accessors.
     */
    private int lastStart=0;
    private int lastEnd=0;

    /**
     * Supplies the stored credentials whenever the Session asks for authentication; because
     * mail.smtp.auth is true, this covers the SMTP login when sending.
     */
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }

    public GMailReader(String user, String password) {
        super();
        username = user;
        this.password = password;
        this.props = new Properties();
        // The store is POP3 over SSL on port 995, and mail is sent through Gmail's SMTP server over
        // SSL on port 465; this object is the Session's authenticator for both.
        this.props.put("mail.host", mailhost);
        this.props.put("mail.store.protocol", "pop3s");
        this.props.put("mail.pop3s.port","995");
        this.props.put("mail.smtp.host", "smtp.gmail.com");
        this.props.put("mail.smtp.port", "465");
        this.props.put("mail.smtp.ssl.enable", "true");
        this.props.put("mail.smtp.auth", "true");
        session = Session.getInstance(this.props, this);
    }
    /**
     * Returns the single message at the 1-based number msg_num, or null when nothing is fetched or
     * reading fails. An open connection and INBOX are reused, and otherwise they are opened
     * read-only. Unlike the range readers, it does not keep the result in messages.
     */
    public Message readMessage(int msg_num){
        
        Message msg=null;
        
        if (props == null) {
            Log.d(TAG, "No properties loaded- Mail Connector Failed");   
            return msg;
        } else {

            try {
                Log.d(TAG, "Started connecting to mail inbox ... ");
                // Reconnecting only when the store is missing or dropped keeps one connection
                // across calls. A connect failure is only logged, and the next block then runs
                // with whatever store is held.
                if (store!=null&& store.isConnected()) {
                    Log.d(TAG, "Already connected to mail inbox ... ");
                }
                else {            
                    store = session.getStore();
                    store.connect(username, password);
                }
            } catch (MessagingException ex) {
                Log.d(TAG, "Mail Connector Failed -" + ex);
                
            }
            try {
                if (folder==null || !(folder.isOpen())){ 
                    folder = store.getDefaultFolder();
                    folder = folder.getFolder("INBOX");
                    folder.open(Folder.READ_ONLY);
                }
                
                int messageCount = folder.getMessageCount();
                Log.d(TAG, "Message Count Found " + messageCount);
                Log.d(TAG, "New Message Count " + folder.getNewMessageCount());
                Log.d(TAG, "=========================================");
                // Asks for a one-message range, then prefetches its envelope headers so that later
                // header reads on the message use the fetched data.
                Message [] newmessages= folder.getMessages(msg_num,msg_num);  
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.ENVELOPE);                
                folder.fetch(newmessages, fp);
                
                if (newmessages.length > 0) {
                    msg = newmessages[0];
                   
                } 
            } catch (MessagingException ex) {
                Log.d(TAG, "Reading the message failed -" + ex);
            }
        }

        return msg;
        
    }

    
    /**
     * Treats start_num and end_num as offsets counted back from the newest message. With 100
     * messages, 0 and 9 give end 100 and start 91, so numbers 91..100 are read and then reversed,
     * leaving message 100 at index 0. The result is kept in messages and returned; on failure the
     * previous array is returned.
     */
    public Message [] readAllMessagesDesc(int start_num,int end_num) {
         if (props == null) {
            Log.d(TAG, "No properties loaded- Mail Connector Failed");   
            return null;
        } else {
            try {
                Log.d(TAG, "Started connecting to mail inbox ... ");
                if (store!=null&& store.isConnected()) {
                    Log.d(TAG, "Already connected to mail inbox ... ");
                }
                else {            
                    store = session.getStore();
                    store.connect(username, password);
                }
            } catch (MessagingException ex) {
                Log.d(TAG, "Mail Connector Failed -" + ex);
                
            }
            try {
                if (folder == null || !(folder.isOpen())) {
                    folder = store.getDefaultFolder();
                    folder = folder.getFolder("INBOX");
                    folder.open(Folder.READ_ONLY);
                }
                
                int messageCount = folder.getMessageCount();
                Log.d(TAG, "Message Count Found " + messageCount);
                Log.d(TAG, "New Message Count " + folder.getNewMessageCount());
                Log.d(TAG, "=========================================");
                int end,start;
                end=messageCount-start_num;
                start=messageCount-end_num;
                // Clamped to the first message. With 10 messages, 0 and 20 give 1..10. With 15 and
                // 20 the end goes negative and is raised to start, giving 1..1. An empty inbox gives
                // no message.
                if (start<1){
                    start=1;
                }
                if (end < start) {
                    end = start;
                }
                
                setLastStart(start);
                lastEnd=end;
                // Math.min keeps the end within the folder when start_num is negative and end
                // would pass messageCount.
                Message [] newmessages= folder.getMessages(start,Math.min(end,messageCount));
                FetchProfile fp = new FetchProfile();
                
                fp.add(FetchProfile.Item.ENVELOPE);
                folder.fetch(newmessages, fp);
                //newest first
                ArrayUtils.reverse(newmessages);
                this.messages = newmessages;
         } catch (MessagingException ex) {
                Log.d(TAG, "Reading the messages INBOX failed -" + ex);
         }	
        }
    return this.messages;
}	
        
  
    /**
     * Takes absolute 1-based numbers unchanged and always opens a new store and folder, closing and
     * replacing the held ones.
     */
    public Message [] readAllMessages(int start_num,int end_num) {
        
        if (props == null) {
            Log.d(TAG, "No properties loaded- Mail Connector Failed");   
            return null;

        } else {
            try {
                Log.d(TAG, "Started connecting to mail inbox ... ");
                // The earlier store is closed first, so the folder held from a previous call is
                // dropped with it and the INBOX is reopened below.
                if (store != null) {
                    store.close();
                }
                store = session.getStore();
                store.connect(username, password);
            } catch (MessagingException ex) {
                Log.d(TAG, "Mail Connector Failed -" + ex);
                
            }
            try {
                folder = store.getDefaultFolder();
                folder = folder.getFolder("INBOX");
                folder.open(Folder.READ_ONLY);
                int messageCount = folder.getMessageCount();
                Log.d(TAG, "Message Count Found " + messageCount);
                Log.d(TAG, "New Message Count " + folder.getNewMessageCount());
                Log.d(TAG, "=========================================");
                Message [] newmessages= folder.getMessages(start_num,end_num);
                FetchProfile fp = new FetchProfile();                
                fp.add(FetchProfile.Item.ENVELOPE);
                folder.fetch(newmessages, fp);
                this.messages = newmessages;
         } catch (MessagingException ex) {
                Log.d(TAG, "Reading the messages INBOX failed -" + ex);
         }	
        }
	return this.messages;
}	
        
      
    /**
     * Fetches the whole INBOX in ascending message-number order, after the same forced reconnect
     * as the range overload.
     */
    public Message [] readAllMessages() {
        
        if (props == null) {
            Log.d(TAG, "No properties loaded- Mail Connector Failed");   
            return null;

        } else {
            try {
                Log.d(TAG, "Started connecting to mail inbox ... ");
                if (store != null) {
                    store.close();
                }
                store = session.getStore();
                store.connect(username, password);
            } catch (MessagingException ex) {
                Log.d(TAG, "Mail Connector Failed -" + ex);
                
            }
            try {
                folder = store.getDefaultFolder();
                folder = folder.getFolder("INBOX");
                folder.open(Folder.READ_ONLY);
                int messageCount = folder.getMessageCount();
                Log.d(TAG, "Message Count Found " + messageCount);
                Log.d(TAG, "New Message Count " + folder.getNewMessageCount());
                Log.d(TAG, "=========================================");
                Message [] newmessages= folder.getMessages();
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.ENVELOPE);
                folder.fetch(newmessages, fp);
             
                this.messages = newmessages;
         } catch (MessagingException ex) {
                Log.d(TAG, "Reading the messages INBOX failed -" + ex);
         }	
        }
	return this.messages;
}	
        
    /**
     * Synchronized so that concurrent sends do not interleave. The body is sent as text/plain in
     * UTF-8.
     */
    public synchronized void sendMail(String subject, String body,
    String sender, String recipients) throws Exception {
  
    // The data handler carries the body as UTF-8 bytes with a content type that names the same
    // charset, so the declared encoding matches the bytes sent.
    MimeMessage message = new MimeMessage(session);
    DataHandler handler = new DataHandler (new ByteArrayDataSource(body.getBytes("UTF-8"), "text/plain; charset=UTF-8"));
  
    message.setFrom(new InternetAddress(sender));
    message.setSubject(subject);
    message.setDataHandler(handler);
    // A comma after the first character is taken as a list and parsed into several TO addresses;
    // otherwise the string is built as one address.
    if (recipients.indexOf(',') > 0)
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
    else message.setRecipient( Message.RecipientType.TO, new InternetAddress(recipients));
    
    // Transport.send uses the session's SMTP host, port, SSL and auth settings together with this
    // authenticator.
    Transport.send(message);
}
    
       
  
    /**
     * In-memory, read-only DataSource over a byte array. Each getInputStream call starts a new
     * stream at the beginning of the same array, so the content can be read more than once.
     */
    public class ByteArrayDataSource implements DataSource {
        private byte[] data;
        private String type;
  
        public ByteArrayDataSource (byte[] data, String type) {
            super();
            this.data = data;
            this.type = type;
        }
  
        public ByteArrayDataSource (byte[] data) {
            super();
            this.data = data;
        }
  
        public void setType(String type) {
            this.type = type;
        }
  
        @Override
        public String getContentType() {
            // Falls back to application/octet-stream when the one-argument constructor was used
            // and setType was never called.
            if (type == null)
            return "application/octet-stream";
            else
            return type;
        }
  
        @Override
        public InputStream getInputStream() throws IOException {
            return new ByteArrayInputStream(data);
        }
  
        @Override
        public String getName() {
            return "ByteArrayDataSource";
        }
  
        @Override
        public OutputStream getOutputStream() throws IOException {
            // Writing is refused; the source only serves the bytes it was constructed with.
            throw new IOException("Not Supported");
        }
    }
    
    public int getLastStart() {
        return lastStart;
    }
    public void setLastStart(int lastStart) {
        this.lastStart = lastStart;
    }
}
