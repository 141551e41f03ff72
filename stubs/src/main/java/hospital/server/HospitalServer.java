// Stand-in for the hospital's servers of both apps: one small HTTP server on 127.0.0.1, its state in memory,
// seeded from seed.json; SMS codes are made here and read back by LaunchApp and tests (no SMS gateway).
package hospital.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HospitalServer {
    /** One part of a multipart/form-data body. */
    public record Part(String name, String filename, byte[] data) {}

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private HospitalServer(int port) throws IOException {
        JsonObject seed;
        try (Reader in = new InputStreamReader(HospitalServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        KangmeiApi kangmei = new KangmeiApi(this, seed.getAsJsonObject("kangmei"));
        for (String context : new String[] {"/kmt", "/jkyh_app", "/app", "/km_jkyh_resource"}) {
            http.createContext(context, kangmei);
        }
        OutsourceApi outsource = new OutsourceApi(this, seed.getAsJsonObject("outsource"));
        for (String context : new String[] {"/app_api/", "/resource/", "/News", "/hospital/"}) {
            http.createContext(context, outsource);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hospital-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public static HospitalServer start(int port) {
        try {
            return new HospitalServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public String newSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        return code;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Keeps an uploaded file under the given path (e.g. "/km_jkyh_resource/upload/u1.jpg") and answers its URL. */
    public String storeFile(String path, byte[] data) {
        files.put(path, data);
        return url() + path;
    }

    /** Answers a GET of a stored file; false when the path holds none. */
    public boolean serveFile(HttpExchange ex) throws IOException {
        byte[] data = files.get(ex.getRequestURI().getPath());
        if (data == null) {
            return false;
        }
        String type = URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, data.length);
        ex.getResponseBody().write(data);
        ex.close();
        return true;
    }

    /** The parts of a multipart/form-data request body. */
    public static List<Part> parts(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headStart);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            parts.add(new Part(attribute(head, "name"), attribute(head, "filename"), data));
            start = next;
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
