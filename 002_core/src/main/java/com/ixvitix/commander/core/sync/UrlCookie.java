/*
 * Holds one URL string that callers can set, read or clear.
 */
package com.ixvitix.commander.core.sync;

public interface UrlCookie {
	public void setUrl(String url);

	public String getUrl();

	public void clearUrl();
}
