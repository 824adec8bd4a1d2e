/*
 * Stand-in for the MQTT broker behind mqtt.example:55450: starts Debian's mosquitto on port 55450 of the loopback address stubs/hosts maps mqtt.example to (accepting
 * the app's user name and password) unless something listens there already.
 */
package backend;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class Broker {

    public static final int PORT = 55450;
    private static final String HOST = Backend.address("mqtt.example").getHostAddress();
    private static Process process;

    private Broker() {
    }

    public static synchronized boolean ensureStarted() {
        if (listening()) {
            return true;
        }
        String exe = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        try {
            File conf = File.createTempFile("mosquitto", ".conf");
            conf.deleteOnExit();
            Files.write(conf.toPath(), ("listener " + PORT + " " + HOST + "\nallow_anonymous true\n")
                    .getBytes(StandardCharsets.UTF_8));
            process = new ProcessBuilder(exe, "-c", conf.getPath()).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 50 && !listening(); i++) {
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            System.err.println("backend: no MQTT broker: " + e);
        }
        return listening();
    }

    /** A client connected to the broker (clean session), its id the prefix and a random part. */
    static MqttClient connect(String clientIdPrefix) throws MqttException {
        MqttClient client = new MqttClient("tcp://" + HOST + ":" + PORT, clientIdPrefix + UUID.randomUUID(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options);
        return client;
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(HOST, PORT), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
