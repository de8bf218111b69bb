/*
 * Stand-in for the launcher's update server (https://updates.example/): a small HTTP server on 127.0.0.1 that
 * serves version.xml, market.xml and market2.xml listing the components added to it, and the APK files they
 * name. Point the launcher at it with the preference regina.launcher.update.server = url().
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {
    private final HttpServer http;
    private final Map<String, byte[]> files = new HashMap<>();
    private final StringBuilder items = new StringBuilder();

    public UpdateServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Lists one component (versionCode major*10000+minor*100+rev) with its APK and the files it resets. */
    public synchronized void add(String name, String pkg, int ver, String date, byte[] apk, String... resetTargets) {
        String file = "files/" + pkg + ".apk";
        files.put("/" + file, apk);
        items.append("<item><name>").append(name).append("</name><package>").append(pkg)
                .append("</package><ver>").append(ver).append("</ver><date>").append(date)
                .append("</date><path>").append(url()).append(file).append("</path>");
        for (String target : resetTargets) {
            items.append("<reset_target_path>").append(target).append("</reset_target_path>");
        }
        items.append("<changelog>").append(name).append(' ').append(ver).append("</changelog></item>");
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = path.matches("/(version|market|market2)\\.xml")
                ? ("<?xml version=\"1.0\" encoding=\"utf-8\"?><update>" + items + "</update>").getBytes(StandardCharsets.UTF_8)
                : files.get(path);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
