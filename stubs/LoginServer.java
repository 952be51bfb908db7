/*
 * Stand-in for the company's PHP login API (webservices/account/login_user.php), which can't be had here.
 * It undoes what the app does to the sign-in payload, checks the email and password against
 * stubs/users.csv and answers the JSON that SigninActivityData reads.
 * Run from the project root: java stubs/LoginServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LoginServer {

    // the server's copy of the secret that SecurityHandler.getPHPAPIKey() and getPHPAPIIV() hold
    private static final String KEY = "1uwegqeEOdxo8wdr";
    private static final String IV = "xzpCmszQOKAIuvCp";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("login server stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** starts the stand-in on 127.0.0.1 (port 0 picks a free one) */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/webservices/account/login_user.php", LoginServer::login);
        server.start();
        return server;
    }

    /** decrypts what publicEncryptPHPApiPayload encrypted (Base64, line breaks allowed), padding kept */
    public static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static void login(HttpExchange exchange) throws IOException {
        String json;
        try {
            Map<String, String> fields = fields(decrypt(payload(exchange.getRequestURI().getRawQuery())).trim());
            String[] user = findUser(fields.get("email"), fields.get("password"));
            System.out.println("sign-in for " + fields.get("email") + ": " + (user == null ? "refused" : "customer " + user[2]));
            if (user == null) {
                json = "{\"result\":0,\"message\":\"Wrong email or password\"}";
            } else {
                json = "{\"result\":1,\"customer_id\":" + Integer.parseInt(user[2])
                        + ",\"name\":" + quote(user[3]) + ",\"email\":" + quote(user[0])
                        + ",\"contact_num\":" + quote(user[4])
                        + ",\"token_id\":\"" + new BigInteger(128, RANDOM).toString(16) + "\""
                        + ",\"message\":\"Signed in\",\"language\":\"en\"}";
            }
        } catch (Exception e) {
            json = "{\"result\":0,\"message\":\"Could not read the sign-in request\"}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** api_payload from the raw query: URL-encoded by SigninCheckJson on top of publicEncryptPHPApiPayload's own */
    private static String payload(String rawQuery) {
        return URLDecoder.decode(fields(rawQuery).get("api_payload"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> fields(String payload) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : payload.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** the users.csv row (email, password, customer id, name, contact number) that matches, or null */
    private static String[] findUser(String email, String password) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/users.csv"))) {
            String[] user = line.split(",");
            if (!line.startsWith("#") && user.length == 5 && user[0].equals(email) && user[1].equals(password)) {
                return user;
            }
        }
        return null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
