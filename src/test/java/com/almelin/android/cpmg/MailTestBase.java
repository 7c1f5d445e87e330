package com.almelin.android.cpmg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.ServerSetup;

import java.time.Duration;
import java.util.Date;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.annotation.ConscryptMode;

/** GreenMail standing in for Gmail on this machine (pop.gmail.com and smtp.gmail.com point here), with the user bob. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class MailTestBase {
	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(new ServerSetup[] {
			new ServerSetup(ServerSetup.PORT_POP3S, "127.0.0.1", ServerSetup.PROTOCOL_POP3S),
			new ServerSetup(ServerSetup.PORT_SMTPS, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS) });
	protected GreenMailUser user;

	@Before
	public void setUpUser() {
		user = greenMail.setUser("bob@gmail.com", "recent:bob@gmail.com", "pw");
	}

	/** Delivers a mail from Ann with a body of the given type. */
	protected void deliver(String subject, String content, String type) throws Exception {
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
		m.setFrom("Ann <ann@example.com>");
		m.setSubject(subject);
		m.setSentDate(new Date());
		m.setContent(content, type);
		m.saveChanges();
		user.deliver(m);
	}

	protected static void storeCredentials(String username, String password) {
		Helper.getPrefs().edit().putString(Helper.PREF_USERNAME, username)
				.putString(Helper.PREF_PASSWORD, password).commit();
	}

	/** Runs the main looper until done holds, while AsyncTasks work on their own threads. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
