/*
 * Stand-in for the cloud clean-up service, which can't be had here. It listens on the
 * loopback address and does the work for real: POST (any path) takes the multipart parts
 * image_file and mask_file with the key in the x-api-key header, inpaints the mask's nonzero
 * pixels with OpenCV, keeps the result PNG and answers an ApiResponse naming
 * <base URL>/result/<id>.png, which GET then serves.
 * Start: new CleanupServer(0).start() (getBaseUrl() gives the address), or main [port].
 */
package cleanup;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Okio;

import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.photo.Photo;

public final class CleanupServer {

    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, byte[]> results = new ConcurrentHashMap<>();

    /**
     * Binds the loopback address on the given port (0 picks a free one).
     */
    public CleanupServer(int port) throws IOException {
        nu.pattern.OpenCV.loadLocally();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public static void main(String[] args) throws IOException {
        CleanupServer server = new CleanupServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println(server.getBaseUrl() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/result/")) {
                byte[] png = results.get(path.substring("/result/".length()));
                if (png == null) {
                    sendError(exchange, 404, "no such result");
                } else {
                    send(exchange, 200, "image/png", png);
                }
            } else if ("POST".equals(exchange.getRequestMethod())) {
                cleanUp(exchange);
            } else {
                sendError(exchange, 404, "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private void cleanUp(HttpExchange exchange) throws IOException {
        long createdAt = System.currentTimeMillis() / 1000;
        String apiKey = exchange.getRequestHeaders().getFirst("x-api-key");
        if (apiKey == null || apiKey.isEmpty()) {
            sendError(exchange, 401, "missing api key");
            return;
        }
        String boundary = MediaType.get(exchange.getRequestHeaders().getFirst("Content-Type")).parameter("boundary");
        byte[] image = null;
        byte[] mask = null;
        try (MultipartReader reader = new MultipartReader(
                Okio.buffer(Okio.source(exchange.getRequestBody())), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                Matcher matcher = PART_NAME.matcher(String.valueOf(part.headers().get("Content-Disposition")));
                String name = matcher.find() ? matcher.group(1) : "";
                byte[] bytes = part.body().readByteArray();
                if ("image_file".equals(name)) {
                    image = bytes;
                } else if ("mask_file".equals(name)) {
                    mask = bytes;
                }
            }
        }
        if (image == null || mask == null) {
            sendError(exchange, 400, "image_file and mask_file are required");
            return;
        }

        Mat source = Imgcodecs.imdecode(new MatOfByte(image), Imgcodecs.IMREAD_COLOR);
        Mat maskMat = Imgcodecs.imdecode(new MatOfByte(mask), Imgcodecs.IMREAD_GRAYSCALE);
        Mat output = new Mat();
        Photo.inpaint(source, maskMat, output, 5.0, Photo.INPAINT_TELEA);
        MatOfByte png = new MatOfByte();
        Imgcodecs.imencode(".png", output, png);
        String id = UUID.randomUUID() + ".png";
        results.put(id, png.toArray());

        JsonObject data = new JsonObject();
        data.addProperty("completed_at", System.currentTimeMillis() / 1000);
        data.addProperty("created_at", createdAt);
        data.addProperty("image", getBaseUrl() + "/result/" + id);
        data.addProperty("image_height", output.rows());
        data.addProperty("image_width", output.cols());
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("data", data);
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code);
        reply.addProperty("error", message);
        send(exchange, code, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
