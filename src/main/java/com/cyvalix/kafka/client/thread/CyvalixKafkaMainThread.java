/*
 * Runs one Kafka consumer loop. It copies connection, group, commit, SASL and SSL settings from
 * the shared configuration into a new consumer, subscribes to one topic and polls forever. Each
 * record's JSON value is mapped to CyvalixKafkaDTO, given its abstract text and source type name,
 * and passed to the handler registered through CyvalixKafkaService. After each record, whether it
 * succeeded or not, the counter in CyvalixThreadPool goes up by one, and newMainThread uses it to
 * tell whether a consumer is still making progress.
 */
package com.cyvalix.kafka.client.thread;

import com.alibaba.fastjson.JSONObject;
import com.cyvalix.kafka.client.config.CyvalixKafkaInitConfig;
import com.cyvalix.kafka.client.config.CyvalixOverallConfig;
import com.cyvalix.kafka.client.dto.CyvalixKafkaDTO;
import com.cyvalix.kafka.client.interfaces.CyvalixKafkaHandlerMessage;
import com.cyvalix.kafka.client.service.CyvalixKafkaService;

import java.util.Arrays;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;

/**
 * kafka消费线程
 * 只要线程池不关,线程会一直工作
 */
class CyvalixKafkaMainThread implements Runnable {
    public void run(){
        Properties config = CyvalixKafkaInitConfig.getProperties();
        Properties props = new Properties();
        // Properties.put throws NullPointerException on a null value, so every key copied here
        // must be present in the configuration, or run fails before consuming anything.
        props.put("bootstrap.servers", config.getProperty("bootstrap.servers"));
        props.put("group.id", config.getProperty("group.id"));
        props.put("enable.auto.commit",config.getProperty("enable.auto.commit"));
        props.put("auto.commit.interval.ms",config.getProperty("auto.commit.interval.ms"));
        props.put("auto.offset.reset",config.getProperty("auto.offset.reset"));
        props.put("session.timeout.ms", config.getProperty("session.timeout.ms"));
        props.put("sasl.mechanism",config.getProperty("sasl.mechanism"));
        props.put("sasl.jaas.config", config.getProperty("sasl.jaas.config"));
        props.put("key.deserializer", config.getProperty("key.deserializer"));
        props.put("value.deserializer", config.getProperty("value.deserializer"));
        props.put("security.protocol",config.getProperty("security.protocol"));
        props.put("ssl.truststore.location",config.getProperty("ssl.truststore.location"));
        props.put("ssl.truststore.password",config.getProperty("ssl.truststore.password"));
        props.put("ssl.keystore.location",config.getProperty("ssl.keystore.location"));
        props.put("ssl.keystore.password",config.getProperty("ssl.keystore.password"));
        props.put("ssl.key.password",config.getProperty("ssl.key.password"));
        KafkaConsumer<String, String> cyvalixKafkaConsumer = new KafkaConsumer<>(props);
        try {
            // Only the single topic named by consumer.topic is subscribed.
            cyvalixKafkaConsumer.subscribe(Arrays.asList(config.getProperty("consumer.topic")));
            while (true) {
                // Waits up to 100 ms; an empty batch just loops back to poll again.
                ConsumerRecords<String, String> records = cyvalixKafkaConsumer.poll(100L);
                for (ConsumerRecord<String, String> record : records) {
                    // An exception from parsing, mapping or the handler is printed and only that
                    // record is skipped, so one bad message does not stop the loop.
                    try{
                        JSONObject jsonObject = JSONObject.parseObject(record.value());
                        CyvalixKafkaDTO cyvalixKafkaDTO = JSONObject.toJavaObject(jsonObject,CyvalixKafkaDTO.class);
                        // "abstract" is a Java keyword, so no field can bear that name; the value
                        // is copied by hand into newsAbstract.
                        cyvalixKafkaDTO.setNewsAbstract(jsonObject.getString("abstract"));
                        cyvalixKafkaDTO.setSourceTypeName(CyvalixOverallConfig.getSourceTypeName(cyvalixKafkaDTO.getSourceType()));
                        CyvalixKafkaHandlerMessage cyvalixKafkaHandlerMessage = CyvalixKafkaService.getHandler();
                        cyvalixKafkaHandlerMessage.handlerMessage(cyvalixKafkaDTO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The counter rises even for failed records; for example, starting at 500,
                    // three records leave it at 503.
                    CyvalixThreadPool.setI(CyvalixThreadPool.getI()+1);
                }
                // Commits the offsets of the batch without blocking; if a commit does not
                // complete, the group may receive those records again.
                cyvalixKafkaConsumer.commitAsync();
            }
        } finally {
            // Reached only when poll, subscribe or commit throws; releases sockets and group membership.
            cyvalixKafkaConsumer.close();
        }
    }
}
