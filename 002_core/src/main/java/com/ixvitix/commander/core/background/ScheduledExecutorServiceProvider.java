/*
 * Abstracts obtaining a ScheduledExecutorService so callers can get one through a provider.
 */
package com.ixvitix.commander.core.background;

import java.util.concurrent.ScheduledExecutorService;

public interface ScheduledExecutorServiceProvider {

	public ScheduledExecutorService getExecutorService();
	
}
