/*
 * Single-field bean for one detail label; the test reads labelName from details[0].labels[0].
 */
package com.cyvalix.kafka.client.dto;

/**
 * kafka消息详情之中舆情标签
 */
public class LabelDTO {
    private String labelName; //标签名称

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
