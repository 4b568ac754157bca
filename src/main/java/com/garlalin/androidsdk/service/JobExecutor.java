/*
 * Runs jobs on a thread pool and keeps a synchronized list of the jobs that are executing.
 * beforeExecute adds each job to the list and afterExecute removes it, so isRunning reports a job
 * only between those two hooks.
 */
package com.garlalin.androidsdk.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool executor for running jobs such as {@link MediaDownloadJob}.
 * Keeps track of the jobs that are currently running.
 */

final class JobExecutor extends ThreadPoolExecutor {

	/**
	 * Synchronized because pool threads add and remove entries while other threads call isRunning.
	 */
	private List<Runnable> runningJobs = Collections
			.synchronizedList(new ArrayList<Runnable>());

	public JobExecutor(final int corePoolSize, final int maximumPoolSize,
			final long keepAliveTime, final TimeUnit unit,
			final BlockingQueue<Runnable> workQueue) {

		super(corePoolSize, maximumPoolSize, 5000, unit,
				workQueue);
	}

	/**
	 * contains uses the job's equals, so a MediaDownloadJob matches any other with the same media
	 * id.
	 */
	public final boolean isRunning(final Runnable r) {

		return runningJobs.contains(r);
	}

	@Override
	protected final void afterExecute(final Runnable r, final Throwable t) {

		super.afterExecute(r, t);
		runningJobs.remove(r);
	}

	@Override
	protected final void beforeExecute(final Thread t, final Runnable r) {

		runningJobs.add(r);
		super.beforeExecute(t, r);
	}
}
