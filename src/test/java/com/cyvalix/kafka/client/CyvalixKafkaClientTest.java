/*
 * Integration tests that start the client once against a Kafka broker on localhost:9092 and the
 * platform HTTP API. They then check message delivery, subscription edits, source type lookup,
 * token renewal and credential checks. start() makes three initService calls in order. Env nope
 * must fail with noconfig, env notrust must fail with filenotfound, and env test must succeed,
 * which lets a later test show that failed calls do not block a later start. Every handled message
 * lands in the shared received queue, and each test picks out its own message by a random UUID
 * placed in the abstract field.
 */
package com.cyvalix.kafka.client;

import com.cyvalix.kafka.client.common.CyvalixErrorCode;
import com.cyvalix.kafka.client.config.CyvalixKafkaInitConfig;
import com.cyvalix.kafka.client.config.CyvalixKfInitInfo;
import com.cyvalix.kafka.client.config.CyvalixOverallConfig;
import com.cyvalix.kafka.client.dto.CyvalixKafkaDTO;
import com.cyvalix.kafka.client.exception.CyvalixKafkaInitConfigException;
import com.cyvalix.kafka.client.service.CyvalixKafkaService;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Runs the library against the stand-ins that stubs/start.sh starts (user and data from
 * stubs/api-data.json).
 */
public class CyvalixKafkaClientTest {
    private static final String USER="cyvalix_demo";
    private static final String PASSWORD="demo_pass";
    /**
     * Filled by the handler on the consumer side and drained by awaitMessage in the test thread,
     * which is why a thread-safe blocking queue is used.
     */
    private static final BlockingQueue<CyvalixKafkaDTO> received=new LinkedBlockingQueue<CyvalixKafkaDTO>();
    /**
     * Hold the messages of the two calls expected to fail; they stay null if a call did not throw,
     * and the asserts then catch that.
     */
    private static String firstError;
    private static String noTruststoreError;

    @BeforeClass
    public static void start(){
        try {
            CyvalixKafkaService.initService(received::add,info("nope",USER,PASSWORD));
        } catch (CyvalixKafkaInitConfigException e) {
            firstError=e.getMessage();
        }
        try {
            CyvalixKafkaService.initService(received::add,info("notrust",USER,PASSWORD));
        } catch (CyvalixKafkaInitConfigException e) {
            noTruststoreError=e.getMessage();
        }
        // Not wrapped in a try: if this start fails, @BeforeClass throws and every test in the
        // class fails.
        CyvalixKafkaService.initService(received::add,info("test",USER,PASSWORD));
    }

    @Test
    public void startsAfterAFailedCallAndIgnoresASecondOne(){
        // The expected message is built from the same error code, so the assert does not depend on
        // the wording of the message.
        assertEquals(new CyvalixKafkaInitConfigException(CyvalixErrorCode.noconfig).getMessage(),firstError);
        assertEquals(new CyvalixKafkaInitConfigException(CyvalixErrorCode.filenotfound).getMessage(),noTruststoreError);
        Properties p=CyvalixKafkaInitConfig.getProperties();
        // These values come from the properties set by the successful start. send() writes to the
        // same topic name, so a change must be made in both places.
        assertEquals("cyvalix_kafka_group_10001",p.getProperty("group.id"));
        assertEquals("cyvalix_kafka_topic_10001",p.getProperty("consumer.topic"));
        // A successful start leaves a non-empty truststore file in the working directory;
        // File.length gives 0 when the file is missing.
        assertTrue(new File("client.truststore.jks").length()>0);
        // After a successful start, a second call with a failing env and empty credentials must
        // return without throwing.
        CyvalixKafkaService.initService(dto -> fail("second handler"),info("nope","",""));
    }

    @Test
    public void recordReachesTheHandlerWhole() throws Exception {
        String marker=UUID.randomUUID().toString();
        // The random marker goes into abstract so that awaitMessage can find this record among any
        // others.
        send("{\"sourceType\":\"2\",\"abstract\":\""+marker+"\",\"details\":[{\"companyName\":\"Alpha Insurance\",\"emotionType\":0,"
                +"\"labels\":[{\"labelName\":\"risk\"}]}],\"matchInfo\":{\"yqId\":\"y1\",\"data\":[{\"companyCombSubId\":\"502\",\"subName\":\"insurers\"}]}}");
        CyvalixKafkaDTO dto=awaitMessage(marker);
        assertEquals("forum",dto.getSourceTypeName());
        assertEquals("Alpha Insurance",dto.getDetails().get(0).getCompanyName());
        assertEquals(Integer.valueOf(0),dto.getDetails().get(0).getEmotionType());
        assertEquals("risk",dto.getDetails().get(0).getLabels().get(0).getLabelName());
        assertEquals("502",dto.getMatchInfo().getData().get(0).getCompanyCombSubId());
    }

    @Test
    public void malformedRecordIsSkipped() throws Exception {
        String marker=UUID.randomUUID().toString();
        // Sent first so that the valid record after it proves a parse failure does not stop
        // consumption.
        send("{not json");
        send("{\"sourceType\":\"1\",\"abstract\":\""+marker+"\"}");
        // sourceType "1" must resolve to "news" from the platform's source type list.
        assertEquals("news",awaitMessage(marker).getSourceTypeName());
    }

    @Test
    public void addCompanyReturnsTheRefusedNames() throws IOException {
        // The random suffix keeps the name new on each run, since additions remain on the server
        // between runs.
        String name="Beta Life "+UUID.randomUUID();
        // addCompany returns only the refused names: the new name is accepted, and the
        // already-subscribed one comes back.
        assertEquals(Collections.singletonList("Alpha Insurance"),
                CyvalixOverallConfig.addCompany("insurers",Arrays.asList(name,"Alpha Insurance")));
    }

    @Test
    public void delCompanyRemoves() throws IOException {
        String name="Gamma Re "+UUID.randomUUID();
        CyvalixOverallConfig.addCompany("insurers",Collections.singletonList(name));
        // delCompany likewise returns the names it could not remove: the added name is removed,
        // and the unknown one is returned.
        assertEquals(Collections.singletonList("Never Added"),
                CyvalixOverallConfig.delCompany("insurers",Arrays.asList(name,"Never Added")));
        // Re-adding the removed name with nothing refused proves that the delete took effect.
        assertEquals(Collections.emptyList(),CyvalixOverallConfig.addCompany("insurers",Collections.singletonList(name)));
    }

    @Test
    public void sourceTypeNamesReloadWhenEmpty(){
        // Replacing the public map with an empty one forces getSourceTypeName to reload, after
        // which code "3" must resolve to "weibo".
        CyvalixOverallConfig.sourceTypeNameMap=new HashMap<String, String>();
        assertEquals("weibo",CyvalixOverallConfig.getSourceTypeName("3"));
    }

    @Test
    public void staleTokenIsRenewed() throws IOException {
        // An invalid token must be renewed without the caller seeing it: the call returns the
        // usual refused list, not a token error.
        CyvalixOverallConfig.token="stale";
        assertEquals(Collections.singletonList("Alpha Insurance"),
                CyvalixOverallConfig.addCompany("insurers",Collections.singletonList("Alpha Insurance")));
    }

    @Test
    public void unknownOrCommonOnlySubscriptionIsSubnameerror() throws IOException {
        // Both names must raise subnameerror instead of returning a refused list.
        for(String subName : Arrays.asList("no such subscription","common only")){
            try {
                CyvalixOverallConfig.delCompany(subName,Collections.singletonList("Alpha Insurance"));
                fail(subName);
            } catch (CyvalixKafkaInitConfigException e) {
                assertEquals(new CyvalixKafkaInitConfigException(CyvalixErrorCode.subnameerror).getMessage(),e.getMessage());
            }
        }
    }

    @Test
    public void badCredentialsAreRefused(){
        // Error messages start with "code:<code>,". A blank user and an empty password must each
        // fail with paramerror.
        String paramerror="code:"+CyvalixErrorCode.paramerror.getCode()+",";
        assertRefused(info("test"," ",PASSWORD),paramerror);
        assertRefused(info("test",USER,""),paramerror);
        // The token is cleared before the wrong-password attempt, which must surface the
        // platform's 40001 code in the message.
        CyvalixOverallConfig.token=null;
        try {
            assertRefused(info("test",USER,"wrong"),"code:40001,");
        } finally {
            // Runs in finally and restores the good credentials, so later tests do not run with a
            // failed configuration.
            CyvalixKafkaInitConfig.setProperties(info("test",USER,PASSWORD));
        }
    }

    private static void assertRefused(CyvalixKfInitInfo info,String codePrefix){
        try {
            CyvalixKafkaInitConfig.setProperties(info);
            // Reached only if setProperties returned normally. The AssertionError from fail is not
            // a CyvalixKafkaInitConfigException, so the catch below does not swallow it.
            fail("accepted "+info.getUser()+"/"+info.getPasswrod());
        } catch (CyvalixKafkaInitConfigException e) {
            assertTrue(e.getMessage(),e.getMessage().startsWith(codePrefix));
        }
    }

    private static CyvalixKfInitInfo info(String env,String user,String password){
        CyvalixKfInitInfo info=new CyvalixKfInitInfo();
        info.setEnv(env);
        info.setUser(user);
        info.setPasswrod(password);
        return info;
    }

    /** puts a record into the user's topic over the broker's PLAINTEXT listener */
    private static void send(String value) throws Exception {
        Properties props=new Properties();
        props.put("bootstrap.servers","localhost:9092");
        props.put("key.serializer","org.apache.kafka.common.serialization.StringSerializer");
        props.put("value.serializer","org.apache.kafka.common.serialization.StringSerializer");
        try (KafkaProducer<String, String> producer=new KafkaProducer<String, String>(props)) {
            // get() blocks until the broker acknowledges the record, so the record is written
            // before polling starts, and closing the producer flushes it.
            producer.send(new ProducerRecord<String, String>("cyvalix_kafka_topic_10001",value)).get();
        }
    }

    private static CyvalixKafkaDTO awaitMessage(String newsAbstract) throws InterruptedException {
        // Waits up to 60 seconds in 1-second polls. Non-matching messages taken here are
        // discarded, not put back.
        long end=System.currentTimeMillis()+60000;
        while(System.currentTimeMillis()<end){
            CyvalixKafkaDTO dto=received.poll(1,TimeUnit.SECONDS);
            if(dto!=null&&newsAbstract.equals(dto.getNewsAbstract())){
                return dto;
            }
        }
        // The marker is included in the error so that a failure shows which record never arrived.
        throw new AssertionError("no message with abstract "+newsAbstract);
    }
}
