/*
 * Pairs one message id with a list of CombInfoDTO entries; the accessors read and assign the
 * fields directly.
 */
package com.cyvalix.kafka.client.dto;

import java.util.List;

public class MatchInfoDTO {
    private String yqId;
    private List<CombInfoDTO> data;

    public String getYqId() {
        return yqId;
    }

    public void setYqId(String yqId) {
        this.yqId = yqId;
    }

    public List<CombInfoDTO> getData() {
        return data;
    }

    public void setData(List<CombInfoDTO> data) {
        this.data = data;
    }
}
