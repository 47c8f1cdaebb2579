/*
 * Callback that the consumer thread calls once for each parsed message.
 */
package com.cyvalix.kafka.client.interfaces;

import com.cyvalix.kafka.client.dto.CyvalixKafkaDTO;

/**
 * 消息类需要实现本接口
 */
public interface CyvalixKafkaHandlerMessage {
    void handlerMessage(CyvalixKafkaDTO dto);
}
