package org.galvalor.stark.nativeads;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** Test helper: a local server that answers every path with an 8x8 png, for the ads' icons and pictures. */
public class PngHost {
    /**
     * Cached for the whole JVM: the server starts once and is never stopped, and every test shares
     * it.
     */
    private static String url;

    /** The server's base url, ending in "/"; the first call starts it. */
    public static synchronized String url() throws IOException {
        if (url != null) {
            return url;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] image = png.toByteArray();
        // Port 0 lets the system pick a free port; the real one is read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/";
        return url;
    }
}
