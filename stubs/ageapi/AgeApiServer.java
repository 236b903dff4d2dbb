// Stand-in for the age API server: it estimates no real age. It takes the app's POST (a JSON body
// with "image", a base64 JPEG, and "return_face") and replies as APIResponse_1 reads it: "region" is
// [left, top, width, height] of the part of the picture whose pixels differ from its corner colour,
// "age" that part's mean grey level scaled to 1-99, and "face" that part as a base64 JPEG when asked.
// A picture all of one colour has no face, and the reply is {}.
// Start: mvn -q exec:java -Dexec.mainClass=ageapi.AgeApiServer -Dexec.args=8099
package ageapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

public class AgeApiServer {
    /** How far a channel may stray from the corner colour and still count as background (JPEG noise). */
    private static final int TOLERANCE = 40;

    public static HttpServer start(String host, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", AgeApiServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("age API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/age");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] jpeg = Base64.getMimeDecoder().decode(request.get("image").getAsString());
            boolean returnFace = request.has("return_face") && request.get("return_face").getAsBoolean();
            reply = estimate(ImageIO.read(new ByteArrayInputStream(jpeg)), returnFace).toString();
        } catch (RuntimeException e) {
            status = 400;
            reply = "{\"error\":\"bad request\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject estimate(BufferedImage image, boolean returnFace) throws IOException {
        int corner = image.getRGB(0, 0);
        int left = image.getWidth(), top = image.getHeight(), right = -1, bottom = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (differs(image.getRGB(x, y), corner)) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        JsonObject reply = new JsonObject();
        if (right < 0) return reply;

        BufferedImage part = image.getSubimage(left, top, right - left + 1, bottom - top + 1);
        long grey = 0;
        for (int y = 0; y < part.getHeight(); y++) {
            for (int x = 0; x < part.getWidth(); x++) {
                int rgb = part.getRGB(x, y);
                grey += (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
            }
        }
        double mean = (double) grey / (part.getWidth() * part.getHeight());
        JsonArray region = new JsonArray();
        region.add(left);
        region.add(top);
        region.add(part.getWidth());
        region.add(part.getHeight());
        reply.add("region", region);
        reply.addProperty("age", 1 + Math.round(mean / 255.0 * 98));
        if (returnFace) {
            BufferedImage face = new BufferedImage(part.getWidth(), part.getHeight(), BufferedImage.TYPE_INT_RGB);
            face.getGraphics().drawImage(part, 0, 0, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(face, "jpg", out);
            reply.addProperty("face", Base64.getEncoder().encodeToString(out.toByteArray()));
        }
        return reply;
    }

    private static boolean differs(int a, int b) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)) > TOLERANCE) return true;
        }
        return false;
    }
}
