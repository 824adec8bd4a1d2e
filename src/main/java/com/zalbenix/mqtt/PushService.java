/*
 * Android service that runs a reconnect check every 20 seconds on one background thread. The first
 * start command creates the scheduler. Each run asks App whether the user is a visitor and, if
 * not, calls App's startReconnect. Destroying the service stops the scheduler.
 */
package com.zalbenix.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalbenix.App;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * @fileName PushService.java
 * @description 活跃状态
 */
public class PushService extends Service {
    public static final String MQTT_SERVICE_BROADCAST_STATUS = "com.zalbenix.pushservice.mqtt.status";
    public static final String MQTT_SERVICE_BROADCAST_WARN = "com.zalbenix.pushservice.mqtt.warn";
    public static final String MQTT_SERVICE_BROADCAST_GET_VALUE = "com.zalbenix.pushservice.mqtt.value";
    public static final String MQTT_SERVICE_BROADCAST_BINDING = "com.zalbenix.pushservice.mqtt.binding";

    private String TAG = "==Mqtt==";

    // ---------------- mqtt client ---------------//
    private MqttClient client;
    private MqttConnectOptions options;

    private String host = "tcp://broker.example:55450";
    private String userName = "YOUR_MQTT_USERNAME";
    private String passWord = "YOUR_MQTT_PASSWORD";

    // 订阅主题
    private String[] myTopics;
    // 主题Qos
    private int[] myQos;

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start command schedules the reconnect task; START_STICKY asks the system to restart
        // the service after it is killed.
        if (scheduler == null) {
            startReconnect();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    /**
     * 起动断线重连线程
     */
    private void startReconnect() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Runs at once (delay 0) and then every 20,000 ms, measured start to start; runs never
        // overlap on the single thread.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Every exception is swallowed here because a periodic task that throws would have
                // all its later runs cancelled.
                try {
                    if (!App.getInstence().checkVistor()) {
                        App.getInstence().startReconnect();
                    }
                } catch (Exception e) {
                }
            }
        }, 0 * 1000, 20 * 1000, TimeUnit.MILLISECONDS);
    }

    private ScheduledExecutorService scheduler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduler != null) {
            // shutdownNow interrupts a run in progress and cancels the periodic schedule.
            scheduler.shutdownNow();
        }
    }

}
