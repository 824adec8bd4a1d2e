/*
 * Stand-in for the MQTT broker behind mqtt.example:55450: starts Debian's mosquitto on port 55450 of the loopback address stubs/hosts maps mqtt.example to (accepting
 * the app's user name and password) unless something listens there already.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(HOST, PORT), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
