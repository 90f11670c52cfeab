package crashhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Stand-in for the crash host that HeraCrashService uploads to (cloud.prop's cloud.host). It keeps
 * each POST in its folder as n.zip (the body, the report) and n.txt (the query's fields, one
 * key=value a line), n counting up, and answers 200.
 * Run: java -cp target/classes crashhost.CrashHost [port, default 8766] [folder, default crash-uploads]
 */
public class CrashHost implements HttpHandler {
    private final File dir;
    private int count;

    private CrashHost(File dir) {
        this.dir = dir;
        String[] kept = dir.list();
        count = kept == null ? 0 : kept.length / 2;
    }

    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new CrashHost(dir));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 1 ? args[1] : "crash-uploads");
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8766, dir);
        System.out.println("crash host on port " + server.getAddress().getPort() + ", keeping uploads in " + dir.getAbsolutePath());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            dir.mkdirs();
            int n;
            synchronized (this) {
                n = ++count;
            }
            try (InputStream in = exchange.getRequestBody(); OutputStream out = new FileOutputStream(new File(dir, n + ".zip"))) {
                byte[] buf = new byte[8192];
                for (int r; (r = in.read(buf)) > 0; ) {
                    out.write(buf, 0, r);
                }
            }
            StringBuilder fields = new StringBuilder();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                fields.append(URLDecoder.decode(pair, "UTF-8")).append('\n');
            }
            try (OutputStream out = new FileOutputStream(new File(dir, n + ".txt"))) {
                out.write(fields.toString().getBytes("UTF-8"));
            }
            status = 200;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
