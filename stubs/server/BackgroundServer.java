/* Replacement for the app's background server (its fixed address is never reached): serves a folder of category
   subfolders under /backgroundremoverpro_new/ and builds the catalogue bg_echo_movies_images.json from that folder. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/** A small HTTP server on 127.0.0.1; point the app's setting bgserver.host at host(). */
public class BackgroundServer {
    public static final String ROOT = "/backgroundremoverpro_new/";
    public final File folder;
    public final HttpServer httpServer;

    /** Serves folder on port, or on a free port when port is 0. */
    public BackgroundServer(File folder, int port) throws IOException {
        this.folder = folder;
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext(ROOT, this::handle);
        httpServer.start();
    }

    public String host() {
        return "127.0.0.1:" + httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(ROOT.length());
        File file = new File(folder, name);
        byte[] body;
        if (name.equals("bg_echo_movies_images.json")) {
            body = catalogue(exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
        } else if (!name.contains("..") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** {"<Category>": [{"image_url": "http://<host>/backgroundremoverpro_new/<Category>/<file>"}, ...], ...}, files in number order. */
    public String catalogue(String host) {
        Comparator<File> numberOrder = Comparator.comparingInt((File f) -> f.getName().length()).thenComparing(File::getName);
        File[] categories = folder.listFiles(File::isDirectory);
        Arrays.sort(categories, numberOrder);
        StringBuilder json = new StringBuilder("{");
        for (File category : categories) {
            File[] images = category.listFiles(File::isFile);
            Arrays.sort(images, numberOrder);
            json.append(json.length() > 1 ? "," : "").append('"').append(category.getName()).append("\":[");
            for (int i = 0; i < images.length; i++) {
                json.append(i > 0 ? "," : "").append("{\"image_url\":\"http://").append(host).append(ROOT)
                        .append(category.getName()).append('/').append(images[i].getName()).append("\"}");
            }
            json.append(']');
        }
        return json.append('}').toString();
    }

    /** java -cp target/classes server.BackgroundServer FOLDER [PORT] */
    public static void main(String[] args) throws IOException {
        BackgroundServer server = new BackgroundServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("bgserver.host=" + server.host());
    }
}
