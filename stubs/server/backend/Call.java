/* Stand-in backend (see Backend): one call as the app sends it, query and form fields alike. */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Call {

    public final Backend backend;
    public final Map<String, String> params = new HashMap<>();
    /** Files of a multipart body, by field name. */
    public final Map<String, byte[]> files = new HashMap<>();

    Call(Backend backend, HttpExchange exchange, byte[] body) {
        this.backend = backend;
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, body, params, files);
        } else if (body.length > 0 && (type == null || type.contains("urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
    }

    public String get(String name) {
        return params.get(name);
    }

    public String get(String name, String otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    public int getInt(String name, int otherwise) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public long getLong(String name, long otherwise) {
        try {
            return Long.parseLong(params.get(name));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The session token the call carries: safeToken, else token, else saveToken. */
    public String token() {
        return get("safeToken", get("token", get("saveToken")));
    }

    /** The user whose session this call carries (uid and safeToken, or token), or null. */
    public Store.User user() {
        return backend.store.session(get("uid"), token());
    }
}
