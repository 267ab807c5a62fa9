// Stand-in for the two backends the app calls (Constants.COBALT_WEB_API_ENDPOINT and AMAZON_WEB_API_ENDPOINT), state seeded from data.json.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer implements HttpHandler {

    public static final String COBALT_PATH = "/CobaltAPI/web/app.php/";
    private static final Pattern WSSE = Pattern.compile("UsernameToken Username=\"([^\"]+)\", PasswordDigest=\"([^\"]+)\", Nonce=\"([a-zA-Z0-9+/]+={0,2})\", Created=\"([^\"]+)\"");
    private static final long TOKEN_LIFE_MS = 3600 * 1000L;
    private static final ObjectMapper JSON = new ObjectMapper();

    /** One request as received: path is the Cobalt route without the base path ("api/v1/comment") or the Amazon path ("/geopoints"). */
    public static class Received {
        public final String method, path, user;
        public final Map<String, String> fields;
        public final JsonNode body;

        Received(String method, String path, String user, Map<String, String> fields, JsonNode body) {
            this.method = method; this.path = path; this.user = user; this.fields = fields; this.body = body;
        }
    }

    /** Live state: the data file's tree, changed by the requests (plus "points", "attachments", "securitychecks"). */
    public final ObjectNode state;
    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    public final String cobaltUrl, amazonUrl;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, String> cobaltTokens = new HashMap<>(), amazonTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100;

    private StandInServer(int port) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/server/data.json");
        state = (ObjectNode) JSON.readTree(in != null ? in : new FileInputStream("stubs/server/data.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        cobaltUrl = base + COBALT_PATH;
        amazonUrl = base + "/";
    }

    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void useForApp() {
        System.setProperty("cobalt.api.url", cobaltUrl);
        System.setProperty("cobalt.amazon.url", amazonUrl);
    }

    /** While set, no token is accepted: every data request gets 403, while logins still succeed. */
    public volatile boolean refuseTokens;

    /** Forgets every token issued, so the next data request gets 403. */
    public synchronized void expireTokens() {
        cobaltTokens.clear();
        amazonTokens.clear();
    }

    public synchronized Received last(String path) {
        for (int i = received.size() - 1; i >= 0; i--)
            if (received.get(i).path.equals(path)) return received.get(i);
        return null;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("cobalt.api.url=" + server.cobaltUrl + " cobalt.amazon.url=" + server.amazonUrl);
    }

    @Override
    public synchronized void handle(HttpExchange h) throws IOException {
        try {
            String path = h.getRequestURI().getPath();
            boolean cobalt = path.startsWith(COBALT_PATH);
            String route = cobalt ? path.substring(COBALT_PATH.length()) : path;
            Map<String, String> f = new LinkedHashMap<>();
            parse(h.getRequestURI().getRawQuery(), f);
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = h.getRequestBody().read(buf)) > 0; ) in.write(buf, 0, n);
            String type = String.valueOf(h.getRequestHeaders().getFirst("Content-Type"));
            JsonNode body = null;
            if (type.startsWith("application/json")) body = JSON.readTree(in.toByteArray());
            else if (type.startsWith("application/x-www-form-urlencoded")) parse(in.toString("UTF-8"), f);
            else if (type.startsWith("multipart/form-data")) body = multipart(type, in.toByteArray(), f);
            String user = user(h, cobalt);
            received.add(new Received(h.getRequestMethod(), route, user, f, body));
            route(h, h.getRequestMethod() + " " + route, user, f, body);
        } catch (Exception e) {
            send(h, 500, e.toString());
        }
    }

    /** The user the request's token belongs to, or null: Cobalt sends the stored WSSE text, the second service its token. */
    private String user(HttpExchange h, boolean cobalt) {
        if (refuseTokens) return null;
        Headers r = h.getRequestHeaders();
        if (cobalt) {
            Matcher m = WSSE.matcher(r.getFirst("X-WSSE") + " " + r.getFirst("Authorization") + " " + r.getFirst("WSSE"));
            String user = m.find() ? cobaltTokens.get(m.group(2) + m.group(3)) : null;
            return user != null && Instant.parse(m.group(4)).plusMillis(TOKEN_LIFE_MS).isAfter(Instant.now()) ? user : null;
        }
        String t = r.getFirst("Authorization");
        if (t == null) t = r.containsKey("x-access-token") ? r.getFirst("x-access-token") : r.getFirst("token");
        return t == null ? null : amazonTokens.get(t.replaceFirst("^Bearer ", ""));
    }

    private void route(HttpExchange h, String key, String user, Map<String, String> f, JsonNode body) throws Exception {
        ObjectNode shifts = state.with("shifts");
        ArrayNode crises = (ArrayNode) state.get("crisis");
        if (key.startsWith("GET files/")) {
            ObjectNode file = find(state.get("files"), "id", key.substring(10));
            if (file == null) { send(h, 404, "No such file"); return; }
            h.getResponseHeaders().set("Content-Type", file.path("type").asText());
            send(h, 200, Base64.getDecoder().decode(file.path("base64").asText()));
            return;
        }
        if (key.equals("POST security/token/create") || key.equals("POST /authenticate")) {
            boolean cobalt = key.startsWith("POST s");
            String name = f.get(cobalt ? "_username" : "username"), org = f.get(cobalt ? "_organizationid" : "organizationId");
            String password = f.get(cobalt ? "_password" : "password");
            JsonNode u = state.with("users").path(name);
            if (!u.path("password").asText().equals(password) || !u.path("profile").path("orgId").asText().equals(org)) {
                send(h, 401, "Bad credentials");
                return;
            }
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            String nonce = Base64.getEncoder().encodeToString(bytes);
            if (!cobalt) {
                String token = "amz-" + nonce.replaceAll("[^a-zA-Z0-9]", "");
                amazonTokens.put(token, name);
                send(h, 200, JSON.createObjectNode().put("token", token));
                return;
            }
            Instant created = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            String digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((nonce + created + password).getBytes(UTF_8)));
            cobaltTokens.put(digest + nonce, name);
            send(h, 200, JSON.createObjectNode()
                    .put("WSSE", "UsernameToken Username=\"" + name + "\", PasswordDigest=\"" + digest + "\", Nonce=\"" + nonce + "\", Created=\"" + created + "\"")
                    .put("auth_token_expires_at", time(TOKEN_LIFE_MS))
                    .put("organizationid", org));
            return;
        }
        if (key.equals("GET api/v1/pingupdate")) {
            JsonNode stamp = state.with("timestamps").get(f.get("name"));
            send(h, 200, stamp == null ? JSON.createObjectNode() : JSON.createObjectNode().set("timestamp", stamp));
            return;
        }
        if (user == null) { send(h, 403, "Token expired"); return; }
        ObjectNode ok = JSON.createObjectNode().put("status", "success");
        switch (key) {
            case "GET api/v1/profile":
                send(h, 200, state.with("users").path(user).path("profile"));
                return;
            case "GET api/v1/getcurrentshift": {
                ArrayNode data = JSON.createArrayNode();
                if (shifts.has(user)) data.add(shifts.get(user));
                send(h, 200, JSON.createObjectNode().set("data", data));
                return;
            }
            case "GET api/v1/listofclients":
                send(h, 200, JSON.createObjectNode().set("data", state.get("clients")));
                return;
            case "GET api/v1/listofnfctag":
                send(h, 200, JSON.createObjectNode().set("data", state.get("nfctags")));
                return;
            case "POST api/v1/createnfctag": {
                ArrayNode tags = (ArrayNode) state.get("nfctags");
                int old = indexOf(tags, "serial", f.get("serial"));
                if (old >= 0) tags.remove(old);
                tags.addObject().put("serial", f.get("serial")).put("name", f.get("name")).put("description", "")
                        .put("imageurl", "").put("latitude", f.get("lat")).put("longitude", f.get("lon"));
                send(h, 200, ok);
                return;
            }
            case "POST api/v1/upload":
                state.withArray("files").add(((ObjectNode) body).put("id", ++nextId));
                send(h, 200, JSON.createObjectNode().put("fileid", nextId));
                return;
            case "POST api/v1/addreportattachment": {
                ObjectNode attachment = state.withArray("attachments").addObject().put("id", ++nextId);
                for (Map.Entry<String, String> e : f.entrySet()) attachment.put(e.getKey(), e.getValue());
                send(h, 200, JSON.createObjectNode().put("id", nextId));
                return;
            }
            case "GET api/v1/ecard":
                send(h, 200, state.get("ecard"));
                return;
            case "GET api/v1/incidenttemplates":
                send(h, 200, state.get("incidenttemplates"));
                return;
            case "GET api/v1/crisis-iphone":
                send(h, 200, JSON.createObjectNode().set("crisis", crises));
                return;
            case "GET api/v1/functions-iphone":
                send(h, 200, ok.set("allContacts", state.get("contacts")));
                return;
            case "GET api/v1/notificationtemplates":
                send(h, 200, JSON.createObjectNode().set("Notifications", state.get("notifications")));
                return;
            case "GET api/v1/comment": {
                ArrayNode comments = state.with("comments").withArray(f.get("taskid"));
                send(h, 200, ok.put("CountCOmment", comments.size()).set("comments", comments));
                return;
            }
            case "POST api/v1/comment": {
                JsonNode profile = state.with("users").path(user).path("profile");
                ObjectNode comment = state.with("comments").withArray(f.get("taskId")).addObject().put("comment", f.get("cmt"))
                        .put("username", profile.path("firstname").asText() + " " + profile.path("lastname").asText());
                comment.set("userprofilepic", profile.get("profilepic"));
                comment.put("type", "true".equals(f.get("isImp")) ? "IMPORTANT" : "NORMAL");
                comment.putObject("date").put("date", time(0) + ".000000").put("timezone", "UTC");
                send(h, 200, ok);
                return;
            }
            case "POST api/v1/changeshiftstatus": {
                JsonNode shift = shifts.get(user);
                if (shift == null || !shift.path("id").asText().equals(f.get("id"))) { send(h, 404, "No such shift"); return; }
                if ("start".equals(f.get("type"))) ((ObjectNode) shift).put("starteddate", time(0));
                else shifts.remove(user);
                send(h, 200, ok);
                return;
            }
            case "POST api/v1/createshift":
                if (find(state.get("clients"), "id", f.get("id")) == null) { send(h, 404, "No such client"); return; }
                shifts.putObject(user).put("id", ++nextId).put("name", f.get("name")).put("startdate", time(0))
                        .put("enddate", time(8 * 3600 * 1000L)).put("starteddate", time(0)).put("clientlogo", f.get("type"));
                send(h, 200, ok.put("id", nextId));
                return;
            case "PUT api/v1/crisistask": {
                ObjectNode crisis = find(crises, "crisisId", f.get("crisisId"));
                ObjectNode task = crisis == null ? null : find(crisis.get("tasks"), "taskId", f.get("taskId"));
                if (task == null) { send(h, 404, "No such task"); return; }
                if (f.containsKey("nextAction")) task.put("action", f.get("nextAction"));
                send(h, 200, ok);
                return;
            }
            case "GET api/v1/complextaskreply": {
                ObjectNode crisis = find(crises, "crisisId", f.get("crisisId"));
                JsonNode rule = crisis == null ? null : crisis.get("rule");
                if (rule == null || !rule.path("id").asText().equals(f.get("ruleId"))) { send(h, 404, "No such rule"); return; }
                if (indexOf(rule.path("closeout"), null, f.get("response")) >= 0) {
                    crises.remove(indexOf(crises, "crisisId", f.get("crisisId")));
                    ok.put("postaction", "CRISIS_CLOSED");
                } else crisis.remove("rule");
                send(h, 200, ok);
                return;
            }
            case "GET api/v1/sendnotify":
                if (find(state.get("notifications"), "id", f.get("notificationId")) == null) send(h, 404, "No such notification");
                else send(h, 200, ok);
                return;
            case "POST api/v1/launchincident":
            case "POST api/v1/createpanicalert":
            case "POST api/v1/send-sms":
                send(h, 200, ok);
                return;
            case "GET /geopoints/paths": {
                JsonNode shift = shifts.get(user);
                ArrayNode coordinates = JSON.createArrayNode(), payload = JSON.createArrayNode();
                for (JsonNode p : state.with("points").withArray(user)) {
                    JsonNode patrol = p.findValue("patrolId"), lat = p.findValue("latitude"), lon = p.findValue("longitude");
                    if (shift != null && patrol != null && lat != null && lon != null && patrol.asText().equals(shift.path("id").asText()))
                        coordinates.addArray().add(lon.asDouble()).add(lat.asDouble());
                }
                if (coordinates.size() > 0) {
                    ObjectNode feature = payload.addObject().putObject("geojson").put("type", "FeatureCollection")
                            .putArray("features").addObject().put("type", "Feature");
                    feature.putObject("properties");
                    feature.putObject("geometry").put("type", "LineString").set("coordinates", coordinates);
                }
                send(h, 200, JSON.createObjectNode().set("payload", payload));
                return;
            }
            case "POST /geopoints": {
                ArrayNode ids = JSON.createArrayNode();
                for (JsonNode p : body.path("data")) {
                    state.with("points").withArray(user).add(p);
                    ids.add(p.findValue("recordId") != null ? p.findValue("recordId") : p.path("id"));
                }
                send(h, 200, JSON.createObjectNode().set("payload", JSON.createObjectNode().set("ids", ids)));
                return;
            }
            case "POST /securitychecks/start": {
                ObjectNode check = state.with("securitychecks").putObject(user).put("active", true);
                for (Map.Entry<String, String> e : f.entrySet()) check.put(e.getKey(), e.getValue());
                send(h, 200, ok);
                return;
            }
            case "GET /securitychecks/stop":
                state.with("securitychecks").with(user).put("active", false);
                send(h, 200, ok);
                return;
            case "GET /securitychecks/confirm": {
                ObjectNode check = state.with("securitychecks").with(user);
                check.put("confirmed", check.path("confirmed").asInt() + 1);
                send(h, 200, ok);
                return;
            }
            default:
                send(h, 404, "No route " + key);
        }
    }

    /** Index of the element whose key (or, for a null key, the element itself) reads as value, or -1. */
    private static int indexOf(JsonNode array, String key, String value) {
        for (int i = 0; i < array.size(); i++)
            if ((key == null ? array.get(i) : array.get(i).path(key)).asText().equals(value)) return i;
        return -1;
    }

    private static ObjectNode find(JsonNode array, String key, String value) {
        int i = indexOf(array, key, value);
        return i < 0 ? null : (ObjectNode) array.get(i);
    }

    private static String time(long fromNowMs) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(System.currentTimeMillis() + fromNowMs));
    }

    private static void parse(String s, Map<String, String> f) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1).replace("+", "%2B"), "UTF-8"));
        }
    }

    /** Text parts go into f; the file part (its file name also in f) is returned as {name, type, base64}. */
    private static ObjectNode multipart(String type, byte[] in, Map<String, String> f) {
        ObjectNode file = null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(in, ISO_8859_1).split(Pattern.quote(boundary))) {
            int i = part.indexOf("\r\n\r\n");
            if (i < 0) continue;
            String head = part.substring(0, i), content = part.substring(i + 4, part.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher contentType = Pattern.compile("(?i)Content-Type: *([^;\\s]+)").matcher(head);
            if (!name.find()) continue;
            if (!fileName.find()) {
                f.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
                continue;
            }
            f.put(name.group(1), fileName.group(1));
            file = JSON.createObjectNode().put("name", fileName.group(1)).put("type", contentType.find() ? contentType.group(1) : "application/octet-stream")
                    .put("base64", Base64.getEncoder().encodeToString(content.getBytes(ISO_8859_1)));
        }
        return file;
    }

    private static void send(HttpExchange h, int code, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body instanceof JsonNode ? JSON.writeValueAsBytes(body) : String.valueOf(body).getBytes(UTF_8);
        if (!(body instanceof byte[]))
            h.getResponseHeaders().set("Content-Type", body instanceof JsonNode ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        h.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        h.getResponseBody().write(bytes);
        h.close();
    }
}
