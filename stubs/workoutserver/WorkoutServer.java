package workoutserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the workout server that NetworkCommunication posts to
 * (http://workouts.example:8000/cgi-bin/handlecmd): a small JDK HTTP server on loopback. A command
 * is {"user": ..., "cmd": ..., "data": {...}}; upload_workout keeps the workout in data per user and
 * workout name and answers {"data": "ok"}, download_workout (data {"name": ...}) answers
 * {"data": <the stored workout>}. Anything else, an unknown workout too, gets {"error": ...} with no
 * "data", which the app hands to INetworkResponse.error(). The workouts live as long as the server.
 *
 * Start it with: mvn -q compile exec:java -Dexec.mainClass=workoutserver.WorkoutServer
 * The app's host name workouts.example must point at this machine (tests: surefire's
 * -Djdk.net.hosts.file=src/test/resources/hosts).
 */
public class WorkoutServer {

    public static final int PORT = 8000;
    public static final String PATH = "/cgi-bin/handlecmd";

    private final Map<String, Map<String, JsonElement>> workouts = new HashMap<String, Map<String, JsonElement>>();

    public static HttpServer start() throws IOException {
        final WorkoutServer store = new WorkoutServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = store.answer(read(exchange.getRequestBody())).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        return server;
    }

    synchronized JsonObject answer(String command) {
        JsonObject reply = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(command).getAsJsonObject();
            String user = request.get("user").getAsString();
            String cmd = request.get("cmd").getAsString();
            JsonObject data = request.getAsJsonObject("data");
            String name = data.get("name").getAsString();
            if (!workouts.containsKey(user)) {
                workouts.put(user, new HashMap<String, JsonElement>());
            }
            if (cmd.equals("upload_workout")) {
                workouts.get(user).put(name, data);
                reply.addProperty("data", "ok");
            } else if (cmd.equals("download_workout") && workouts.get(user).containsKey(name)) {
                reply.add("data", workouts.get(user).get(name));
            } else {
                reply.addProperty("error", cmd + " failed: no workout " + name + " for user " + user);
            }
        } catch (RuntimeException e) {
            reply.addProperty("error", "bad command: " + e);
        }
        return reply;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Workout server on http://127.0.0.1:" + PORT + PATH);
    }
}
