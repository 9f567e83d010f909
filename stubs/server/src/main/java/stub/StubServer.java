/*
 * Stand-in for the app's backend, which can't be had: a small working server for tests and local runs.
 * It listens on HTTPS 443 (every host the code names is pointed at this machine by target/stub/hosts,
 * and a test certificate for them is trusted through target/stub/truststore.p12) and on plain HTTP 80
 * for the http:// pages the code opens. Started by tools/with-server.sh.
 *
 * - POST <any host>/<any path>/<Endpoint>.php, form-urlencoded in, JSON out: see Api.
 * - GET of an image path (.png/.jpg, e.g. the trade images at https://app.example/cms/img/...):
 *   a plain PNG; of a .pdf path: a one-page PDF; of anything else: a small HTML page.
 * - Test-only admin endpoints: GET /__admin/ping; POST /__admin/reset[?file=other.json] reloads the
 *   starting state; GET /__admin/state returns the whole state; POST /__admin/state with a JSON object
 *   replaces those top-level keys of the state; POST /__admin/expire?hkid=... expires that account's session.
 *
 * System properties: stub.state (starting state file), stub.keystore (PKCS12, password changeit),
 * stub.qsid (optional JSON "formId:questionId" -> session id), stub.ip (loopback address to listen on,
 * default 127.0.0.1), stub.httpsPort, stub.httpPort.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static Path stateFile;
    private static Api api;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        stateFile = Path.of(System.getProperty("stub.state", "stubs/server/data/default.json"));
        Map<String, Integer> qsid = new HashMap<>();
        String qsidFile = System.getProperty("stub.qsid", "");
        if (!qsidFile.isEmpty() && Files.exists(Path.of(qsidFile)))
            qsid = GSON.fromJson(Files.readString(Path.of(qsidFile)), new TypeToken<Map<String, Integer>>() {}.getType());
        api = new Api(readState(stateFile), qsid);

        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), Integer.getInteger("stub.httpsPort", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), Integer.getInteger("stub.httpPort", 80)), 50);
        for (HttpServer s : List.of(https, http)) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub server up, state " + stateFile + ", " + qsid.size() + " question sessions");
    }

    private static JsonObject readState(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/__admin/")) {
                admin(ex, name, method, params, body);
            } else if (name.endsWith(".php")) {
                params.putAll(form(body));
                String endpoint = name.substring(0, name.length() - 4);
                JsonObject reply;
                synchronized (StubServer.class) {
                    try {
                        reply = api.call(endpoint, params);
                    } catch (RuntimeException e) {
                        e.printStackTrace(System.out);
                        reply = Api.fail("0", "Request could not be processed: " + e.getMessage());
                    }
                }
                System.out.println(Api.now() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + params.keySet()
                        + " -> Result " + reply.get("Result").getAsString());
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (name.matches("(?i).*\\.(png|jpe?g|gif)")) {
                send(ex, 200, "image/png", Media.plainPng(path, 320, 240));
            } else if (name.toLowerCase().endsWith(".pdf")) {
                send(ex, 200, "application/pdf", Media.pdf(List.of(ex.getRequestHeaders().getFirst("Host") + path)));
            } else {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                        + ex.getRequestHeaders().getFirst("Host") + "</h1><p>" + path + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void admin(HttpExchange ex, String name, String method, Map<String, String> params, String body) throws IOException {
        String text;
        int code = 200;
        synchronized (StubServer.class) {
            switch (method + " " + name) {
                case "GET ping":
                    text = "{\"Result\":\"1\"}";
                    break;
                case "POST reset":
                    Path file = params.containsKey("file") ? stateFile.resolveSibling(params.get("file")) : stateFile;
                    api.load(readState(file));
                    text = "{\"Result\":\"1\",\"file\":" + GSON.toJson(file.toString()) + "}";
                    break;
                case "GET state":
                    text = GSON.toJson(api.state);
                    break;
                case "POST state":
                    JsonObject patch = JsonParser.parseString(body).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : patch.entrySet()) api.state.add(e.getKey(), e.getValue());
                    api.load(api.state);
                    text = "{\"Result\":\"1\"}";
                    break;
                case "POST expire":
                    boolean found = api.expire(params.getOrDefault("hkid", ""));
                    code = found ? 200 : 404;
                    text = found ? "{\"Result\":\"1\"}" : "{\"Result\":\"0\",\"EMsg\":\"no such account\"}";
                    break;
                default:
                    code = 404;
                    text = "{\"Result\":\"0\",\"EMsg\":\"unknown admin call\"}";
            }
        }
        System.out.println(Api.now() + " admin " + method + " " + name + " -> " + code);
        send(ex, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
