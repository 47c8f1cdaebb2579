/*
 * Owns a one-thread executor that runs the consumer and a counter that the consumer raises once
 * per record.
 */
package com.cyvalix.kafka.client.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * kafka需要的线程参数
 */
public class CyvalixThreadPool {
    /**
     * With one worker, a task submitted later queues behind the running consumer and starts only
     * after it ends.
     */
    static ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    static Integer i = 500;

    static boolean isNew = false;

    public static void setI(Integer i){
        CyvalixThreadPool.i = i;
    }
    public static Integer getI(){
        return i;
    }

    public static void newMainThread(){
        if (threadPoolExecutor.getPoolSize() != 0){
            // 已有线程时等待1秒,计数未变化才再提交消费线程
            Integer endI = i;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // Example: the counter reads 500 before and after the one-second wait, so no record
            // was handled and a new consumer task is queued.
            if (endI == i) {
                threadPoolExecutor.execute(new CyvalixKafkaMainThread());
            }
        }else {
            threadPoolExecutor.execute(new CyvalixKafkaMainThread());
        }

    }
}
