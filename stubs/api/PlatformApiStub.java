/*
 * Stand-in for the platform's HTTP API (auth + configuration) that CyvalixOverallConfig calls.
 * Written from those callers; in-memory state seeded from api-data.json. Not the real service.
 * Usage: java PlatformApiStub PORT DATA_FILE
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformApiStub {
    private static JSONObject data;
    /** token -> user */
    private static final Map<String,JSONObject> tokens=new ConcurrentHashMap<String, JSONObject>();

    public static void main(String[] args) throws Exception {
        data=JSONObject.parseObject(new String(Files.readAllBytes(Paths.get(args[1])),StandardCharsets.UTF_8));
        HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1",Integer.parseInt(args[0])),0);
        server.createContext("/",PlatformApiStub::handle);
        server.start();
        System.out.println("platform API stand-in on port "+args[0]);
    }

    private static void handle(HttpExchange ex){
        try {
            JSONObject reply;
            synchronized (PlatformApiStub.class) {
                reply=route(ex);
            }
            byte[] body=reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type","application/json;charset=UTF-8");
            ex.sendResponseHeaders(200,body.length);
            try (OutputStream out=ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static JSONObject route(HttpExchange ex) throws Exception {
        String path=ex.getRequestURI().getPath();
        String body=readBody(ex.getRequestBody());
        if(path.equals("/api/cyvalix-auth/jwt/thirdPartyAuth")){
            String secretKey=formValue(body,"secretKey");
            for(Object o : data.getJSONArray("users")){
                JSONObject user=(JSONObject)o;
                if(md5(user.getString("name")+"_"+user.getString("password")).equals(secretKey)){
                    String token=UUID.randomUUID().toString();
                    tokens.put(token,user);
                    JSONObject d=new JSONObject();
                    d.put("token",token);
                    return ok().fluentPut("data",d);
                }
            }
            return error("40001","secretKey is error");
        }
        if(path.equals("/api/cyvalix-auth/jwt/userinfo")){
            JSONObject user=tokens.get(String.valueOf(formValue(ex.getRequestURI().getRawQuery(),"token")));
            if(user==null){
                return error("40101","token is invalid");
            }
            JSONObject d=new JSONObject();
            d.put("id",user.getString("id"));
            return ok().fluentPut("data",d);
        }
        String auth=ex.getRequestHeaders().getFirst("Authorization");
        JSONObject user=auth==null?null:tokens.get(auth);
        if(user==null){
            return error("40101","token is invalid");
        }
        JSONObject param=JSONObject.parseObject(body);
        if(path.equals("/api/cyvalix-configuration/confCompanyCombinationSubscribe/list")){
            JSONArray rows=new JSONArray();
            for(JSONObject sub : subscriptionsOf(user)){
                if(sub.getString("subName").equals(param.getString("subName"))){
                    JSONObject row=new JSONObject();
                    row.put("companyCombSubId",sub.getString("companyCombSubId"));
                    row.put("subName",sub.getString("subName"));
                    if(sub.containsKey("commonComb")){
                        row.put("commonComb",sub.getBoolean("commonComb"));
                    }
                    rows.add(row);
                }
            }
            return ok().fluentPut("rows",rows);
        }
        if(path.startsWith("/api/cyvalix-configuration/conf_company_comb_sub_relation/")){
            JSONObject sub=null;
            for(JSONObject s : subscriptionsOf(user)){
                if(s.getString("companyCombSubId").equals(param.getString("companyCombSubId"))){
                    sub=s;
                }
            }
            String name=param.getString("companyName");
            if(sub==null){
                return error("50001","companyCombSubId is not found");
            }
            JSONArray companies=sub.getJSONArray("companies");
            if(path.endsWith("/insertCompanyForSubId")){
                if(name==null||name.trim().isEmpty()||companies.contains(name)){
                    return error("50002","companyName is blank or already subscribed");
                }
                companies.add(name);
                return ok();
            }
            if(path.endsWith("/deleteCompanyForSubId")){
                return companies.remove(name)?ok():error("50003","companyName is not subscribed");
            }
        }
        if(path.equals("/api/cyvalix-configuration/confdatasourcetype/list")){
            JSONArray types=data.getJSONArray("sourceTypes");
            int size=param.getIntValue("pageSize");
            int from=Math.max(0,(param.getIntValue("pageNo")-1)*size);
            JSONArray rows=new JSONArray();
            for(int i=from;i<types.size()&&i<from+size;i++){
                rows.add(types.get(i));
            }
            return ok().fluentPut("rows",rows).fluentPut("total",types.size());
        }
        return error("404","no such api: "+path);
    }

    private static List<JSONObject> subscriptionsOf(JSONObject user){
        List<JSONObject> list=new ArrayList<JSONObject>();
        for(Object o : data.getJSONArray("subscriptions")){
            JSONObject sub=(JSONObject)o;
            if(sub.getString("owner").equals(user.getString("name"))){
                list.add(sub);
            }
        }
        return list;
    }

    private static JSONObject ok(){
        return new JSONObject().fluentPut("code","200").fluentPut("msg","success");
    }

    private static JSONObject error(String code,String msg){
        return new JSONObject().fluentPut("code",code).fluentPut("msg",msg);
    }

    /** value of one key in an urlencoded form or query string, or null */
    private static String formValue(String form,String key) throws Exception {
        if(form!=null){
            for(String pair : form.split("&")){
                int eq=pair.indexOf('=');
                if(eq>0&&URLDecoder.decode(pair.substring(0,eq),"UTF-8").equals(key)){
                    return URLDecoder.decode(pair.substring(eq+1),"UTF-8");
                }
            }
        }
        return null;
    }

    private static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        byte[] buffer=new byte[1024];
        int len;
        while((len=in.read(buffer))!=-1){
            out.write(buffer,0,len);
        }
        return new String(out.toByteArray(),StandardCharsets.UTF_8);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb=new StringBuilder();
        for(byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))){
            sb.append(String.format("%02x",b));
        }
        return sb.toString();
    }
}
