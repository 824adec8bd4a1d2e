/* Part of the backend stand-in: a Wi-Fi device (no firmware) as the app meets it: provisioning over UDP, binding, MQTT messages. */
package backend;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Provisioning (the app's EspTouchTaskImpl): the device listens for the phone's broadcast on port 7001 (bound to the
 * broadcast address, so it takes broadcasts only), reads SSID and password, and answers the phone on port 18266 with
 * its BSSID and its address, from the loopback address the hosts file gives this machine. The uid the app appends to
 * the password ("u9i9d9" + uid [+ "_WO_" + order]) tells it whom to bind to: it binds through the backend ("iot" bind),
 * which tells the app. It then reports online/offline ("iot" status) and sends its values and warnings to the broker
 * on its token's topic, as {type, content}.
 */
public final class WifiDevice implements AutoCloseable {

    static final int DEVICE_PORT = 7001;
    static final int PHONE_PORT = 18266;
    static final String SUFFIX = "u9i9d9";

    private final String bssid;
    private final String model;
    private final InetAddress address = Backend.address("api.example");
    private volatile DatagramSocket listener;
    private volatile String token;
    /** The network the app gave it (SSID), once provisioned. */
    public volatile String ssid;
    private MqttClient mqtt;

    public WifiDevice(String bssid, String model) {
        this.bssid = bssid;
        this.model = model;
    }

    /** The device's token once bound, else null. */
    public String token() {
        return token;
    }

    /** Starts listening (in the background) for the app's broadcast; on the first one it answers and binds. */
    public void awaitProvisioning() throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("255.255.255.255"), DEVICE_PORT));
        listener = socket;
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[512];
            try {
                DatagramPacket in;
                do {
                    in = new DatagramPacket(buffer, buffer.length);
                    socket.receive(in);
                } while (!provisioned(Arrays.copyOf(buffer, in.getLength()), in.getAddress()));
            } catch (IOException closed) {
                // closed
            } finally {
                socket.close();
            }
        }, "wifi-device");
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers a provisioning datagram and binds; false when the datagram is not one. */
    private boolean provisioned(byte[] data, InetAddress from) throws IOException {
        int ssidLength = data.length > 3 ? data[2] & 0xFF : 0;
        if (data.length < 4 + ssidLength) {
            return false;
        }
        int passwordLength = data[3 + ssidLength] & 0xFF;
        if (data[0] != 1 || data.length != 4 + ssidLength + passwordLength + 10) {
            return false;
        }
        String password = new String(data, 4 + ssidLength, passwordLength, StandardCharsets.UTF_8);
        int at = password.lastIndexOf(SUFFIX);
        if (at < 0) {
            return false;
        }
        String uid = password.substring(at + SUFFIX.length()).replaceFirst("_WO_.*", "");
        byte[] ip = Arrays.copyOfRange(data, data.length - 4, data.length);
        InetAddress phone = Arrays.equals(ip, new byte[4]) ? from : InetAddress.getByAddress(ip);
        byte[] answer = new byte[11];
        answer[0] = (byte) (ssidLength + passwordLength + 9);
        String[] parts = bssid.split(":");
        for (int i = 0; i < 6; i++) {
            answer[1 + i] = (byte) Integer.parseInt(parts[i], 16);
        }
        System.arraycopy(address.getAddress(), 0, answer, 7, 4);
        try (DatagramSocket out = new DatagramSocket(new InetSocketAddress(address, 0))) {
            out.send(new DatagramPacket(answer, answer.length, phone, PHONE_PORT));
        }
        ssid = new String(data, 3, ssidLength, StandardCharsets.UTF_8);
        bindTo(uid);
        return true;
    }

    /** Binds to the user, as after a provisioning that carried this uid; returns the backend's reply. */
    public Map<String, Object> bindTo(String uid) {
        Map<String, Object> reply = call("bind", "bssid", bssid, "model", model, "uid", uid);
        token = (String) reply.get("deviceToken");
        return reply;
    }

    /** The hotspot fast link: the device in link mode binds to the user whose app asked for it. */
    public Map<String, Object> fastLink() {
        Map<String, Object> reply = call("link", "bssid", bssid, "model", model);
        token = (String) reply.get("deviceToken");
        return reply;
    }

    /** Goes online or offline. */
    public void setOnline(boolean online) {
        call("status", "deviceToken", token, "online", online ? "1" : "0");
    }

    /** Sends a message to the broker on its token's topic: V (values), W (warning). */
    public synchronized void send(String type, String content) throws MqttException {
        if (mqtt == null) {
            mqtt = Broker.connect("device-");
        }
        mqtt.publish(token, Backend.GSON.toJson(Backend.obj("type", type, "content", content))
                .getBytes(StandardCharsets.UTF_8), 1, false);
    }

    private Map<String, Object> call(String name, String... fields) {
        try {
            return Backend.postForm(new URL("https", address.getHostAddress(), Backend.PORT, "/iot/api/app/" + name),
                    (Object[]) fields);
        } catch (IOException e) {
            throw new IllegalStateException("device call " + name, e);
        }
    }

    @Override
    public void close() throws MqttException {
        DatagramSocket socket = listener;
        if (socket != null) {
            socket.close();
        }
        if (mqtt != null && mqtt.isConnected()) {
            mqtt.disconnect();
        }
    }
}
