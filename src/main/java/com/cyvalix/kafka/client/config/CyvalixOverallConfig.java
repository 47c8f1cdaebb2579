/*
 * Talks to the HTTP service at the "http.url" property. It obtains and caches a login token and
 * user id, loads the source-type name map, and adds or removes company names in a subscription
 * found by name. All state is static and shared: the token goes into the Authorization header or
 * query of each request. A reply code of "40101" clears it so that getToken logs in again and the
 * call is repeated. Credentials and properties must be set by CyvalixKafkaInitConfig first, and
 * "200" is the only success code.
 */
package com.cyvalix.kafka.client.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvalix.kafka.client.common.CyvalixErrorCode;
import com.cyvalix.kafka.client.exception.CyvalixKafkaInitConfigException;
import com.cyvalix.kafka.client.util.HttpClientUtil;
import com.cyvalix.kafka.client.util.MD5Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用配置
 *
 */
public class CyvalixOverallConfig {

    /**
     * These StringBuffers serve only as monitors, one each for the token and the user id.
     */
    private static StringBuffer tokenLock=new StringBuffer("token");
    private static StringBuffer userIdLock=new StringBuffer("userId");
    public static Map<String,String> sourceTypeNameMap=new HashMap<String, String>();

    private static String userId;
    private static String userName;
    private static String password;
    /**
     * An empty string counts as absent, and the methods below set this to null on "40101" to force
     * a new login.
     */
    public static String token;

    public static void setUserName(String userName) {
        CyvalixOverallConfig.userName = userName;
    }


    public static void setPassword(String password) {
        CyvalixOverallConfig.password = password;
    }

    /**
     * Returns the cached value without locking, then re-checks under the lock so only one thread
     * calls generateToken while the token is missing.
     */
    public static String getToken(){
        if(token!=null&&!"".equals(token)){
            return token;
        }

        synchronized (tokenLock){
            if(token==null||"".equals(token)){
                token = generateToken();
            }
            return token;
        }
    }

    /**
     * Loads the map on first use if it is empty; an unknown type code returns null.
     */
    public static String getSourceTypeName(String sourceType){
        if(sourceTypeNameMap==null||sourceTypeNameMap.size()==0){
            sourceTypeNameMap=new HashMap<String, String>();
            initSourceTypeName();
        }
        return sourceTypeNameMap.get(sourceType);
    }
    /**
     * Uses the same check-then-lock pattern as getToken; the first call may log in and then query
     * the user info.
     */
    public static String getUserId(){
        if(userId!=null&&!"".equals(userId)){
            return userId;
        }
        synchronized (userIdLock){
            if(userId==null||"".equals(userId)){
                userId = generateUserId();
            }
            return userId;
        }
    }



    /**
     * Looks up the subscription id once, then adds each name and returns the names the service did
     * not accept.
     */
    public static List<String> addCompany(String subName,List<String> companyNames) throws IOException {
        String companyCombSubId=getCompanyCombSubId(subName);

        return addCompany(companyNames,companyCombSubId);
    }

    public static List<String> delCompany(String subName,List<String> companyNames) throws IOException {
        String companyCombSubId=getCompanyCombSubId(subName);
        return delCompany(companyNames,companyCombSubId);
    }


    /**
     * An empty reply, or one without a code, is raised as httperror carrying the reply text.
     */
    private static void checkReply(JSONObject temp,String result){
        if(temp==null||temp.getString("code")==null){
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.httperror.getCode(),result);
        }
    }

    private static String generateToken(){
        String url=CyvalixKafkaInitConfig.getProperties().getProperty("http.url");

        // The secret is the MD5 of user and password joined by "_", for example "a_b" for user "a"
        // and password "b".
        String secretKey= MD5Util.MD5(userName+"_"+password);
        String param="secretKey="+secretKey;
        String result= HttpClientUtil.sendPostForm(url+"/api/cyvalix-auth/jwt/thirdPartyAuth",param,"UTF-8");
        JSONObject temp=null;
        try {
            // Text that is not JSON becomes httperror carrying the raw reply.
            temp= JSONObject.parseObject(result);
        } catch (Exception e) {
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.httperror.getCode(),result);
        }
        checkReply(temp,result);
        // Any other code, "40101" included, is thrown with the service's code and msg; login is
        // not retried.
        if(temp.getString("code").equals("200")){
            return temp.getJSONObject("data").getString("token");
        }else{
            throw new CyvalixKafkaInitConfigException(temp.getString("code"),temp.getString("msg"));
        }
    }

    private static String generateUserId(){
        String url=CyvalixKafkaInitConfig.getProperties().getProperty("http.url");
        // The token goes in the query string; getToken may itself log in first.
        JSONObject temp= HttpClientUtil.sendGet(url+"/api/cyvalix-auth/jwt/userinfo?token="+getToken(),"UTF-8");
        // sendGet already returns parsed JSON, so a null reply is reported with the text "null".
        checkReply(temp,String.valueOf(temp));
        if(temp.getString("code").equals("200")){
            return temp.getJSONObject("data").getString("id");
        }else{
            // An expired token is cleared and the lookup repeats, logging in again through
            // getToken.
            if(temp.getString("code").equals("40101")){
                token=null;
                return generateUserId();
            }else{
                throw new CyvalixKafkaInitConfigException(temp.getString("code"),temp.getString("msg"));
            }
        }
    }

    private static String getCompanyCombSubId(String subName) throws IOException {
        String url=CyvalixKafkaInitConfig.getProperties().getProperty("http.url");
        JSONObject param=new JSONObject();
        param.put("subName",subName);

        Map<String,String> header=new HashMap<String, String>();
        header.put("Authorization",getToken());
        // Asks for the subscriptions matching subName, sending the token as the Authorization
        // header.
        String result= HttpClientUtil.sendPostJSON(url+"/api/cyvalix-configuration/confCompanyCombinationSubscribe/list",param,"UTF-8",header);
        JSONObject temp=null;
        try {
            temp= JSONObject.parseObject(result);
        } catch (Exception e) {
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.httperror.getCode(),result);
        }
        checkReply(temp,result);
        if(temp.getString("code").equals("200")){
            JSONArray jsonArray=temp.getJSONArray("rows");
            // No matching rows means the name is unknown, reported as subnameerror.
            if(jsonArray.size()==0){
                throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.subnameerror);
            }
            for(int i=0;i<jsonArray.size();i++){
                JSONObject arrayTemp=jsonArray.getJSONObject(i);
                // getBoolean returns null when "commonComb" is absent, so the first row without
                // that field is chosen and rows with it, true or false, are skipped.
                Boolean isCommon=arrayTemp.getBoolean("commonComb");
                if(isCommon==null){
                    return arrayTemp.getString("companyCombSubId");
                }
            }
            // Every row carried "commonComb", so none qualifies.
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.subnameerror);
        }else{
            if(temp.getString("code").equals("40101")){
                token=null;
                return getCompanyCombSubId(subName);
            }else{
                throw new CyvalixKafkaInitConfigException(temp.getString("code"),temp.getString("msg"));
            }
        }
    }


    /**
     * A rejected name is collected and the loop goes on, but a parse failure or IOException stops
     * the whole batch.
     */
    private static List<String> addCompany(List<String> companyNames,String companyCombSubId) throws IOException {
        List<String> errorList=new ArrayList<String>();
        for(String companyName : companyNames){
            String errorMsg=addCompany(companyName,companyCombSubId);
            if(errorMsg!=null){
                errorList.add(errorMsg);
            }
        }
        return errorList;
    }

    private static String addCompany(String companyName,String companyCombSubId) throws IOException {
        String url=CyvalixKafkaInitConfig.getProperties().getProperty("http.url");
        JSONObject param=new JSONObject();
        param.put("companyCombSubId",companyCombSubId);
        param.put("companyName",companyName);

        Map<String,String> header=new HashMap<String, String>();
        header.put("Authorization",getToken());
        String result= HttpClientUtil.sendPostJSON(url+"/api/cyvalix-configuration/conf_company_comb_sub_relation/insertCompanyForSubId",param,"UTF-8",header);
        JSONObject temp=null;
        try {
            temp= JSONObject.parseObject(result);
        } catch (Exception e) {
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.httperror.getCode(),result);
        }
        checkReply(temp,result);
        // An expired token is handled before the success check, so the retry's result is what gets
        // returned.
        if(temp.getString("code").equals("40101")){
            token=null;
            return addCompany(companyName,companyCombSubId);
        }
        // The company name itself is the failure marker collected by the list overload.
        if(!temp.getString("code").equals("200")){
            return companyName;
        }

        return null;


    }


    public static void initSourceTypeName() {
        String url=CyvalixKafkaInitConfig.getProperties().getProperty("http.url");
        JSONObject param=new JSONObject();
        // Only the first page of up to 100 source types is requested, with deptId "0".
        param.put("deptId","0");
        param.put("pageNo",1);
        param.put("pageSize",100);

        Map<String,String> header=new HashMap<String, String>();
        header.put("Authorization",getToken());
        String result=null;
        JSONObject temp=null;
        try {
            result = HttpClientUtil.sendPostJSON(url+"/api/cyvalix-configuration/confdatasourcetype/list",param,"UTF-8",header);
        } catch (IOException e) {
            // Unlike the other calls, an I/O failure is wrapped as httperror carrying the
            // exception message.
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.httperror.getCode(),e.getMessage());
        }
        try {
            temp= JSONObject.parseObject(result);
        } catch (Exception e) {
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.httperror.getCode(),result);
        }
        checkReply(temp,result);
        if(temp.getString("code").equals("40101")){
            token=null;
            // The retry fills the map itself, so nothing more is done here.
            initSourceTypeName();
        }else{
            // Codes other than "200" and "40101" leave the map unchanged without raising an error.
            if(temp.getString("code").equals("200")){
                JSONArray jsonArray=temp.getJSONArray("rows");
                for(int i=0;i<jsonArray.size();i++){
                    // The map is not cleared, so entries add up across calls, and a repeated
                    // typeCode keeps the later row's name.
                    sourceTypeNameMap.put(jsonArray.getJSONObject(i).getString("typeCode"),jsonArray.getJSONObject(i).getString("typeName"));
                }
            }
        }
    }

    /**
     * Mirrors the add path: a rejected name is collected and the loop goes on.
     */
    private static List<String> delCompany(List<String> companyNames,String companyCombSubId) throws IOException {
        List<String> errorList=new ArrayList<String>();
        for(String companyName : companyNames){
            String errorMsg=delCompany(companyName,companyCombSubId);
            if(errorMsg!=null){
                errorList.add(errorMsg);
            }
        }
        return errorList;
    }

    private static String delCompany(String companyName,String companyCombSubId) throws IOException {
        String url=CyvalixKafkaInitConfig.getProperties().getProperty("http.url");
        JSONObject param=new JSONObject();
        param.put("companyCombSubId",companyCombSubId);
        param.put("companyName",companyName);

        Map<String,String> header=new HashMap<String, String>();
        header.put("Authorization",getToken());
        String result= HttpClientUtil.sendPostJSON(url+"/api/cyvalix-configuration/conf_company_comb_sub_relation/deleteCompanyForSubId",param,"UTF-8",header);
        JSONObject temp=null;
        try {
            temp= JSONObject.parseObject(result);
        } catch (Exception e) {
            throw new CyvalixKafkaInitConfigException(CyvalixErrorCode.httperror.getCode(),result);
        }
        checkReply(temp,result);
        // As in addCompany, an expired token is cleared and the same deletion is retried.
        if(temp.getString("code").equals("40101")){
            token=null;
            return delCompany(companyName,companyCombSubId);
        }
        // A non-200 reply returns the name so the caller can list it as failed.
        if(!temp.getString("code").equals("200")){
            return companyName;
        }
        return null;
    }



}
