package offershost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.core.codec.DecodingInputStream;
import org.core.codec.EncodingOutputStream;

/**
 * Stand-in for the offers server that ZurichManager asks (Zurich.prop's "1"). A POST in the request
 * format (0x03, the payload's length, the salt, then the request JSON raw-deflated and encoded with
 * the salt) is answered with 0x03 and the offers it was given, encoded with the same salt: numeric-key
 * JSON as the cache keeps it, {"2":[offers],"5":refresh minutes}, else {}. Other requests (tracking
 * pings) get an empty 200. Each request is logged in requests as "METHOD /path", a POST followed by
 * its JSON.
 * Run: java -cp target/classes offershost.OffersHost [port, default 8767] [offers JSON file]
 */
public class OffersHost implements HttpHandler {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile String offers = "{}";
    private HttpServer server;

    public static OffersHost start(int port) throws IOException {
        OffersHost host = new OffersHost();
        host.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        host.server.createContext("/", host);
        host.server.start();
        return host;
    }

    public static void main(String[] args) throws IOException {
        OffersHost host = start(args.length > 0 ? Integer.parseInt(args[0]) : 8767);
        if (args.length > 1) {
            host.serve(new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8"));
        }
        System.out.println("offers server on port " + host.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void serve(String offers) {
        this.offers = offers;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        if ("POST".equals(exchange.getRequestMethod()) && in.read() == 3) {
            in.readUnsignedShort();
            byte salt = in.readByte();
            request += " " + new Scanner(new InflaterInputStream(new DecodingInputStream(in, salt),
                    new Inflater(true)), "UTF-8").useDelimiter("\\A").next();
            answer.write(3);
            new EncodingOutputStream(answer, salt).write(offers.getBytes("UTF-8"));
        }
        requests.add(request);
        exchange.sendResponseHeaders(200, answer.size() == 0 ? -1 : answer.size());
        OutputStream out = exchange.getResponseBody();
        answer.writeTo(out);
        exchange.close();
    }
}
