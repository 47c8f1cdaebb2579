/*
 * Describes one transmission channel entry for a company inside a message's details. It is a
 * mutable bean whose getters and setters read and assign fields directly, without validation or
 * copying.
 */
package com.cyvalix.kafka.client.dto;

import java.util.List;

/**
 * kafka消息详情之中传输列表类
 */
public class TransmitCompanyDTO {
    private String oneId; //传输信息的id
    private String companyName; //公司名称
    private String transmitName; //传输渠道名称
    private String transmitExplain; //传输具体说明
    /**
     * Elements are typed Object, so any JSON value shape can land here, and readers must check
     * each element's type before casting.
     */
    private List<Object> transmitPath; //传输路径
    private String call; //找不到页面的参数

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

    public String getTransmitName() {
        return transmitName;
    }

    public void setTransmitName(String transmitName) {
        this.transmitName = transmitName;
    }

    public String getTransmitExplain() {
        return transmitExplain;
    }

    public void setTransmitExplain(String transmitExplain) {
        this.transmitExplain = transmitExplain;
    }

    public List<Object> getTransmitPath() {
        return transmitPath;
    }

    public void setTransmitPath(List<Object> transmitPath) {
        this.transmitPath = transmitPath;
    }

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }
}
