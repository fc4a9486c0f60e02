/*
 * Gives every caller, through the lookup service registration, the same single static scheduled
 * executor. Its static block sets a maximum pool size of three and a one-minute keep-alive on a
 * one-thread core pool.
 */
package com.ixvitix.commander.core.background;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ScheduledExecutorServiceProvider.class)
public class DefaultScheduledExecutorServiceProvider implements ScheduledExecutorServiceProvider {

	private static final ScheduledThreadPoolExecutor executorService = new ScheduledThreadPoolExecutor(1);
	
	static {
		executorService.setMaximumPoolSize(3);
		executorService.setKeepAliveTime(1, TimeUnit.MINUTES);
	}
	
	@Override
	public ScheduledExecutorService getExecutorService() {
		return executorService;
	}

}
