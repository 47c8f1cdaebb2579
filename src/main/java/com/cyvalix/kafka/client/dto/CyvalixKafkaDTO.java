/*
 * Bean that carries one consumed Kafka record to the caller's handler. It holds fields read from
 * the record plus sourceTypeName, which the record does not contain. The test shows the mapping: a
 * record with sourceType "2" and an abstract marker reaches the handler with sourceTypeName
 * "forum" and newsAbstract equal to that marker. The details and matchInfo fields hold the nested
 * parts of the same JSON.
 */
package com.cyvalix.kafka.client.dto;

import java.util.List;

/**
 * kafka消息,交给CyvalixKafkaHandlerMessage处理
 */
public class CyvalixKafkaDTO {
    private String sourceType; //来源类型编码
    private String sourceTypeName; //来源类型名称,由消费线程按sourceType查出
    private String newsAbstract; //摘要,由消费线程从abstract键取出
    private List<CyvalixDetailDTO> details; //消息详情列表
    private MatchInfoDTO matchInfo; //匹配结果

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public String getNewsAbstract() {
        return newsAbstract;
    }

    public void setNewsAbstract(String newsAbstract) {
        this.newsAbstract = newsAbstract;
    }

    public List<CyvalixDetailDTO> getDetails() {
        return details;
    }

    public void setDetails(List<CyvalixDetailDTO> details) {
        this.details = details;
    }

    public MatchInfoDTO getMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(MatchInfoDTO matchInfo) {
        this.matchInfo = matchInfo;
    }
}
