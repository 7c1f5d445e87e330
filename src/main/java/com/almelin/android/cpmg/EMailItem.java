/*
 * Holds one mail message's list data: subject, sent date, size, sender, message number and the
 * javax.mail Message it came from. The body is loaded lazily in getBody and kept once read. When
 * no body can be read from the held Message, the message is read again by its number from
 * Helper.reader and accepted only if its subject matches the stored one.
 */
package com.almelin.android.cpmg;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.mail.Message;

public class EMailItem implements Serializable {
	private static final long serialVersionUID = 1438743l;
	private static final String TAG = "EMailItem";
	
	private String uid = null;
	private String body = null;
	private String subject = null;
	private Date date;
	private int messageNum;
	private Message message = null;
	private int size;
	private String from = null;
	
	/**
	 * The two-argument constructor sets subject then body; this one adds the uid.
	 */
	public EMailItem(String uid, String subject, String body){
		this(subject, body);
		this.setUid(uid);
	}

	public EMailItem(String subject, String body){
		this(subject);
		setBody(body);
	}
	
	public EMailItem(String subject){
		setSubject(subject);
	}

	public EMailItem(Message m){
		setMessage(m);
	}
	
	/**
	 * Returns the cached body, or loads it on first call; any exception is logged and leads to
	 * null, so a later call tries again.
	 */
	public String getBody() {
		String err;
		if(body == null){
			if(message != null){					
				try{
					Log.d(TAG,"message was fine, fetching body");
					body = GMailReader.fetchBody(message);
				}catch(Exception e){
					Log.e(TAG,e.toString());
				}
							
				// A failed first fetch falls back to re-reading the message by number, since the
				// held Message may no longer be usable.
				if(body != null){
					Log.d(TAG,"body was fine");
				}else{
					try{
						Log.d(TAG,"Re-fetching message");
						message = Helper.reader.readMessage(messageNum);
						// Message numbers can shift between reads, so the subject check guards
						// against showing another message's body; two null subjects count as a
						// match.
						if(Objects.equals(message.getSubject(), subject)){
							Log.d(TAG,"Fetching message body");
							body = GMailReader.fetchBody(message);
						}else{
							err = "There was an error getting the message.  Try refreshing the data.";
							Log.e(TAG,err);
							// The error text is returned but not stored in body, so the next call
							// retries the fetch.
							return err;
						}
					}catch(Exception e){
						Log.e(TAG,e.toString());
					}					
				}				
			}else{
				// Items made from a subject alone have no Message, so this path depends on
				// messageNum having been set.
				try{
					Log.d(TAG,"message was null, fetching message again");
					message = Helper.reader.readMessage(messageNum);
					if(Objects.equals(message.getSubject(), subject)){
						Log.d(TAG,"Fetching message body");
						body = GMailReader.fetchBody(message);
					}else{
						err = "There was an error getting the message.  Try refreshing the data.";
						Log.e(TAG,err);
						return err;
					}
				}catch(Exception e){
					Log.e(TAG,e.toString());
				}
			}
		}		
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
