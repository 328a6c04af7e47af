// The forum stand-in: a small working forum server for the app's runs and tests (no real forum can be had here).
// It serves the mobile API at /api.php on 127.0.0.1, checks each request's signature with its API key, signs its
// responses as the app checks them, and keeps its whole state in memory, from a small seed. Each area's API methods
// live in their own class beside this one and are registered in the constructor.
package com.ixvetec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ForumStandIn {
    /** What an API method does with a call: the JSON object it answers, or a Fail. */
    public interface Method {
        JSONObject call(Call call) throws Fail, JSONException;
    }

    /** An answer in the forum's error shape: {"response":{"errormessage":["code"(,"extra")]}}. */
    public static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        public final String code;
        public final String extra;

        public Fail(String code) {
            this(code, null);
        }

        public Fail(String code, String extra) {
            super(code);
            this.code = code;
            this.extra = extra;
        }
    }

    /** One API client, made by api_init. */
    public static class Client {
        public final String clientId = String.valueOf(CLIENT_IDS.incrementAndGet());
        public final String accessToken = UUID.randomUUID().toString().replace("-", "");
        public final String secret = UUID.randomUUID().toString().replace("-", "");
        public String sessionHash = UUID.randomUUID().toString().replace("-", "");
        public User user;
        public boolean tokenValid = true;
    }

    public static class User {
        public final int id;
        public final String username;
        public String md5Password;
        public String email;
        public boolean moderator;

        public User(int id, String username, String password, String email, boolean moderator) {
            this.id = id;
            this.username = username;
            this.md5Password = md5(password);
            this.email = email;
            this.moderator = moderator;
        }
    }

    /** A file uploaded with a multipart request. */
    public static class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Upload(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** One request to api.php. */
    public static class Call {
        public final String method;
        public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        /** Every file sent, in order: a part name sent more than once (attachment[]) keeps each of its files. */
        public final List<Upload> allFiles = new ArrayList<Upload>();
        public Client client;

        Call(String method) {
            this.method = method;
        }

        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String param(String name, String fallback) {
            String value = param(name);
            return value == null ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** Every value of a parameter (a name sent more than once). */
        public List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        /** The signed-in user, or null for a guest. */
        public User user() {
            return client == null ? null : client.user;
        }

        /** The signed-in user; a guest gets the forum's no-permission answer. */
        public User requireUser() throws Fail {
            if (user() == null) {
                throw new Fail("nopermission_loggedout");
            }
            return user();
        }
    }

    private static final java.util.concurrent.atomic.AtomicInteger CLIENT_IDS = new java.util.concurrent.atomic.AtomicInteger();
    private static final String[] AUTH_PARAMS = {"api_c", "api_s", "api_sig", "api_v"};

    public final String apiKey;
    /** The forum's version, sent by api_init: the app shows Home for one that starts with "3", else the activity stream. */
    public String version = "3.8.7";
    public final String title = "Stand-in Forum";
    public final List<User> users = new ArrayList<User>();
    public final Map<String, Client> clients = new HashMap<String, Client>();
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final Map<String, Upload> storedFiles = new HashMap<String, Upload>();
    private HttpServer server;
    public final CoreApi core;
    public final ForumsApi forums;
    public final ModerationApi moderation;
    public final PrivateMessagesApi privateMessages;
    public final SocialApi social;
    public final AlbumsApi albums;
    public final BlogsApi blogs;
    public final SearchApi search;
    public final ArticlesApi articles;

    public ForumStandIn(String apiKey) {
        this.apiKey = apiKey;
        users.add(new User(1, "admin", "adminpass", "admin@example.com", true));
        users.add(new User(2, "member", "memberpass", "member@example.com", false));
        on("api_init", new Method() {
            public JSONObject call(Call call) throws JSONException {
                Client client = new Client();
                synchronized (ForumStandIn.this) {
                    clients.put(client.clientId, client);
                }
                return CoreApi.initData(ForumStandIn.this, client);
            }
        });
        core = new CoreApi(this);
        forums = new ForumsApi(this);
        moderation = new ModerationApi(this);
        privateMessages = new PrivateMessagesApi(this);
        social = new SocialApi(this);
        albums = new AlbumsApi(this);
        blogs = new BlogsApi(this);
        search = new SearchApi(this);
        articles = new ArticlesApi(this);
    }

    public static void main(String[] args) throws IOException {
        ForumStandIn forum = new ForumStandIn(args.length > 0 ? args[0] : "standin-key");
        forum.start();
        System.out.println("forum stand-in: " + forum.url() + "  API key: " + forum.apiKey);
    }

    /** Registers an API method ("_#" in its name stands for any number); answers the one it replaces, if any. */
    public Method on(String apiMethod, Method method) {
        return methods.put(apiMethod, method);
    }

    public User user(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    public User user(String username) {
        for (User user : users) {
            if (user.username.equalsIgnoreCase(username)) {
                return user;
            }
        }
        return null;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Keeps a file that the forum serves at the returned URL (uploaded pictures, avatars, attachments). */
    public synchronized String storeFile(String name, Upload file) {
        String path = "/files/" + storedFiles.size() + "/" + name;
        storedFiles.put(path, file);
        return url() + path;
    }

    public Upload file(String url) {
        return storedFiles.get(url.startsWith(url()) ? url.substring(url().length()) : url);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.endsWith("/api.php")) {
                Upload file = storedFiles.get(path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    send(exchange, 200, file.contentType, file.data, null);
                }
                return;
            }
            List<String[]> query = parseForm(exchange.getRequestURI().getRawQuery());
            Call call = new Call(first(query, "api_m"));
            for (String[] pair : query) {
                add(call.params, pair[0], pair[1]);
            }
            readBody(exchange, call);
            String body;
            Client client = null;
            try {
                // a method shared by areas (newattachment_manageattach) may be registered per content type: "name:typeid"
                Method method = methods.getOrDefault(call.method + ":" + call.param("contenttypeid"),
                        methods.containsKey(call.method) ? methods.get(call.method) : methods.get(call.method.replaceAll("_[0-9]+", "_#")));
                if (!"api_init".equals(call.method)) {
                    client = checkSignature(query);
                }
                call.client = client;
                if (client != null && !client.tokenValid) { // refused, in an answer signed as the app checks it
                    throw new Fail("invalid_access_token");
                }
                if (method == null) {
                    throw new Fail("invalid_api_method");
                }
                JSONObject answer;
                synchronized (this) {
                    answer = method.call(call);
                }
                body = answer.toString();
            } catch (Fail fail) {
                JSONArray message = new JSONArray().put(fail.code);
                if (fail.extra != null) {
                    message.put(fail.extra);
                }
                body = new JSONObject().put("response", new JSONObject().put("errormessage", message)).toString();
            }
            String signature = client == null ? null
                    : md5(body + client.accessToken + client.clientId + client.secret + apiKey);
            send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8), signature);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    /** Checks the request's signature as the app makes it; answers the client that signed it. */
    private synchronized Client checkSignature(List<String[]> query) throws Fail {
        Client client = clients.get(first(query, "api_c"));
        if (client == null || !client.accessToken.equals(first(query, "api_s"))) {
            throw new Fail("apiclientinfomissing");
        }
        List<String[]> signed = new ArrayList<String[]>();
        for (String[] pair : query) {
            boolean auth = false;
            for (String name : AUTH_PARAMS) {
                auth |= name.equals(pair[0]);
            }
            if (!auth) {
                signed.add(pair);
            }
        }
        Collections.sort(signed, (a, b) -> a[0].compareTo(b[0]));
        StringBuilder base = new StringBuilder();
        for (String[] pair : signed) {
            base.append(base.length() == 0 ? "" : "&").append(pair[0]).append('=').append(pair[1]);
        }
        base.append(client.accessToken).append(client.clientId).append(client.secret).append(apiKey);
        if (!md5(base.toString()).equals(first(query, "api_sig"))) {
            throw new Fail("invalid_api_signature");
        }
        return client;
    }

    private static void readBody(HttpExchange exchange, Call call) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), call);
        } else {
            for (String[] pair : parseForm(new String(body, StandardCharsets.UTF_8))) {
                add(call.params, pair[0], pair[1]);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) {
                continue;
            }
            if (filename != null) {
                java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
                call.files.put(name, new Upload(filename, type.find() ? type.group(1).trim() : "application/octet-stream", bytes));
                call.allFiles.add(call.files.get(name));
            } else {
                add(call.params, name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static List<String[]> parseForm(String form) {
        List<String[]> pairs = new ArrayList<String[]>();
        if (form == null || form.isEmpty()) {
            return pairs;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            pairs.add(new String[] {decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1))});
        }
        return pairs;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String first(List<String[]> pairs, String name) {
        for (String[] pair : pairs) {
            if (pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    private static void add(Map<String, List<String>> params, String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            params.put(name, values);
        }
        values.add(value);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, String signature) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (signature != null) {
            exchange.getResponseHeaders().set("Authorization", signature);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** 32-character lower-case hex MD5 of the UTF-8 text, as the app computes it. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"response": content} — the wrapper most answers come in. */
    public static JSONObject response(JSONObject content) throws JSONException {
        return new JSONObject().put("response", content);
    }

    /** An answer that carries a success code in errormessage, as the forum's redirects do. */
    public static JSONObject success(String code) throws JSONException {
        return response(new JSONObject().put("errormessage", new JSONArray().put(code)));
    }

    /** Each [video] of a YouTube link (watch?v=, youtu.be/, embed/) in escaped BBCode as the forum shows it: the player's iframe. */
    static String videoHtml(String html) {
        return html.replaceAll("(?is)\\[video\\]\\s*[^\\s\\[]*?(?:youtu\\.be/|youtube\\.com/embed/|youtube\\.com/[^\\s\\[]*?[?;]v=)([\\w-]+)[^\\s\\[]*\\s*\\[/video\\]",
                "<iframe class=\"video\" width=\"320\" height=\"240\" src=\"https://www.youtube.com/embed/$1\" frameborder=\"0\"></iframe>");
    }

    /** The time now in unix seconds, as the forum's answers carry times. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The number of pages that total items fill at perPage a page: at least one. */
    static int pages(int total, int perPage) {
        return Math.max(1, (total + perPage - 1) / perPage);
    }
}
