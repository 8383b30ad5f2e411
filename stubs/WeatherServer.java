/*
 * Stand-in for the weather service (samples.openweathermap.org), which can't be reached here.
 * Run: java stubs/WeatherServer.java PORT. Answers GET /data/2.5/weather?id=N&appid=K from
 * stubs/weather.txt (lines "id;temp;description[;description...]"), also in proxy form, so the app
 * reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. An unknown id gets 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class WeatherServer {
    public static void main(String[] args) throws Exception {
        Path data = Path.of(WeatherServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolveSibling("weather.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            String query = exchange.getRequestURI().getQuery(), id = "";
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("id=")) id = pair.substring(3);
            }
            for (String line : Files.readAllLines(data)) {
                String[] f = line.split(";");
                if (f.length > 2 && f[0].trim().equals(id)) {
                    StringBuilder weather = new StringBuilder();
                    for (int i = 2; i < f.length; i++) {
                        weather.append(i > 2 ? "," : "").append("{\"description\":\"").append(json(f[i].trim())).append("\"}");
                    }
                    // Replies with only id, main.temp and the weather descriptions, whereas the
                    // real weather service also sends fields such as coordinates, wind and an icon
                    // code for each weather entry.
                    answer(exchange, 200, "{\"id\":" + id + ",\"main\":{\"temp\":" + f[1].trim() + "},\"weather\":[" + weather + "]}");
                    return;
                }
            }
            answer(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
        });
        server.start();
        System.out.println("Weather stand-in on 127.0.0.1:" + args[0]);
    }

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void answer(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
