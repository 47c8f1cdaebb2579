/*
 * Mutable holder for the three values a caller gives CyvalixKafkaService.initService: an
 * environment name, a user and a password. In the shown callers, the setters fill it in before
 * that call, and nothing here checks the values.
 */
package com.cyvalix.kafka.client.config;

/**
 * 初始化参数:环境、用户名、密码
 */
public class CyvalixKfInitInfo {
    private String env; //环境,对应 /cyvalix.kafka.config.<env>.properties
    private String user; //用户名
    private String password; //密码

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPasswrod() {
        return password;
    }

    public void setPasswrod(String password) {
        this.password = password;
    }
}
