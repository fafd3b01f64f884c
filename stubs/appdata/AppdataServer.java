/*
 * Each response closes its connection, and a path that is not a file gets a 404 with a short text
 * body.
 */
package appdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the appdata server (appdata.weather.example): serves the files of a folder over
 * HTTP on 127.0.0.1. A request sent to it as a proxy (an absolute URI in the request line) is
 * answered the same way, by the URI's path, so the code's appdata host reaches it when the JVM
 * runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
public class AppdataServer {
    private final File folder;
    private int port;
    private HttpServer server;

    /**
     * Port 0 takes a free port at the first start; later starts reuse it.
     */
    public AppdataServer(File folder, int port) {
        this.folder = folder;
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        port = server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath());
        boolean found = file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Usage: AppdataServer FOLDER PORT
     */
    public static void main(String[] args) throws IOException {
        AppdataServer server = new AppdataServer(new File(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("appdata server on 127.0.0.1:" + server.getPort() + ", serving " + args[0]);
    }
}
