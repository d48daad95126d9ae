/*
 * Stand-in for the outside web servers the program talks to: the release and
 * message feeds (feeds.feedburner.com), the Wiktionary frequency pages
 * (en.wiktionary.org) and the HTTP mail relay of the contact forms and of the
 * statistics (msg.contact.example, msg.stats-host.example). The hosts file
 * stubs/hosts, given to Java as -Djdk.net.hosts.file, points these names at
 * 127.0.0.1, where this server listens on port 80.
 *
 * A GET of http://HOST/PATH answers the file FILES/HOST/PATH, or 404 when there
 * is none. A POST (the relay's multipart form) is stored as MAILS/001.eml,
 * 002.eml, ...: the request URL and Content-Type as headers, a blank line and
 * the body, so javax.mail reads it back as a MIME message; it answers 200
 * "true" as the relay does.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

    private final HttpServer server;

    private final File files;

    private final File mails;

    private final AtomicInteger count = new AtomicInteger();

    /**
     * @param files the folder of the served files, one subfolder per host name
     * @param mails the folder where the received mails are stored
     * @throws IOException when port 80 of 127.0.0.1 can't be had
     */
    public StandInServer(File files, File mails) throws IOException {
        this.files = files;
        this.mails = mails;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            mails.mkdirs();
            File mail = new File(mails, String.format("%03d.eml", count.incrementAndGet()));
            try (OutputStream out = new FileOutputStream(mail)) {
                String headers = "X-Url: http://" + host + path + "\r\nContent-Type: "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\r\n\r\n";
                out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
                exchange.getRequestBody().transferTo(out);
            }
            body = "true".getBytes(StandardCharsets.ISO_8859_1);
        } else {
            File file = new File(new File(files, host), path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Serves until killed: java standin.StandInServer FILES MAILS
     */
    public static void main(String[] args) throws IOException {
        new StandInServer(new File(args[0]), new File(args[1])).start();
    }
}
