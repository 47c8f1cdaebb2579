/*
 * Single-field bean naming one event attached to a message detail; eventName is null until set.
 */
package com.cyvalix.kafka.client.dto;

/**
 * kafka消息详情之中舆情事件
 */
public class ImpEventAttributes {
    private String eventName; //事件名称

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
