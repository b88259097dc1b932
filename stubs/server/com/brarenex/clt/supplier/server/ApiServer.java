package com.brarenex.clt.supplier.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's API server. It is an HTTP proxy target: with http.proxyHost/Port (and
 * https.proxyHost/Port) pointing at it, every request of the app for any host arrives here, the
 * https ones through CONNECT, with TLS ended here by a certificate made at start (keytool) that the
 * JVM is told to trust (javax.net.ssl.trustStore). It decides nothing itself: it answers from a data
 * folder and prints every request (method, URL with query, body).
 *
 * Data folder: a request for http(s)://HOST/PATH?QUERY is answered with
 *   1. the file DATA/HOST/PATH when there is one (an image, apk, pdf, zip, ... or a .json file),
 *   2. else the JSON in DATA/HOST/PATH.json,
 *   3. else, for a path ending in a file extension (.png, .jpg, .apk, .pdf, ...), 404 Not Found,
 *   4. else {"state":"fail","msg":"no data for PATH"} (BaseJson reads state "fail" as 0).
 * The query is not part of the mapping. Example: http://api.portal.example/api/login?loginName=1
 * reads DATA/api.portal.example/api/login.json.
 *
 * With several data folders, the first that holds the file answers (a test's own answers before
 * the shared ones).
 *
 * On its own: java ApiServer.java PORT [DATA...]   (DATA defaults to stubs/server/data)
 * From a test or the start: ApiServer.start(dataDirs) picks a free port on 127.0.0.1 and sets the
 * JVM's proxy and trust store settings to it.
 */
public class ApiServer {

    public static final String DEFAULT_DATA = "stubs/server/data";

    private static final String STORE_PASSWORD = "standin";

    private final ServerSocket serverSocket;
    private final File[] dataDirs;
    private final SSLContext sslContext;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    /** Every request so far, as printed: method, URL with query, body. */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    public ApiServer(int port, File... dataDirs) throws IOException {
        this.dataDirs = new File[dataDirs.length];
        for (int i = 0; i < dataDirs.length; i++) {
            this.dataDirs[i] = dataDirs[i].getAbsoluteFile();
        }
        this.sslContext = makeSslContext();
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "api-server");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("[api] serving " + java.util.Arrays.toString(this.dataDirs) + " on 127.0.0.1:" + getPort());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File[] dirs = new File[Math.max(1, args.length - 1)];
        dirs[0] = new File(DEFAULT_DATA);
        for (int i = 1; i < args.length; i++) {
            dirs[i - 1] = new File(args[i]);
        }
        new ApiServer(port, dirs);
        Thread.currentThread().join();
    }

    /** Starts on a free port and points the JVM's proxy settings (http and https) at it. */
    public static ApiServer start(File... dataDirs) throws IOException {
        ApiServer server = new ApiServer(0, dataDirs);
        String port = String.valueOf(server.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops listening and closes the open (keep-alive) connections. */
    public void stop() {
        try {
            serverSocket.close();
            for (Socket socket : connections) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    // ------------------------------------------------------------------ TLS

    /**
     * One key pair per JVM, made by keytool into a temp folder; its certificate (api.example,
     * *.portal.example) goes into a trust store that javax.net.ssl.trustStore names. Later starts
     * in the same JVM reuse it, because an HTTP client keeps the trust it was built with.
     */
    private static SSLContext makeSslContext() throws IOException {
        try {
            String keyPath = System.getProperty("apiserver.keystore");
            if (keyPath == null || !new File(keyPath).isFile()) {
                File dir = Files.createTempDirectory("api-server-tls").toFile();
                File keyFile = new File(dir, "server.p12");
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "api", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "30", "-dname", "CN=api.example",
                        "-ext", "SAN=dns:api.example,dns:*.portal.example", "-storetype", "PKCS12",
                        "-keystore", keyFile.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                        .redirectErrorStream(true).start();
                String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed: " + out);
                }
                KeyStore keys = loadStore(keyFile);
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                trust.setCertificateEntry("api", keys.getCertificate("api"));
                File trustFile = new File(dir, "trust.p12");
                try (OutputStream o = new FileOutputStream(trustFile)) {
                    trust.store(o, STORE_PASSWORD.toCharArray());
                }
                keyPath = keyFile.getPath();
                System.setProperty("apiserver.keystore", keyPath);
                System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(loadStore(new File(keyPath)), STORE_PASSWORD.toCharArray());
            // the JVM's first TLS provider: the JDK's own, or Conscrypt where Robolectric installs it
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS set-up failed", e);
        }
    }

    private static KeyStore loadStore(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    // ------------------------------------------------------------------ HTTP

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                connections.add(socket);
                Thread t = new Thread(() -> serve(socket, null), "api-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    /** Serves the requests of one connection; tlsHost is set inside a CONNECT tunnel. */
    private void serve(Socket socket, String tlsHost) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                String[] parts = requestLine.split(" ");
                if (parts.length < 3) {
                    return;
                }
                Map<String, String> headers = readHeaders(in);
                String method = parts[0];
                if (method.equals("CONNECT")) {
                    String host = parts[1].split(":")[0];
                    out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(s, null, s.getPort(), false);
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    serve(tls, host);
                    return;
                }
                byte[] body = readBody(in, headers);
                String url = tlsHost == null ? parts[1] : "https://" + tlsHost + parts[1];
                if (!url.startsWith("http")) { // a plain (non-proxy) request
                    url = "http://" + headers.getOrDefault("host", "localhost") + parts[1];
                }
                String request = method + " " + url + describeBody(body, headers.get("content-type"));
                requests.add(request);
                System.out.println("[api] " + request);
                answer(out, URI.create(url.replace(" ", "%20")));
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away or the handshake failed; nothing to answer
        } finally {
            connections.remove(socket);
        }
    }

    private void answer(OutputStream out, URI uri) throws IOException {
        String host = uri.getHost();
        String path = uri.getRawPath() == null ? "" : URLDecoder.decode(uri.getRawPath().replace("+", "%2B"), "UTF-8");
        for (File dataDir : dataDirs) {
            File hostDir = new File(dataDir, host == null ? "" : host);
            File file = new File(hostDir, path);
            File json = new File(hostDir, path + ".json");
            if (!inside(dataDir, file) || !inside(dataDir, json)) {
                send(out, 400, "text/plain", "bad path".getBytes(StandardCharsets.UTF_8));
                return;
            } else if (file.isFile()) {
                send(out, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                return;
            } else if (json.isFile()) {
                send(out, 200, "application/json;charset=utf-8", Files.readAllBytes(json.toPath()));
                return;
            }
        }
        if (path.substring(path.lastIndexOf('/') + 1).matches(".*\\.[A-Za-z0-9]{2,4}")) {
            send(out, 404, "text/plain", ("no file for " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            String msg = "{\"state\":\"fail\",\"msg\":\"no data for " + path.replace("\"", "\\\"") + "\"}";
            send(out, 200, "application/json;charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean inside(File dataDir, File f) throws IOException {
        return f.getCanonicalPath().startsWith(dataDir.getCanonicalPath());
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : "Bad Request";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json;charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }

    /** The body as text; for multipart, each text part as name=value and each file as its name and size. */
    private static String describeBody(byte[] body, String type) {
        if (body.length == 0) {
            return "";
        }
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            StringBuilder sb = new StringBuilder();
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4).replaceAll("\r\n$", "");
                String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    String file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    sb.append(sb.length() > 0 ? "&" : "").append(name).append("=<file ").append(file)
                            .append(", ").append(value.length()).append(" bytes>");
                } else {
                    sb.append(sb.length() > 0 ? "&" : "").append(name).append('=')
                            .append(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            return "  body(multipart): " + sb;
        }
        return "  body: " + new String(body, StandardCharsets.UTF_8);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (headers.containsKey("content-length")) {
            int length = Integer.parseInt(headers.get("content-length"));
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) throw new IOException("body cut short");
                read += n;
            }
            return body;
        }
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16);
                if (size == 0) {
                    readHeaders(in); // trailer
                    return body.toByteArray();
                }
                for (int i = 0; i < size; i++) {
                    body.write(in.read());
                }
                readLine(in);
            }
        }
        return new byte[0];
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
