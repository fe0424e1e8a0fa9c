// Stand-in for the online IR code database server, which can't be had here. It answers the app's
// form POSTs by path, whatever the host, from the data file stubs/codes.tsv (manufacturer, device,
// code set, button name, code). The app reaches it through the JVM's http.proxyHost/proxyPort.
// Run alone: java -cp <test class path> standins.CodeServer [port]
package standins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CodeServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String[]> rows = new ArrayList<String[]>();

    CodeServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
    }

    /** Starts the server on 127.0.0.1:port with the data of stubs/codes.tsv. */
    public static HttpServer start(int port) throws IOException {
        final CodeServer codes = new CodeServer("stubs/codes.tsv");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> codes.answer(exchange));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("Code database stand-in on 127.0.0.1:" + port);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.endsWith("ReadIRUDB_Level1_2.php")) {
            body = column(form, 1, "Device");
        } else if (path.endsWith("ReadIRUDB_Level2_2.php")) {
            body = column(form, 2, "Model");
        } else if (path.endsWith("ReadIRUDB_Level3_2.php")) {
            body = column(form, 3, "Name");
        } else if (path.endsWith("ReadIRUDB_Level4_2.php")) {
            body = column(form, 4, "IR");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The values of one column (1 device, 2 code set, 3 button name, 4 code) over the rows that
     * match the given manufacturer, device and code, as a JSON array of one-key objects. Devices and
     * code sets are listed once each; names and codes keep the code set's order.
     */
    private String column(Map<String, String> form, int column, String key) {
        String[] keys = {"manufacturer", "device", "code"};
        Set<String> unique = new LinkedHashSet<String>();
        List<Map<String, String>> answer = new ArrayList<Map<String, String>>();
        for (String[] row : rows) {
            boolean match = true;
            for (int i = 0; i < Math.min(column, 3); i++) {
                match &= row[i].equalsIgnoreCase(form.getOrDefault(keys[i], ""));
            }
            if (match && (column >= 3 || unique.add(row[column]))) {
                answer.add(Collections.singletonMap(key, row[column]));
            }
        }
        return GSON.toJson(answer);
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
