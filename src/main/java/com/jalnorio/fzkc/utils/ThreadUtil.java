/*
 * Runs tasks on a shared fixed pool with twice as many threads as there are processors.
 */
package com.jalnorio.fzkc.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static ExecutorService executorService = Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors());

    public static void runOnChildThread(Runnable task){
        // The Thread is used only as a Runnable: a pool thread calls its run, which runs the task.
        executorService.execute(new Thread(task));
    }
}
