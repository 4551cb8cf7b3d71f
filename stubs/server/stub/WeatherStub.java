/*
 * Stand-in for the OpenWeatherMap 2.5 API and the cross-promotion feed, which cannot be reached
 * here. The tests and the README's start run it on 127.0.0.1 and point the app at it through the
 * JVM's http.proxyHost/http.proxyPort, so the app keeps its own addresses. The weather is computed
 * from the city's place and the time (sun, season, hour); the cities are in cities.csv, the feed in
 * apps.json and its icons in icons/, all beside this file.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves JSON and icon files through the JDK HttpServer. handle dispatches on the request path.
 * Weather values come from a hash of the city id and a day or three-hour bucket, so repeated calls
 * within one bucket give the same reply. The static cities list is filled only by start, so handle
 * depends on start having run. Any JSONException or RuntimeException along the way becomes a 400
 * reply that names the exception class.
 */
public class WeatherStub {

    private static final File DIR = new File("stubs/server");
    private static final long THREE_HOURS = 3 * 3600;
    private static HttpServer server;
    private static List<City> cities;

    static class City {
        long id;
        String name, country;
        double lat, lon;
        long population;
    }

    /** Starts the stand-in once and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            cities = readCities();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", WeatherStub::handle);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Stops the stand-in, so that every request fails as with the service out of reach. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static List<City> readCities() throws IOException {
        List<City> list = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DIR, "cities.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] f = line.split(",");
            City c = new City();
            c.id = Long.parseLong(f[0]);
            c.name = f[1];
            c.country = f[2];
            c.lat = Double.parseDouble(f[3]);
            c.lon = Double.parseDouble(f[4]);
            c.population = Long.parseLong(f[5]);
            list.add(c);
        }
        return list;
    }

    /**
     * The appid, units and lang parameters are never read. A missing or wrong key still gets
     * weather, where OpenWeatherMap answers 401. Temperatures come out on one scale whatever units
     * asks for, where the real service gives kelvin unless units is metric or imperial.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        long now = System.currentTimeMillis() / 1000;
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            switch (path) {
                case "/data/2.5/weather":
                case "/data/2.5/forecast": {
                    City city = city(q);
                    if (city == null) {
                        status = 404;
                        body = utf8(new JSONObject().put("cod", "404").put("message", "city not found"));
                    } else if (path.endsWith("weather")) {
                        body = utf8(current(city, now));
                    } else {
                        body = utf8(forecast(city, now));
                    }
                    break;
                }
                case "/data/2.5/uvi":
                    body = utf8(uvi(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")), now));
                    break;
                case "/data/2.5/find":
                    body = utf8(find(q.containsKey("q") ? q.get("q") : "", now));
                    break;
                case "/weather/apps.json":
                    body = Files.readAllBytes(new File(DIR, "apps.json").toPath());
                    break;
                default: {
                    File icon = new File(DIR, path);
                    if (path.startsWith("/icons/") && !path.contains("..") && icon.isFile()) {
                        type = "image/png";
                        body = Files.readAllBytes(icon.toPath());
                    } else {
                        status = 404;
                        body = utf8(new JSONObject().put("cod", "404").put("message", "not found"));
                    }
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = ("{\"cod\":\"400\",\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq).toLowerCase(Locale.ROOT), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static byte[] utf8(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The city named by id=, or the one nearest to lat= and lon=; null when there is none. */
    private static City city(Map<String, String> q) {
        if (q.containsKey("id")) {
            for (City c : cities) {
                if (String.valueOf(c.id).equals(q.get("id"))) {
                    return c;
                }
            }
            return null;
        }
        // Without id, a q= city name, which OpenWeatherMap accepts for weather and forecast, is
        // not looked up here: lat is then null, parseDouble throws NullPointerException and handle
        // replies 400.
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        City nearest = null;
        double best = Double.MAX_VALUE;
        for (City c : cities) {
            double dLon = (c.lon - lon) * Math.cos(Math.toRadians(lat));
            double distance = (c.lat - lat) * (c.lat - lat) + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = c;
            }
        }
        return nearest;
    }

    // ---- the weather, computed from the place and the time --------------------------------------

    /** A number in [0, 1) fixed by its two inputs, for the weather's ups and downs. */
    private static double noise(long a, long b) {
        long h = a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return (h >>> 11) * 0x1.0p-53;
    }

    /** The sun's declination in degrees on the day of the given time. */
    private static double declination(long t) {
        double dayOfYear = (t / 86400.0) % 365.25;
        return -23.44 * Math.cos(2 * Math.PI * (dayOfYear + 10) / 365.25);
    }

    /** Local solar time in hours at the given longitude. */
    private static double solarHour(double lon, long t) {
        return ((t % 86400) / 3600.0 + lon / 15 + 48) % 24;
    }

    /** The sun's height above the horizon in degrees. */
    private static double elevation(double lat, double lon, long t) {
        double phi = Math.toRadians(lat), delta = Math.toRadians(declination(t));
        double hourAngle = Math.toRadians(15 * (solarHour(lon, t) - 12));
        return Math.toDegrees(Math.asin(Math.sin(phi) * Math.sin(delta) + Math.cos(phi) * Math.cos(delta) * Math.cos(hourAngle)));
    }

    /** Epoch seconds of the solar noon of the UTC day of t at the given longitude. */
    private static long solarNoon(double lon, long t) {
        return t - t % 86400 + Math.round((12 - lon / 15) * 3600);
    }

    /** Half the length of the day in seconds: 0 in polar night, 12 hours in polar day. */
    private static long halfDay(double lat, long t) {
        double cos = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(declination(t)));
        return Math.round(Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15 * 3600);
    }

    private static double round(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    private static double temperature(City c, long t) {
        double dayOfYear = (t / 86400.0) % 365.25;
        double summer = Math.cos(2 * Math.PI * (dayOfYear - 196) / 365.25) * Math.signum(c.lat);
        double afternoon = Math.sin(2 * Math.PI * (solarHour(c.lon, t) - 9) / 24);
        return 30 - 0.4 * Math.abs(c.lat) + 0.15 * Math.abs(c.lat) * summer + 4 * afternoon + 6 * (noise(c.id, t / 86400) - 0.5);
    }

    private static int clouds(City c, long t) {
        return (int) (100 * noise(c.id, t / THREE_HOURS));
    }

    private static int humidity(City c, long t) {
        return 35 + (int) (60 * noise(c.id + 1, t / THREE_HOURS));
    }

    /** The condition as OpenWeatherMap gives it: id, main, description and icon with d or n by the sun. */
    private static JSONObject condition(City c, long t) throws JSONException {
        int clouds = clouds(c, t);
        double temp = temperature(c, t);
        Object[] w;
        if (clouds >= 80) {
            double kind = noise(c.id + 5, t / THREE_HOURS);
            if (temp <= 0) {
                w = new Object[]{600, "Snow", "light snow", "13"};
            } else if (kind < 0.2) {
                w = new Object[]{211, "Thunderstorm", "thunderstorm", "11"};
            } else if (kind < 0.5) {
                w = new Object[]{521, "Rain", "shower rain", "09"};
            } else {
                w = new Object[]{500, "Rain", "light rain", "10"};
            }
        } else if (humidity(c, t) > 85) {
            w = new Object[]{701, "Mist", "mist", "50"};
        } else if (clouds >= 60) {
            w = new Object[]{803, "Clouds", "broken clouds", "04"};
        } else if (clouds >= 35) {
            w = new Object[]{802, "Clouds", "scattered clouds", "03"};
        } else if (clouds >= 15) {
            w = new Object[]{801, "Clouds", "few clouds", "02"};
        } else {
            w = new Object[]{800, "Clear", "clear sky", "01"};
        }
        String pod = elevation(c.lat, c.lon, t) > -0.83 ? "d" : "n";
        return new JSONObject().put("id", w[0]).put("main", w[1]).put("description", w[2]).put("icon", w[3] + pod);
    }

    /** The blocks that current weather and forecast entries share. */
    private static JSONObject reading(City c, long t) throws JSONException {
        double temp = temperature(c, t);
        int pressure = 995 + (int) (30 * noise(c.id + 2, t / 86400));
        return new JSONObject()
                .put("dt", t)
                .put("main", new JSONObject()
                        .put("temp", round(temp, 2))
                        .put("temp_min", round(temp - 1.5, 2))
                        .put("temp_max", round(temp + 1.5, 2))
                        .put("pressure", pressure)
                        .put("humidity", humidity(c, t)))
                .put("weather", new JSONArray().put(condition(c, t)))
                .put("clouds", new JSONObject().put("all", clouds(c, t)))
                .put("wind", new JSONObject()
                        .put("speed", round(12 * noise(c.id + 3, t / THREE_HOURS), 1))
                        .put("deg", (int) (360 * noise(c.id + 4, t / THREE_HOURS))));
    }

    private static JSONObject coord(City c) throws JSONException {
        return new JSONObject().put("lon", c.lon).put("lat", c.lat);
    }

    private static JSONObject current(City c, long now) throws JSONException {
        long noon = solarNoon(c.lon, now), half = halfDay(c.lat, now);
        return reading(c, now)
                .put("coord", coord(c))
                .put("base", "stations")
                .put("visibility", 10000)
                .put("sys", new JSONObject().put("type", 1).put("id", c.id % 10000).put("message", 0.01)
                        .put("country", c.country).put("sunrise", noon - half).put("sunset", noon + half))
                .put("id", c.id)
                .put("name", c.name)
                .put("cod", 200);
    }

    /** 40 entries three hours apart from the next three-hour mark, with the city block. */
    private static JSONObject forecast(City c, long now) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray list = new JSONArray();
        long first = (now / THREE_HOURS + 1) * THREE_HOURS;
        for (int i = 0; i < 40; i++) {
            long t = first + i * THREE_HOURS;
            JSONObject entry = reading(c, t);
            JSONObject main = entry.getJSONObject("main");
            main.put("sea_level", main.getInt("pressure")).put("grnd_level", main.getInt("pressure") - 3).put("temp_kf", 0);
            entry.put("sys", new JSONObject().put("pod", elevation(c.lat, c.lon, t) > -0.83 ? "d" : "n"))
                    .put("dt_txt", format.format(new Date(t * 1000)));
            list.put(entry);
        }
        return new JSONObject()
                .put("cod", "200")
                .put("message", 0)
                .put("cnt", 40)
                .put("list", list)
                .put("city", new JSONObject().put("id", c.id).put("name", c.name).put("coord", coord(c))
                        .put("country", c.country).put("population", c.population));
    }

    /** The UV index from the sun's height, lowered by clouds; the nearest city gives the clouds. */
    private static JSONObject uvi(double lat, double lon, long t) throws JSONException {
        Map<String, String> at = new HashMap<>();
        at.put("lat", String.valueOf(lat));
        at.put("lon", String.valueOf(lon));
        double sun = Math.max(0, Math.sin(Math.toRadians(elevation(lat, lon, t))));
        double value = 12.5 * sun * (1 - 0.5 * clouds(city(at), t) / 100.0);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("lat", lat).put("lon", lon).put("date_iso", iso.format(new Date(t * 1000)))
                .put("date", t).put("value", round(value, 2));
    }

    /** Cities whose name holds the text in any case, each with its current weather. */
    private static JSONObject find(String text, long now) throws JSONException {
        JSONArray list = new JSONArray();
        String lower = text.toLowerCase(Locale.ROOT);
        for (City c : cities) {
            if (!lower.isEmpty() && c.name.toLowerCase(Locale.ROOT).contains(lower)) {
                list.put(reading(c, now).put("id", c.id).put("name", c.name).put("coord", coord(c))
                        .put("sys", new JSONObject().put("country", c.country)));
            }
        }
        return new JSONObject().put("message", "like").put("cod", "200").put("count", list.length()).put("list", list);
    }
}
