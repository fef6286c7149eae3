// Stand-in for iCloud's device-location service on 127.0.0.1, for the account in a JSON file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceLocationServer {
    public final JSONObject account;
    public final List<String> soundsPlayed = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public DeviceLocationServer(String accountFile) throws Exception {
        account = new JSONObject(Files.readString(Path.of(accountFile)));
        // Serves plain HTTP on loopback port 0, so the OS picks a free port that url() reports,
        // unlike the remote HTTPS service.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/fmipservice/device/", this::answer);
        http.start();
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
    public void stop() { http.stop(0); }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String reply = "{}";
        int status = 401;
        try {
            String appleId = account.getString("appleId");
            String expected = appleId + ":" + account.getString("password");
            String auth = exchange.getRequestHeaders().getFirst("Authorization").substring(6);
            String given = path[3].equals(appleId) ? new String(Base64.getDecoder().decode(auth)) : "";
            if (given.equals(expected + account.optString("twoFactorCode"))) {
                status = 200;
                // No sound is played; the device id is only logged and recorded in soundsPlayed.
                if (path[4].equals("playSound")) {
                    JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes()));
                    System.out.println("play sound on device " + body.getString("device"));
                    soundsPlayed.add(body.getString("device"));
                } else {
                    reply = devices();
                }
            } else if (given.equals(expected)) {
                status = 409;
            }
        } catch (Exception e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, reply.getBytes().length);
        exchange.getResponseBody().write(reply.getBytes());
        exchange.close();
    }

    /** A location's ageSeconds goes out as a timeStamp that long ago. */
    private String devices() throws Exception {
        JSONArray devices = new JSONArray(account.getJSONArray("devices").toString());
        for (int i = 0; i < devices.length(); i++) {
            JSONObject location = devices.getJSONObject(i).optJSONObject("location");
            if (location != null) {
                location.put("timeStamp", System.currentTimeMillis() - location.getLong("ageSeconds") * 1000);
            }
        }
        return new JSONObject().put("content", devices).toString();
    }
}
