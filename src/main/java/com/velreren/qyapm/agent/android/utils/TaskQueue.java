package com.velreren.qyapm.agent.android.utils;

import com.velreren.qyapm.agent.android.logging.AgentLog;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the monitors' records (memory and OpenGL leak reports) until they are taken for delivery.
 * getInstance() creates the shared queue; queue() adds to it, dropping the oldest record past
 * MAX_SIZE, so that a long run of reports keeps only the latest.
 */
public class TaskQueue {

    public static final int MAX_SIZE = 100;

    private static volatile TaskQueue instance;

    private final ConcurrentLinkedQueue<Object> records = new ConcurrentLinkedQueue<>();

    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        if (instance == null) {
            synchronized (TaskQueue.class) {
                if (instance == null) {
                    instance = new TaskQueue();
                }
            }
        }
        return instance;
    }

    public static void queue(Object record) {
        if (record == null) {
            return;
        }
        TaskQueue queue = getInstance();
        queue.records.offer(record);
        while (queue.records.size() > MAX_SIZE) {
            queue.records.poll();
        }
        AgentLog.debug("[task_queue]: queued " + record.getClass().getSimpleName());
    }
}
