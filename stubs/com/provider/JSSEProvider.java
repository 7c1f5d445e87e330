/*
 * Stand-in for the JSSE security provider that the app registers before JavaMail opens its SSL
 * connections. It adds no services: the JDK's own JSSE serves POP3S and SMTPS.
 */
package com.provider;

import java.security.Provider;

public final class JSSEProvider extends Provider {
    private static final long serialVersionUID = 1L;

    public JSSEProvider() {
        super("HarmonyJSSE", "1.0", "Stand-in JSSE provider");
    }
}
