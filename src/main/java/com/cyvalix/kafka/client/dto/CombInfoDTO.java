/*
 * Plain getter/setter bean for one subscription's id and name. Both fields stay null until set,
 * and nothing here validates them.
 */
package com.cyvalix.kafka.client.dto;

/**
 * 匹配结果之中的公司组合订阅
 */
public class CombInfoDTO {
    private String companyCombSubId; //公司组合订阅id
    private String subName; //订阅名称

    public String getCompanyCombSubId() {
        return companyCombSubId;
    }

    public void setCompanyCombSubId(String companyCombSubId) {
        this.companyCombSubId = companyCombSubId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }
}
