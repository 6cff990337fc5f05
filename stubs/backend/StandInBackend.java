/*
 * A small working stand-in for the app's backend, for running and testing here.
 *
 * It serves the endpoints of others/HTTPGateway under http://127.0.0.1:<port>/api/ (every call a GET with
 * URL-encoded query parameters) and computes every answer from its data file, the class-path resource
 * /backend/backend-data.json, and from what the app posted before (my list, play positions, ratings, comments,
 * referrals, consent, PINs, session holders), kept in memory per instance. Billing always answers unpaid:
 * isPaid is false here, and nothing in this server makes a number paid.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInBackend {

    public static final int DEFAULT_PORT = 18089;
    private static final String DATA_RESOURCE = "/backend/backend-data.json";
    private static final String AUDIO_CATALOG = "aud";
    private static final int VIDEO_PAGE = 5;
    private static final int SONG_PAGE = 22;
    private static final int SECTION_RESOLUTION = 1;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final int port;
    private HttpServer server;
    private final SecureRandom random = new SecureRandom();

    // Data file, indexed.
    private final JSONObject data, links, labels, texts;
    private final Map<String, JSONObject> categories = new LinkedHashMap<>(); // top and sub codes
    private final Map<String, String> parentOf = new HashMap<>();             // sub code -> top code
    private final Map<String, JSONObject> videos = new LinkedHashMap<>();
    private final Map<String, JSONObject> albums = new LinkedHashMap<>();
    private final Map<String, JSONObject> songs = new LinkedHashMap<>();

    // What the app posted, per instance.
    private final Map<String, List<String>> myLists = new HashMap<>();                  // most recent first
    private final Map<String, LinkedHashMap<String, Integer>> positions = new HashMap<>(); // most recent last
    private final Map<String, List<Double>> ratings = new HashMap<>();
    private final List<Map<String, String>> comments = new ArrayList<>();
    private final Map<String, List<String[]>> referrals = new LinkedHashMap<>();       // referrer -> {referred, datetime}
    private final Set<String> consented = new HashSet<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, String> holders = new HashMap<>();
    private final Map<String, Map<String, String>> lastQueries = new HashMap<>();

    public StandInBackend(int port) {
        this.port = port;
        try (InputStream in = StandInBackend.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in == null) throw new IllegalStateException(DATA_RESOURCE + " is not on the class path");
            data = new JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
            links = data.getJSONObject("links");
            labels = data.getJSONObject("labels");
            texts = data.getJSONObject("texts");
            JSONArray cats = data.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject top = cats.getJSONObject(i);
                categories.put(top.getString("code"), top);
                JSONArray subs = top.getJSONArray("subs");
                for (int j = 0; j < subs.length(); j++) {
                    categories.put(subs.getJSONObject(j).getString("code"), subs.getJSONObject(j));
                    parentOf.put(subs.getJSONObject(j).getString("code"), top.getString("code"));
                }
            }
            index(data.getJSONArray("videos"), "id", videos);
            index(data.getJSONArray("albums"), "code", albums);
            index(data.getJSONArray("songs"), "id", songs);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad " + DATA_RESOURCE + ": " + e.getMessage(), e);
        }
    }

    private static void index(JSONArray array, String key, Map<String, JSONObject> into) throws JSONException {
        for (int i = 0; i < array.length(); i++) into.put(array.getJSONObject(i).getString(key), array.getJSONObject(i));
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The port actually bound (differs from the constructor's when that was 0), or -1 when not started. */
    public int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public static void main(String[] args) {
        StandInBackend backend = new StandInBackend(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        backend.start();
        System.out.println("StandInBackend listening on http://127.0.0.1:" + backend.port() + "/api/");
    }

    /** Billing: nobody is paid here. Only a test subclass overrides this. */
    protected boolean isPaid(String msisdn) {
        return false;
    }

    /** The PIN last sent by SIGNUP to this number, or null. */
    public synchronized String pinOf(String msisdn) {
        return pins.get(msisdn);
    }

    /** Decoded query parameters of the last request to this endpoint (last path segment), or null. */
    public synchronized Map<String, String> lastQuery(String endpoint) {
        Map<String, String> q = lastQueries.get(endpoint);
        return q == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(q));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = decodeQuery(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            Object answer = null;
            if (path.startsWith("/api/") && "GET".equals(exchange.getRequestMethod())) {
                synchronized (this) {
                    lastQueries.put(endpoint, query);
                    answer = answer(endpoint, query, "http://" + host + "/api/");
                }
            }
            if (answer == null) {
                send(exchange, 404, "application/json", new JSONObject().put("error", "not found: " + path).toString());
            } else if (answer instanceof String) {
                send(exchange, 200, "text/plain", (String) answer);
            } else {
                send(exchange, 200, "application/json", answer.toString());
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", "stand-in error: " + e);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> decodeQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    /**
     * The answer for one endpoint: a JSONArray/JSONObject, a String (plain text), or null (404). Protected so
     * that a test subclass can change an answer.
     */
    protected Object answer(String endpoint, Map<String, String> q, String base) throws JSONException {
        String msisdn = q.getOrDefault("msisdn", "");
        switch (endpoint) {
            case "flix_json_app_data": return view(msisdn, q.get("type"), q.get("code"), base);
            case "flixlist_json_app": return catalogPage(q.getOrDefault("catcode", ""), q.get("page"));
            case "flixlist_json_app_single": return detail(q.getOrDefault("id", ""), msisdn);
            case "playlist": return playlist();
            case "flix_mylist": return myList(msisdn, q.get("page"));
            case "flix_setmylist": return setMyList(q.getOrDefault("id", ""), msisdn, true);
            case "flix_unsetmylist": return setMyList(q.getOrDefault("id", ""), msisdn, false);
            case "flix_postplaytime": return postPlayTime(q.getOrDefault("id", ""), msisdn, q.get("position"), true);
            case "flix_postplaytime_preview": return postPlayTime(q.getOrDefault("id", ""), msisdn, q.get("position"), false);
            case "flix_postcomment": return postComment(q);
            case "flix_rating": return postRating(q.getOrDefault("id", ""), q.get("rating"));
            case "flix_src_app": return search(q.getOrDefault("search", ""), q.get("page"), "audio".equals(q.get("type")));
            case "flix_appinfo": return new JSONObject().put("details", data.getJSONObject("info").optString(q.getOrDefault("type", ""), ""));
            case "flix_referral": return referral(msisdn, q.getOrDefault("referred", ""));
            case "flix_myreferral": return referralLog(msisdn);
            case "flix_request_msisdn": return checkMsisdn();
            case "flix_signup": return signup(msisdn);
            case "flix_makemylogingettoken": return login(msisdn, q.getOrDefault("pin", ""), q.getOrDefault("deviceid", ""), base);
            case "flix_consent": return consent(msisdn, q.getOrDefault("consent", ""));
            case "flix_subschemes": return new JSONObject().put("subschemes", data.getJSONArray("packs"));
            case "flix_sub_instant": return subscribe(msisdn, q.getOrDefault("pack", ""));
            case "promo_text": return promoText(q.getOrDefault("id", ""));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- catalog screens

    private JSONArray view(String msisdn, String type, String code, String base) throws JSONException {
        JSONArray sections = new JSONArray();
        if ("home".equals(type)) {
            JSONArray slider = new JSONArray();
            JSONArray sliderData = data.getJSONArray("slider");
            for (int i = 0; i < sliderData.length(); i++) {
                JSONObject s = sliderData.getJSONObject(i);
                JSONObject v = videos.get(s.getString("id"));
                boolean isPlaylist = "playlist".equals(s.getString("type"));
                slider.put(new JSONObject().put("contentid", v.getString("id")).put("name", v.getString("name"))
                        .put("image_location", "").put("catcode", v.getString("cat"))
                        .put("size", isPlaylist ? data.getJSONArray("playlist").length() : 1)
                        .put("type", s.getString("type")).put("url", shareLink(v)));
            }
            sections.put(section("slider", "", labels.getString("slider"), 4, slider.length(), slider));
            for (JSONObject top : topCategories()) {
                String c = top.getString("code");
                List<JSONObject> all = videosIn(c);
                JSONArray first = videoItems(all.subList(0, Math.min(VIDEO_PAGE, all.size())));
                sections.put(section(c, "drm".equals(c) ? c : "", top.getString("name"), 1, all.size(), first));
            }
            JSONArray watching = continueWatching(msisdn);
            sections.put(section("cwt", "", labels.getString("continue"), 2, watching.length(), watching));
            JSONArray promos = new JSONArray();
            JSONArray promoData = data.getJSONArray("promos");
            for (int i = 0; i < promoData.length(); i++) {
                JSONObject p = promoData.getJSONObject(i);
                promos.put(new JSONObject().put("showinapp", 1).put("promourl", p.getString("url"))
                        .put("promotexturl", base + "promo_text?id=" + p.getString("id")).put("type", p.getString("type")));
            }
            sections.put(section("promo", "", labels.getString("promo"), 5, promos.length(), promos));
            JSONArray albumItems = new JSONArray();
            for (JSONObject a : albums.values()) albumItems.put(album(a));
            sections.put(section(AUDIO_CATALOG, "", labels.getString("albums"), 6, albumItems.length(), albumItems));
        } else if ("category".equals(type) && code != null && categories.containsKey(code) && !parentOf.containsKey(code)) {
            JSONArray subs = categories.get(code).getJSONArray("subs");
            for (int i = 0; i < subs.length(); i++) {
                JSONObject sub = subs.getJSONObject(i);
                List<JSONObject> all = videosIn(sub.getString("code"));
                JSONArray first = videoItems(all.subList(0, Math.min(VIDEO_PAGE, all.size())));
                sections.put(section(sub.getString("code"), "", sub.getString("name"), 1, all.size(), first));
            }
        }
        return sections;
    }

    private static JSONObject section(String catcode, String main, String name, int type, int total, JSONArray contents)
            throws JSONException {
        return new JSONObject().put("catcode", catcode).put("maincategory", main).put("catname", name)
                .put("contenttype", type).put("contentviewtype", type).put("tc", total).put("dt", 0)
                .put("resolution", SECTION_RESOLUTION).put("contents", contents);
    }

    private JSONObject catalogPage(String catcode, String page) throws JSONException {
        if (AUDIO_CATALOG.equals(catcode) || albums.containsKey(catcode)) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : songs.values()) {
                if (AUDIO_CATALOG.equals(catcode) || catcode.equals(s.getString("album"))) list.add(s);
            }
            return songPage(list, page);
        }
        return new JSONObject().put("contents", videoItems(page(videosIn(catcode), page, VIDEO_PAGE)));
    }

    private JSONObject search(String text, String page, boolean audio) throws JSONException {
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : (audio ? songs : videos).values()) {
            if (item.getString("name").toLowerCase(Locale.ROOT).contains(needle)) found.add(item);
        }
        return audio ? songPage(found, page) : new JSONObject().put("contents", videoItems(page(found, page, VIDEO_PAGE)));
    }

    private JSONObject songPage(List<JSONObject> list, String page) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject s : page(list, page, SONG_PAGE)) items.put(song(s));
        return new JSONObject().put("contents", items);
    }

    private JSONArray playlist() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray ids = data.getJSONArray("playlist");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject v = videos.get(ids.getString(i));
            out.put(new JSONObject().put("mediaid", v.getString("id")).put("title", v.getString("name"))
                    .put("image", "").put("file", videoUrl(v, "")));
        }
        return out;
    }

    private JSONArray detail(String id, String msisdn) throws JSONException {
        JSONObject v = videos.get(id);
        JSONArray out = new JSONArray();
        if (v == null) return out;
        String serial = v.optString("serial", "");
        StringBuilder episodes = new StringBuilder();
        if (!serial.isEmpty()) {
            // the open episode first, then the others of the serial
            episodes.append(v.getString("name")).append(';').append(id).append('\n');
            for (JSONObject other : videos.values()) {
                if (serial.equals(other.optString("serial", "")) && !other.getString("id").equals(id)) {
                    episodes.append(other.getString("name")).append(';').append(other.getString("id")).append('\n');
                }
            }
        }
        Integer position = positions.getOrDefault(msisdn, new LinkedHashMap<>()).get(id);
        boolean hd = "1".equals(v.getString("hd"));
        out.put(new JSONObject()
                .put("id", id)
                .put("name", v.getString("name"))
                .put("info", v.getString("info"))
                .put("length", v.getString("duration"))
                .put("genre", v.getString("genre"))
                .put("catcode", v.getString("cat"))
                .put("url", videoUrl(v, ""))
                .put("image_location", "")
                .put("playposition", position == null ? 0 : position)
                .put("mylist", myLists.getOrDefault(msisdn, Collections.emptyList()).contains(id) ? 1 : 0)
                .put("episode", serial.isEmpty() ? 0 : 1)
                .put("serialname", serial)
                .put("episodelist", episodes.toString())
                .put("rating", rating(v))
                .put("freecontent", "1".equals(v.getString("free")) ? 1 : 0)
                .put("urlpreview", videoUrl(v, "_preview"))
                .put("showad", 0)
                .put("sharable", shareLink(v))
                .put("hd", hd ? 1 : 0)
                .put("url_hd", videoUrl(v, hd ? "_hd" : ""))
                .put("cp", v.getString("cp"))
                .put("length2", lengthText(v.getString("duration"))));
        return out;
    }

    private String rating(JSONObject v) throws JSONException {
        List<Double> posted = ratings.get(v.getString("id"));
        if (posted == null || posted.isEmpty()) return v.getString("rating");
        double sum = 0;
        for (double r : posted) sum += r;
        return String.format(Locale.ROOT, "%.1f", sum / posted.size());
    }

    // ---------------------------------------------------------------- per-number state

    private JSONObject myList(String msisdn, String page) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String id : myLists.getOrDefault(msisdn, Collections.emptyList())) list.add(videos.get(id));
        return new JSONObject().put("contents", videoItems(page(list, page, VIDEO_PAGE)));
    }

    private JSONObject setMyList(String id, String msisdn, boolean add) throws JSONException {
        if (msisdn.isEmpty() || !videos.containsKey(id)) return result("failed");
        List<String> list = myLists.computeIfAbsent(msisdn, k -> new ArrayList<>());
        list.remove(id);
        if (add) list.add(0, id);
        return result("success");
    }

    private JSONObject postPlayTime(String id, String msisdn, String position, boolean store) throws JSONException {
        int ms;
        try {
            ms = Integer.parseInt(position == null ? "" : position.trim());
        } catch (NumberFormatException e) {
            return result("failed");
        }
        if (msisdn.isEmpty() || !videos.containsKey(id) || ms < 0) return result("failed");
        if (store) {
            LinkedHashMap<String, Integer> saved = positions.computeIfAbsent(msisdn, k -> new LinkedHashMap<>());
            saved.remove(id);
            if (ms > 0) saved.put(id, ms);
        }
        return result("success");
    }

    private JSONArray continueWatching(String msisdn) throws JSONException {
        List<Map.Entry<String, Integer>> saved = new ArrayList<>(positions.getOrDefault(msisdn, new LinkedHashMap<>()).entrySet());
        Collections.reverse(saved);
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> e : saved) {
            JSONObject v = videos.get(e.getKey());
            long duration = durationMs(v.getString("duration"));
            int watched = duration <= 0 ? 0 : (int) Math.min(100, e.getValue() * 100L / duration);
            out.put(new JSONObject().put("contentid", v.getString("id")).put("name", v.getString("name"))
                    .put("image_location", "").put("catcode", v.getString("cat")).put("url", videoUrl(v, ""))
                    .put("watched", watched).put("playposition", e.getValue()).put("duration", v.getString("duration"))
                    .put("showad", 0).put("hd", v.getString("hd")).put("isfree", v.getString("free")));
        }
        return out;
    }

    private JSONObject postComment(Map<String, String> q) throws JSONException {
        String id = q.getOrDefault("id", ""), comment = q.getOrDefault("comment", "");
        if (!videos.containsKey(id) || comment.isEmpty()) return result("failed");
        Map<String, String> stored = new LinkedHashMap<>();
        stored.put("id", id);
        stored.put("msisdn", q.getOrDefault("msisdn", ""));
        stored.put("comment", comment);
        stored.put("datetime", LocalDateTime.now().format(DATE_TIME));
        comments.add(stored);
        return result("success");
    }

    private JSONObject postRating(String id, String rating) throws JSONException {
        double value;
        try {
            value = Double.parseDouble(rating == null ? "" : rating.trim());
        } catch (NumberFormatException e) {
            return result("failed");
        }
        if (!videos.containsKey(id) || !(value >= 0 && value <= 5)) return result("failed");
        ratings.computeIfAbsent(id, k -> new ArrayList<>()).add(value);
        return result("success");
    }

    private JSONObject referral(String msisdn, String referred) throws JSONException {
        String code, message;
        if (!isNumber(msisdn)) {
            code = "invalid";
            message = texts.getString("referralNoNumber");
        } else if (referred.equals(msisdn)) {
            code = "self";
            message = texts.getString("referralSelf");
        } else if (!isNumber(referred)) {
            code = "invalid";
            message = texts.getString("referralInvalid");
        } else if (isReferred(referred)) {
            code = "duplicate";
            message = String.format(texts.getString("referralDuplicate"), referred);
        } else {
            referrals.computeIfAbsent(msisdn, k -> new ArrayList<>())
                    .add(new String[] {referred, LocalDateTime.now().format(DATE_TIME)});
            code = "success";
            message = String.format(texts.getString("referralSuccess"), referred);
        }
        return new JSONObject().put("referralcode", code).put("referralstatusmsg", message).put("showprompt", 1);
    }

    /** A number can be referred once, by anyone. */
    private boolean isReferred(String referred) {
        for (List<String[]> list : referrals.values()) {
            for (String[] r : list) if (r[0].equals(referred)) return true;
        }
        return false;
    }

    private JSONObject referralLog(String msisdn) throws JSONException {
        JSONObject rules = data.getJSONObject("referral");
        List<String[]> list = new ArrayList<>(referrals.getOrDefault(msisdn, Collections.emptyList()));
        Collections.reverse(list);
        JSONArray log = new JSONArray();
        for (String[] r : list) {
            log.put(new JSONObject().put("datetime", r[1]).put("referred", r[0])
                    .put("referredfor", rules.getString("referredfor")).put("points", rules.getString("points")));
        }
        return new JSONObject().put("referrallog", log);
    }

    // ---------------------------------------------------------------- sign-in, consent, billing

    private JSONArray checkMsisdn() throws JSONException {
        return new JSONArray().put(new JSONObject().put("msisdn", "no").put("promotion", 0).put("network", 7)
                .put("infotext", texts.getString("infotext")).put("promourl", "").put("promotexturl", "")
                .put("showad", 0).put("hlr", "").put("showaudio", true));
    }

    private JSONArray signup(String msisdn) throws JSONException {
        if (!isNumber(msisdn)) {
            return new JSONArray().put(new JSONObject().put("result", "failed").put("replytext", texts.getString("signupInvalid")));
        }
        String pin = String.format("%04d", random.nextInt(10000));
        pins.put(msisdn, pin);
        System.out.println("StandInBackend: PIN for " + msisdn + " is " + pin);
        return new JSONArray().put(new JSONObject().put("result", "success")
                .put("replytext", String.format(texts.getString("signup"), msisdn)));
    }

    private JSONArray login(String msisdn, String pin, String deviceId, String base) throws JSONException {
        boolean success = !pin.isEmpty() && pin.equals(pins.get(msisdn));
        String holder = holders.get(msisdn);
        boolean concurrent = holder != null && !holder.equals(deviceId);
        if (success && !concurrent) holders.put(msisdn, deviceId);
        boolean paid = success && isPaid(msisdn);
        JSONObject rules = data.getJSONObject("login");
        return new JSONArray().put(new JSONObject()
                .put("result", success ? "success" : "failed")
                .put("token", success ? token() : "")
                .put("play", paid ? 1 : 0)
                .put("packcode", "")
                .put("packname", "")
                .put("packtext", texts.getString(paid ? "packPaid" : "packUnpaid"))
                .put("msisdn", msisdn)
                .put("enforce", 0)
                .put("enforcetext", "")
                .put("currentversion", rules.getInt("currentversion"))
                .put("concurrent", concurrent ? 1 : 0)
                .put("concurrenttext", texts.getString("concurrent"))
                .put("consent", consented.contains(msisdn) ? 0 : 1)
                .put("consenttext", texts.getString("consent"))
                .put("consenturl", base + "flix_consent")
                .put("referral", rules.getInt("referral"))
                .put("referralimage", "")
                .put("showad", 0)
                .put("audioad", false));
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private JSONArray consent(String msisdn, String answer) throws JSONException {
        JSONObject reply = new JSONObject();
        if (msisdn.isEmpty() || !("confirm".equals(answer) || "later".equals(answer))) {
            reply.put("result", "failed").put("replytext", texts.getString("consentInvalid")).put("consent", 1);
        } else if ("confirm".equals(answer)) {
            consented.add(msisdn);
            reply.put("result", "success").put("replytext", texts.getString("consentConfirm")).put("consent", 0);
        } else {
            reply.put("result", "success").put("replytext", texts.getString("consentLater")).put("consent", 1);
        }
        return new JSONArray().put(reply);
    }

    private JSONArray subscribe(String msisdn, String pack) throws JSONException {
        JSONObject chosen = null;
        JSONArray packs = data.getJSONArray("packs");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject p = packs.getJSONObject(i);
            if (pack.equals(p.getString("sub_pack")) || pack.equals(String.valueOf(p.getInt("id")))) chosen = p;
        }
        String response = !isNumber(msisdn) ? texts.getString("subscribeNoNumber")
                : chosen == null ? texts.getString("subscribeUnknown")
                : String.format(texts.getString("subscribe"), chosen.getString("pack_name"));
        return new JSONArray().put(new JSONObject().put("userinfo", isNumber(msisdn) ? 1 : 0).put("response", response)
                .put("userdetail", msisdn).put("play", isPaid(msisdn) ? 1 : 0));
    }

    private String promoText(String id) throws JSONException {
        JSONArray promos = data.getJSONArray("promos");
        for (int i = 0; i < promos.length(); i++) {
            if (id.equals(promos.getJSONObject(i).getString("id"))) return promos.getJSONObject(i).getString("text");
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private List<JSONObject> topCategories() {
        List<JSONObject> tops = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : categories.entrySet()) {
            if (!parentOf.containsKey(e.getKey())) tops.add(e.getValue());
        }
        return tops;
    }

    /** Videos of a sub-category, or of all sub-categories of a top category. */
    private List<JSONObject> videosIn(String code) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : videos.values()) {
            String cat = v.getString("cat");
            if (cat.equals(code) || code.equals(parentOf.get(cat))) list.add(v);
        }
        return list;
    }

    /** One page (from 1; below 1 or unreadable counts as 1; past the end is empty). */
    private static <T> List<T> page(List<T> all, String page, int size) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(page == null ? "" : page.trim()));
        } catch (NumberFormatException e) {
            n = 1;
        }
        long from = (long) (n - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private JSONArray videoItems(List<JSONObject> list) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject v : list) {
            items.put(new JSONObject().put("contentid", v.getString("id")).put("name", v.getString("name"))
                    .put("image_location", "").put("catcode", v.getString("cat")).put("duration", v.getString("duration"))
                    .put("cp", v.getString("cp")).put("genre", v.getString("genre")).put("hd", v.getString("hd"))
                    .put("isfree", v.getString("free")));
        }
        return items;
    }

    private JSONObject song(JSONObject s) throws JSONException {
        JSONObject a = albums.get(s.getString("album"));
        String url = links.getString("audio") + s.getString("id");
        return new JSONObject().put("contentid", s.getString("id")).put("name", s.getString("name"))
                .put("artist", a.getString("artist")).put("albumname", a.getString("name"))
                .put("albumcode", a.getString("code")).put("image", "").put("url", url + ".mp3")
                .put("urlwowza", url + ".m3u8").put("duration", s.getString("duration")).put("cp", a.getString("cp"))
                .put("genre", s.getString("genre")).put("catcode", AUDIO_CATALOG);
    }

    private JSONObject album(JSONObject a) throws JSONException {
        int count = 0;
        for (JSONObject s : songs.values()) if (a.getString("code").equals(s.getString("album"))) count++;
        return new JSONObject().put("albumcode", a.getString("code")).put("catname", labels.getString("audio"))
                .put("artistname", a.getString("artist")).put("albumname", a.getString("name"))
                .put("cp", a.getString("cp")).put("release", a.getString("release")).put("count", count).put("image", "");
    }

    private String videoUrl(JSONObject v, String variant) throws JSONException {
        return links.getString("video") + v.getString("id") + variant + ".mp4";
    }

    private String shareLink(JSONObject v) throws JSONException {
        return links.getString("share") + v.getString("id");
    }

    private static JSONObject result(String result) throws JSONException {
        return new JSONObject().put("result", result);
    }

    private static boolean isNumber(String s) {
        return s != null && s.matches("[0-9]{13}");
    }

    /** "[[h:]m:]s" in milliseconds, as HTTPGateway.getDuration reads it (times 1000). */
    private static long durationMs(String text) {
        long seconds = 0;
        for (String part : text.trim().split(":")) seconds = seconds * 60 + Long.parseLong(part.trim());
        return seconds * 1000;
    }

    /** Display length, e.g. "45 min" or "1 h 5 min". */
    private static String lengthText(String duration) {
        long minutes = Math.round(durationMs(duration) / 60000.0);
        return minutes >= 60 ? (minutes / 60) + " h " + (minutes % 60) + " min" : minutes + " min";
    }
}
