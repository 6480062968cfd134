/*
 * Stand-in for the app's REST server, which can't be had: a small working replacement with its
 * own data (stubs/server/data/liflet.json and the images in stubs/server/data/img). It serves what
 * LifletApiClient asks for in the {"data": ...} envelope, gives each shop its distance in metres
 * from the X-liflet-lon-lat header ("lon,lat", or "none" for the first region), sorts shops and
 * catalogs nearest first, and keeps and logs the consumer updates it is posted.
 * Tests and the start bring it up on the port that the app's liflet_api_host setting names.
 */
package com.norroza.liflet.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LifletServer implements HttpHandler {

    private static final File DATA = new File("stubs/server/data");
    private static final Pattern CATALOG_DETAIL = Pattern.compile("/catalogs/detail/(\\d+)/");
    private static final Logger LOG = Logger.getLogger(LifletServer.class.getName());

    private static LifletServer sRunning;

    private final JsonObject mData;
    private final List<Map<String, String>> mConsumerUpdates = new CopyOnWriteArrayList<>();
    private volatile Headers mLastRequestHeaders;
    private volatile CountDownLatch mHold;

    private LifletServer() throws IOException {
        String json = new String(Files.readAllBytes(new File(DATA, "liflet.json").toPath()), StandardCharsets.UTF_8);
        mData = new JsonParser().parse(json).getAsJsonObject();
    }

    /**
     * Starts the server on the host and port of apiHost (the app's liflet_api_host), once per
     * process; later calls return the running one.
     */
    public static synchronized LifletServer start(String apiHost) throws IOException {
        if (sRunning == null) {
            URI uri = URI.create(apiHost);
            HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            sRunning = new LifletServer();
            server.createContext("/", sRunning);
            server.start();
            LOG.info("Serving on " + apiHost);
        }
        return sRunning;
    }

    /**
     * Form fields of each consumer update, oldest first.
     */
    public List<Map<String, String>> getConsumerUpdates() {
        return mConsumerUpdates;
    }

    /**
     * Headers of the last request for data (image requests aside).
     */
    public Headers getLastRequestHeaders() {
        return mLastRequestHeaders;
    }

    /**
     * Holds every answer until release(), as a slow network would: a test lets a screen finish
     * starting before its data arrives.
     */
    public void hold() {
        mHold = new CountDownLatch(1);
    }

    /**
     * Lets held answers go; without a hold it does nothing.
     */
    public void release() {
        if (mHold != null) {
            mHold.countDown();
            mHold = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            CountDownLatch hold = mHold;
            if (hold != null) {
                hold.await();
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                File image = new File(DATA, path.substring(1));
                respond(exchange, image.isFile() ? 200 : 404, "image/png",
                        image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
                return;
            }
            mLastRequestHeaders = exchange.getRequestHeaders();
            double[] origin = origin(exchange.getRequestHeaders().getFirst("X-liflet-lon-lat"));
            JsonElement data;
            Matcher detail = CATALOG_DETAIL.matcher(path);
            if (path.equals("/catalogs/index/")) {
                data = catalogs(origin);
            } else if (detail.matches()) {
                data = catalogDetail(Long.parseLong(detail.group(1)), origin);
            } else if (path.equals("/shops/all/")) {
                data = shops(origin, null);
            } else if (path.equals("/categories/")) {
                data = mData.get("categories");
            } else if (path.equals("/misc/regions/")) {
                data = mData.get("regions");
            } else if (path.equals("/consumer/update/") && exchange.getRequestMethod().equals("POST")) {
                consumerUpdate(exchange.getRequestBody());
                data = new JsonObject();
            } else {
                data = null;
            }
            if (data == null) {
                respond(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject envelope = new JsonObject();
            envelope.add("data", data);
            // Image paths in the data are served here, so they get this server's address.
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String body = new Gson().toJson(envelope).replace("\"/img/", "\"" + base + "/img/");
            respond(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (InterruptedException | RuntimeException e) {
            LOG.warning("Failed " + exchange.getRequestURI() + ": " + e);
            respond(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Longitude and latitude from the header, or the first region's when it is "none" or absent.
     */
    private double[] origin(String lonLat) {
        if (lonLat == null || lonLat.equals("none")) {
            JsonObject region = mData.getAsJsonArray("regions").get(0).getAsJsonObject();
            return new double[]{region.get("lon").getAsDouble(), region.get("lat").getAsDouble()};
        }
        String[] parts = lonLat.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /**
     * Great-circle distance in whole metres.
     */
    private static int distance(double[] origin, JsonObject coordinates) {
        double lat1 = Math.toRadians(origin[1]);
        double lat2 = Math.toRadians(coordinates.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(coordinates.get("lon").getAsDouble() - origin[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
    }

    private JsonObject brand(String key) {
        for (JsonElement brand : mData.getAsJsonArray("brands")) {
            if (brand.getAsJsonObject().get("key").getAsString().equals(key)) {
                return brand.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No brand " + key);
    }

    /**
     * The shops, of one brand or all, each with its brand and distance, nearest first.
     */
    private JsonArray shops(double[] origin, String brandKey) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("shops")) {
            JsonObject shop = copy(element.getAsJsonObject());
            String key = shop.remove("brand").getAsString();
            if (brandKey == null || brandKey.equals(key)) {
                shop.add("brand", brand(key));
                shop.addProperty("distance", distance(origin, shop.getAsJsonObject("coordinates")));
                shops.add(shop);
            }
        }
        Collections.sort(shops, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(a.get("distance").getAsInt(), b.get("distance").getAsInt());
            }
        });
        JsonArray array = new JsonArray();
        for (JsonObject shop : shops) {
            array.add(shop);
        }
        return array;
    }

    /**
     * A catalog as the index lists it: its brand, page count, address and its brand's shops as
     * closest_shops; pages and coupons are left to the detail.
     */
    private JsonObject catalog(JsonObject stored, double[] origin) {
        JsonObject catalog = copy(stored);
        String key = catalog.remove("brand").getAsString();
        catalog.add("brand", brand(key));
        catalog.addProperty("page_count", catalog.remove("pages").getAsJsonArray().size());
        catalog.remove("coupons");
        catalog.addProperty("index_url", "/catalogs/detail/" + catalog.get("id").getAsLong() + "/");
        catalog.add("closest_shops", shops(origin, key));
        return catalog;
    }

    /**
     * Catalogs whose brand has the nearest shop come first; those with no shop last.
     */
    private JsonArray catalogs(double[] origin) {
        List<JsonObject> catalogs = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("catalogs")) {
            catalogs.add(catalog(element.getAsJsonObject(), origin));
        }
        Collections.sort(catalogs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(nearest(a), nearest(b));
            }

            private int nearest(JsonObject catalog) {
                JsonArray shops = catalog.getAsJsonArray("closest_shops");
                return shops.size() == 0 ? Integer.MAX_VALUE
                        : shops.get(0).getAsJsonObject().get("distance").getAsInt();
            }
        });
        JsonArray array = new JsonArray();
        for (JsonObject catalog : catalogs) {
            array.add(catalog);
        }
        return array;
    }

    /**
     * One catalog with its pages, coupons, and as similar the other catalogs that share a tag.
     */
    private JsonObject catalogDetail(long id, double[] origin) {
        JsonObject found = null;
        for (JsonElement element : mData.getAsJsonArray("catalogs")) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) {
                found = element.getAsJsonObject();
            }
        }
        if (found == null) {
            return null;
        }
        JsonObject detail = catalog(found, origin);
        detail.add("pages", found.get("pages"));
        detail.add("coupons", found.get("coupons"));
        JsonArray similar = new JsonArray();
        for (JsonElement other : catalogs(origin)) {
            if (other.getAsJsonObject().get("id").getAsLong() != id
                    && sharesTag(found, other.getAsJsonObject())) {
                similar.add(other);
            }
        }
        detail.add("similar", similar);
        return detail;
    }

    private static JsonObject copy(JsonObject stored) {
        return new JsonParser().parse(stored.toString()).getAsJsonObject();
    }

    private static boolean sharesTag(JsonObject a, JsonObject b) {
        for (JsonElement tag : a.getAsJsonArray("tags")) {
            if (b.getAsJsonArray("tags").contains(tag)) {
                return true;
            }
        }
        return false;
    }

    private void consumerUpdate(InputStream body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : new String(readAll(body), StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        mConsumerUpdates.add(fields);
        LOG.info("Consumer update: " + fields);
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
