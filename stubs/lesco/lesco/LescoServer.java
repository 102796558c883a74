// Stand-in for the LESCO bill site, which these machines can't reach: a small HTTP server that looks
// the requested bill up in stubs/lesco/bills.tsv. Start it with
//   java stubs/lesco/lesco/LescoServer.java PORT
// and point the app's JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package lesco;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class LescoServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/lesco/bills.tsv"));
    }

    /** Serves the bills of the data file on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(int port, Path data) throws IOException {
        Map<String, String[]> bills = new HashMap<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (!line.startsWith("#") && f.length == 7) {
                bills.put(f[0] + f[1], f);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, bills));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Map<String, String[]> bills) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String ref = q.get("nBatchNo") + q.get("nSubDiv") + q.get("nRefNo");
        String[] bill = bills.get(ref + q.get("strRU"));
        String body;
        if (bill == null) {
            body = "<html><body><p>ERROR: no bill for reference " + escape(ref) + "</p></body></html>";
        } else {
            // Rows 2, 3, 7, 8 and 9 hold name, address, due date, amount and amount after due date
            String[][] rows = {
                    {"Customer Bill Information", ""}, {"Reference No", ref}, {"Name", bill[2]},
                    {"Address", bill[3]}, {"Batch No", q.get("nBatchNo")}, {"Sub Division", q.get("nSubDiv")},
                    {"Urban / Rural", bill[1]}, {"Due Date", bill[4]}, {"Amount", bill[5]},
                    {"Amount After Due Date", bill[6]}};
            StringBuilder page = new StringBuilder("<html><body><table class=\"MemTab\">");
            for (String[] row : rows) {
                page.append("<tr><td>").append(escape(row[0])).append("</td><td>").append(escape(row[1])).append("</td></tr>");
            }
            body = page.append("</table></body></html>").toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
