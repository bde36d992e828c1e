// Stand-in for the score micro service that MF calls at http://localhost:8080. That service is not
// part of this program and can't be had, so this small replacement keeps the last saved courses in
// memory and computes their average and total itself.
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServiceStub {
    private static final ObjectMapper om = new ObjectMapper();
    // The courses of the last /update, keyed by sequence number
    private static JsonNode courses = om.createObjectNode();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(8080), 0);
        // POST /update: the saved courses replace what the service held
        server.createContext("/update", ex -> {
            courses = om.readTree(ex.getRequestBody());
            reply(ex, "");
        });
        server.createContext("/all", ex -> reply(ex, om.writeValueAsString(courses)));
        server.createContext("/average",
                ex -> reply(ex, (courses.size() == 0 ? 0 : (float) getTotal() / courses.size()) + ""));
        server.createContext("/total", ex -> reply(ex, getTotal() + ""));
        server.start();
        System.out.println("Score service stand-in on port 8080");
    }

    private static int getTotal() {
        int total = 0;
        for (JsonNode course : courses) {
            total += course.path("cScore").asInt();
        }
        return total;
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
