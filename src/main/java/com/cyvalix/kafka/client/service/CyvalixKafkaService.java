/*
 * Static one-time setup. The first call to initService stores the configuration, records the
 * handler and starts the consumer thread. Later calls do nothing, even when given a different
 * handler or configuration.
 */
package com.cyvalix.kafka.client.service;

import com.cyvalix.kafka.client.config.CyvalixKafkaInitConfig;
import com.cyvalix.kafka.client.config.CyvalixKfInitInfo;
import com.cyvalix.kafka.client.interfaces.CyvalixKafkaHandlerMessage;
import com.cyvalix.kafka.client.thread.CyvalixThreadPool;

/**
 * kafka消息类处理服务
 */
public class CyvalixKafkaService {
    /**
     * Read by the consumer thread for each record, and null until initService runs.
     */
    private static CyvalixKafkaHandlerMessage cyvalixKafkaHandler;
    private static boolean isInit = false;
    public static void initService(CyvalixKafkaHandlerMessage cyvalixKafkaHandlerMessage, CyvalixKfInitInfo initInfo){
        synchronized (CyvalixKafkaService.class) {
            if (!isInit) {
                // Properties are set before the thread starts because run reads them as soon as it
                // begins.
                CyvalixKafkaInitConfig.setProperties(initInfo);
                cyvalixKafkaHandler = cyvalixKafkaHandlerMessage;
                CyvalixThreadPool.newMainThread();
                isInit = true;
            }
        }
    }
    public static CyvalixKafkaHandlerMessage getHandler() {
        return cyvalixKafkaHandler;
    }
}
