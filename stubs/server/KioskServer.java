/*
 * Stand-in for the app's server and the geo service, which can't be had here. JDK only.
 * Run: java stubs/server/KioskServer.java PORT TABLE, where TABLE holds address;country;city;utc
 * lines. json/ answers for the caller's address; auth serves the table's countries.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KioskServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    public static HttpServer start(int port, String table) throws IOException {
        Map<String, String[]> places = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(table))) {
            String[] place = line.split(";");
            if (place.length == 4) places.put(place[0], place);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/json/", exchange -> {
            String[] place = places.get(exchange.getRemoteAddress().getAddress().getHostAddress());
            reply(exchange, place == null ? "{\"error\":\"Address not found\"}" : String.format(
                    "{\"country\":{\"name_en\":\"%s\",\"utc\":%s},\"city\":{\"name_en\":\"%s\"},\"error\":\"\"}",
                    place[1], place[3], place[2]));
        });
        server.createContext("/hash", exchange -> {
            String hash = field(body(exchange), "hash");
            reply(exchange, hash.isEmpty() || hash.contains("@") ? "{\"status\":\"error\"}" : "{\"status\":\"success\"}");
        });
        server.createContext("/auth", exchange -> {
            String body = body(exchange);
            String country = field(body, "country");
            boolean served = places.values().stream().anyMatch(place -> place[1].equals(country));
            reply(exchange, !served ? "{\"status\":\"error\"}" : String.format(
                    "{\"status\":\"success\",\"countryId\":\"%s\",\"packageId\":\"%s\",\"userId\":\"%s\"}",
                    id(country), id(field(body, "bundleId")), id(field(body, "deviceId"))));
        });
        server.createContext("/token", exchange -> reply(exchange,
                field(body(exchange), "token").isEmpty() ? "{\"error\":\"empty token\"}" : "{\"status\":\"success\"}"));
        server.start();
        return server;
    }

    /** The same value always gets the same ID. */
    private static String id(String value) {
        return Integer.toHexString(value.hashCode());
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
