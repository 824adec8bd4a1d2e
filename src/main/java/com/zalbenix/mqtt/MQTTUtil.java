/*
 * Static helpers for the MQTT client. The broker URL, client id and topic names are public static
 * strings. The connection options and the client are each built on first request and then cached
 * in static fields, so every caller shares the same instances. getPubLength formats an integer as
 * hex padded to at least four digits.
 */
package com.zalbenix.mqtt;

import android.content.Context;

import com.zalbenix.util.BitmapUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
 * @fileName ypyt MQTTUtil.java
 * @description 活跃状态新增MQ
 */
public class MQTTUtil {

    /** 服务器的连接URL */
    public static String tcpUrl = "tcp://broker.example:55450";
    public static String clientId = "test_client2";

    /**
     * @description 消息服务器的标识符
     */
    public static String clientSeverId = "ypyt_mqtt_server";
    /** 主题 */
    public static String topicName = "ypyt_mqtt_server";
    /**
     * @description 客户端设置
     */
    public static String topicForClient = "ypyt_mqtt_client";

    /** 连接信息 */
    private static MqttConnectOptions options;
    private static MqttClient client;
    /** 连接接口 如：tcp://xxx.xxx.xxx.xxx:1883 */
    private static String emqttdUrl;

    private MQTTUtil() {
    }

    /**
     * Built only on the first call; later calls return the same object, so a change made by any
     * caller affects every later connect that uses it. Paho takes the timeout and keep-alive in
     * seconds: 5 and 10 here.
     */
    public static MqttConnectOptions getMqttConnectOptions() {
        if (options == null) {
            options = new MqttConnectOptions();
            // 如果cleanSession为false，那么连接成功后与上次创建的session保持连接
            // 当为true时，可以清除客户端或服务端未完成的状态
            options.setCleanSession(true);
            String password = "YOUR_MQTT_PASSWORD";
            options.setPassword(password.toCharArray());
            options.setUserName("YOUR_MQTT_USERNAME");
            // 设置连接超时
            options.setConnectionTimeout(5);
            // 设置保持活动时间
            options.setKeepAliveInterval(10);
        }
        return options;
    }

    public static MqttClient getMqttClient(Context context) {
        // The file persistence is created on each call from the directory BitmapUtil returns, but
        // it is used only when no client is cached yet.
        MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(BitmapUtil.getAvailableDir(context).getAbsolutePath());
        if (client == null) {
            try {
                client = new MqttClient(tcpUrl, clientId, dataStore);
            } catch (MqttException e) {
                // 创建失败时再试一次
                try {
                    // A second failure leaves client null; both stack traces are printed and the
                    // method returns null, so callers must check the result.
                    client = new MqttClient(tcpUrl, clientId, dataStore);
                } catch (MqttException e1) {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return client;
    }

    //将整数转化为至少4位的十六进制String，不足时左侧补0
    public static String getPubLength(int length) {
        // Example: 255 gives "ff", padded to "00ff"; 70000 gives "11170", already five digits and
        // returned unchanged. A negative value yields eight hex digits from its two's-complement
        // bits.
        String lengthStr = Integer.toHexString(length);
        String finalLength = lengthStr;
        if (lengthStr.length() < 4) {
            // The bound reads the unchanged lengthStr, so exactly four minus the original length
            // zeros are prepended.
            for (int i = 0; i < 4 - lengthStr.length(); i++) {
                finalLength = "0" + finalLength;
            }
        }
        return finalLength;
    }

}
