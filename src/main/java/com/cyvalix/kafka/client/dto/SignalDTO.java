/*
 * Single-field bean holding the name of one signal in a message detail; null until set.
 */
package com.cyvalix.kafka.client.dto;

/**
 * kafka消息详情之中舆情信号
 */
public class SignalDTO {
    private String signalName; //信号名称

    public String getSignalName() {
        return signalName;
    }

    public void setSignalName(String signalName) {
        this.signalName = signalName;
    }
}
