/*
 * Unchecked exception for configuration setup failures, whose text has the form code:X,message:Y.
 */
package com.cyvalix.kafka.client.exception;

import com.cyvalix.kafka.client.common.CyvalixErrorCode;

/**
 * kafka配置类初始化异常
 */
public class CyvalixKafkaInitConfigException extends RuntimeException {
    public CyvalixKafkaInitConfigException(String code,String message){
        super("code:"+code+",message:"+message);
    }
    /**
     * Reads code and message from the error code, so a null errorCode throws NullPointerException.
     */
    public CyvalixKafkaInitConfigException(CyvalixErrorCode errorCode){
        super("code:"+errorCode.getCode()+",message:"+errorCode.getMessage());
    }
}
