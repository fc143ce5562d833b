/*
 * Runs tasks on a ThreadPoolExecutor that each subclass sizes through the abstract getters, built
 * on the first task. Every constructed pool joins a static list so releaseAllPools can shut all of
 * them down, and a released pool builds a new executor on its next task.
 */
package com.dalribex.android.threadpool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池：子类给出线程数、保持时间和队列，任务在按这些值建的ThreadPoolExecutor上执行
 */
public abstract class AbsThreadPool {

	/** 所有建过的线程池，供releaseAllPools关闭 */
	private static final List<AbsThreadPool> sPools = new ArrayList<AbsThreadPool>();

	private ThreadPoolExecutor mExecutor;

	protected AbsThreadPool() {
		synchronized (sPools) {
			// Instances are never taken out of this list, so each pool stays reachable for the
			// life of the process.
			sPools.add(this);
		}
	}

	/**
	 * The executor is built on the first task, and again after releaseAllPools, since the
	 * subclasses keep their instance.
	 */
	public synchronized void addTask(Runnable task) {
		if (mExecutor == null) {
			mExecutor = new ThreadPoolExecutor(getCorePoolSize(),
					getMaximumPoolSize(), getKeepAliveTime(), getTimeUnit(),
					newQueue());
		}
		// Once the threads and the queue are full, the executor's default policy throws
		// RejectedExecutionException back to the caller.
		mExecutor.execute(task);
	}

	private synchronized void release() {
		if (mExecutor != null) {
			mExecutor.shutdownNow();
			mExecutor = null;
		}
	}

	/**
	 * 关闭所有线程池，未执行的任务被丢弃，正在执行的被中断
	 */
	public static void releaseAllPools() {
		synchronized (sPools) {
			for (AbsThreadPool pool : sPools) {
				pool.release();
			}
		}
	}

	protected abstract int getCorePoolSize();

	protected abstract int getMaximumPoolSize();

	protected abstract long getKeepAliveTime();

	protected abstract TimeUnit getTimeUnit();

	protected abstract BlockingQueue<Runnable> newQueue();
}
