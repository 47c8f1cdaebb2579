/*
 * Builds the Kafka client settings in one static Properties object shared by the whole process.
 * setProperties first calls init, which loads the environment's properties file and copies its
 * truststore into the working directory. It then checks the user and password, adds the SCRAM
 * login line, and asks CyvalixOverallConfig for the user id, which fixes the group and topic
 * names. CyvalixOverallConfig reads "http.url" from these same properties, so setProperties must
 * run before getProperties or any remote call.
 */
package com.cyvalix.kafka.client.config;

import com.cyvalix.kafka.client.common.CyvalixErrorCode;
import com.cyvalix.kafka.client.exception.CyvalixKafkaInitConfigException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 舆情Kafka初始化配置
 *
 */
public class CyvalixKafkaInitConfig {

    /**
     * init loads into this object without clearing it, so a second setProperties call keeps keys
     * from the first load unless they are overwritten.
     */
    public static Properties properties =new Properties();

    /**
     * Loads /cyvalix.kafka.config.<env>.properties from the classpath into the shared static
     * properties; with env "test" it also reads /client.truststore.test.jks.
     */
    private static void init(String env) throws IOException, CyvalixKafkaInitConfigException {
        InputStream in = CyvalixKafkaInitConfig.class.getResourceAsStream("/cyvalix.kafka.config."+env+".properties");
        if(in==null){
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.noconfig);
        }
        // No charset is given to the reader, so the file is decoded with the platform default
        // charset.
        properties.load(new InputStreamReader(in));
        in.close();

        //将classpath中的信任库拷贝到工作目录，供Kafka客户端按文件路径读取
        InputStream inputStream = CyvalixKafkaInitConfig.class.getResourceAsStream("/client.truststore."+env+".jks");
        // A truststore named /client.truststore.<env>.jks is required for every env, and setup
        // stops with filenotfound before any file is written.
        if(inputStream==null){
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.filenotfound);
        }
        // The path is relative, so the copy lands in the JVM's current directory and replaces any
        // earlier file of that name.
        File tmpFile =new  File("client.truststore.jks");
        FileOutputStream tempStream=new FileOutputStream(tmpFile);
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Copies in 1024-byte chunks until read returns -1 at end of stream; the finally block
            // closes both streams even if a write fails.
            while ((len = inputStream.read(buffer)) != -1) {
                tempStream.write(buffer, 0, len);
            }
            tempStream.flush();
        } finally {
            tempStream.close();
            inputStream.close();
        }

        // The truststore and keystore locations both point at the same copied file.
        properties.setProperty("ssl.truststore.location", tmpFile.getAbsolutePath());
        properties.setProperty("ssl.keystore.location", tmpFile.getAbsolutePath());

    }

    public static Properties getProperties() {
        return properties;
    }

    public static void setProperties(CyvalixKfInitInfo cyvalixKfInitInfo) {
        try {
            init(cyvalixKfInitInfo.getEnv());
        } catch (IOException e) {
            // Any I/O failure while loading or copying is reported as filenotfound, and the
            // unchecked exception needs no throws clause here.
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.filenotfound);
        }
        // Blank means null or only whitespace; the files are already loaded when this check fails.
        if(cyvalixKfInitInfo.getUser()==null||cyvalixKfInitInfo.getUser().trim().equals("")){
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.paramerror.getCode(),"user is null");
        }
        if(cyvalixKfInitInfo.getPasswrod()==null||cyvalixKfInitInfo.getPasswrod().trim().equals("")){
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.paramerror.getCode(),"password is null");
        }
        // User and password are placed inside single quotes exactly as given.
        properties.setProperty("sasl.jaas.config", "org.apache.kafka.common.security.scram.ScramLoginModule required " +
                "username='" + cyvalixKfInitInfo.getUser() + "' " +
                "password='" + cyvalixKfInitInfo.getPasswrod() + "';");
        // Credentials must be stored before initSourceTypeName, because it logs in with them
        // through getToken.
        CyvalixOverallConfig.setUserName(cyvalixKfInitInfo.getUser());
        CyvalixOverallConfig.setPassword(cyvalixKfInitInfo.getPasswrod());
        CyvalixOverallConfig.initSourceTypeName();
        String userId = CyvalixOverallConfig.getUserId();
        // With user id "42" this yields group "cyvalix_kafka_group_42" and topic
        // "cyvalix_kafka_topic_42".
        properties.setProperty("group.id", "cyvalix_kafka_group_"+userId);
        properties.setProperty("consumer.topic", "cyvalix_kafka_topic_"+userId);

    }

}
