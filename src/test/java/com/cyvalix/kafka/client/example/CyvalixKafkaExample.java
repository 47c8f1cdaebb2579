/*
 * Runnable sample that starts consumption with a handler printing each message as JSON, then
 * optionally adds or removes companies. Only CyvalixKafkaInitConfigException is caught, so an
 * IOException from the add or delete call escapes main.
 */
package com.cyvalix.kafka.client.example;

import com.alibaba.fastjson.JSON;
import com.cyvalix.kafka.client.config.CyvalixKfInitInfo;
import com.cyvalix.kafka.client.config.CyvalixOverallConfig;
import com.cyvalix.kafka.client.exception.CyvalixKafkaInitConfigException;
import com.cyvalix.kafka.client.service.CyvalixKafkaService;

import java.util.Arrays;
import java.util.List;

/**
 * 调用方示例: ENV USER PASSWORD [add|del SUBNAME COMPANY...]
 * 启动消费并打印收到的每条消息,可选地增删订阅中的公司并打印被拒绝的公司名
 */
public class CyvalixKafkaExample {
    public static void main(String[] args) throws Exception {
        CyvalixKfInitInfo initInfo=new CyvalixKfInitInfo();
        // With fewer than three arguments, this throws ArrayIndexOutOfBoundsException before any
        // setup.
        initInfo.setEnv(args[0]);
        initInfo.setUser(args[1]);
        initInfo.setPasswrod(args[2]);
        try {
            CyvalixKafkaService.initService(dto -> System.out.println("received: "+JSON.toJSONString(dto)),initInfo);
            System.out.println("started, waiting for messages");
            // More than four args means an action and a subscription name are present; with
            // exactly five args, names is empty. Any action other than "del" is treated as add.
            if(args.length>4){
                List<String> names=Arrays.asList(args).subList(5,args.length);
                List<String> refused="del".equals(args[3])?CyvalixOverallConfig.delCompany(args[4],names):CyvalixOverallConfig.addCompany(args[4],names);
                System.out.println(args[3]+" "+names+" refused: "+refused);
            }
        } catch (CyvalixKafkaInitConfigException e) {
            System.out.println(e.getMessage());
            // Exit status 1 is the only failure signal; the message itself goes to stdout.
            System.exit(1);
        }
    }
}
