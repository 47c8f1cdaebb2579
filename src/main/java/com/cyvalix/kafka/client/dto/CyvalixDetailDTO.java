/*
 * Holds per-company details of one message as a mutable bean: every getter returns its field and
 * every setter assigns it, with no validation or defaults, so a field that is never set stays
 * null.
 */
package com.cyvalix.kafka.client.dto;

import java.util.List;

/**
 * kafka消息详情
 */
public class CyvalixDetailDTO {
    private String yqId; //舆情id
    private String oneId; //公司id
    private String companyName; //公司名称
    /**
     * Boxed, so null means the value was not set, which differs from 0.
     */
    private Integer emotionType; //情感标签 0负面 1正面 2中立
    private String contentGrade; //舆情传播渠道
    /**
     * Boxed Double, so null means no value was set, not a heat of zero.
     */
    private Double cyvalixHot; //舆情热度值
    /**
     * The list fields keep the caller's reference, not a copy, so the getter returns that same
     * list and changes made through it change this object.
     */
    private List<FeatureWordDTO> featureWords; //保险特征词
    private List<LabelDTO> labels; //舆情标签
    private List<SignalDTO> signal; //舆情信号
    private List<String> featureSentences; //公司名所在特征句
    private List<TransmitCompanyDTO> transmitCompanies; //传输渠道列表
    /**
     * Null when not set, and unboxing a null Boolean in a condition throws NullPointerException.
     */
    private Boolean deduplicate; //true1去重 false0不去重 若为true则不需要发送消息
    private List<ImpEventAttributes> impEventAttributes;//舆情事件
    private String companyAbstract;//具体公司摘要
    /**
     * Boxed like the other numbers, so readers must handle null before doing arithmetic.
     */
    private Integer importanceScore;//重要性评分
    public String getYqId() {
        return yqId;
    }

    public void setYqId(String yqId) {
        this.yqId = yqId;
    }

    public String getOneId() {
        return oneId;
    }

    public void setOneId(String oneId) {
        this.oneId = oneId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Integer getEmotionType() {
        return emotionType;
    }

    public void setEmotionType(Integer emotionType) {
        this.emotionType = emotionType;
    }

    public String getContentGrade() {
        return contentGrade;
    }

    public void setContentGrade(String contentGrade) {
        this.contentGrade = contentGrade;
    }

    public Double getCyvalixHot() {
        return cyvalixHot;
    }

    public void setCyvalixHot(Double cyvalixHot) {
        this.cyvalixHot = cyvalixHot;
    }

    public List<FeatureWordDTO> getFeatureWords() {
        return featureWords;
    }

    /**
     * Stores the given reference, so later changes to the caller's list show through
     * getFeatureWords.
     */
    public void setFeatureWords(List<FeatureWordDTO> featureWords) {
        this.featureWords = featureWords;
    }

    public List<LabelDTO> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelDTO> labels) {
        this.labels = labels;
    }

    public List<SignalDTO> getSignal() {
        return signal;
    }

    public void setSignal(List<SignalDTO> signal) {
        this.signal = signal;
    }

    public List<String> getFeatureSentences() {
        return featureSentences;
    }

    public void setFeatureSentences(List<String> featureSentences) {
        this.featureSentences = featureSentences;
    }

    public List<TransmitCompanyDTO> getTransmitCompanies() {
        return transmitCompanies;
    }

    public void setTransmitCompanies(List<TransmitCompanyDTO> transmitCompanies) {
        this.transmitCompanies = transmitCompanies;
    }

    public Boolean getDeduplicate() {
        return deduplicate;
    }

    public void setDeduplicate(Boolean deduplicate) {
        this.deduplicate = deduplicate;
    }

    public List<ImpEventAttributes> getImpEventAttributes() {
        return impEventAttributes;
    }

    public void setImpEventAttributes(List<ImpEventAttributes> impEventAttributes) {
        this.impEventAttributes = impEventAttributes;
    }

    public String getCompanyAbstract() {
        return companyAbstract;
    }

    public void setCompanyAbstract(String companyAbstract) {
        this.companyAbstract = companyAbstract;
    }

    public Integer getImportanceScore() {
        return importanceScore;
    }

    public void setImportanceScore(Integer importanceScore) {
        this.importanceScore = importanceScore;
    }
}
