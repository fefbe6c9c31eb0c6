/*
 * Holds the outcome of one authentication: a session key, a ticket, a principal name and a
 * credential of type WindowsVersion. Each field starts null and changes only through its setter,
 * and each getter returns what was last set.
 */
package app.auth;

import com.hierynomus.ntlm.messages.WindowsVersion;

public class AuthResult {
    private byte[] sessionKey;
    private byte[] ticket;
    private WindowsVersion credential;
    private String principal;

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public String getPrincipal() {
        return principal;
    }

    public byte[] getTicket() {
        return ticket;
    }

    public WindowsVersion getCredential() {
        return credential;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public void setTicket(byte[] ticket) {
        this.ticket = ticket;
    }

    public void setCredential(WindowsVersion credential) {
        this.credential = credential;
    }
}
