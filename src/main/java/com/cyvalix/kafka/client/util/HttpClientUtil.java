/*
 * Thin wrappers over Apache HttpClient that offer a form POST, a JSON POST with headers, and a GET
 * whose body is parsed as JSON. All three build a request and hand it to execute. execute opens a
 * fresh default client per call, reads the whole body as a string in the given charset, then
 * closes the client. The form POST and the GET turn IOException into
 * CyvalixKafkaInitConfigException with the httperror code, while sendPostJSON lets IOException
 * propagate to its caller.
 */
package com.cyvalix.kafka.client.util;

import com.alibaba.fastjson.JSONObject;
import com.cyvalix.kafka.client.common.CyvalixErrorCode;
import com.cyvalix.kafka.client.exception.CyvalixKafkaInitConfigException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Map;

/**
 * 平台HTTP接口调用工具类
 */
public class HttpClientUtil {

    /**
     * 以表单(application/x-www-form-urlencoded)提交param,返回响应体
     */
    public static String sendPostForm(String url,String param,String charset){
        HttpPost post=new HttpPost(url);
        // param is sent as-is, so it must already be urlencoded key=value pairs joined by &. The
        // charset is both declared in the content type and used to encode the bytes.
        post.setEntity(new StringEntity(param,ContentType.create("application/x-www-form-urlencoded",charset)));
        try {
            return execute(post,charset);
        } catch (IOException e) {
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.httperror.getCode(),e.getMessage());
        }
    }

    /**
     * GET请求,返回解析后的JSON响应体
     */
    public static JSONObject sendGet(String url,String charset){
        try {
            // The status code is not checked, so any body that comes back is parsed, error
            // responses included. A body that is not JSON makes fastjson throw its own runtime
            // exception, not the wrapped one.
            return JSONObject.parseObject(execute(new HttpGet(url),charset));
        } catch (IOException e) {
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.httperror.getCode(),e.getMessage());
        }
    }

    /**
     * 以JSON提交param,header中的每一项作为请求头,返回响应体
     */
    public static String sendPostJSON(String url,JSONObject param,String charset,Map<String,String> header) throws IOException {
        HttpPost post=new HttpPost(url);
        // header must not be null; an empty map adds no headers. setHeader replaces an earlier
        // value with the same name.
        for(Map.Entry<String,String> entry : header.entrySet()){
            post.setHeader(entry.getKey(),entry.getValue());
        }
        post.setEntity(new StringEntity(param.toJSONString(),ContentType.create("application/json",charset)));
        return execute(post,charset);
    }

    private static String execute(HttpUriRequest request,String charset) throws IOException {
        try (CloseableHttpClient client=HttpClients.createDefault()) {
            // The response handler reads the entity before the client closes, which also releases
            // the connection. A response with no entity makes EntityUtils.toString throw
            // IllegalArgumentException.
            return client.execute(request,response -> EntityUtils.toString(response.getEntity(),charset));
        }
    }
}
