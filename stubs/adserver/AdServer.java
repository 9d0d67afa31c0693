/*
 * Stand-in for the ad server behind Munion.HOST (not the real service): a small HTTP server on
 * 127.0.0.1 with a free port. It answers the banner and interstitial settings requests with JSON
 * built from the request (template URL on itself, td carrying the slot, ca patterns, and for the
 * interstitial the rt size), serves the two template pages, and answers 400 to a request without
 * a slot id or a CS header, 404 to anything else. Every request is recorded.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdServer implements HttpHandler {

    /** One request as the server saw it. */
    public static class Received {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;

        Received(String path, Map<String, String> query, Map<String, String> headers) {
            this.path = path;
            this.query = query;
            this.headers = headers;
        }
    }

    public static final int INTERSTITIAL_WIDTH = 300;
    public static final int INTERSTITIAL_HEIGHT = 250;

    private static final String TEMPLATE = "<html><head><meta charset=\"utf-8\"><script>"
            + "window.sspbridge={fireEvent:function(e,d){if(e=='creativeRequestInit'||e=='creativeRequest')"
            + "{prompt('mraid://AlimamaMraid:0/show?{}','mraid:');}}};"
            + "window.mraidbridge={fireEvent:function(){}};</script></head><body></body></html>";

    private final HttpServer server;
    private final List<Received> received = new ArrayList<Received>();
    private int faultStatus;
    private String faultBody;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
    }

    /** Starts the server and returns its base URL, the value for Munion.HOST. */
    public String start() {
        server.start();
        return baseUrl();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** From now on the settings requests are answered with this status and body. */
    public synchronized void setFault(int status, String body) {
        faultStatus = status;
        faultBody = body;
    }

    public synchronized List<Received> received() {
        return new ArrayList<Received>(received);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (String name : exchange.getRequestHeaders().keySet()) {
            headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        int status;
        String body;
        synchronized (this) {
            received.add(new Received(path, query, headers));
            status = faultStatus;
            body = faultBody;
        }
        String type = "application/json; charset=utf-8";
        boolean settings = path.equals("/sdk/setting/banner") || path.equals("/sdk/setting/interstice");
        if (settings && status != 0) {
            type = "text/plain; charset=utf-8";
        } else if (settings) {
            String slot = query.get("slot_id");
            if (slot == null || slot.isEmpty() || !headers.containsKey("cs")) {
                status = 400;
                body = "{\"msg\":\"slot_id and CS are required\"}";
            } else {
                status = 200;
                body = settings(path.endsWith("banner"), slot, query).toString();
            }
        } else if (path.equals("/sdk/static/banner/5") || path.equals("/sdk/static/interstice")) {
            status = 200;
            type = "text/html; charset=utf-8";
            body = TEMPLATE;
        } else {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes("utf-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject settings(boolean banner, String slot, Map<String, String> query) {
        try {
            JSONObject td = new JSONObject().put("slot_id", slot).put("ts", query.get("ts"));
            if (banner) {
                td.put("sz", query.get("sz"));
            } else {
                td.put("ctx", query.get("ctx"));
            }
            JSONObject json = new JSONObject()
                    .put("ru", baseUrl() + (banner ? "/sdk/static/banner/5" : "/sdk/static/interstice"))
                    .put("td", td.toString())
                    .put("ca", new JSONObject().put(banner ? "banner_tpl" : "interstice_tpl",
                            baseUrl().replace(".", "\\.") + "/sdk/static/.*"));
            if (!banner) {
                json.put("rt", new JSONObject().put("width", String.valueOf(INTERSTITIAL_WIDTH))
                        .put("height", String.valueOf(INTERSTITIAL_HEIGHT)));
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "utf-8"), URLDecoder.decode(value, "utf-8"));
            }
        }
        return query;
    }
}
