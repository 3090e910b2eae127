// Stand-in for the app's backend server: the REST API that api/ApiClient.kt reads spots,
// forecasts, reports, tides, current conditions, map data, webcams, announcements, the news feed and user data
// from. The real server cannot be had here, so this small HTTP server (JDK only:
// com.sun.net.httpserver) binds to 127.0.0.1 and computes its answers from its own small data set
// (BackendData). The app is pointed at it through its API base URL preference
// (PreferenceStore.setApiBaseUrl("http://127.0.0.1:PORT/")). It checks no request signature and
// sends no 401 challenge; a purchase passes its check only once registered (addPlayPurchase).
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import backend.BackendData.Area;
import backend.BackendData.Place;
import backend.BackendData.Spot;
import backend.BackendData.TideStation;
import backend.BackendData.Weather;
import backend.BackendData.Webcam;

/**
 * The backend stand-in. Start it with {@link #start(int)} (0 = a free port), point the app at
 * {@link #getBaseUrl()}, and {@link #close()} it at the end. {@link #main(String[])} runs it alone.
 */
public final class BackendServer implements AutoCloseable {

    private static final long MINUTE = BackendData.MINUTE;
    private static final long HOUR = BackendData.HOUR;
    private static final long DAY = BackendData.DAY;

    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter UTC_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter LOCAL_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);

    private final HttpServer server;
    private final ExecutorService executor;
    private final Clock clock;
    private final long started;
    private final BackendUsers users = new BackendUsers();
    /** The purchases Google Play holds for this app, purchase token to SKU: none until registered. */
    private final Map<String, String> playPurchases = new java.util.concurrent.ConcurrentHashMap<>();

    private BackendServer(int port, Clock clock) throws IOException {
        this.clock = clock;
        this.started = clock.millis() / 1000 * 1000;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the port, 0 for a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, Clock.systemUTC());
    }

    /** Starts a server whose answers are computed for the clock's time. */
    public static BackendServer start(int port, Clock clock) throws IOException {
        return new BackendServer(port, clock);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The URL the app's API base URL preference is set to, e.g. "http://127.0.0.1:40123/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Registers a purchase as Google Play would report it to this server: its SKU and token. Only
     * registered tokens pass the purchase check.
     */
    public void addPlayPurchase(String sku, String purchaseToken) {
        playPurchases.put(purchaseToken, sku);
    }

    /** Runs the server alone: {@code java backend.BackendServer [port]} (default 0, a free port). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer backend = start(port);
        System.out.println("Backend stand-in listening on " + backend.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---- requests and answers ------------------------------------------------------------------

    private static final class Request {
        String method;
        List<String> path = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        String body;
        String remoteAddress;

        String segment(int i) {
            return i < path.size() ? path.get(i) : null;
        }

        String query(String name) {
            return query.get(name);
        }

        int intQuery(String name, int fallback) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            return Integer.parseInt(value.trim());
        }
    }

    private static final class Response {
        int status = 200;
        byte[] body = new byte[0];
        String contentType = "application/json; charset=utf-8";
        /** ms; 0 leaves the header out. */
        long lastModified;
        long expires;
        String cacheControl = "no-store";
    }

    /** An answer of a client error: its status and the "#NNNNN" code ApiClient reads. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code) {
            super(code);
            this.status = status;
            this.code = code;
        }
    }

    private static ApiError notFound(String code) {
        return new ApiError(404, code);
    }

    private static ApiError badRequest() {
        return new ApiError(400, "#40000");
    }

    private long now() {
        return clock.millis();
    }

    /** The paths of the requests this server was asked, in order (for tests). */
    private final List<String> requestLog = new java.util.concurrent.CopyOnWriteArrayList<>();

    public List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requestLog.add(exchange.getRequestURI().getPath());
        Response response;
        try {
            Request request = parse(exchange);
            response = route(request);
        } catch (ApiError e) {
            response = error(e.status, e.code);
        } catch (IllegalArgumentException | IndexOutOfBoundsException | ClassCastException e) {
            response = error(400, "#40000");
        } catch (RuntimeException e) {
            response = error(500, "#50000");
        }
        send(exchange, response);
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod().toUpperCase(Locale.US);
        request.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        java.net.URI uri = exchange.getRequestURI();
        String rawPath = uri.getRawPath() == null ? "" : uri.getRawPath();
        // The app asks for "/nearby/tidestations" after a base URL ending in "/", so the request
        // line reads "//nearby/…", which URI takes for an authority: it is the first segment.
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            rawPath = "/" + uri.getRawAuthority() + rawPath;
        }
        // Empty segments are dropped, so "/nearby/…", "//nearby/…" and "nearby/…/" are one path.
        for (String segment : rawPath.split("/")) {
            if (!segment.isEmpty()) {
                request.path.add(decode(segment.replace("+", "%2B")));
            }
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                request.query.put(name, value);
            }
        }
        request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return request;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(HttpExchange exchange, Response response) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        long now = now();
        headers.set("Date", HTTP_DATE.format(Instant.ofEpochMilli(now)));
        headers.set("Content-Type", response.contentType);
        headers.set("Cache-Control", response.cacheControl);
        if (response.lastModified > 0) {
            headers.set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(response.lastModified)));
        }
        headers.set("Expires", HTTP_DATE.format(Instant.ofEpochMilli(response.expires > 0 ? response.expires : now)));
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status, head || response.body.length == 0 ? -1 : response.body.length);
        if (!head && response.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    private Response error(int status, String code) {
        Map<String, Object> body = BackendJson.object();
        body.put("code", code);
        Response response = new Response();
        response.status = status;
        response.body = BackendJson.write(body).getBytes(StandardCharsets.UTF_8);
        return response;
    }

    /** A public answer that caches may keep until it expires. */
    private Response shared(Object body, long lastModified, long expires) {
        return shared(BackendJson.write(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8",
                lastModified, expires);
    }

    private Response shared(byte[] body, String contentType, long lastModified, long expires) {
        Response response = new Response();
        response.body = body;
        response.contentType = contentType;
        response.lastModified = lastModified;
        response.expires = expires;
        response.cacheControl = "public, max-age=" + Math.max(0, (expires - now()) / 1000);
        return response;
    }

    /** An answer about one user: stored, but checked again on every read. */
    private Response personal(int status, Object body, long lastModified) {
        Response response = new Response();
        response.status = status;
        response.body = BackendJson.write(body).getBytes(StandardCharsets.UTF_8);
        response.lastModified = lastModified;
        response.expires = now();
        response.cacheControl = status >= 200 && status < 300 && lastModified > 0 ? "private, no-cache" : "no-store";
        return response;
    }

    private Response image(byte[] png, long lastModified, long expires) {
        return shared(png, "image/png", lastModified, expires);
    }

    private Response html(String text, long lastModified, long expires) {
        return shared(text.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", lastModified, expires);
    }

    private static void requireMethod(Request request, String... methods) {
        for (String method : methods) {
            if (method.equals(request.method) || ("GET".equals(method) && "HEAD".equals(request.method))) {
                return;
            }
        }
        throw new ApiError(405, "#40500");
    }

    private String base(Request request) {
        return getBaseUrl();
    }

    // ---- routes --------------------------------------------------------------------------------

    private Response route(Request request) {
        String first = request.segment(0);
        if (first == null) {
            throw notFound("#40400");
        }
        switch (first) {
            case "search":
                if ("autocomplete".equals(request.segment(1)) && request.path.size() == 3) {
                    requireMethod(request, "GET");
                    return autocomplete(request, request.segment(2));
                }
                if ("geolocation".equals(request.segment(1)) && "ip".equals(request.segment(2))) {
                    requireMethod(request, "GET");
                    return geolocation(request);
                }
                break;
            case "maps":
                return maps(request);
            case "spots":
                requireMethod(request, "GET");
                return spots(request);
            case "nearby":
                requireMethod(request, "GET");
                if ("tidestations".equals(request.segment(1))) {
                    return nearbyTideStations(request);
                }
                if ("webcams".equals(request.segment(1))) {
                    return nearbyWebcams(request);
                }
                break;
            case "webcams":
                requireMethod(request, "GET");
                return webcam(request);
            case "currentconditions":
                requireMethod(request, "GET");
                if (request.path.size() == 2) {
                    return currentConditions(request, request.segment(1));
                }
                break;
            case "announcements":
                requireMethod(request, "GET");
                return announcements(request);
            case "news":
                requireMethod(request, "GET");
                if ("rss".equals(request.segment(1)) && request.path.size() == 2) {
                    return newsFeed();
                }
                break;
            case "users":
                return users(request);
            case "validate":
                if ("android".equals(request.segment(1)) && "iap".equals(request.segment(2))) {
                    requireMethod(request, "POST");
                    return validatePurchase(request);
                }
                break;
            default:
                break;
        }
        throw notFound("#40400");
    }

    // ---- spots -------------------------------------------------------------------------------

    private Map<String, Object> spotJson(Spot spot) {
        Map<String, Object> json = BackendJson.object();
        json.put("id", spot.id);
        json.put("n", spot.name);
        json.put("tp", spot.type);
        json.put("kw", spot.keyword);
        json.put("has", spot.has);
        json.put("lat", spot.lat);
        json.put("lon", spot.lon);
        json.put("c_id", spot.countryId);
        json.put("c", spot.country().name);
        json.put("r_id", spot.regionId);
        json.put("r", spot.region().name);
        json.put("el", spot.elevation);
        json.put("o_id", spot.zone.getId());
        // The zone's abbreviation at this moment, e.g. CEST in summer and CET in winter.
        json.put("abbr", DateTimeFormatter.ofPattern("zzz", Locale.US)
                .format(Instant.ofEpochMilli(now()).atZone(spot.zone)));
        List<Object> products = new ArrayList<>();
        if (spot.has(BackendData.HAS_FORECAST)) {
            products.add("gfs");
        }
        if (spot.has(BackendData.HAS_SUPERFORECAST)) {
            products.add("sfc");
        }
        json.put("fc_products", products);
        return json;
    }

    private static Spot requireSpot(String id) {
        Spot spot = BackendData.spotById(id);
        if (spot == null) {
            throw notFound("#40401");
        }
        return spot;
    }

    /** The spot data set does not change while the server runs; it is fetched again daily. */
    private long staticExpiry() {
        return now() + DAY;
    }

    private Response spots(Request request) {
        if (request.path.size() == 1) {
            int limit = request.intQuery("limit", -1);
            List<Object> result = new ArrayList<>();
            if (request.query("id") != null) {
                for (String id : request.query("id").split(",")) {
                    Spot spot = BackendData.spotById(id.trim());
                    if (spot != null && (limit < 0 || result.size() < limit)) {
                        result.add(spotJson(spot));
                    }
                }
            } else if (request.query("keyword") != null) {
                String keyword = request.query("keyword").trim();
                for (Spot spot : BackendData.SPOTS) {
                    if (spot.keyword.equalsIgnoreCase(keyword) && (limit < 0 || result.size() < limit)) {
                        result.add(spotJson(spot));
                    }
                }
            } else {
                throw badRequest();
            }
            return shared(result, started, staticExpiry());
        }
        Spot spot = requireSpot(request.segment(1));
        if (request.path.size() == 2) {
            List<Object> result = new ArrayList<>();
            result.add(spotJson(spot));
            return shared(result, started, staticExpiry());
        }
        if (request.path.size() == 3) {
            switch (request.segment(2)) {
                case "forecasts":
                    return forecast(request, spot, false);
                case "superforecasts":
                    return forecast(request, spot, true);
                case "reports":
                    return reports(request, spot);
                case "tides":
                    return tides(request, spot);
                default:
                    break;
            }
        }
        throw notFound("#40400");
    }

    private static double round(double value, int decimals) {
        double factor = Math.pow(10, decimals);
        return Math.round(value * factor) / factor;
    }

    private static String localTime(long time, ZoneId zone) {
        return LOCAL_TIME.format(Instant.ofEpochMilli(time).atZone(zone));
    }

    private static String utcTime(long time) {
        return UTC_TIME.format(Instant.ofEpochMilli(time));
    }

    /** A forecast step in the fields WeatherDataParser reads. */
    private static Map<String, Object> forecastJson(Spot spot, Weather w) {
        Map<String, Object> json = BackendJson.object();
        json.put("dtl", localTime(w.time, spot.zone));
        json.put("ws", round(w.windSpeed, 1));
        json.put("wd", w.windDirection);
        json.put("wg", round(w.gusts, 1));
        json.put("at", round(w.temperature, 1));
        json.put("ap", round(w.feelsLike, 1));
        json.put("fl", round(w.windChill, 1));
        json.put("cl", w.clouds);
        json.put("rh", w.humidity);
        json.put("p", round(w.pressure, 1));
        json.put("pt", w.precipitationType);
        json.put("pr", round(w.precipitation, 1));
        if (!Double.isNaN(w.waveHeight) && spot.has(BackendData.HAS_WAVE_FORECAST)) {
            json.put("wah", round(w.waveHeight, 1));
            json.put("wad", w.waveDirection);
            json.put("wap", round(w.wavePeriod, 0));
        }
        return json;
    }

    /** A measured report in the fields WeatherDataParser reads. */
    private static Map<String, Object> reportJson(Spot spot, Weather w) {
        Map<String, Object> json = BackendJson.object();
        json.put("dtl", localTime(w.time, spot.zone));
        json.put("ws", round(w.windSpeed, 1));
        json.put("wd", w.windDirection);
        json.put("wg", round(w.gusts, 1));
        json.put("at", round(w.temperature, 1));
        json.put("p", round(w.pressure, 1));
        json.put("rh", w.humidity);
        if (!Double.isNaN(w.waveHeight) && spot.has(5)) {
            json.put("wah", round(w.waveHeight, 1));
            json.put("wad", w.waveDirection);
            json.put("wap", round(w.wavePeriod, 0));
        }
        return json;
    }

    private Response forecast(Request request, Spot spot, boolean superforecast) {
        long now = now();
        int limit = request.intQuery("limit", -1);
        List<Object> result = new ArrayList<>();
        boolean offered = spot.has(superforecast ? BackendData.HAS_SUPERFORECAST : BackendData.HAS_FORECAST);
        if (offered) {
            for (Weather w : BackendData.forecast(spot, superforecast, now)) {
                if (limit < 0 || result.size() < limit) {
                    result.add(forecastJson(spot, w));
                }
            }
        }
        long published = superforecast ? BackendData.sfcPublished(now) : BackendData.gfsPublished(now);
        long next = published + (superforecast ? 3 * HOUR : 6 * HOUR);
        return shared(result, published, next);
    }

    /** "10m", "1h", "30s"; defaults to ten minutes. */
    private static long parseStep(String step) {
        if (step == null || step.isEmpty()) {
            return 10 * MINUTE;
        }
        long amount = Long.parseLong(step.substring(0, step.length() - 1));
        char unit = step.charAt(step.length() - 1);
        long ms = unit == 'h' ? amount * HOUR : unit == 'm' ? amount * MINUTE : unit == 's' ? amount * 1000 : -1;
        if (ms < MINUTE) {
            throw badRequest();
        }
        return ms;
    }

    private Response reports(Request request, Spot spot) {
        long now = now();
        long step = parseStep(request.query("step"));
        String timespan = request.query("timespan") == null ? "last24h" : request.query("timespan");
        long start;
        long end;
        if (timespan.startsWith("last") && timespan.endsWith("h")) {
            end = now;
            start = now - Long.parseLong(timespan.substring(4, timespan.length() - 1)) * HOUR;
        } else {
            int slash = timespan.indexOf('/');
            if (slash < 0) {
                throw badRequest();
            }
            start = OffsetDateTime.parse(timespan.substring(0, slash)).toInstant().toEpochMilli();
            end = start + Duration.parse(timespan.substring(slash + 1)).toMillis();
        }
        long last = Math.floorDiv(Math.min(end, now), step) * step;
        List<Object> result = new ArrayList<>();
        if (spot.has(BackendData.HAS_REPORT)) {
            for (long t = Math.floorDiv(start + step - 1, step) * step; t <= last; t += step) {
                result.add(reportJson(spot, BackendData.report(spot, t)));
            }
            int limit = request.intQuery("limit", -1);
            if (limit >= 0 && result.size() > limit) {
                result = new ArrayList<>(result.subList(result.size() - limit, result.size()));
            }
        }
        // A span that lies wholly in the past does not change any more.
        long expires = end < now - step ? now + DAY : last + step;
        return shared(result, Math.max(last, started), expires);
    }

    private Response tides(Request request, Spot spot) {
        long now = now();
        ZonedDateTime today = Instant.ofEpochMilli(now).atZone(spot.zone).toLocalDate().atStartOfDay(spot.zone);
        long start = today.toInstant().toEpochMilli();
        long end = today.plusDays(7).toInstant().toEpochMilli();
        List<Object> result = new ArrayList<>();
        if (spot.has(BackendData.HAS_TIDES)) {
            // High and low waters between start and end, each replacing the hourly entry of its hour.
            Map<Long, long[]> extremes = new HashMap<>();
            long k = Math.floorDiv(start - BackendData.tideExtreme(spot, 0), BackendData.TIDE_PERIOD / 2);
            for (long t = BackendData.tideExtreme(spot, k); t < end; t = BackendData.tideExtreme(spot, ++k)) {
                if (t >= start) {
                    extremes.put(Math.floorDiv(t, HOUR) * HOUR, new long[]{t, Math.floorMod(k, 2L) == 0 ? 1 : 0});
                }
            }
            for (long hour = start; hour < end; hour += HOUR) {
                Map<String, Object> entry = BackendJson.object();
                long[] extreme = extremes.get(hour);
                long t = extreme != null ? extreme[0] : hour;
                entry.put("dtl", localTime(t, spot.zone));
                entry.put("th", round(BackendData.tideHeight(spot, t), 2));
                if (extreme != null) {
                    entry.put("tp", extreme[1] == 1 ? "high" : "low");
                }
                result.add(entry);
            }
        }
        return shared(result, start, today.plusDays(1).toInstant().toEpochMilli());
    }

    private Response nearbyTideStations(Request request) {
        String spotId = request.query("spot_id");
        if (spotId == null) {
            throw badRequest();
        }
        Spot spot = requireSpot(spotId);
        List<Map<String, Object>> result = new ArrayList<>();
        for (TideStation station : BackendData.TIDE_STATIONS) {
            double distance = BackendData.distanceKm(spot.lat, spot.lon, station.lat, station.lon);
            if (distance <= 300) {
                Map<String, Object> json = BackendJson.object();
                json.put("n", station.name);
                json.put("dist", round(distance, 1));
                json.put("dir", BackendData.bearing(spot.lat, spot.lon, station.lat, station.lon));
                result.add(json);
            }
        }
        result.sort(Comparator.comparingDouble(json -> ((Number) json.get("dist")).doubleValue()));
        return shared(result, started, staticExpiry());
    }

    // ---- current conditions ------------------------------------------------------------------

    private Response currentConditions(Request request, String ids) {
        long now = now();
        long reportTime = Math.floorDiv(now, 10 * MINUTE) * 10 * MINUTE;
        long forecastTime = Math.floorDiv(now, HOUR) * HOUR;
        int limit = request.intQuery("limit", -1);
        List<Object> result = new ArrayList<>();
        for (String id : ids.split(",")) {
            Spot spot = BackendData.spotById(id.trim());
            if (spot == null || (limit >= 0 && result.size() >= limit)) {
                continue;
            }
            Map<String, Object> json;
            if (spot.has(BackendData.HAS_REPORT)) {
                json = reportJson(spot, BackendData.report(spot, reportTime));
                json.put("tp", "r");
            } else {
                boolean sfc = spot.has(BackendData.HAS_SUPERFORECAST);
                json = forecastJson(spot, BackendData.weather(spot, forecastTime, sfc));
                json.put("tp", "f");
            }
            Map<String, Object> entry = BackendJson.object();
            entry.put("id", spot.id);
            entry.putAll(json);
            result.add(entry);
        }
        return shared(result, reportTime, reportTime + 10 * MINUTE);
    }

    // ---- search ------------------------------------------------------------------------------

    private static String fold(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** 0 when a word of the name starts with the query, 1 when the query lies inside, -1 no match. */
    private static int matchRank(String name, String query) {
        String folded = fold(name);
        if (folded.startsWith(query)) {
            return 0;
        }
        for (String word : folded.split("[\\s\\-_()]+")) {
            if (word.startsWith(query)) {
                return 0;
            }
        }
        return folded.contains(query) ? 1 : -1;
    }

    private Map<String, Object> areaJson(Area area) {
        double[] box = area.boundingBox();
        Map<String, Object> json = BackendJson.object();
        json.put("id", (area.isCountry() ? "c" : "r") + area.id);
        json.put("n", area.name);
        json.put("bbn", box[0]);
        json.put("bbe", box[1]);
        json.put("bbs", box[2]);
        json.put("bbw", box[3]);
        json.put("lat", round((box[0] + box[2]) / 2, 4));
        json.put("lon", round((box[1] + box[3]) / 2, 4));
        json.put("num", area.spotCount());
        return json;
    }

    private Response autocomplete(Request request, String rawQuery) {
        String query = fold(rawQuery.trim());
        if (query.isEmpty()) {
            throw badRequest();
        }
        int limit = request.intQuery("limit", -1);
        List<Spot> spots = new ArrayList<>();
        for (Spot spot : BackendData.SPOTS) {
            if (matchRank(spot.name, query) >= 0 || fold(spot.keyword).startsWith(query)) {
                spots.add(spot);
            }
        }
        spots.sort(Comparator.<Spot>comparingInt(s -> Math.max(0, matchRank(s.name, query))).thenComparing(s -> s.name));
        List<Object> spotJson = new ArrayList<>();
        for (Spot spot : spots) {
            if (limit < 0 || spotJson.size() < limit) {
                spotJson.add(spotJson(spot));
            }
        }
        List<Object> places = new ArrayList<>();
        for (Place place : BackendData.PLACES) {
            if (matchRank(place.name, query) >= 0 && (limit < 0 || places.size() < limit)) {
                Map<String, Object> json = BackendJson.object();
                json.put("id", place.id);
                json.put("n", place.name);
                json.put("c", BackendData.countryById(place.countryId).name);
                json.put("r", BackendData.regionById(place.regionId).name);
                json.put("lat", place.lat);
                json.put("lon", place.lon);
                json.put("num", place.priority);
                places.add(json);
            }
        }
        List<Object> regions = new ArrayList<>();
        for (Area region : BackendData.REGIONS) {
            if (matchRank(region.name, query) >= 0 && (limit < 0 || regions.size() < limit)) {
                regions.add(areaJson(region));
            }
        }
        List<Object> countries = new ArrayList<>();
        for (Area country : BackendData.COUNTRIES) {
            if (matchRank(country.name, query) >= 0 && (limit < 0 || countries.size() < limit)) {
                countries.add(areaJson(country));
            }
        }
        Map<String, Object> suggestions = BackendJson.object();
        suggestions.put("spot", spotJson);
        suggestions.put("country", countries);
        suggestions.put("region", regions);
        suggestions.put("location", places);
        Map<String, Object> body = BackendJson.object();
        body.put("suggestions", suggestions);
        return shared(body, started, staticExpiry());
    }

    private Response geolocation(Request request) {
        // The position of one of the data set's places, chosen by the caller's address.
        List<Place> places = BackendData.PLACES;
        Place place = places.get(Math.floorMod(request.remoteAddress.hashCode(), places.size()));
        Map<String, Object> body = BackendJson.object();
        body.put("lat", place.lat);
        body.put("lon", place.lon);
        body.put("n", place.name);
        body.put("c", BackendData.countryById(place.countryId).name);
        Response response = personal(200, body, started);
        return response;
    }

    // ---- maps --------------------------------------------------------------------------------

    /** north, east, south, west of the ne= and sw= corners ("lat,lon"). */
    private static double[] box(Request request) {
        String ne = request.query("ne");
        String sw = request.query("sw");
        if (ne == null || sw == null) {
            throw badRequest();
        }
        String[] n = ne.split(",");
        String[] s = sw.split(",");
        if (n.length != 2 || s.length != 2) {
            throw badRequest();
        }
        return new double[]{Double.parseDouble(n[0]), Double.parseDouble(n[1]), Double.parseDouble(s[0]), Double.parseDouble(s[1])};
    }

    /**
     * The spots in the box; below zoom 5 the spots of a country with more than one spot in the box
     * are merged into one cluster of the given type.
     */
    private List<Object> boxEntries(Request request, boolean reports) {
        double[] box = box(request);
        int zoom = request.intQuery("z", 10);
        List<Spot> inBox = new ArrayList<>();
        for (Spot spot : BackendData.SPOTS) {
            if ((!reports || spot.has(BackendData.HAS_REPORT))
                    && BackendData.inBox(spot.lat, spot.lon, box[0], box[1], box[2], box[3])) {
                inBox.add(spot);
            }
        }
        Map<Integer, List<Spot>> byCountry = new LinkedHashMap<>();
        for (Spot spot : inBox) {
            byCountry.computeIfAbsent(spot.countryId, id -> new ArrayList<>()).add(spot);
        }
        long reportTime = Math.floorDiv(now(), 10 * MINUTE) * 10 * MINUTE;
        List<Object> result = new ArrayList<>();
        for (Map.Entry<Integer, List<Spot>> e : byCountry.entrySet()) {
            List<Spot> group = e.getValue();
            if (zoom < 5 && group.size() > 1) {
                double lat = 0, lon = 0;
                for (Spot spot : group) {
                    lat += spot.lat;
                    lon += spot.lon;
                }
                Map<String, Object> cluster = BackendJson.object();
                cluster.put("tp", reports ? "wc" : "fc");
                cluster.put("id", "c" + e.getKey());
                cluster.put("n", BackendData.countryById(e.getKey()).name);
                cluster.put("lat", round(lat / group.size(), 4));
                cluster.put("lon", round(lon / group.size(), 4));
                cluster.put("num", group.size());
                result.add(cluster);
                continue;
            }
            for (Spot spot : group) {
                if (reports) {
                    Map<String, Object> json = BackendJson.object();
                    json.put("tp", spot.type);
                    json.put("id", spot.id);
                    json.put("kw", spot.keyword);
                    json.put("n", spot.name);
                    json.put("lat", spot.lat);
                    json.put("lon", spot.lon);
                    json.put("susp", 0);
                    json.putAll(reportJson(spot, BackendData.report(spot, reportTime)));
                    result.add(json);
                } else {
                    result.add(spotJson(spot));
                }
            }
        }
        return result;
    }

    private Response maps(Request request) {
        requireMethod(request, "GET");
        String kind = request.segment(1);
        if (("spots".equals(kind) || "reports".equals(kind)) && "boundingbox".equals(request.segment(2))
                && request.path.size() == 3) {
            boolean reports = "reports".equals(kind);
            List<Object> result = boxEntries(request, reports);
            if (reports) {
                long reportTime = Math.floorDiv(now(), 10 * MINUTE) * 10 * MINUTE;
                return shared(result, reportTime, reportTime + 10 * MINUTE);
            }
            return shared(result, started, staticExpiry());
        }
        if ("particles".equals(kind)) {
            if ("meta".equals(request.segment(2)) && request.path.size() == 3) {
                return particleMeta(request);
            }
            if ("tiles".equals(request.segment(2)) && request.path.size() == 11) {
                return dataTile(request);
            }
            if ("mask".equals(request.segment(2)) && request.path.size() == 7) {
                boolean superforecast = model(request.segment(3));
                int[] tile = tile(request.segment(4), request.segment(5), request.segment(6));
                return image(BackendImages.domainMask(superforecast, tile[0], tile[1], tile[2]), started, staticExpiry());
            }
        }
        if ("ground".equals(kind)) {
            boolean hd = "hd".equals(request.segment(2));
            int offset = hd ? 3 : 2;
            if (request.path.size() == offset + 3) {
                int[] tile = tile(request.segment(offset), request.segment(offset + 1), request.segment(offset + 2));
                return image(BackendImages.groundTile(tile[0], tile[1], tile[2], hd ? 512 : 256), started, staticExpiry());
            }
        }
        throw notFound("#40400");
    }

    /** True for "sfc", false for "gfs". */
    private static boolean model(String name) {
        if ("sfc".equals(name)) {
            return true;
        }
        if ("gfs".equals(name)) {
            return false;
        }
        throw notFound("#40400");
    }

    /** zoom, x, y of a tile path; the last part may carry a file suffix. */
    private static int[] tile(String z, String x, String y) {
        int dot = y.indexOf('.');
        int zoom = Integer.parseInt(z);
        int tx = Integer.parseInt(x);
        int ty = Integer.parseInt(dot < 0 ? y : y.substring(0, dot));
        if (zoom < 0 || zoom > 22 || tx < 0 || ty < 0 || tx >= (1 << zoom) || ty >= (1 << zoom)) {
            throw notFound("#40400");
        }
        return new int[]{zoom, tx, ty};
    }

    private static final String[] PARAMETERS = {"windgusts", "temperature", "rainsnow"};

    private Response particleMeta(Request request) {
        long now = now();
        String base = base(request);
        Map<String, Object> body = BackendJson.object();
        body.put("t_url_v2", base + "maps/particles/tiles/{model}/{year}{month}{day}{run}/{horizon}/{parameter}/{version}/{z}/{x}/{y}.{suffix}");
        body.put("bg_url", base + "maps/ground/{z}/{x}/{y}.png");
        body.put("bg_url_hd", base + "maps/ground/hd/{z}/{x}/{y}.png");
        body.put("google_maps_style", "[]");
        body.put("max_bg_zoom", 12);
        List<Object> models = new ArrayList<>();
        for (boolean superforecast : new boolean[]{false, true}) {
            String name = superforecast ? "sfc" : "gfs";
            long run = superforecast ? BackendData.sfcRun(now) : BackendData.gfsRun(now);
            long published = superforecast ? BackendData.sfcPublished(now) : BackendData.gfsPublished(now);
            Map<String, Object> model = BackendJson.object();
            model.put("type", name);
            model.put("s_hor", 0);
            model.put("e_hor", superforecast ? 72 : 240);
            model.put("int", superforecast ? 1 : 3);
            model.put("run_dt", utcTime(run));
            model.put("dt", utcTime(published));
            model.put("valid_dt", utcTime(published + (superforecast ? 3 : 6) * HOUR));
            model.put("data_zoom_min", 0);
            model.put("data_zoom_max", superforecast ? 7 : 5);
            List<Object> parameters = new ArrayList<>();
            for (String parameter : PARAMETERS) {
                Map<String, Object> p = BackendJson.object();
                p.put("name", parameter);
                p.put("version", 1);
                p.put("zoom_offset", -1);
                p.put("suffix", "png");
                parameters.add(p);
            }
            model.put("p", parameters);
            model.put("domain_mask", base + "maps/particles/mask/" + name + "/{z}/{x}/{y}.png");
            List<Object> domains = new ArrayList<>();
            double[][] boxes = superforecast ? BackendImages.SFC_DOMAINS : new double[][]{{-85, -180, 85, 180}};
            for (double[] d : boxes) {
                Map<String, Object> domain = BackendJson.object();
                List<Object> sw = new ArrayList<>();
                sw.add(d[0]);
                sw.add(d[1]);
                List<Object> ne = new ArrayList<>();
                ne.add(d[2]);
                ne.add(d[3]);
                domain.put("sw", sw);
                domain.put("ne", ne);
                domains.add(domain);
            }
            model.put("d", domains);
            models.add(model);
        }
        body.put("models", models);
        long expires = Math.min(BackendData.gfsPublished(now) + 6 * HOUR, BackendData.sfcPublished(now) + 3 * HOUR);
        long modified = Math.max(BackendData.gfsPublished(now), BackendData.sfcPublished(now));
        return shared(body, modified, expires);
    }

    /** maps/particles/tiles/{model}/{yyyyMMddHH}/{horizon}/{parameter}/v{version}/{z}/{x}/{y}.{suffix} */
    private Response dataTile(Request request) {
        boolean superforecast = model(request.segment(3));
        String run = request.segment(4);
        if (run.length() != 10) {
            throw notFound("#40400");
        }
        long runTime = ZonedDateTime.of(Integer.parseInt(run.substring(0, 4)), Integer.parseInt(run.substring(4, 6)),
                Integer.parseInt(run.substring(6, 8)), Integer.parseInt(run.substring(8, 10)), 0, 0, 0, ZoneOffset.UTC)
                .toInstant().toEpochMilli();
        int horizon = Integer.parseInt(request.segment(5));
        String parameter = request.segment(6);
        boolean known = false;
        for (String p : PARAMETERS) {
            known |= p.equals(parameter);
        }
        if (!known || !request.segment(7).startsWith("v") || horizon < 0 || horizon > (superforecast ? 72 : 240)) {
            throw notFound("#40400");
        }
        int[] tile = tile(request.segment(8), request.segment(9), request.segment(10));
        byte[] png = BackendImages.dataTile(superforecast, parameter, runTime + horizon * HOUR, tile[0], tile[1], tile[2]);
        // A tile of a run never changes.
        return image(png, runTime, now() + 7 * DAY);
    }

    // ---- webcams -----------------------------------------------------------------------------

    private static final int[][] WEBCAM_SIZES = {{320, 180}, {640, 360}};

    private Response nearbyWebcams(Request request) {
        String latText = request.query("lat");
        String lonText = request.query("lon");
        if (latText == null || lonText == null) {
            throw badRequest();
        }
        double lat = Double.parseDouble(latText);
        double lon = Double.parseDouble(lonText);
        long imageTime = Math.floorDiv(now(), 10 * MINUTE) * 10 * MINUTE;
        String base = base(request);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Webcam webcam : BackendData.WEBCAMS) {
            double distance = BackendData.distanceKm(lat, lon, webcam.lat, webcam.lon);
            if (distance > 50) {
                continue;
            }
            Map<String, Object> json = BackendJson.object();
            json.put("n", webcam.name);
            json.put("url", base + "webcams/" + webcam.id + "/");
            json.put("dist", round(distance, 2));
            json.put("upd", utcTime(imageTime));
            List<Object> images = new ArrayList<>();
            for (int[] size : WEBCAM_SIZES) {
                Map<String, Object> image = BackendJson.object();
                image.put("url", base + "webcams/" + webcam.id + "/" + size[0] + "x" + size[1] + ".png?t=" + imageTime);
                image.put("w", size[0]);
                image.put("h", size[1]);
                images.add(image);
            }
            json.put("img", images);
            result.add(json);
        }
        result.sort(Comparator.comparingDouble(json -> ((Number) json.get("dist")).doubleValue()));
        return shared(result, imageTime, imageTime + 10 * MINUTE);
    }

    /** webcams/{id}/ (a page) and webcams/{id}/{w}x{h}.png?t=time (an image). */
    private Response webcam(Request request) {
        Webcam webcam = BackendData.webcamById(request.segment(1));
        if (webcam == null) {
            throw notFound("#40400");
        }
        long latest = Math.floorDiv(now(), 10 * MINUTE) * 10 * MINUTE;
        if (request.path.size() == 2) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + webcam.name + "</title></head><body>"
                    + "<h1>" + webcam.name + "</h1><img src=\"" + WEBCAM_SIZES[1][0] + "x" + WEBCAM_SIZES[1][1] + ".png?t=" + latest
                    + "\" alt=\"" + webcam.name + "\"></body></html>";
            return html(page, latest, latest + 10 * MINUTE);
        }
        String file = request.segment(2);
        if (request.path.size() != 3 || !file.endsWith(".png") || file.indexOf('x') < 0) {
            throw notFound("#40400");
        }
        String[] size = file.substring(0, file.length() - 4).split("x");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        boolean known = false;
        for (int[] s : WEBCAM_SIZES) {
            known |= s[0] == width && s[1] == height;
        }
        if (!known) {
            throw notFound("#40400");
        }
        String t = request.query("t");
        long time = t == null ? latest : Math.min(latest, Math.floorDiv(Long.parseLong(t), 10 * MINUTE) * 10 * MINUTE);
        return image(BackendImages.webcamImage(webcam, time, width, height), time,
                t == null ? time + 10 * MINUTE : now() + 7 * DAY);
    }

    // ---- announcements -----------------------------------------------------------------------

    /** The web host of the announcement pages, as the app expects them. */
    static final String ANNOUNCEMENT_HOST = "https://www.weatherapp.example/";

    private static final Map<String, String[]> ANNOUNCEMENT_TEXTS = new HashMap<>();

    static {
        ANNOUNCEMENT_TEXTS.put("en", new String[]{"Welcome", "Forecasts for %d spots are ready."});
        ANNOUNCEMENT_TEXTS.put("de", new String[]{"Willkommen", "Vorhersagen für %d Spots sind bereit."});
        ANNOUNCEMENT_TEXTS.put("fr", new String[]{"Bienvenue", "Les prévisions pour %d spots sont prêtes."});
        ANNOUNCEMENT_TEXTS.put("it", new String[]{"Benvenuto", "Le previsioni per %d spot sono pronte."});
        ANNOUNCEMENT_TEXTS.put("nl", new String[]{"Welkom", "Voorspellingen voor %d spots staan klaar."});
        ANNOUNCEMENT_TEXTS.put("es", new String[]{"Bienvenido", "Las previsiones para %d spots están listas."});
        ANNOUNCEMENT_TEXTS.put("pt", new String[]{"Bem-vindo", "As previsões para %d spots estão prontas."});
    }

    /** announcements/android/{lang}/ and the content page announcements/content/{id}/{lang}.html */
    private Response announcements(Request request) {
        if ("android".equals(request.segment(1)) && request.path.size() == 3) {
            String lang = request.segment(2);
            if (!lang.matches("[a-z]{2}")) {
                throw notFound("#40400");
            }
            String contentLang = ANNOUNCEMENT_TEXTS.containsKey(lang) ? lang : "en";
            List<Object> result = new ArrayList<>();
            Map<String, Object> announcement = BackendJson.object();
            announcement.put("id", "welcome-" + BackendData.SPOTS.size());
            // The app shows announcement pages only from its own web host (AnnouncementRepository
            // accepts hosts ending in its domain); the page is served here under the same path.
            announcement.put("content", ANNOUNCEMENT_HOST + "announcements/content/welcome-" + BackendData.SPOTS.size() + "/" + contentLang + ".html");
            announcement.put("announcement_with_image", false);
            announcement.put("valid_for", ">=1.0.0");
            List<Object> buttons = new ArrayList<>();
            Map<String, Object> ok = BackendJson.object();
            ok.put("text", "#okay");
            ok.put("action", "CLOSE");
            ok.put("filled", true);
            buttons.add(ok);
            announcement.put("buttons", buttons);
            result.add(announcement);
            return shared(result, started, staticExpiry());
        }
        if ("content".equals(request.segment(1)) && request.path.size() == 4 && request.segment(3).endsWith(".html")) {
            String lang = request.segment(3).substring(0, request.segment(3).length() - 5);
            String[] text = ANNOUNCEMENT_TEXTS.get(lang);
            if (text == null || !request.segment(2).equals("welcome-" + BackendData.SPOTS.size())) {
                throw notFound("#40400");
            }
            String page = "<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>" + text[0]
                    + "</title></head><body><h1>" + text[0] + "</h1><p>"
                    + String.format(Locale.US, text[1], BackendData.SPOTS.size()) + "</p></body></html>";
            return html(page, started, staticExpiry());
        }
        throw notFound("#40400");
    }

    // ---- news --------------------------------------------------------------------------------

    /**
     * news/rss: the app's news feed (RSS 2.0), one item for each spot with a superforecast, newest
     * first, a day apart, the newest published when the server started.
     */
    private Response newsFeed() {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>News</title><link>").append(xml(getBaseUrl())).append("</link>")
                .append("<lastBuildDate>").append(RSS_DATE.format(Instant.ofEpochMilli(started))).append("</lastBuildDate>");
        long published = started;
        for (Spot spot : BackendData.SPOTS) {
            if (!spot.has(BackendData.HAS_SUPERFORECAST)) {
                continue;
            }
            rss.append("<item><title>").append(xml("Superforecast for " + spot.name)).append("</title>")
                    .append("<pubDate>").append(RSS_DATE.format(Instant.ofEpochMilli(published))).append("</pubDate>")
                    .append("<description>").append(xml("<p>" + spot.name + " (" + spot.country().name
                            + ") now has a superforecast: the next three days, hour by hour.</p>")).append("</description>")
                    .append("</item>");
            published -= DAY;
        }
        Response response = html(rss.append("</channel></rss>").toString(), started, staticExpiry());
        response.contentType = "application/rss+xml; charset=utf-8";
        return response;
    }

    private static final DateTimeFormatter RSS_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).withZone(ZoneOffset.UTC);

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- users -------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static Map<String, Object> bodyObject(Request request) {
        Object body = BackendJson.read(request.body);
        if (!(body instanceof Map)) {
            throw badRequest();
        }
        return (Map<String, Object>) body;
    }

    private static Map<String, Object> payload(Object... keysAndValues) {
        Map<String, Object> payload = BackendJson.object();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            payload.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Map<String, Object> body = BackendJson.object();
        body.put("payload", payload);
        return body;
    }

    private static Map<String, Object> conflict(Map<String, Object> body) {
        body.put("code", "#40900");
        return body;
    }

    private Response users(Request request) {
        long now = now();
        if (request.path.size() == 1) {
            requireMethod(request, "POST");
            Object firebaseUid = bodyObject(request).get("f_uid");
            if (!(firebaseUid instanceof String) || ((String) firebaseUid).isEmpty()) {
                throw badRequest();
            }
            BackendUsers.User created = users.create((String) firebaseUid, now);
            String id = BackendUsers.userIdFor((String) firebaseUid);
            // An existing user answers 409 with its id, which the app reads like a success.
            return created != null
                    ? personal(201, payload("id", id), 0)
                    : personal(409, conflict(payload("id", id)), 0);
        }
        String userId = request.segment(1);
        if (request.path.size() == 2) {
            requireMethod(request, "GET", "DELETE");
            if ("DELETE".equals(request.method)) {
                if (!users.delete(userId)) {
                    throw notFound("#40403");
                }
                return personal(200, payload("id", userId), 0);
            }
            BackendUsers.User user = users.find(userId);
            if (user == null) {
                throw notFound("#40403");
            }
            Map<String, Object> body = BackendJson.object();
            body.put("id", user.id);
            body.put("f_uid", user.firebaseUid);
            return personal(200, body, user.modified);
        }
        BackendUsers.User user = users.findOrCreate(userId, now);
        switch (request.segment(2)) {
            case "favorites":
                return synced(request, user, user.favorites, "favorites");
            case "settings":
                return synced(request, user, user.settings, "settings");
            case "alertconfigs":
                return alertConfigs(request, user);
            case "alerts":
                requireMethod(request, "GET");
                return personal(200, alerts(user), now);
            case "devicetokens":
                return deviceTokens(request, user);
            case "android":
                if ("subscriptions".equals(request.segment(3)) && request.path.size() == 4) {
                    requireMethod(request, "POST");
                    return validatePurchase(request);
                }
                break;
            default:
                break;
        }
        throw notFound("#40400");
    }

    /** GET and PUT of a synced document: {"ch_at", "sync_checksum", key: data}. */
    private Response synced(Request request, BackendUsers.User user, BackendUsers.Synced synced, String key) {
        long now = now();
        requireMethod(request, "GET", "PUT");
        if (request.path.size() != 3) {
            throw notFound("#40400");
        }
        if ("GET".equals(request.method)) {
            Map<String, Object> body = BackendJson.object();
            synchronized (users) {
                body.put("ch_at", utcTime(synced.changedAt));
                body.put("sync_checksum", synced.checksum);
                body.put(key, synced.data);
            }
            return personal(200, body, Math.max(user.modified, started));
        }
        Map<String, Object> body = bodyObject(request);
        Object changedAt = body.get("ch_at");
        Object data = body.get(key);
        boolean valid = changedAt instanceof String
                && ("favorites".equals(key) ? data instanceof List : data instanceof Map);
        if (!valid) {
            throw badRequest();
        }
        long changed = OffsetDateTime.parse((String) changedAt).toInstant().toEpochMilli();
        Object checksum = body.get("sync_checksum");
        if (!users.push(user, synced, data, changed, checksum instanceof String ? (String) checksum : null, now)) {
            return personal(409, conflict(payload("sync_checksum", synced.checksum, "needsRefresh", true)), 0);
        }
        return personal(200, payload("sync_checksum", synced.checksum, "needsRefresh", false), 0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> checkedAlertConfig(Object value) {
        if (!(value instanceof Map)) {
            throw badRequest();
        }
        Map<String, Object> config = (Map<String, Object>) value;
        Object sid = config.get("sid");
        Object content = config.get("c");
        if (!(sid instanceof String) || !(content instanceof Map)
                || !(((Map<String, Object>) content).get("options") instanceof Map)) {
            throw badRequest();
        }
        if (BackendData.spotById((String) sid) == null) {
            throw new ApiError(400, "#40010");
        }
        if (!(config.get("cv") instanceof Number)) {
            config.put("cv", 2);
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    private Response alertConfigs(Request request, BackendUsers.User user) {
        long now = now();
        if (request.path.size() == 3) {
            requireMethod(request, "GET", "POST", "PUT");
            if ("GET".equals(request.method)) {
                int minVersion = request.intQuery("min_version", 0);
                boolean upgrade = "true".equals(request.query("upgrade"));
                int limit = request.intQuery("limit", -1);
                List<Map<String, Object>> configs = users.alertConfigs(user);
                configs.sort(Comparator.comparingInt(c -> c.get("ord") instanceof Number ? ((Number) c.get("ord")).intValue() : 0));
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> config : configs) {
                    int version = ((Number) config.get("cv")).intValue();
                    if (version < minVersion) {
                        if (!upgrade) {
                            continue;
                        }
                        config.put("cv", minVersion);
                    }
                    if (limit < 0 || result.size() < limit) {
                        result.add(config);
                    }
                }
                return personal(200, result, Math.max(user.modified, started));
            }
            if ("POST".equals(request.method)) {
                Map<String, Object> config = checkedAlertConfig(bodyObject(request));
                config.remove("id");
                int same = users.findSameAlertConfig(user, config);
                if (same >= 0) {
                    return personal(409, conflict(payload("id", String.valueOf(same))), 0);
                }
                int id = users.addAlertConfig(user, config, now);
                return personal(201, payload("id", String.valueOf(id)), 0);
            }
            Object body = BackendJson.read(request.body);
            if (!(body instanceof List)) {
                throw badRequest();
            }
            List<Map<String, Object>> configs = new ArrayList<>();
            for (Object value : (List<Object>) body) {
                configs.add(checkedAlertConfig(value));
            }
            List<Integer> ids = users.replaceAllAlertConfigs(user, configs, now);
            List<Object> idTexts = new ArrayList<>();
            for (Integer id : ids) {
                idTexts.add(String.valueOf(id));
            }
            return personal(200, payload("ids", idTexts), 0);
        }
        if (request.path.size() == 4) {
            requireMethod(request, "GET", "PUT", "DELETE");
            int id = Integer.parseInt(request.segment(3));
            if ("DELETE".equals(request.method)) {
                if (!users.deleteAlertConfig(user, id, now)) {
                    throw notFound("#40404");
                }
                return personal(200, payload("id", String.valueOf(id)), 0);
            }
            if ("PUT".equals(request.method)) {
                if (!users.replaceAlertConfig(user, id, checkedAlertConfig(bodyObject(request)), now)) {
                    throw notFound("#40404");
                }
                return personal(200, payload("id", String.valueOf(id)), 0);
            }
            for (Map<String, Object> config : users.alertConfigs(user)) {
                if (((Number) config.get("id")).intValue() == id) {
                    return personal(200, config, Math.max(user.modified, started));
                }
            }
            throw notFound("#40404");
        }
        throw notFound("#40400");
    }

    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private static boolean inSector(String sector, int direction) {
        for (int i = 0; i < DIRECTIONS.length; i++) {
            if (DIRECTIONS[i].equalsIgnoreCase(sector)) {
                int difference = ((direction - i * 45) % 360 + 540) % 360 - 180;
                return difference >= -22 && difference <= 22;
            }
        }
        return false;
    }

    private static boolean containsNumber(Object list, int value) {
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof Number && ((Number) item).intValue() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The wind alerts of the user: for each active wind config, the first forecast step within
     * its days ahead that matches its speed range, directions, hours and week days (Monday = 0,
     * 7 = every day, hour 24 = every hour), and until when the matching steps last.
     */
    @SuppressWarnings("unchecked")
    private List<Object> alerts(BackendUsers.User user) {
        long now = now();
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> config : users.alertConfigs(user)) {
            Map<String, Object> content = (Map<String, Object>) config.get("c");
            Object wind = content.get("wind_fc");
            Spot spot = BackendData.spotById(String.valueOf(config.get("sid")));
            if (!Boolean.TRUE.equals(config.get("on")) || !(wind instanceof Map) || spot == null) {
                continue;
            }
            try {
                Map<String, Object> alert = alert(config, spot, (Map<String, Object>) wind,
                        (Map<String, Object>) content.get("options"), now);
                if (alert != null) {
                    result.add(alert);
                }
            } catch (ClassCastException | NullPointerException e) {
                // A config without the numbers and lists of a wind alert never matches.
            }
        }
        return result;
    }

    /** The alert of one wind config, or null when no forecast step matches. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> alert(Map<String, Object> config, Spot spot, Map<String, Object> windFc,
                                             Map<String, Object> options, long now) {
        boolean superforecast = "sfc".equalsIgnoreCase(String.valueOf(config.get("src")));
        double from = ((Number) windFc.get("windspeed_from")).doubleValue();
        double to = ((Number) windFc.get("windspeed_to")).doubleValue();
        boolean gusts = Boolean.TRUE.equals(windFc.get("include_gusts"));
        Object daysAhead = options.get("notification_days_ahead");
        long until = now + ((daysAhead instanceof Number ? ((Number) daysAhead).intValue() : 2) + 1) * DAY;
        long step = superforecast ? HOUR : 3 * HOUR;
        long first = 0;
        long last = 0;
        for (Weather w : BackendData.forecast(spot, superforecast, now)) {
            if (w.time + step <= now || w.time > until) {
                continue;
            }
            ZonedDateTime local = Instant.ofEpochMilli(w.time).atZone(spot.zone);
            boolean speed = (w.windSpeed >= from && w.windSpeed <= to) || (gusts && w.gusts >= from && w.gusts <= to);
            boolean direction = false;
            for (Object sector : (List<Object>) windFc.get("directions")) {
                direction |= inSector(String.valueOf(sector), w.windDirection);
            }
            boolean hour = containsNumber(options.get("include_hours"), local.getHour())
                    || containsNumber(options.get("include_hours"), 24);
            boolean day = containsNumber(options.get("include_days"), 7)
                    || containsNumber(options.get("include_days"), local.getDayOfWeek().getValue() - 1);
            boolean match = speed && direction && hour && day;
            if (match && first == 0) {
                first = w.time;
                last = w.time;
            } else if (match && last == w.time - step) {
                last = w.time;
            } else if (first != 0) {
                break;
            }
        }
        if (first == 0) {
            return null;
        }
        Map<String, Object> alert = BackendJson.object();
        alert.put("tp", "wind_fc");
        alert.put("ac_id", config.get("id"));
        alert.put("sid", spot.id);
        alert.put("src", superforecast ? "sfc" : "gfs");
        alert.put("dt", utcTime(first));
        alert.put("vu", utcTime(last + step));
        return alert;
    }

    private Response deviceTokens(Request request, BackendUsers.User user) {
        long now = now();
        if (request.path.size() == 3) {
            requireMethod(request, "GET", "POST");
            if ("GET".equals(request.method)) {
                return personal(200, users.deviceTokens(user), Math.max(user.modified, started));
            }
            Map<String, Object> device = bodyObject(request);
            Object token = device.get("t");
            if (!(token instanceof String) || ((String) token).isEmpty()) {
                throw badRequest();
            }
            if (!users.addDeviceToken(user, (String) token, device, now)) {
                return personal(409, conflict(payload("t", token)), 0);
            }
            return personal(201, payload("t", token), 0);
        }
        if (request.path.size() == 4) {
            requireMethod(request, "DELETE");
            if (!users.deleteDeviceToken(user, request.segment(3), now)) {
                throw notFound("#40405");
            }
            return personal(200, payload("t", request.segment(3)), 0);
        }
        throw notFound("#40400");
    }

    /**
     * The purchase check of users/{id}/android/subscriptions/ and validate/android/iap: a token
     * that Google Play holds for that SKU (addPlayPurchase) is active for another 30 days; any
     * other is not found.
     */
    private Response validatePurchase(Request request) {
        Map<String, Object> purchase = bodyObject(request);
        Object sku = purchase.get("sku");
        Object token = purchase.get("pt");
        if (!(sku instanceof String) || !(token instanceof String)) {
            throw badRequest();
        }
        if (!sku.equals(playPurchases.get(token))) {
            throw notFound("#40410");
        }
        Map<String, Object> body = BackendJson.object();
        body.put("active", true);
        body.put("exp_at", utcTime(now() + 30 * DAY));
        String lower = ((String) sku).toLowerCase(Locale.US);
        for (String product : new String[]{"plus", "supporter", "adfree"}) {
            if (lower.contains(product)) {
                body.put("pid", product);
            }
        }
        body.put("cncl_rsn", 0);
        return personal(200, body, 0);
    }
}
