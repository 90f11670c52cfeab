package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * A local update server for runs and tests. A POST is RequestTask's request (request
 * id, product id, version code); the answer holds the request id, then the type byte, and when
 * the newest version held for the product is newer: the apk's url, md5 and size, no patch, the
 * version, text, title and the dialog and notification images' urls. A GET serves a file of its
 * folder. Start it with: folder [product version type title text apk dialogImage noticeImage].
 */
public class UpdateServer implements HttpHandler {
    private final HttpServer server;
    private final File folder;
    private final Map<Short, Object[]> releases = new HashMap<Short, Object[]>();

    public UpdateServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(8765, new File(args[0]));
        if (args.length > 8) {
            server.hold(Short.parseShort(args[1]), Integer.parseInt(args[2]), Integer.decode(args[3]), args[4], args[5], args[6], args[7], args[8]);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The newest version of the product; type has 0x10 for a dialog, 0x20 for a notification,
     * 0x40 when it is on the store, 0x80 when forced. Files are named in the folder; "" for none.
     */
    public synchronized void hold(short product, int version, int type, String title, String text, String apk, String dialogImage, String noticeImage) {
        releases.put(product, new Object[]{version, type, title, text, apk, dialogImage, noticeImage});
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        if ("POST".equals(exchange.getRequestMethod())) {
            body = answer(new DataInputStream(exchange.getRequestBody()), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        } else {
            File file = new File(folder, exchange.getRequestURI().getPath());
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private synchronized byte[] answer(DataInputStream request, String base) throws IOException {
        String requestId = request.readUTF();
        Object[] release = releases.get(request.readShort());
        int version = request.readInt();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(requestId);
        if (release == null || (Integer) release[0] <= version) {
            out.writeByte(0);
            return bytes.toByteArray();
        }
        File apk = new File(folder, (String) release[4]);
        byte[] data = apk.isFile() ? Files.readAllBytes(apk.toPath()) : new byte[0];
        out.writeByte((Integer) release[1] | 1);
        out.writeUTF(base + release[4]);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            out.writeInt(md5.length);
            out.write(md5);
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.writeInt(data.length);
        out.writeInt(-1);
        out.writeUTF(String.valueOf(release[0]));
        out.writeUTF((String) release[3]);
        out.writeUTF((String) release[2]);
        out.writeUTF(url(base, (String) release[5]));
        out.writeUTF(url(base, (String) release[6]));
        return bytes.toByteArray();
    }

    private static String url(String base, String name) {
        return name.isEmpty() ? "" : base + name;
    }
}
