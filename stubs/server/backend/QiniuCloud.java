/* Part of the backend stand-in: the cloud storage the app's upload SDK (Qiniu) talks to, and the image hosts. */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The SDK asks the zone service (https://uc.qbox.me/v2/query) where the token's bucket takes uploads, then posts
 * the file to that up host (http: a multipart form, or blocks through mkblk/bput/mkfile for files over 4 MB).
 * This checks the upload tokens it signed (UploadsApi hands them out), keeps each file under its key and serves
 * it as it is on http://static.*.example/KEY, as it does the placeholder pictures of stubs/server/images. stubs/hosts maps these hosts here; the HTTPS key pair is
 * stubs/qiniu/cloud.p12, which the test JVM trusts (javax.net.ssl.trustStore).
 */
final class QiniuCloud {

    private static final String BUCKET = "app-images";
    private static final String UC_HOST = "uc.qbox.me";
    private static final String[] UP_HOSTS = {"upload.qiniup.com", "up.qiniup.com"};
    private static QiniuCloud running;

    private final String accessKey = UUID.randomUUID().toString().replace("-", "");
    private final byte[] secretKey = new byte[32];
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Blocks of resumable uploads, by the ctx handed out for them. */
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();

    private QiniuCloud() {
        new SecureRandom().nextBytes(secretKey);
        // the pictures the backend's own data names (product logos and adverts, banners, news), as if uploaded
        Path pictures = Paths.get("stubs/server/images");
        try (Stream<Path> all = Files.walk(pictures)) {
            for (Path picture : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                files.put(pictures.relativize(picture).toString().replace('\\', '/'), Files.readAllBytes(picture));
            }
        } catch (IOException e) {
            System.err.println("qiniu stand-in: no pictures from " + pictures + ": " + e);
        }
    }

    /** Starts the servers once per JVM; null when they cannot start or another sandbox's instance holds the ports. */
    static synchronized QiniuCloud ensureStarted() {
        if (running != null) {
            return running;
        }
        QiniuCloud cloud = new QiniuCloud();
        HttpServer http = null;
        try {
            http = HttpServer.create(new InetSocketAddress(Backend.address(UP_HOSTS[0]), 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(Backend.address(UC_HOST), 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", cloud::serve);
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "qiniu-cloud");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (Exception e) {
            if (http != null) {
                http.stop(0);
            }
            if (!(e instanceof BindException && String.valueOf(e.getMessage()).contains("in use"))) {
                System.err.println("qiniu stand-in not started, uploads will fail (ports 80/443 need root): " + e);
            }
            return null;
        }
        running = cloud;
        return cloud;
    }

    static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/qiniu/cloud.p12")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** A token for uploads into the bucket for the next hour (any new key). */
    String uploadToken() {
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("scope", BUCKET);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(Backend.GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        return accessKey + ":" + sign(encoded) + ":" + encoded;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** Why a token does not allow putting this key (null when it does): not signed here, expired, other scope. */
    private String refusal(String token, String key) {
        String[] part = token == null ? new String[0] : token.split(":");
        if (part.length != 3 || !part[0].equals(accessKey) || !part[1].equals(sign(part[2]))) {
            return "bad token";
        }
        Map<?, ?> policy = Backend.GSON.fromJson(new String(Base64.getUrlDecoder().decode(part[2]),
                StandardCharsets.UTF_8), Map.class);
        Object deadline = policy.get("deadline");
        if (!(deadline instanceof Number) || ((Number) deadline).longValue() < System.currentTimeMillis() / 1000) {
            return "expired token";
        }
        Object scope = policy.get("scope");
        return BUCKET.equals(scope) || (BUCKET + ":" + key).equals(scope) ? null : "key doesn't match with scope";
    }

    private void serve(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object[] reply;
        if (host.equals(UC_HOST) && path.equals("/v2/query")) {
            reply = zone(exchange.getRequestURI().getQuery());
        } else if (host.startsWith("static.") && host.endsWith(".example")) {
            // the key as sent: a key starting with "/" gives a path starting with "//", which URI reads as a host
            String raw = exchange.getRequestURI().toString().replaceFirst("\\?.*", "").replace("+", "%2B");
            byte[] file = files.get(URLDecoder.decode(raw, "UTF-8").substring(1));
            reply = file == null ? json(404, "error", "no such file") : new Object[]{200, mime(file), file};
        } else if (Arrays.asList(UP_HOSTS).contains(host) && exchange.getRequestMethod().equals("POST")) {
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            reply = path.equals("/") ? form(exchange.getRequestHeaders().getFirst("Content-Type"), body)
                    : blockUpload(host, path, auth.replaceFirst("^UpToken ", ""), body);
        } else {
            reply = json(404, "error", "no such call");
        }
        byte[] data = (byte[]) reply[2];
        exchange.getResponseHeaders().set("Content-Type", (String) reply[1]);
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders((Integer) reply[0], head ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(data);
            }
        }
    }

    /** The up hosts of the bucket, for the access key the token names. */
    private Object[] zone(String query) {
        if (query == null || !Arrays.asList(query.split("&")).containsAll(Arrays.asList("ak=" + accessKey, "bucket=" + BUCKET))) {
            return json(631, "error", "no such bucket");
        }
        Map<String, Object> up = new LinkedHashMap<>();
        up.put("acc", hosts(UP_HOSTS[0]));
        up.put("src", hosts(UP_HOSTS[1]));
        up.put("old_acc", hosts());
        up.put("old_src", hosts());
        return json(200, "ttl", 86400, "up", up);
    }

    private static Map<String, Object> hosts(String... main) {
        return Map.of("main", main);
    }

    private Object[] form(String type, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> parts = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, body, fields, parts);
        }
        String key = fields.get("key");
        String refused = refusal(fields.get("token"), key);
        byte[] file = parts.get("file");
        if (refused != null) {
            return json(401, "error", refused);
        }
        if (file == null || file.length == 0) {
            return json(400, "error", "file is empty");
        }
        if (fields.containsKey("crc32") && !fields.get("crc32").equals(String.valueOf(crc32(file)))) {
            return json(406, "error", "crc32 not match");
        }
        return store(key, file);
    }

    /** mkblk/SIZE starts a block with its first chunk, bput/CTX/OFFSET adds one, mkfile/SIZE/.../key/K joins them. */
    private Object[] blockUpload(String host, String path, String token, byte[] body) {
        String[] part = path.substring(1).split("/");
        String key = null;
        for (int i = 2; i + 1 < part.length; i += 2) {
            if (part[i].equals("key")) {
                key = new String(Base64.getUrlDecoder().decode(part[i + 1]), StandardCharsets.UTF_8);
            }
        }
        String refused = refusal(token, key);
        if (!Arrays.asList("mkblk", "bput", "mkfile").contains(part[0]) || part.length < 2) {
            return json(404, "error", "no such call");
        }
        if (refused != null) {
            return json(401, "error", refused);
        }
        if (part[0].equals("mkfile")) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream block = blocks.remove(ctx);
                if (block == null) {
                    return json(701, "error", "invalid ctx");
                }
                file.write(block.toByteArray(), 0, block.size());
            }
            return String.valueOf(file.size()).equals(part[1]) ? store(key, file.toByteArray())
                    : json(400, "error", "size mismatch");
        }
        String ctx = part[0].equals("mkblk") ? UUID.randomUUID().toString() : part[1];
        ByteArrayOutputStream block = part[0].equals("mkblk") ? new ByteArrayOutputStream() : blocks.get(ctx);
        if (block == null || (part[0].equals("bput") && (part.length < 3 || !String.valueOf(block.size()).equals(part[2])))) {
            return json(701, "error", "invalid ctx");
        }
        block.write(body, 0, body.length);
        blocks.put(ctx, block);
        return json(200, "ctx", ctx, "checksum", "", "crc32", crc32(body), "offset", block.size(), "host", "http://" + host);
    }

    /** Keeps a file under its key (its hash when none is given); an existing key is not overwritten. */
    private Object[] store(String key, byte[] file) {
        String hash = etag(file);
        String name = key == null ? hash : key;
        byte[] old = files.putIfAbsent(name, file);
        if (old != null && !Arrays.equals(old, file)) {
            return json(614, "error", "file exists");
        }
        return json(200, "hash", hash, "key", name);
    }

    /** The cloud's content hash: SHA-1 of the data, or of the SHA-1s of its 4 MB blocks, with a marker byte. */
    private static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            ByteArrayOutputStream digests = new ByteArrayOutputStream();
            for (int at = 0; at < data.length || at == 0; at += block) {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(data, at, Math.min(block, data.length - at));
                digests.write(sha1.digest());
            }
            byte[] sum = digests.size() == 20 ? digests.toByteArray()
                    : MessageDigest.getInstance("SHA-1").digest(digests.toByteArray());
            ByteArrayOutputStream tag = new ByteArrayOutputStream();
            tag.write(digests.size() == 20 ? 0x16 : 0x96);
            tag.write(sum, 0, sum.length);
            return base64(tag.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static String mime(byte[] file) throws IOException {
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
        return type == null ? "application/octet-stream" : type;
    }

    private static Object[] json(int status, Object... fields) {
        return new Object[]{status, "application/json", Backend.GSON.toJson(Backend.obj(fields)).getBytes(StandardCharsets.UTF_8)};
    }
}
