// Stand-in for the set download server: a small HTTP server on 127.0.0.1 that serves the real
// files of a root folder (description JSON, zip, checksum) by their relative path.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SetDownloadServer {
    private final File root;
    private final HttpServer server;

    /** A server for the files under root on the given port (0: any free port); call start(). */
    public SetDownloadServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /**
     * Packs each set folder under sets into site/<set>/ as the server keeps it: the set's JSON in
     * set.zip, its other files in pictures.zip, the Adler32 checksum of each zip beside it, and
     * description.json naming them.
     */
    public static void publish(File sets, File site) throws IOException {
        for (File set : sets.listFiles(File::isDirectory)) {
            File folder = new File(site, set.getName());
            folder.mkdirs();
            List<File> json = new ArrayList<>();
            List<File> pictures = new ArrayList<>();
            for (File file : set.listFiles()) {
                (file.getName().endsWith(".json") ? json : pictures).add(file);
            }
            pack(json, new File(folder, "set"));
            pack(pictures, new File(folder, "pictures"));
            String description = "{\"professions\": [{\"source\": \"pictures.zip\", \"crc\": \"pictures.crc\"}],"
                    + " \"json_with_description\": {\"source\": \"set.zip\", \"crc\": \"set.crc\"}}";
            Files.write(new File(folder, "description.json").toPath(), description.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void pack(List<File> files, File base) throws IOException {
        File zip = new File(base.getPath() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new java.io.FileOutputStream(zip))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        }
        Adler32 sum = new Adler32();
        sum.update(Files.readAllBytes(zip.toPath()));
        Files.write(new File(base.getPath() + ".crc").toPath(),
                String.valueOf(sum.getValue()).getBytes(StandardCharsets.UTF_8));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            File file = resolve(exchange.getRequestURI());
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** The file for the request path, or null when it is missing or outside the root. */
    private File resolve(URI uri) throws IOException {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            return null;
        }
        return file;
    }
}
