package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.util.stream.Collectors.toList;

/**
 * Stand-in for the app's content server (its API), for tests and the start command. It serves the
 * JSON data under stubs/data on 127.0.0.1, at the app's paths: apiBaseURL + appId + "/tabs" and
 * so on. What clients write (comments, watched, watchlist, favorites, passports) is kept in memory.
 * Its data grants no purchase: a customer has only those a test adds with addPurchase.
 * The media the data names are served on its files route: tabs and videos go out with their
 * "https://cdn.jsjclasses.test/" URLs moved onto apiBaseURL + appId + "/files/".
 */
public class ContentServer {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String MEDIA_HOST = "https://cdn.jsjclasses.test/";

    private final HttpServer server;
    private final String appId;
    private final Path dataDir = Paths.get("stubs", "data");

    // guarded by this
    private final Map<String, Long> passports = new HashMap<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private final List<String> requestPaths = new ArrayList<>();
    private int failCount;
    private boolean rangeIgnored;

    private ContentServer(String appId) throws IOException {
        this.appId = appId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // starts a server for that app on a free port
    public static ContentServer start(String appId) throws IOException {
        return new ContentServer(appId);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // the next count requests are answered 503 without being processed
    public synchronized void failNext(int count) {
        failCount = count;
    }

    // media are sent whole with 200 from now on, as by a server without Range support
    public synchronized void ignoreRange() {
        rangeIgnored = true;
    }

    // the customer bought that product outside the store; the date is left out when null
    public synchronized void addPurchase(String customerId, String sourceProductId, String purchaseDate) {
        Map<String, Object> purchase = map("SourceProductId", sourceProductId);
        if (purchaseDate != null) {
            purchase.put("PurchaseDate", purchaseDate);
        }
        records(customerId, "purchases").add(purchase);
    }

    public synchronized List<Map<String, Object>> getReports() {
        return new ArrayList<>(reports);
    }

    public synchronized int getRequestCount(String path) {
        return (int) requestPaths.stream().filter(p -> p.endsWith(path)).count();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                requestPaths.add(exchange.getRequestURI().getPath());
                if (failCount > 0) {
                    failCount--;
                    throw new HttpError(503, "Service unavailable");
                }
                Object result = answer(exchange, body);
                if (result instanceof byte[]) {
                    sendMedia(exchange, (byte[]) result);
                    return;
                }
                // data files are sent as they are
                answer = result instanceof String ? (String) result : Json.write(result);
            }
        } catch (HttpError e) {
            status = e.status;
            answer = error(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(String.valueOf(e.getMessage()));
        }
        send(exchange, status, answer);
    }

    private Object answer(HttpExchange exchange, String body) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length == 2 && path[1].equals("passports")) {
            allow(method, "POST");
            return passport(object(body));
        }
        if (path.length < 2 || !path[1].equals(appId)) {
            throw new HttpError(404, "Unknown app");
        }
        if (path.length > 3 && path[2].equals("files")) {
            allow(method, "GET");
            return getFile(path[path.length - 1]);
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String customerId = path.length == 5 && path[2].equals("customers") ? path[3] : "";
        String route = path.length == 3 ? path[2] : !customerId.isEmpty() ? "customers/" + path[4]
                : path.length == 4 ? path[2] + "/" + path[3] : "";
        switch (route) {
            case "tabs":
            case "videos":
            case "products":
                allow(method, "GET");
                return read(route + ".json").replace(MEDIA_HOST, getBaseUrl() + appId + "/files/");
            case "customers":
                allow(method, "GET");
                requireCustomer(query.get("SourceCustomerId"));
                return map("Products", records(query.get("SourceCustomerId"), "purchases"),
                        "Watched", records(query.get("SourceCustomerId"), "watched"));
            case "login":
                allow(method, "POST");
                return login(object(body));
            case "comments":
                allow(method, "GET", "PUT");
                if (method.equals("GET")) {
                    return comments(query.get("ItemParentId"));
                }
                checkPassport(exchange);
                return addComment(object(body));
            case "comments/report":
                allow(method, "POST");
                return addReport(object(body));
            case "customers/watched":
                allow(method, "PUT");
                checkPassport(exchange);
                return addWatched(customerId, object(body));
            case "customers/watchlist":
            case "customers/favorites":
                allow(method, "GET", "PUT", "DELETE");
                if (!method.equals("GET")) {
                    checkPassport(exchange);
                }
                return items(method, customerId, path[4], method.equals("PUT") ? object(body) : query);
            case "customers/events":
                allow(method, "GET");
                return events(query.get("StartDate"), query.get("EndDate"));
            case "customers/watched-events":
                allow(method, "GET");
                return watchedEvents(customerId, query.get("ItemId"));
            default:
                throw new HttpError(404, "Not found");
        }
    }

    // what the files route serves under that name: the file kept in stubs/data/files, else 64 KB of
    // fixed bytes
    public byte[] getFile(String name) throws IOException {
        Path file = dataDir.resolve("files").resolve(name);
        if (Files.isRegularFile(file)) {
            return Files.readAllBytes(file);
        }
        byte[] bytes = new byte[65536];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i % 251);
        }
        return bytes;
    }

    private Object login(Map<String, Object> body) throws IOException {
        Map<String, Object> customer = list("customers.json").stream()
                .filter(c -> str(c.get("Email")).equalsIgnoreCase(str(body.get("Email")))).findFirst().orElse(null);
        if (customer == null) {
            return map("error", "Customer not found");
        } else if (!str(customer.get("Password")).equals(str(body.get("Password")))) {
            return map("error", "Incorrect password");
        }
        return map("SourceCustomerId", customer.get("SourceCustomerId"), "Email", customer.get("Email"),
                "Name", customer.get("Name"));
    }

    private Object passport(Map<String, Object> body) throws IOException {
        Map<String, Object> customer = customer(str(body.get("SourceCustomerId")));
        if (!appId.equals(str(body.get("AppId"))) || customer == null
                || !str(customer.get("Email")).equalsIgnoreCase(str(body.get("Email")))
                || !str(customer.get("Password")).equals(str(body.get("Password")))) {
            throw new HttpError(401, "Invalid credentials");
        }
        String id = UUID.randomUUID().toString();
        long expires = System.currentTimeMillis() + 3600_000;
        passports.put(id, expires);
        return map("PassportId", id, "Expires", expires);
    }

    // an absent or empty passport-id header is accepted
    private void checkPassport(HttpExchange exchange) {
        String id = exchange.getRequestHeaders().getFirst("passport-id");
        Long expires = id == null ? null : passports.get(id);
        if (id != null && !id.isEmpty() && (expires == null || expires < System.currentTimeMillis())) {
            throw new HttpError(400, "Passport ID invalid or expired");
        }
    }

    private Object comments(String itemParentId) {
        return map("Comments", comments.stream()
                .filter(comment -> str(comment.get("ItemParentId")).equals(str(itemParentId))).collect(toList()));
    }

    private Object addComment(Map<String, Object> body) throws IOException {
        Map<String, Object> customer = requireCustomer(str(body.get("SourceCustomerId")));
        if (str(body.get("Comment")).isEmpty()) {
            throw new HttpError(400, "Empty comment");
        }
        comments.add(map("SourceCommentId", "c" + (comments.size() + 1), "ItemParentId", body.get("ItemParentId"),
                "Comment", body.get("Comment"), "SourceCustomerId", customer.get("SourceCustomerId"),
                "Name", customer.get("Name"), "Datetime", now()));
        return comments(str(body.get("ItemParentId")));
    }

    // only a comment that exists may be reported
    private Object addReport(Map<String, Object> body) {
        String commentId = str(body.get("SourceCommentId"));
        if (comments.stream().noneMatch(comment -> str(comment.get("SourceCommentId")).equals(commentId))) {
            throw new HttpError(400, "Unknown comment");
        }
        reports.add(map("SourceCommentId", commentId, "SourceItemId", body.get("SourceItemId"),
                "DataSource", body.get("DataSource")));
        return map("Reported", commentId);
    }

    private Object addWatched(String customerId, Map<String, Object> body) throws IOException {
        requireCustomer(customerId);
        requireItemId(body.get("ItemId"));
        String datetime = str(body.get("Datetime")).isEmpty() ? now() : str(body.get("Datetime"));
        List<Map<String, Object>> watched = records(customerId, "watched");
        watched.add(map("ItemId", body.get("ItemId"), "ItemParentId", body.get("ItemParentId"), "Datetime", datetime,
                "Date", datetime.substring(0, Math.min(10, datetime.length()))));
        return map("Watched", watched);
    }

    // watchlist or favorites: GET lists, PUT adds the body's item, DELETE removes ?ItemId=
    private Object items(String method, String customerId, String kind, Map<String, ?> request) throws IOException {
        requireCustomer(customerId);
        List<Map<String, Object>> items = records(customerId, kind);
        if (!method.equals("GET")) {
            String itemId = requireItemId(request.get("ItemId"));
            if (method.equals("DELETE")) {
                items.removeIf(item -> str(item.get("ItemId")).equals(itemId));
            } else if (items.stream().noneMatch(item -> str(item.get("ItemId")).equals(itemId))) {
                items.add(map("ItemId", request.get("ItemId"), "ItemType", request.get("ItemType"),
                        "DataSource", request.get("DataSource"), "SourceId", request.get("SourceId")));
            }
        }
        return map("Responses", items);
    }

    private Object events(String start, String end) throws IOException {
        LocalDateTime from = dateTime(start);
        LocalDateTime to = dateTime(end);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> event : list("events.json")) {
            LocalDateTime date = LocalDate.now().plusDays(((Number) event.get("DaysFromToday")).longValue())
                    .atTime(LocalTime.parse(str(event.get("Time"))));
            if (!date.isBefore(from) && !date.isAfter(to)) {
                found.add(map("ItemId", event.get("ItemId"), "EventType", event.get("EventType"),
                        "EventDate", date.format(DATE_TIME)));
            }
        }
        found.sort(Comparator.comparing(event -> str(event.get("EventDate"))));
        return map("Events", found);
    }

    private Object watchedEvents(String customerId, String itemId) {
        return map("Events", records(customerId, "watched").stream()
                .filter(watched -> str(watched.get("ItemId")).equals(str(itemId)))
                .map(watched -> map("ItemId", watched.get("ItemId"), "EventType", "watched",
                        "EventDate", watched.get("Datetime")))
                .collect(toList()));
    }

    private Map<String, Object> customer(String id) throws IOException {
        return list("customers.json").stream()
                .filter(customer -> str(customer.get("SourceCustomerId")).equals(id)).findFirst().orElse(null);
    }

    private Map<String, Object> requireCustomer(String id) throws IOException {
        Map<String, Object> customer = customer(id);
        if (customer == null) {
            throw new HttpError(400, "Unknown customer");
        }
        return customer;
    }

    private static String requireItemId(Object itemId) {
        if (str(itemId).isEmpty()) {
            throw new HttpError(400, "Missing ItemId");
        }
        return str(itemId);
    }

    private List<Map<String, Object>> records(String customerId, String kind) {
        return records.computeIfAbsent(customerId + "/" + kind, key -> new ArrayList<>());
    }

    private static LocalDateTime dateTime(String text) {
        try {
            return LocalDateTime.parse(String.valueOf(text), DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "Bad date range");
        }
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DATE_TIME);
    }

    private static void allow(String method, String... methods) {
        if (!Arrays.asList(methods).contains(method)) {
            throw new HttpError(405, "Method not allowed");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(String body) {
        Object value;
        try {
            value = Json.parse(body);
        } catch (IllegalArgumentException e) {
            value = null;
        }
        if (!(value instanceof Map)) {
            throw new HttpError(400, "Bad request");
        }
        return (Map<String, Object>) value;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String file) throws IOException {
        return (List<Map<String, Object>>) Json.parse(read(file));
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8);
    }

    private static String error(String message) {
        return Json.write(map("error", message));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // "Range: bytes=N-" gets 206 and the bytes from N on, unless ranges are ignored
    private void sendMedia(HttpExchange exchange, byte[] bytes) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean partial = !rangeIgnored && range != null && range.matches("bytes=\\d+-");
        int from = 0;
        if (partial) {
            from = Math.min(bytes.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(partial ? 206 : 200, bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, bytes.length - from);
        }
    }

    // ends a request with that status and {"error": message}
    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
