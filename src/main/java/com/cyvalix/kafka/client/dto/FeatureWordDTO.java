/*
 * Single-field bean for one feature word inside a message detail; word stays null until set.
 */
package com.cyvalix.kafka.client.dto;

/**
 * kafka消息详情之中保险特征词
 */
public class FeatureWordDTO {
    private String word; //特征词

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
