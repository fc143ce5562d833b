/*
 * Supplies the pool settings for general and database work to the AbsThreadPool base: one core
 * thread, at most four threads, a two-second keep-alive and a linked queue for waiting tasks. One
 * shared instance is created on the first getInstance call and reused afterwards.
 */
package com.dalribex.android.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 功能：普通的和数据库操作线程
 *
 */
public class NormalThreadPool extends AbsThreadPool {

    public static NormalThreadPool instance;

    public static NormalThreadPool getInstance() {
        if (instance == null) {
            instance = new NormalThreadPool();
        }

        return instance;
    }


    /**
     * 核心线程数量大小 1 (一直保持运行的线程)
     */
    protected int getCorePoolSize() {
        return 1;
    }

    /**
     * 线程池最大线程数大小
     * 4(开启的最大线程数，当达到此数并且BlockingQueue中的等待的线程数达到它的边界时，新的任务将会阻塞)
     */
    protected int getMaximumPoolSize() {
        return 4;
    }

    /**
     * 线程保持活动的时间
     * 2 (表示当线程池的线程数大于核心线程数时，多余的空闲线程等待新任务的最长等待时间)
     */
    protected long getKeepAliveTime() {
        return 2;
    }

    /**
     * 线程保持活动的时间单位 秒
     */
    protected TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    /**
     * 存放任务线程的队列
     */
    protected BlockingQueue<Runnable> newQueue() {
        // Each call returns a new queue capped at Integer.MAX_VALUE tasks, so no two calls share
        // waiting tasks.
        return new LinkedBlockingQueue<Runnable>(); // 单向链表阻塞队列
    }
}
