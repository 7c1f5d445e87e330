/*
 * Tests GMailReader against the GreenMail server set up in MailTestBase. It covers reading by
 * message number, oldest first, and checks that the store is closed after each read. It also
 * covers sending to one or several recipients, the choice of body part under the forceHtml and
 * showFrom settings, Helper's HTML check, and EMailItem rereading its body by number.
 */
package com.almelin.android.cpmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GMailReader for callers (reading by number, sending) and the mail rules that the list and the message dialog rest on. */
@RunWith(RobolectricTestRunner.class)
public class GMailReaderTest extends MailTestBase {

	private static GMailReader reader() {
		// This is the login name and password the base class registers for bob, so the sign-in
		// succeeds.
		return new GMailReader("recent:bob@gmail.com", "pw");
	}

	private static List<String> subjects(Message[] messages) throws Exception {
		List<String> s = new ArrayList<String>();
		for (Message m : messages) {
			s.add(m.getSubject());
		}
		return s;
	}

	@Test
	public void readsByAbsoluteNumberOldestFirst() throws Exception {
		// Deliveries 1 to 3 get message numbers 1 to 3 in that order.
		for (int i = 1; i <= 3; i++) {
			deliver("Mail " + i, "Body " + i, "text/plain");
		}
		GMailReader r = reader();
		Message[] all = r.readAllMessages();
		assertEquals(List.of("Mail 1", "Mail 2", "Mail 3"), subjects(all));
		// The range is inclusive: with three mails, (2, 3) returns numbers 2 and 3, so "Mail 2"
		// and "Mail 3".
		Message[] range = r.readAllMessages(2, 3);
		assertEquals(List.of("Mail 2", "Mail 3"), subjects(range));
		// The store is already disconnected when the messages come back, and a later read does not
		// reconnect an earlier result's store.
		assertFalse(all[0].getFolder().getStore().isConnected());
		r.readAllMessages();
		assertFalse(range[0].getFolder().getStore().isConnected());
		// A fresh reader shows that readMessage needs no earlier listing call.
		assertEquals("Mail 2", reader().readMessage(2).getSubject());
	}

	@Test
	public void sendMailReachesOneAddressOrACommaList() throws Exception {
		// The fourth argument names the recipients and may hold a comma-separated list.
		reader().sendMail("One", "Text one", "bob@gmail.com", "ann@example.com");
		reader().sendMail("List", "Text list", "bob@gmail.com", "ann@example.com,cy@example.com");
		MimeMessage[] got = greenMail.getReceivedMessages();
		// 3 = one mail to ann from the first send, plus one each to ann and cy from the second.
		assertEquals(3, got.length);
		assertEquals("One", got[0].getSubject());
		// The trim allows for a trailing line break added in transport.
		assertEquals("Text one", ((String) got[0].getContent()).trim());
		assertEquals(List.of(new InternetAddress("ann@example.com"), new InternetAddress("cy@example.com")),
				List.of(got[2].getAllRecipients()));
	}

	@Test
	public void fetchBodyTakesTheFirstOrLastTextPartAndAddsTheFromLine() throws Exception {
		// A plain part comes first and an HTML part last, so each setting's choice of part can be
		// told apart.
		MimeBodyPart text = new MimeBodyPart();
		text.setText("Plain body");
		MimeBodyPart html = new MimeBodyPart();
		html.setContent("<p>Html body</p>", "text/html");
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
		m.setFrom("Ann <ann@example.com>");
		m.setContent(new MimeMultipart(text, html));
		m.saveChanges();

		// With both settings off, the first part, which is the plain one, is returned.
		assertEquals("Plain body", GMailReader.fetchBody(m));
		Helper.getPrefs().edit().putBoolean("showFrom", true).commit();
		// For plain text, showFrom prepends the From line and a blank line, joined with CRLF.
		assertEquals("From: Ann <ann@example.com>\r\n\r\nPlain body", GMailReader.fetchBody(m));
		Helper.getPrefs().edit().putBoolean("forceHtml", true).commit();
		// showFrom is still on from the step before. forceHtml picks the HTML part, escapes the
		// brackets in the From line and joins with br tags.
		assertEquals("From: Ann &lt;ann@example.com&gt;<br><br><p>Html body</p>", GMailReader.fetchBody(m));
	}

	@Test
	public void isStringHtmlTellsMarkupFromAddresses() {
		assertTrue(Helper.isStringHtml("<html><body>Hi<br/></body></html>"));
		assertFalse(Helper.isStringHtml(null));
		// Lone angle brackets around spaces do not form a tag.
		assertFalse(Helper.isStringHtml("Plain text, a < b > c"));
		assertFalse(Helper.isStringHtml("From: Ann <a@b.c>\r\n\r\nHi"));
	}

	@Test
	public void getBodyRereadsByNumberAndRefusesAnotherSubject() throws Exception {
		deliver("Mail 1", "Body 1", "text/plain");
		deliver("Mail 2", "Body 2", "text/plain");
		deliver(null, "Body 3", "text/plain");
		// getBody is exercised through the shared reader set here.
		Helper.reader = reader();
		EMailItem item = new EMailItem("Mail 2");
		item.setMessageNum(2);
		assertEquals("Body 2", item.getBody().trim());
		EMailItem moved = new EMailItem("Mail 2");
		moved.setMessageNum(1);
		// Message 1's subject does not match "Mail 2", so getBody returns the error text instead
		// of another mail's body.
		assertEquals("There was an error getting the message.  Try refreshing the data.", moved.getBody());
		EMailItem untitled = new EMailItem((String) null);
		untitled.setMessageNum(3);
		// A null subject still matches the mail delivered without one.
		assertEquals("Body 3", untitled.getBody().trim());
	}
}
