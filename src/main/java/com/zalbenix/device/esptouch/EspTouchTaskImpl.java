/*
 * Runs the UDP provisioning exchange laid out in the class comment. The constructor turns the SSID
 * and password into UTF-8 bytes and the BSSID into 6 bytes. executeForResults then opens a
 * broadcast sender and a receiver on PHONE_PORT. It alternates one broadcast with up to
 * SEND_INTERVAL_MS of receiving until enough devices answered, the deadline passes or the run is
 * interrupted. interrupt is meant for another thread: it sets a volatile flag and closes the
 * published receiver so a blocked receive ends at once. Answers are kept per BSSID in arrival
 * order, and the listener is called on the running thread.
 */
package com.zalbenix.device.esptouch;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provisioning over UDP on the local network.
 * <p>
 * Every SEND_INTERVAL_MS the phone broadcasts to BROADCAST_HOST:DEVICE_PORT one datagram:
 * version (1), flags (bit 0: hidden SSID), SSID length and UTF-8 bytes, password length and
 * UTF-8 bytes, the access point's BSSID (6 bytes, zero when unknown), the phone's IPv4 address
 * (4 bytes, zero when unknown: the device then answers the datagram's source).
 * <p>
 * A device that joined the network answers to PHONE_PORT with 11 bytes: (SSID length + password
 * length + 9) &amp; 0xFF, its BSSID (6 bytes), its IPv4 address (4 bytes). Answers with another first
 * byte are ignored; each BSSID counts once.
 */
public class EspTouchTaskImpl implements EspTouchTaskHandle {

    static final String BROADCAST_HOST = "255.255.255.255";
    static final int DEVICE_PORT = 7001;
    static final int PHONE_PORT = 18266;
    static final long SEND_INTERVAL_MS = 200;
    /**
     * The whole run stops after 60 seconds even if fewer devices answered.
     */
    static final long TIMEOUT_MS = 60 * 1000;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The SSID and password lengths each go out as a single byte, so only lengths up to 255 are
     * carried exactly.
     */
    private final byte[] ssid;
    private final byte[] bssid;
    private final byte[] password;
    private final boolean ssidHidden;
    private final Context context;
    private EspTouchListener listener;
    /**
     * Volatile because interrupt runs on a different thread from the send and receive loop.
     */
    private volatile boolean interrupted;
    /**
     * Published so interrupt can close it and break a blocked receive.
     */
    private volatile DatagramSocket receiver;

    public EspTouchTaskImpl(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        // A null SSID or password is sent as an empty one, with length byte 0.
        this.ssid = apSsid == null ? new byte[0] : apSsid.getBytes(UTF8);
        this.bssid = parseBssid(apBssid);
        this.password = apPassword == null ? new byte[0] : apPassword.getBytes(UTF8);
        this.ssidHidden = isSsidHidden;
        // Only the application context is kept, so the task holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setEspTouchListener(EspTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DatagramSocket socket = receiver;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public List<EspTouchResult> executeForResults(int expectedCount) {
        // Keyed by the formatted BSSID, so each device counts once and keeps its arrival order.
        Map<String, EspTouchResult> found = new LinkedHashMap<>();
        DatagramSocket sender = null;
        try {
            // sent from the Wi-Fi address when known, so the broadcast leaves on Wi-Fi whatever the default network
            int phoneIp = wifiIp();
            // wifiIp holds the first octet in its low byte, so 0x0101A8C0 becomes 192.168.1.1.
            // When it is 0, the socket is bound to no particular address.
            sender = phoneIp == 0 ? new DatagramSocket() : new DatagramSocket(new InetSocketAddress(InetAddress.getByAddress(
                    new byte[]{(byte) phoneIp, (byte) (phoneIp >> 8), (byte) (phoneIp >> 16), (byte) (phoneIp >> 24)}), 0));
            sender.setBroadcast(true);
            // Created unbound so address reuse can be switched on before the bind to PHONE_PORT.
            DatagramSocket socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(PHONE_PORT));
            // The receive timeout equals the send interval, so one receive never blocks longer
            // than a single interval.
            socket.setSoTimeout((int) SEND_INTERVAL_MS);
            receiver = socket;
            // Covers an interrupt that ran before receiver was assigned and found it null.
            if (interrupted) {
                socket.close();
            }
            byte[] payload = buildPayload(phoneIp);
            DatagramPacket out = new DatagramPacket(payload, payload.length,
                    InetAddress.getByName(BROADCAST_HOST), DEVICE_PORT);
            // With an SSID of 8 bytes and a password of 10, the expected first byte is 27; the
            // cast keeps only the low 8 bits.
            byte check = (byte) (ssid.length + password.length + 9);
            // Only the first 11 bytes of an answer are read, so 64 bytes is enough room.
            byte[] buffer = new byte[64];
            long deadline = System.currentTimeMillis() + TIMEOUT_MS;
            // expectedCount of 0 or less lifts the count limit, leaving only the deadline and
            // interrupt.
            while (!interrupted && System.currentTimeMillis() < deadline
                    && (expectedCount <= 0 || found.size() < expectedCount)) {
                sender.send(out);
                long nextSend = System.currentTimeMillis() + SEND_INTERVAL_MS;
                while (!interrupted && System.currentTimeMillis() < nextSend
                        && (expectedCount <= 0 || found.size() < expectedCount)) {
                    DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(in);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    // An answer that is too short or has the wrong first byte is skipped.
                    if (in.getLength() < 11 || buffer[0] != check) {
                        continue;
                    }
                    String deviceBssid = formatBssid(buffer, 1);
                    // Repeat answers from a known BSSID are dropped, so the listener hears of each
                    // device once.
                    if (!found.containsKey(deviceBssid)) {
                        byte[] ip = new byte[4];
                        // Bytes 7 to 10 are the device's IPv4 address, in network order.
                        System.arraycopy(buffer, 7, ip, 0, 4);
                        EspTouchResult result = new EspTouchResult(true, false, deviceBssid, InetAddress.getByAddress(ip));
                        found.put(deviceBssid, result);
                        if (listener != null) {
                            listener.onResultAdded(result);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (!interrupted) {
                e.printStackTrace();
            }
        } finally {
            if (sender != null) {
                sender.close();
            }
            if (receiver != null) {
                receiver.close();
            }
        }
        List<EspTouchResult> results = new ArrayList<>(found.values());
        // With no devices, a single failed result is returned; it is marked cancelled only if the
        // run was interrupted.
        if (results.isEmpty()) {
            results.add(new EspTouchResult(false, interrupted, null, null));
        }
        return results;
    }

    /**
     * For a 4-byte SSID and an 8-byte password the datagram is 1+1+1+4+1+8+6+4 = 26 bytes.
     */
    private byte[] buildPayload(int ip) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        out.write(ssidHidden ? 1 : 0);
        out.write(ssid.length);
        out.write(ssid, 0, ssid.length);
        out.write(password.length);
        out.write(password, 0, password.length);
        out.write(bssid, 0, 6);
        for (int i = 0; i < 4; i++) {
            // The IP is written low byte first, which puts the first octet first given how wifiIp
            // packs it.
            out.write((ip >> (8 * i)) & 0xFF);
        }
        return out.toByteArray();
    }

    /** The phone's IPv4 address on Wi-Fi (first octet in the low byte), 0 when unknown. */
    private int wifiIp() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing service or connection info gives 0, which leaves the sender unbound and the
        // payload's IP bytes zero.
        return wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
    }

    /**
     * Turns "aa:bb:cc:dd:ee:ff" into 6 bytes. Missing parts stay zero and parts past the sixth are
     * ignored. A null text or any part that is not hex gives all zeros.
     */
    private static byte[] parseBssid(String text) {
        byte[] bytes = new byte[6];
        if (text != null) {
            String[] parts = text.split(":");
            for (int i = 0; i < parts.length && i < 6; i++) {
                try {
                    bytes[i] = (byte) Integer.parseInt(parts[i], 16);
                } catch (NumberFormatException e) {
                    return new byte[6];
                }
            }
        }
        return bytes;
    }

    /**
     * Always lowercase, two digits per byte, with colons, so 0x0A becomes "0a" and equal BSSIDs
     * give equal map keys.
     */
    private static String formatBssid(byte[] data, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", data[offset + i] & 0xFF));
        }
        return sb.toString();
    }
}
