/*
 * Contract for reporting whether a web host exists and returning it.
 */
package com.ixvitix.commander.core.connection.cookie;

public interface WebServerCookie {
    
    public boolean hasWeb();
    public String getWebHost();

}
