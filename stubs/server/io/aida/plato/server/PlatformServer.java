// Stands in for the event platform's REST server that the app reaches through AppConfig.baseUrl.
package io.aida.plato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 over a {@link JsonStore} (a data folder, default stubs/data, loaded at start;
 * changes stay in memory). API: {@code PlatformServer.start(dataDir, port)} (port 0 = a free one),
 * {@code getBaseUrl()} ("http://127.0.0.1:PORT", what AppConfig.baseUrl is set to), {@code stop()}; standalone:
 * {@code java io.aida.plato.server.PlatformServer [dataDir [port]]}.
 *
 * <p>Data URLs: a stored string may hold the token {@code {{base}}}; every JSON answer has it replaced by this
 * server's base URL (e.g. {@code "image_url": "{{base}}/images/gallery/1.png"}), so data can point back at the
 * server whatever port it runs on ({@code {{host}}}: the same without "http://", e.g. for an S3 bucket addressed as
 * a web host). Files other than .json (PNG, GIF, HTML) are served as bytes at their path.
 *
 * <p>Requests (paths may end in ".json"; a query string is read only where said):
 * <ul>
 * <li>GET X: the document X; or, when X is C/ID and C a collection (a JSON array), the item with that id;
 *   C/published and C/drafts: the items of C with is_published not false / false, newest "time" first, before/after
 *   (compared with "time"), offset and count applied when given. A ".../notifications" list shows an item that has a
 *   "user_id" to that user only. A list of a feature of the organisation's config that holds nothing yet is [], also
 *   one under an item of such a list (feature_selections/F/posts/P/comments).</li>
 * <li>POST C: stores the body (JSON object, form or multipart fields) as a new item of collection C with a new
 *   "id" and returns it. Form values that are JSON arrays or objects are stored as such; a multipart file part X is
 *   kept under uploads/ and the field "X_url" holds its URL.</li>
 * <li>PUT/PATCH X or C/ID: merges the body fields into the object and returns it (a missing X is created; a missing
 *   C/ID as an item of C with that id when C is a collection or a feature list). On a
 *   user, "locations" ids become the organisation's location objects, and "badge_id" makes that one of the user's
 *   "badges" the user's "badge" (422 when the user has no such badge).</li>
 * <li>DELETE X or C/ID: removes it and returns it.</li>
 * <li>PUT/POST of raw bytes (no form or JSON type) to a path with a file extension stores that file.</li>
 * <li>POST U/sign_in, email_sign_in, phone_sign_in, external_sign_in, facebook_sign_in, sign_up, phone_sign_up,
 *   confirm_email, confirm_phone, directory_sign_in, reset_pin, reset_password, where U is a users or authors
 *   collection: see authAction.</li>
 * <li>GET graph/v1.0/me and graph/v1.0/me/photo/$value (Microsoft Graph's part): see graph.</li>
 * <li>POST O/companies/C/company_messages (signed in): the message gets "user" (the sender), "company" and
 *   "created_at"; GET O/users/U/company_messages lists U's sent messages, with to_my_companies=true the messages
 *   others sent to the companies in U's "companies".</li>
 * <li>GET O/app_codes/CODE, O/authors/A/organisations, O/users/U/user_organisations: organisation configs of O's domain, see organisations.</li>
 * <li>GET O/feature_selections/F: the feature F of O's config.</li>
 * <li>GET O/users/U/feed (by U): U's feed (activity log, the collection O/users/U/feed), filters (comma-separated
 *   "Polls", "Image"; see feed), then newest "time" first, offset and count applied when given.</li>
 * <li>GET O/companies/C: the company with "products" (album of C/images), "documents" (C/documents) and "rating"
 *   (average of C/ratings); C/images, C/documents and C/ratings list [] while empty. POST O/companies by a
 *   signed-in user also adds the company to that user's "companies"; PUT O/companies/C puts C in place of the
 *   users' copies of it there.</li>
 * <li>GET O/tickets/CODE/user (a badge's user), POST O/users/U/feature_selections/F/contacts/export: see contacts.</li>
 * <li>GET outbox: the codes and PINs this server "sent" by SMS or e-mail (also printed to stdout).</li>
 * <li>Slot requests (O/users/U/slots/S/slot_requests, O/users/U/slot_requests, .../ID/cancel|reconfirm): see
 *   slotRequests. Social wall moderation (F/social/S/..._tags/T/.../ID[/publish]): see socialModeration.</li>
 * </ul>
 * A request that carries {@code Authorization: Token token="U:{id}:{token}"} (an author: "AA:") must name a stored
 * user with that authentication_token, else 401. Paths ".../users/{id}" and ".../authors/{id}" and below belong
 * to that user alone (401 for others). pin, password, confirmation_code, access_token and facebook_token of a stored
 * record (an object with an id: user, author, account) never leave the server; authentication_token goes only to
 * its own user. (Texts such as the config's labels "login.labels.pin" are no records and are served.)
 */
public class PlatformServer {

    private static final Pattern TOKEN = Pattern.compile("^Token token=\"(U|AA):([^:\"]+):([^\"]+)\"");
    private static final String[] SECRET_KEYS = {"pin", "password", "confirmation_code", "access_token", "facebook_token"};

    private final JsonStore store;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private String baseUrl;

    private PlatformServer(JsonStore store) {
        this.store = store;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) over the data folder; see getBaseUrl. */
    public static PlatformServer start(File dataDir, int port) throws IOException {
        PlatformServer server = new PlatformServer(new JsonStore(dataDir));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort();
        return server;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public JsonStore getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs standalone: java io.aida.plato.server.PlatformServer [dataDir [port]]. */
    public static void main(String[] args) throws IOException {
        PlatformServer server = start(new File(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.getBaseUrl());
    }

    // ---- HTTP plumbing ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Call {
        String method;
        String key;          // path without leading "/" and without ".json"
        String path;         // path without leading "/"
        Map<String, String> query = new HashMap<>();
        JsonObject input = new JsonObject();
        JsonObject caller;   // the user named by the Authorization header, or null
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = serve(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.type.startsWith("application/json")) {
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod().toUpperCase();
        call.path = exchange.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
        call.key = call.path.endsWith(".json") ? call.path.substring(0, call.path.length() - 5) : call.path;
        parseForm(exchange.getRequestURI().getRawQuery(), call.query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        synchronized (this) {
            if (call.method.equals("GET") && !call.path.endsWith(".json") && store.file(call.path) != null) {
                return new Reply(200, contentType(call.path), store.file(call.path));
            }
            if ((call.method.equals("PUT") || call.method.equals("POST")) && isFileUpload(call.path, type)) {
                store.putFile(call.path, body);
                JsonObject answer = new JsonObject();
                answer.addProperty("url", "{{base}}/" + call.path);
                return json(200, answer, null);
            }
            readInput(body, type, call.input);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Token")) {
                call.caller = userForToken(auth);
                if (call.caller == null) {
                    return error(401, "invalid token");
                }
            }
            if (call.key.startsWith("graph/v1.0/me")) {
                return graph(call.key, auth == null ? "" : auth.replaceFirst("^Bearer ", ""));
            }
            Reply meetingOrSocial = slotRequests(call);
            if (meetingOrSocial == null) {
                meetingOrSocial = socialModeration(call);
            }
            if (meetingOrSocial != null) {
                return meetingOrSocial;
            }
            Reply leads = contacts(call);
            if (leads != null) {
                return leads;
            }
            Reply work = jobs(call);
            if (work != null) {
                return work;
            }
            String last = call.key.substring(call.key.lastIndexOf('/') + 1);
            String parent = call.key.lastIndexOf('/') < 0 ? "" : call.key.substring(0, call.key.lastIndexOf('/'));
            if (call.method.equals("POST") && (parent.endsWith("users") || parent.endsWith("authors"))) {
                Reply reply = authAction(last, parent, call);
                if (reply != null) {
                    return reply;
                }
            }
            Reply denied = checkOwner(call);
            if (denied != null) {
                return denied;
            }
            switch (call.method) {
                case "GET":
                    return get(call, parent, last);
                case "POST":
                    return post(call);
                case "PUT":
                case "PATCH":
                    return put(call, parent, last);
                case "DELETE":
                    return delete(call, parent, last);
                default:
                    return error(405, "method not allowed");
            }
        }
    }

    // ---- generic REST ----

    private Reply get(Call call, String parent, String last) {
        Matcher inbox = Pattern.compile("(.*)/users/([^/]+)/company_messages").matcher(call.key);
        if (inbox.matches()) {
            if (call.caller == null) {
                return error(401, "sign in to read messages");
            }
            return json(200, companyMessages(inbox.group(1), call.caller, "true".equals(call.query.get("to_my_companies"))), call.caller);
        }
        Matcher orgs = Pattern.compile("(.*/organisations)/[^/]+/(?:authors/[^/]+/organisations|users/[^/]+/user_organisations|app_codes/([^/]+))").matcher(call.key);
        if (orgs.matches() && store.doc(call.key) == null) {
            return organisations(orgs.group(1), orgs.group(2), call.caller);
        }
        if (call.key.matches(".*/organisations/[^/]+/users/[^/]+/feed")) {
            return json(200, page(feed(store.collectionOrNew(call.key), call.query.get("filters")), true, call.query), call.caller);
        }
        JsonElement doc = store.doc(call.key);
        if (doc != null && last.equals("notifications") && doc.isJsonArray()) {
            return json(200, addressedTo(doc.getAsJsonArray(), call.caller), call.caller);
        }
        if (doc != null) {
            return json(200, doc, call.caller);
        }
        JsonArray coll = store.collection(parent);
        if (coll != null && (last.equals("published") || last.equals("drafts"))) {
            return json(200, page(coll, last.equals("published"), call.query), call.caller);
        }
        JsonObject item = coll == null ? null : JsonStore.find(coll, last);
        if (item != null && parent.endsWith("/companies")) {
            return json(200, company(call.key, item), call.caller);
        }
        if (item != null) {
            return json(200, item, call.caller);
        }
        if (isFeatureList(call.key) || call.key.matches(".*/companies/[^/]+/(images|documents|ratings)")) {
            return json(200, new JsonArray(), call.caller);
        }
        Matcher feature = Pattern.compile("(.*/organisations/[^/]+)/feature_selections/([^/]+)").matcher(call.key);
        JsonElement org = feature.matches() ? store.doc(feature.group(1)) : null;
        if (org != null && org.isJsonObject() && org.getAsJsonObject().has("features")) {
            JsonObject featureConfig = JsonStore.find(org.getAsJsonObject().getAsJsonArray("features"), feature.group(2));
            if (featureConfig != null) {
                return json(200, featureConfig, call.caller);
            }
        }
        return error(404, "not found: " + call.path);
    }

    private Reply post(Call call) {
        if (store.doc(call.key) != null && store.collection(call.key) == null) {
            return error(405, "not a collection: " + call.path);
        }
        JsonObject item = call.input;
        Matcher message = Pattern.compile("(.*)/companies/([^/]+)/company_messages").matcher(call.key);
        if (message.matches()) {
            Reply reply = newCompanyMessage(message.group(1), message.group(2), item, call.caller);
            if (reply != null) {
                return reply;
            }
        }
        if (JsonStore.idOf(item) == null) {
            item.addProperty("id", store.newId());
        }
        store.collectionOrNew(call.key).add(item);
        if (call.key.endsWith("/companies") && call.caller != null) {
            if (!call.caller.has("companies") || !call.caller.get("companies").isJsonArray()) {
                call.caller.add("companies", new JsonArray());
            }
            call.caller.getAsJsonArray("companies").add(item);
        }
        return json(200, item, call.caller);
    }

    // ---- marketplace: companies ----

    /**
     * A company as GET O/companies/C answers it: with "products" (an album of the images posted to C/images),
     * "documents" (C/documents) and "rating" (the average of C/ratings, one decimal; unrated: as stored).
     */
    private JsonObject company(String key, JsonObject stored) {
        JsonObject company = stored.deepCopy();
        JsonArray images = store.collection(key + "/images");
        JsonObject products = new JsonObject();
        products.addProperty("id", JsonStore.idOf(stored) + "-products");
        products.addProperty("title", "Products");
        products.add("gallery_items", images == null ? new JsonArray() : images.deepCopy());
        company.add("products", products);
        JsonArray documents = store.collection(key + "/documents");
        company.add("documents", documents == null ? new JsonArray() : documents.deepCopy());
        JsonArray ratings = store.collection(key + "/ratings");
        if (ratings != null && ratings.size() > 0) {
            double sum = 0;
            for (JsonElement rating : ratings) {
                sum += rating.getAsJsonObject().get("rating").getAsDouble();
            }
            company.addProperty("rating", String.format(java.util.Locale.ROOT, "%.1f", sum / ratings.size()));
        }
        return company;
    }

    private Reply put(Call call, String parent, String last) {
        JsonObject target = target(call.key, parent, last);
        if (target == null && (store.collection(parent) != null || isFeatureList(parent))) {
            target = new JsonObject();
            target.addProperty("id", last);
            store.collectionOrNew(parent).add(target);
        }
        if (target == null) {
            target = new JsonObject();
            store.putDoc(call.key, target);
        }
        if (parent.endsWith("users") && call.input.has("badge_id")) {
            JsonObject badge = target.has("badges") ? JsonStore.find(target.getAsJsonArray("badges"), call.input.remove("badge_id").getAsString()) : null;
            if (badge == null) {
                return error(422, "not one of the user's badges");
            }
            call.input.add("badge", badge.deepCopy());
        }
        if (parent.endsWith("users") && call.input.has("locations")) {
            call.input.add("locations", locations(parent.substring(0, parent.length() - "/users".length()), call.input.get("locations")));
        }
        for (Map.Entry<String, JsonElement> e : call.input.entrySet()) {
            if (!e.getKey().equals("id")) {
                target.add(e.getKey(), e.getValue());
            }
        }
        // A user's "companies" are the companies themselves, as the platform answers a user's current ones.
        JsonArray users = parent.endsWith("/companies") ? store.collection(parent.replaceFirst("companies$", "users")) : null;
        for (int u = 0; users != null && u < users.size(); u++) {
            JsonElement companies = users.get(u).getAsJsonObject().get("companies");
            for (int i = 0; companies != null && companies.isJsonArray() && i < companies.getAsJsonArray().size(); i++) {
                if (last.equals(JsonStore.idOf(companies.getAsJsonArray().get(i).getAsJsonObject()))) {
                    companies.getAsJsonArray().set(i, target);
                }
            }
        }
        return json(200, target, call.caller);
    }

    private Reply delete(Call call, String parent, String last) {
        JsonElement doc = store.doc(call.key);
        if (doc != null) {
            store.removeDoc(call.key);
            return json(200, doc, call.caller);
        }
        JsonArray coll = store.collection(parent);
        JsonObject item = coll == null ? null : JsonStore.find(coll, last);
        if (item == null) {
            return error(404, "not found: " + call.path);
        }
        coll.remove(item);
        return json(200, item, call.caller);
    }

    /** The object document at key, or the item "last" of collection "parent", or null. */
    private JsonObject target(String key, String parent, String last) {
        JsonElement doc = store.doc(key);
        if (doc != null) {
            return doc.isJsonObject() ? doc.getAsJsonObject() : null;
        }
        JsonArray coll = store.collection(parent);
        return coll == null ? null : JsonStore.find(coll, last);
    }

    /** ".../users/{id}" and ".../authors/{id}" and what lies below are that user's only. */
    private Reply checkOwner(Call call) {
        Matcher userPath = Pattern.compile("(^|/)(?:users|authors)/([^/]+)").matcher(call.key);
        if (userPath.find() && store.collection(call.key.substring(0, userPath.start(2) - 1)) != null) {
            if (call.caller == null || !userPath.group(2).equals(JsonStore.idOf(call.caller))) {
                return error(401, "not signed in as user " + userPath.group(2));
            }
        }
        return null;
    }

    // ---- meetings: slot requests ----

    /**
     * Slot requests, kept in O/slot_requests (signed in only): POST O/users/U/slots/S/slot_requests asks user U for
     * slot S (stored with user_id U, slot_id S, requester_id the caller, status 0 = unconfirmed, reconfirmed_status
     * 0); GET O/users/U/slot_requests lists the requests between the caller and U (U = the caller: all of the
     * caller's); POST .../slot_requests/ID/cancel removes the request, .../reconfirm sets reconfirmed_status 1; both
     * return it. Each answer carries "user": the other party of the request. null for other paths.
     */
    private Reply slotRequests(Call call) {
        Matcher path = Pattern.compile("(.*/organisations/[^/]+)/users/([^/]+)/(?:slots/([^/]+)/)?slot_requests(?:/([^/]+)/(cancel|reconfirm))?").matcher(call.key);
        if (!path.matches() || (path.group(3) == null) != call.method.equals("GET")) {
            return null;
        }
        if (call.caller == null) {
            return error(401, "sign in for slot requests");
        }
        String org = path.group(1);
        String me = JsonStore.idOf(call.caller);
        JsonArray requests = store.collectionOrNew(org + "/slot_requests");
        if (call.method.equals("GET")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : requests) {
                JsonObject request = e.getAsJsonObject();
                String owner = request.get("user_id").getAsString();
                String requester = request.get("requester_id").getAsString();
                boolean mine = me.equals(owner) || me.equals(requester);
                if (mine && (path.group(2).equals(me) || path.group(2).equals(owner) || path.group(2).equals(requester))) {
                    out.add(withOtherParty(org, request, me));
                }
            }
            return json(200, out, call.caller);
        }
        if (path.group(4) == null) {
            JsonObject request = call.input;
            request.addProperty("id", store.newId());
            request.addProperty("user_id", path.group(2));
            request.addProperty("slot_id", path.group(3));
            request.addProperty("requester_id", me);
            request.addProperty("status", 0);
            request.addProperty("reconfirmed_status", 0);
            request.remove("user");
            request.remove("database_id");
            requests.add(request);
            return json(200, withOtherParty(org, request, me), call.caller);
        }
        JsonObject request = JsonStore.find(requests, path.group(4));
        if (request == null || !(me.equals(request.get("user_id").getAsString()) || me.equals(request.get("requester_id").getAsString()))) {
            return error(404, "not found: " + call.path);
        }
        if (path.group(5).equals("cancel")) {
            requests.remove(request);
        } else {
            request.addProperty("reconfirmed_status", 1);
        }
        return json(200, withOtherParty(org, request, me), call.caller);
    }

    private JsonObject withOtherParty(String org, JsonObject request, String me) {
        JsonObject out = request.deepCopy();
        String other = me.equals(request.get("user_id").getAsString()) ? request.get("requester_id").getAsString()
                : request.get("user_id").getAsString();
        JsonArray users = store.collection(org + "/users");
        JsonObject user = users == null ? null : JsonStore.find(users, other);
        if (user != null) {
            out.add("user", user.deepCopy());
        }
        return out;
    }

    // ---- social wall moderation ----

    /**
     * By an admin: DELETE F/social/S/(twitter_tags|instagram_tags)/T/(tweets|instagram_posts)/ID removes the item ID
     * (of social account S and tag T) from the wall F/social; POST of the same path + "/publish" sets its
     * is_published. Both return the item. null for other paths.
     */
    private Reply socialModeration(Call call) {
        Matcher path = Pattern.compile("(.*/social)/([^/]+)/(?:twitter_tags|instagram_tags)/([^/]+)/(?:tweets|instagram_posts)/([^/]+)(/publish)?").matcher(call.key);
        if (!path.matches() || !call.method.equals(path.group(5) == null ? "DELETE" : "POST")) {
            return null;
        }
        if (call.caller == null || !call.caller.has("is_admin") || !call.caller.get("is_admin").getAsBoolean()) {
            return error(401, "admins only");
        }
        JsonArray wall = store.collection(path.group(1));
        JsonObject item = wall == null ? null : JsonStore.find(wall, path.group(4));
        if (item == null || !path.group(2).equals(item.get("social_id").getAsString()) || !path.group(3).equals(item.get("tag_id").getAsString())) {
            return error(404, "not found: " + call.path);
        }
        if (path.group(5) == null) {
            wall.remove(item);
        } else {
            item.addProperty("is_published", true);
        }
        return json(200, item, call.caller);
    }

    // ---- marketplace: messages to companies ----

    /** A message (POST O/companies/C/company_messages) gets its sender as "user", the company and "created_at". */
    private Reply newCompanyMessage(String orgKey, String companyId, JsonObject message, JsonObject caller) {
        if (caller == null) {
            return error(401, "sign in to send messages");
        }
        JsonArray companies = store.collection(orgKey + "/companies");
        JsonObject company = companies == null ? null : JsonStore.find(companies, companyId);
        if (company == null) {
            return error(404, "no company " + companyId);
        }
        JsonObject sender = caller.deepCopy();
        sender.remove("authentication_token");
        for (String k : SECRET_KEYS) {
            sender.remove(k);
        }
        message.add("user", sender);
        message.add("company", company.deepCopy());
        message.addProperty("created_at", java.time.Instant.now().toString());
        return null;
    }

    /**
     * GET O/users/U/company_messages: the messages U sent; with to_my_companies=true those others sent to the
     * companies in U's "companies". Newest first.
     */
    private JsonArray companyMessages(String orgKey, JsonObject caller, boolean toMyCompanies) {
        String me = JsonStore.idOf(caller);
        java.util.Set<String> mine = new java.util.HashSet<>();
        if (caller.has("companies") && caller.get("companies").isJsonArray()) {
            for (JsonElement e : caller.getAsJsonArray("companies")) {
                if (e.isJsonObject() && JsonStore.idOf(e.getAsJsonObject()) != null) {
                    mine.add(JsonStore.idOf(e.getAsJsonObject()));
                }
            }
        }
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (String key : store.collectionsEndingWith("/company_messages")) {
            if (!key.startsWith(orgKey + "/companies/")) {
                continue;
            }
            for (JsonElement e : store.collection(key)) {
                JsonObject message = e.getAsJsonObject();
                String from = message.has("user") ? JsonStore.idOf(message.getAsJsonObject("user")) : null;
                String to = message.has("company") ? JsonStore.idOf(message.getAsJsonObject("company")) : null;
                if (toMyCompanies ? mine.contains(to) && !me.equals(from) : me.equals(from)) {
                    found.add(message);
                }
            }
        }
        found.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        JsonArray out = new JsonArray();
        for (JsonObject message : found) {
            out.add(message);
        }
        return out;
    }

    /**
     * A list of a feature of a stored organisation (".../organisations/O/feature_selections/F/X[/published|/drafts]"),
     * also a user's own one (".../organisations/O/users/U/feature_selections/F/X").
     */
    private boolean isFeatureList(String key) {
        Matcher path = Pattern.compile("(.*/organisations/[^/]+)(?:/users/[^/]+)?/feature_selections/([^/]+)(/[^/]+/[^/]+)*/[^/]+(/published|/drafts)?").matcher(key);
        JsonElement org = path.matches() ? store.doc(path.group(1)) : null;
        JsonArray features = org != null && org.isJsonObject() && org.getAsJsonObject().has("features")
                ? org.getAsJsonObject().getAsJsonArray("features") : null;
        return features != null && JsonStore.find(features, path.group(2)) != null;
    }

    /**
     * Lead capture: GET O/tickets/CODE/user (signed in) gives the user whose "tickets" hold one with that "code" (404
     * when none); POST O/users/U/feature_selections/F/contacts/export (by U) "mails" U's contacts of F as CSV lines to
     * U's e-mail address (see outbox) and answers {"count": n}. Other requests: null.
     */
    private Reply contacts(Call call) {
        Matcher ticket = Pattern.compile("(.*/organisations/[^/]+)/tickets/([^/]+)/user").matcher(call.key);
        if (call.method.equals("GET") && ticket.matches()) {
            if (call.caller == null) {
                return error(401, "sign in to look up a badge");
            }
            JsonArray users = store.collectionOrNew(ticket.group(1) + "/users");
            for (JsonElement user : users) {
                JsonArray tickets = user.isJsonObject() && user.getAsJsonObject().has("tickets") && user.getAsJsonObject().get("tickets").isJsonArray()
                        ? user.getAsJsonObject().getAsJsonArray("tickets") : new JsonArray();
                for (JsonElement userTicket : tickets) {
                    if (userTicket.isJsonObject() && ticket.group(2).equals(str(userTicket.getAsJsonObject(), "code"))) {
                        return json(200, user, call.caller);
                    }
                }
            }
            return error(404, "no badge " + ticket.group(2));
        }
        Matcher export = Pattern.compile("(.*/organisations/[^/]+/users/([^/]+)/feature_selections/[^/]+/contacts)/export").matcher(call.key);
        if (call.method.equals("POST") && export.matches()) {
            if (call.caller == null || !export.group(2).equals(JsonStore.idOf(call.caller))) {
                return error(401, "not signed in as user " + export.group(2));
            }
            JsonArray contacts = store.collectionOrNew(export.group(1));
            StringBuilder csv = new StringBuilder("name,email,company,category,notes");
            for (JsonElement e : contacts) {
                JsonObject note = e.getAsJsonObject();
                JsonObject user = note.has("user") && note.get("user").isJsonObject() ? note.getAsJsonObject("user") : new JsonObject();
                csv.append('\n').append(String.join(",", (str(user, "first_name") + " " + str(user, "last_name")).trim(),
                        str(user, "email"), str(user, "company"), str(note, "category"), "\"" + str(note, "notes").replace("\"", "\"\"") + "\""));
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("to", str(call.caller, "email"));
            msg.addProperty("text", "Your contacts:\n" + csv);
            store.collectionOrNew("outbox").add(msg);
            JsonObject out = new JsonObject();
            out.addProperty("count", contacts.size());
            return json(200, out, call.caller);
        }
        return null;
    }

    /**
     * The organisation configs of a domain (orgsKey): GET O/app_codes/CODE gives the one whose "app_code" is CODE
     * (ignoring case; 404 when none); GET O/authors/A/organisations and O/users/A/user_organisations (A signed in)
     * those in A's "organisation_ids".
     */
    private Reply organisations(String orgsKey, String code, JsonObject caller) {
        JsonArray out = new JsonArray();
        for (String key : store.keysUnder(orgsKey)) {
            JsonElement org = store.doc(key);
            if (!org.isJsonObject()) {
                continue;
            }
            if (code != null && code.equalsIgnoreCase(str(org.getAsJsonObject(), "app_code"))) {
                return json(200, org, caller);
            }
            if (code == null && caller != null && caller.has("organisation_ids")
                    && caller.getAsJsonArray("organisation_ids").contains(new JsonPrimitive(JsonStore.idOf(org.getAsJsonObject())))) {
                out.add(org);
            }
        }
        return code != null ? error(404, "no app with code " + code) : json(200, out, caller);
    }

    /** Notifications with a "user_id" go to that user only; the others to everybody. */
    private static JsonArray addressedTo(JsonArray items, JsonObject caller) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            String to = e.isJsonObject() ? str(e.getAsJsonObject(), "user_id") : "";
            if (empty(to) || caller != null && to.equals(JsonStore.idOf(caller))) {
                out.add(e);
            }
        }
        return out;
    }

    /** Location ids (as the app sends them) become the organisation's location objects of those ids. */
    private JsonElement locations(String orgKey, JsonElement ids) {
        JsonElement org = store.doc(orgKey);
        if (!ids.isJsonArray() || org == null || !org.isJsonObject() || !org.getAsJsonObject().has("locations")) {
            return ids;
        }
        JsonArray out = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject loc = id.isJsonPrimitive() ? JsonStore.find(org.getAsJsonObject().getAsJsonArray("locations"), id.getAsString()) : null;
            out.add(loc != null ? loc : id);
        }
        return out;
    }

    private static JsonArray page(JsonArray coll, boolean published, Map<String, String> query) {
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        for (JsonElement e : coll) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject item = e.getAsJsonObject();
            boolean isPublished = !item.has("is_published") || item.get("is_published").getAsBoolean();
            String time = item.has("time") ? item.get("time").getAsString() : "";
            if (isPublished == published
                    && (empty(query.get("before")) || time.compareTo(query.get("before")) < 0)
                    && (empty(query.get("after")) || time.compareTo(query.get("after")) > 0)) {
                items.add(item);
            }
        }
        items.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        int from = empty(query.get("offset")) ? 0 : Math.min(items.size(), Integer.parseInt(query.get("offset")));
        int count = empty(query.get("count")) ? items.size() - from : Math.min(items.size() - from, Integer.parseInt(query.get("count")));
        JsonArray out = new JsonArray();
        for (int i = from; i < from + count; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /**
     * The items of a user's feed that the filters (comma-separated) keep: "Polls" keeps items of type "Poll",
     * "Image" those with an image_url; no filter keeps all.
     */
    private static JsonArray feed(JsonArray items, String filters) {
        java.util.List<String> kept = empty(filters) ? java.util.Collections.emptyList() : java.util.Arrays.asList(filters.split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (kept.isEmpty() || (kept.contains("Polls") && str(item, "type").equals("Poll"))
                    || (kept.contains("Image") && !empty(str(item, "image_url")))) {
                out.add(item);
            }
        }
        return out;
    }

    // ---- workforce: jobs ----

    /**
     * One workforce per organisation O: for a feature F of O's config with key WorkerJobs or CustomerJobs,
     * O/feature_selections/F/{job_config,jobs,customer_jobs,reports}... stand for O/{job_config,jobs,...} (signed in).
     * GET O/job_config: the stored config. GET O/jobs[?job_state=S]: the caller's jobs (worker_id or customer_id is the
     * caller) [whose job_state.id is S]; GET O/customer_jobs: the jobs whose customer_id is the caller, newest
     * created_at first, before/after applied to created_at. POST O/jobs: a new job with customer_id the caller,
     * created_at, job_type from job_type_id and job_state the config's first state when none is sent.
     * POST O/jobs/J/transitions: merges the sent "job" (but id) into J, a sent signature file becomes J's signature_url,
     * keeps the record in O/jobs/J/transitions and answers J. POST O/jobs/J/ratings: keeps the rating and sets J's
     * "rating" and "review". O/jobs/J/{notes,ratings,transitions} list [] while empty (else generic). GET O/reports/R:
     * the config's report R with "columns" ["State", "Jobs"] and "rows": each state's name and how many of the
     * caller's jobs are in it. Other requests: null (generic REST on the rewritten key).
     */
    private Reply jobs(Call call) {
        Matcher path = Pattern.compile("(.*/organisations/[^/]+)/feature_selections/([^/]+)/(job_config|jobs|customer_jobs|reports)(/.*)?").matcher(call.key);
        if (!path.matches() || !isJobsFeature(path.group(1), path.group(2))) {
            return null;
        }
        if (call.caller == null) {
            return error(401, "sign in for jobs");
        }
        String org = path.group(1);
        String rest = path.group(4) == null ? "" : path.group(4);
        call.key = org + "/" + path.group(3) + rest;
        String me = JsonStore.idOf(call.caller);
        JsonArray all = store.collectionOrNew(org + "/jobs");
        JsonObject config = store.doc(org + "/job_config") != null && store.doc(org + "/job_config").isJsonObject()
                ? store.doc(org + "/job_config").getAsJsonObject() : new JsonObject();
        String what = path.group(3);
        if (call.method.equals("GET") && what.equals("jobs") && rest.isEmpty()) {
            JsonArray out = new JsonArray();
            String state = call.query.get("job_state");
            for (JsonElement e : all) {
                JsonObject job = e.getAsJsonObject();
                boolean mine = me.equals(str(job, "worker_id")) || me.equals(str(job, "customer_id"));
                if (mine && (empty(state) || state.equals(stateId(job)))) {
                    out.add(job);
                }
            }
            return json(200, out, call.caller);
        }
        if (call.method.equals("GET") && what.equals("customer_jobs")) {
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement e : all) {
                JsonObject job = e.getAsJsonObject();
                String at = str(job, "created_at");
                if (me.equals(str(job, "customer_id"))
                        && (empty(call.query.get("before")) || at.compareTo(call.query.get("before")) < 0)
                        && (empty(call.query.get("after")) || at.compareTo(call.query.get("after")) > 0)) {
                    found.add(job);
                }
            }
            found.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
            JsonArray out = new JsonArray();
            found.forEach(out::add);
            return json(200, out, call.caller);
        }
        if (call.method.equals("POST") && what.equals("jobs") && rest.isEmpty()) {
            JsonObject job = call.input;
            job.addProperty("id", store.newId());
            job.addProperty("customer_id", me);
            job.addProperty("created_at", java.time.Instant.now().toString());
            JsonObject type = config.has("job_types") ? JsonStore.find(config.getAsJsonArray("job_types"), str(job, "job_type_id")) : null;
            if (type != null) {
                job.add("job_type", type.deepCopy());
            }
            JsonArray states = config.has("job_states") ? config.getAsJsonArray("job_states") : new JsonArray();
            if (!job.has("job_state") && states.size() > 0) {
                job.add("job_state", states.get(0).deepCopy());
            }
            all.add(job);
            return json(200, job, call.caller);
        }
        Matcher sub = Pattern.compile("/([^/]+)/(notes|ratings|transitions)").matcher(rest);
        if (what.equals("jobs") && sub.matches()) {
            JsonObject job = JsonStore.find(all, sub.group(1));
            if (job == null) {
                return error(404, "no job " + sub.group(1));
            }
            String listKey = org + "/jobs/" + sub.group(1) + "/" + sub.group(2);
            if (call.method.equals("GET") && store.doc(listKey) == null) {
                return json(200, new JsonArray(), call.caller);
            }
            if (call.method.equals("POST") && sub.group(2).equals("transitions")) {
                if (call.input.has("job") && call.input.get("job").isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : call.input.getAsJsonObject("job").entrySet()) {
                        if (!e.getKey().equals("id")) {
                            job.add(e.getKey(), e.getValue());
                        }
                    }
                }
                if (call.input.has("signature_url")) {
                    job.add("signature_url", call.input.get("signature_url"));
                }
                JsonObject record = new JsonObject();
                record.addProperty("id", store.newId());
                record.addProperty("user_id", me);
                record.addProperty("created_at", java.time.Instant.now().toString());
                for (String k : new String[]{"job_transition", "agent", "signature_url"}) {
                    if (call.input.has(k)) {
                        record.add(k, call.input.get(k));
                    }
                }
                store.collectionOrNew(listKey).add(record);
                return json(200, job, call.caller);
            }
            if (call.method.equals("POST") && sub.group(2).equals("ratings")) {
                String rating = str(call.input, "rating");
                try {
                    job.addProperty("rating", Double.parseDouble(rating));
                } catch (NumberFormatException e) {
                    return error(422, "rating must be a number");
                }
                job.addProperty("review", str(call.input, "review"));
            }
            return null;
        }
        if (call.method.equals("GET") && what.equals("reports") && rest.matches("/[^/]+")) {
            JsonObject report = config.has("reports") ? JsonStore.find(config.getAsJsonArray("reports"), rest.substring(1)) : null;
            if (report == null) {
                return error(404, "no report " + rest.substring(1));
            }
            JsonObject out = report.deepCopy();
            JsonArray columns = new JsonArray();
            columns.add("State");
            columns.add("Jobs");
            JsonArray rows = new JsonArray();
            for (JsonElement state : config.has("job_states") ? config.getAsJsonArray("job_states") : new JsonArray()) {
                int count = 0;
                for (JsonElement e : all) {
                    JsonObject job = e.getAsJsonObject();
                    if ((me.equals(str(job, "worker_id")) || me.equals(str(job, "customer_id")))
                            && str(state.getAsJsonObject(), "id").equals(stateId(job))) {
                        count++;
                    }
                }
                JsonArray row = new JsonArray();
                row.add(str(state.getAsJsonObject(), "name"));
                row.add(String.valueOf(count));
                rows.add(row);
            }
            out.add("columns", columns);
            out.add("rows", rows);
            return json(200, out, call.caller);
        }
        return null;
    }

    private boolean isJobsFeature(String orgKey, String featureId) {
        JsonElement org = store.doc(orgKey);
        JsonArray features = org != null && org.isJsonObject() && org.getAsJsonObject().has("features")
                ? org.getAsJsonObject().getAsJsonArray("features") : null;
        JsonObject feature = features == null ? null : JsonStore.find(features, featureId);
        return feature != null && (str(feature, "key").equals("WorkerJobs") || str(feature, "key").equals("CustomerJobs"));
    }

    private static String stateId(JsonObject job) {
        return job.has("job_state") && job.get("job_state").isJsonObject() ? str(job.getAsJsonObject("job_state"), "id") : "";
    }

    // ---- users and sign-in ----

    /**
     * POST U/action for a users (or authors) collection U. A user is found by the "email", "phone" or "external_id"
     * sent (facebook_sign_in: the user whose "facebook_token" is the "access_token" sent); its secret is "pin" or
     * "password". sign_in (password; an author's: pin), email_sign_in and phone_sign_in (pin), external_sign_in (each secret the user
     * has), facebook_sign_in: the user, once confirmed, with its authentication_token (401 unknown or wrong secret).
     * sign_up, phone_sign_up: a new unconfirmed user ("name" split into first and last name; 422 when taken); a code
     * is "sent" to it (see outbox), and so again on each sign-in until confirm_email or confirm_phone posts that
     * "code"; when the organisation's config has "confirm_sign_up": false the new user is confirmed and signed in at
     * once. directory_sign_in: a directory account (see graph) whose access_token and id match "access_token" and
     * "external_id" signs in, made a user when new. reset_pin: a new pin is "sent"; reset_password: a new password,
     * or a new pin for an account that signs in with a pin only. An account with "locked": true gets 403.
     */
    private Reply authAction(String action, String usersKey, Call call) {
        JsonObject in = call.input;
        JsonArray users = store.collectionOrNew(usersKey);
        JsonObject user = action.equals("facebook_sign_in") ? findBy(users, "facebook_token", str(in, "access_token")) : findUser(users, in);
        if (user != null && locked(user) && !action.endsWith("sign_up")) {
            return error(403, "account locked");
        }
        switch (action) {
            case "sign_up":
            case "phone_sign_up":
                if (user != null) {
                    return error(422, "already registered");
                }
                if (empty(str(in, "email")) && empty(str(in, "phone")) || empty(str(in, "pin")) && empty(str(in, "password"))) {
                    return error(422, "email or phone, and pin or password, required");
                }
                user = in;
                user.addProperty("id", store.newId());
                if (in.has("name") && !in.has("first_name")) {
                    String name = str(in, "name").trim();
                    int space = name.indexOf(' ');
                    user.addProperty("first_name", space < 0 ? name : name.substring(0, space));
                    user.addProperty("last_name", space < 0 ? "" : name.substring(space + 1).trim());
                    user.remove("name");
                }
                JsonElement org = store.doc(usersKey.substring(0, usersKey.lastIndexOf('/')));
                boolean confirmAtOnce = org != null && org.isJsonObject() && org.getAsJsonObject().has("confirm_sign_up")
                        && !org.getAsJsonObject().get("confirm_sign_up").getAsBoolean();
                user.addProperty("confirmed", confirmAtOnce);
                users.add(user);
                if (confirmAtOnce) {
                    return signedIn(user);
                }
                sendCode(user, in);
                return json(200, user, null);
            case "sign_in":
            case "email_sign_in":
            case "phone_sign_in":
            case "external_sign_in":
            case "facebook_sign_in":
                if (user == null) {
                    return error(401, "unknown user");
                }
                String need = action.equals("sign_in") ? (usersKey.endsWith("authors") ? "pin" : "password") : action.equals("external_sign_in") || action.equals("facebook_sign_in") ? null : "pin";
                if (need != null && (!user.has(need) || !str(user, need).equals(str(in, need)))) {
                    return error(401, "wrong " + need);
                }
                for (String k : action.equals("external_sign_in") ? new String[]{"pin", "password"} : new String[0]) {
                    if (user.has(k) && !str(user, k).equals(str(in, k))) {
                        return error(401, "wrong " + k);
                    }
                }
                if (!confirmed(user)) {
                    sendCode(user, in);
                    return json(200, user, null);
                }
                return signedIn(user);
            case "confirm_email":
            case "confirm_phone":
                if (user == null) {
                    return error(401, "unknown user");
                }
                if (!user.has("confirmation_code") || !str(user, "confirmation_code").equals(str(in, "code"))) {
                    return error(401, "wrong code");
                }
                user.remove("confirmation_code");
                user.addProperty("confirmed", true);
                return signedIn(user);
            case "directory_sign_in":
                JsonObject account = directoryAccount(str(in, "access_token"));
                if (account == null || !str(in, "external_id").equals(JsonStore.idOf(account))) {
                    return error(401, "directory token not valid");
                }
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("id", store.newId());
                    users.add(user);
                }
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    if (!e.getKey().equals("access_token") && !e.getKey().equals("id")) {
                        user.add(e.getKey(), e.getValue());
                    }
                }
                return signedIn(user);
            case "reset_pin":
            case "reset_password":
                if (user == null) {
                    return error(404, "unknown user");
                }
                String secret = digits(4);
                boolean pin = action.equals("reset_pin") || !user.has("password") && user.has("pin");
                user.addProperty(pin ? "pin" : "password", secret);
                send(user, in, "Your new " + (pin ? "PIN" : "password") + " is " + secret);
                return json(200, new JsonObject(), null);
            default:
                return null;
        }
    }

    private Reply signedIn(JsonObject user) {
        if (empty(str(user, "authentication_token"))) {
            user.addProperty("authentication_token", digits(24));
        }
        user.addProperty("login_status", 1);
        return json(200, user, user);
    }

    private static JsonObject findUser(JsonArray users, JsonObject in) {
        for (String k : new String[]{"external_id", "email", "phone"}) {
            JsonObject user = findBy(users, k, str(in, k));
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    /** The user whose field is value (ignoring case); null when value is empty or nobody matches. */
    private static JsonObject findBy(JsonArray users, String field, String value) {
        if (empty(value)) {
            return null;
        }
        for (JsonElement e : users) {
            if (e.isJsonObject() && value.equalsIgnoreCase(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user (kind U, in a ".../users" collection) or author (AA, ".../authors") the header names, or null. */
    private JsonObject userForToken(String header) {
        Matcher fields = TOKEN.matcher(header);
        if (!fields.find()) {
            return null;
        }
        for (String key : store.collectionsEndingWith(fields.group(1).equals("U") ? "/users" : "/authors")) {
            JsonObject user = JsonStore.find(store.collection(key), fields.group(2));
            if (user != null && !empty(str(user, "authentication_token")) && str(user, "authentication_token").equals(fields.group(3))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Microsoft Graph's part for directory sign-in: the accounts are the collection graph/users, each with an
     * "access_token" (what the sign-in client hands on) and optionally "photo", the path of a stored image.
     * GET graph/v1.0/me gives the account of the bearer token; GET graph/v1.0/me/photo/$value its photo.
     */
    private Reply graph(String key, String token) {
        JsonObject account = directoryAccount(token);
        if (account == null) {
            return error(401, "invalid bearer token");
        }
        if (key.equals("graph/v1.0/me")) {
            return json(200, account, null);
        }
        byte[] photo = key.equals("graph/v1.0/me/photo/$value") ? store.file(str(account, "photo")) : null;
        return photo == null ? error(404, "no photo") : new Reply(200, contentType(str(account, "photo")), photo);
    }

    private JsonObject directoryAccount(String token) {
        JsonArray accounts = store.collection("graph/users");
        if (accounts == null || empty(token)) {
            return null;
        }
        for (JsonElement e : accounts) {
            if (e.isJsonObject() && token.equals(str(e.getAsJsonObject(), "access_token"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void sendCode(JsonObject user, JsonObject in) {
        String code = digits(4);
        user.addProperty("confirmation_code", code);
        send(user, in, "Your confirmation code is " + code);
    }

    /**
     * Keeps a message that the platform would send by SMS or e-mail in the "outbox" collection: to the phone or
     * e-mail address the request named, else the user's phone, else its e-mail address.
     */
    private void send(JsonObject user, JsonObject in, String text) {
        JsonObject msg = new JsonObject();
        String to = !empty(str(in, "phone")) ? str(user, "phone") : !empty(str(in, "email")) ? str(user, "email") : "";
        msg.addProperty("to", !empty(to) ? to : empty(str(user, "phone")) ? str(user, "email") : str(user, "phone"));
        msg.addProperty("text", text);
        store.collectionOrNew("outbox").add(msg);
        System.out.println("[platform server] to " + str(msg, "to") + ": " + text);
    }

    private static boolean locked(JsonObject user) {
        return user.has("locked") && user.get("locked").getAsBoolean();
    }

    private static boolean confirmed(JsonObject user) {
        return !user.has("confirmed") || user.get("confirmed").getAsBoolean();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- bodies and answers ----

    private void readInput(byte[] body, String type, JsonObject into) {
        String lowerType = type == null ? "" : type.toLowerCase();
        if (lowerType.startsWith("multipart/form-data")) {
            readMultipart(body, type, into);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                into.add(e.getKey(), e.getValue());
            }
        } else if (!text.isEmpty()) {
            Map<String, String> form = new HashMap<>();
            parseForm(text, form);
            for (Map.Entry<String, String> e : form.entrySet()) {
                into.add(e.getKey(), value(e.getValue()));
            }
        }
    }

    /** A form value that is a JSON object or array is stored as such; any other value as a string. */
    private static JsonElement value(String text) {
        String trimmed = text.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            try {
                return new JsonParser().parse(trimmed);
            } catch (RuntimeException ignored) {
                // not JSON: kept as text
            }
        }
        return new JsonPrimitive(text);
    }

    /** Text parts become fields; a file part X is stored under uploads/ and field "X_url" holds its URL. */
    private void readMultipart(byte[] body, String type, JsonObject into) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!boundary.find()) {
            return;
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                String path = "uploads/" + store.newId() + "-" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                store.putFile(path, data.getBytes(StandardCharsets.ISO_8859_1));
                into.addProperty(name.group(1) + "_url", "{{base}}/" + path);
            } else {
                into.add(name.group(1), value(new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
            }
        }
    }

    private static boolean isFileUpload(String path, String type) {
        String lowerType = type == null ? "" : type.toLowerCase();
        return !path.endsWith(".json") && path.matches(".*\\.[A-Za-z0-9]{2,4}")
                && !lowerType.startsWith("application/json") && !lowerType.startsWith("application/x-www-form-urlencoded")
                && !lowerType.startsWith("multipart/");
    }

    /** The JSON answer, with secrets left out and {{base}} replaced; the caller sees its own token. */
    private Reply json(int status, JsonElement value, JsonObject caller) {
        JsonElement out = value.deepCopy();
        hideSecrets(out, caller == null ? null : JsonStore.idOf(caller));
        String text = out.toString().replace("{{base}}", baseUrl).replace("{{host}}", baseUrl.replaceFirst("^https?://", ""));
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void hideSecrets(JsonElement element, String callerId) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                hideSecrets(child, callerId);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String k : JsonStore.idOf(object) == null ? new String[0] : SECRET_KEYS) {
                object.remove(k);
            }
            if (object.has("authentication_token") && (callerId == null || !callerId.equals(JsonStore.idOf(object)))) {
                object.remove("authentication_token");
            }
            for (Map.Entry<String, JsonElement> child : object.entrySet()) {
                hideSecrets(child.getValue(), callerId);
            }
        }
    }

    private Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String path) {
        String lowerPath = path.toLowerCase();
        return lowerPath.endsWith(".png") ? "image/png" : lowerPath.endsWith(".gif") ? "image/gif"
                : lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg") ? "image/jpeg" : lowerPath.endsWith(".pdf") ? "application/pdf" : lowerPath.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
