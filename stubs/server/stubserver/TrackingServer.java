// Stand-in for the vehicle-tracking server (the WebAPI at the address typed at login), which
// commands the vehicles' devices: a plain stand-in answering from its own data file
// (stubs/server/tavl-data.json, read relative to the working directory) and from the request.
// It checks the Basic credentials of every /WebAPI request and also serves the change-log XML
// at /changelog.xml.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrackingServer {

    private static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    // The date screen and the main maps send TripStartStopDateFormat; the trip map sends server times back
    private static final String[] REQUEST_TIMES = {"yyyy-MM-dd hh:mm:ss a", "yyyy-MM-dd'T'HH:mm:ss"};

    private final HttpServer server;
    private final JsonObject data;
    // Every unit with its client and group added; every message by id, with its unitId added
    private final List<JsonObject> units = new ArrayList<>();
    private final Map<Long, JsonObject> messages = new HashMap<>();

    private TrackingServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        for (JsonElement c : data.getAsJsonArray("clients")) {
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("groups")) {
                for (JsonElement u : data.getAsJsonArray("units")) {
                    JsonObject unit = u.getAsJsonObject();
                    if (unit.get("groupId").equals(g.getAsJsonObject().get("groupId"))) {
                        unit.add("clientId", c.getAsJsonObject().get("clientId"));
                        unit.add("clientName", c.getAsJsonObject().get("clientName"));
                        unit.add("groupName", g.getAsJsonObject().get("groupName"));
                        units.add(unit);
                        for (JsonElement m : unit.getAsJsonArray("messages")) {
                            m.getAsJsonObject().add("unitId", unit.get("unitId"));
                            messages.put(m.getAsJsonObject().get("id").getAsLong(), m.getAsJsonObject());
                        }
                    }
                }
            }
        }
    }

    public static TrackingServer start(int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/tavl-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        TrackingServer tracking = new TrackingServer(server, data);
        server.createContext("/", tracking::handle);
        server.start();
        return tracking;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body = null;
        try {
            if (path.equals("/changelog.xml")) {
                type = "text/xml; charset=utf-8";
                body = changeLog();
            } else if (path.startsWith("/WebAPI/api/")) {
                JsonObject user = login(exchange.getRequestHeaders().getFirst("Authorization"));
                body = user == null ? "\"Unauthorized request\""
                        : answer(path.substring("/WebAPI/api/".length()), query(exchange.getRequestURI().getRawQuery()), user);
            }
            if (body == null) {
                status = 404;
                body = "\"Not found\"";
            }
        } catch (RuntimeException e) {
            status = 500;
            body = new JsonPrimitive(e.toString()).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The user whose name and password (sent as the Base64 of the typed one) match, else null. */
    private JsonObject login(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            String password = Base64.getEncoder().encodeToString(user.get("password").getAsString().getBytes(StandardCharsets.UTF_8));
            if (credentials.length == 2 && user.get("name").getAsString().equals(credentials[0]) && password.equals(credentials[1].trim())) {
                return user;
            }
        }
        return null;
    }

    private String answer(String service, Map<String, String> q, JsonObject user) {
        switch (service) {
            case "Security":
                return !user.get("name").getAsString().equals(q.get("username")) ? "\"Unauthorized request\""
                        : obj("id", user.get("id"), "name", user.get("name"), "clientId", user.get("clientId"), "masterGroupId", user.get("masterGroupId"),
                        "roleId", user.get("roleId"), "serverDateTime", data.get("serverDateTime"), "serverTimeZone", data.get("serverTimeZone")).toString();
            case "Group":
                return q.containsKey("clientCode") ? groups(user, num(q, "clientCode")).toString() : clientsAndGroups(user).toString();
            case "LandMark":
                return landMarks(user, q).toString();
            case "Alert":
                return alert(user, q);
            case "Distance":
                return distance(unit(user, num(q, "unitId"))).toString();
            case "Trip":
                return q.containsKey("keyToken") ? tripHistory(unit(user, num(q, "unitID")), q).toString() : trips(unit(user, num(q, "unitId")), q).toString();
            case "Track":
                return track(unit(user, num(q, "unitId")), q).toString();
            case "Command":
                return command(user, q);
            default:
                return null;
        }
    }

    // ---- Group: what the user may see (admin all, power their client, user their group)

    private static boolean sees(JsonObject user, JsonElement clientId, JsonElement groupId) {
        int role = user.get("roleId").getAsInt();
        return role == -1 || (role == 0 && clientId.equals(user.get("clientId"))) || (role == 1 && groupId.equals(user.get("masterGroupId")));
    }

    /** The clients with a group the user sees, and those groups. */
    private JsonObject clientsAndGroups(JsonObject user) {
        JsonArray clients = new JsonArray(), groups = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("clients")) {
            JsonObject client = c.getAsJsonObject();
            int seen = groups.size();
            for (JsonElement g : client.getAsJsonArray("groups")) {
                if (sees(user, client.get("clientId"), g.getAsJsonObject().get("groupId"))) {
                    groups.add(obj("groupId", g.getAsJsonObject().get("groupId"), "groupName", g.getAsJsonObject().get("groupName"), "clientId", client.get("clientId")));
                }
            }
            if (groups.size() > seen) {
                clients.add(obj("clientId", client.get("clientId"), "clientName", client.get("clientName")));
            }
        }
        return obj("clients", clients, "groups", groups);
    }

    private JsonArray groups(JsonObject user, int clientId) {
        JsonArray rows = new JsonArray();
        for (JsonElement g : clientsAndGroups(user).getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("clientId").getAsInt() == clientId) {
                rows.add(g);
            }
        }
        return rows;
    }

    /** The unit if the user sees it, else null (answered with empty lists). */
    private JsonObject unit(JsonObject user, int unitId) {
        for (JsonObject unit : units) {
            if (unit.get("unitId").getAsInt() == unitId && sees(user, unit.get("clientId"), unit.get("groupId"))) {
                return unit;
            }
        }
        return null;
    }

    // ---- LandMark: each unit at its last message (ObjectId, objectIdList, client and group, or all the user sees)

    private JsonArray landMarks(JsonObject user, Map<String, String> q) {
        JsonArray rows = new JsonArray();
        String idList = q.containsKey("ObjectId") ? q.get("ObjectId") : q.get("objectIdList");
        for (JsonObject unit : units) {
            boolean listed = idList == null || idList.isEmpty() || ("," + idList.replace(" ", "") + ",").contains("," + unit.get("unitId") + ",");
            boolean chosen = !q.containsKey("clientId") || (unit.get("clientId").getAsInt() == num(q, "clientId")
                    && (num(q, "groupId") == 0 || unit.get("groupId").getAsInt() == num(q, "groupId")));
            if (listed && chosen && sees(user, unit.get("clientId"), unit.get("groupId"))) {
                List<JsonObject> all = messages(unit, null);
                JsonObject m = all.get(all.size() - 1);
                rows.add(obj("unitId", unit.get("unitId"), "numberStr", unit.get("number"), "messageId", m.get("id"), "gpsTime", time(m).format(SERVER_TIME),
                        "latitude", m.get("lat"), "longitude", m.get("lng"), "speed", m.get("sp"), "angle", m.get("an"), "landMarksValue", place(unit, m),
                        "clientId", unit.get("clientId"), "clientName", unit.get("clientName"), "groupId", unit.get("groupId"), "groupName", unit.get("groupName")));
            }
        }
        return rows;
    }

    // ---- messages, places, distances

    /** An "HH:mm" of the data file on its day. */
    private LocalDateTime at(JsonElement hhmm) {
        return LocalDateTime.parse(data.get("day").getAsString() + "T" + hhmm.getAsString() + ":00");
    }

    private LocalDateTime time(JsonObject message) {
        return at(message.get("t"));
    }

    /** The unit's messages in time order; only those in the request's dateFrom..dateTo when q is given. */
    private List<JsonObject> messages(JsonObject unit, Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        if (unit != null) {
            for (JsonElement m : unit.getAsJsonArray("messages")) {
                if (q == null || inRange(time(m.getAsJsonObject()), time(m.getAsJsonObject()), q)) {
                    list.add(m.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static boolean inRange(LocalDateTime from, LocalDateTime to, Map<String, String> q) {
        return (!q.containsKey("dateFrom") || !to.isBefore(requestTime(q.get("dateFrom"))))
                && (!q.containsKey("dateTo") || !from.isAfter(requestTime(q.get("dateTo"))));
    }

    private static LocalDateTime requestTime(String text) {
        for (String format : REQUEST_TIMES) {
            try {
                return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern(format, Locale.US));
            } catch (DateTimeParseException e) {
                // next format
            }
        }
        throw new IllegalArgumentException("Unreadable date: " + text);
    }

    /** The place named at the message, or at the unit's latest earlier message that names one. */
    private static String place(JsonObject unit, JsonObject message) {
        String place = message.get("lat") + ", " + message.get("lng");
        for (JsonElement m : unit.getAsJsonArray("messages")) {
            if (m.getAsJsonObject().has("pl")) {
                place = m.getAsJsonObject().get("pl").getAsString();
            }
            if (m.equals(message)) {
                break;
            }
        }
        return place;
    }

    private static double km(List<JsonObject> route) {
        double km = 0;
        for (int i = 1; i < route.size(); i++) {
            JsonObject a = route.get(i - 1), b = route.get(i);
            double lat1 = Math.toRadians(a.get("lat").getAsDouble()), lat2 = Math.toRadians(b.get("lat").getAsDouble());
            double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            km += 2 * 6371 * Math.asin(Math.sqrt(h));
        }
        return Math.round(km * 100) / 100.0;
    }

    private static String hours(LocalDateTime from, LocalDateTime to) {
        long s = Duration.between(from, to).getSeconds();
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    // ---- Alert: IO elements of a message, alerts of a unit, new alerts as notifications, last event id

    private String alert(JsonObject user, Map<String, String> q) {
        if (q.containsKey("messageId")) {
            JsonArray rows = new JsonArray();
            JsonObject m = messages.get(Long.parseLong(q.get("messageId")));
            if (m != null && unit(user, m.get("unitId").getAsInt()) != null) {
                rows.add(obj("name", "Ignition", "statusOrValue", m.get("ign").getAsInt() == 1 ? "ON" : "OFF"));
                rows.add(obj("name", "Speed", "statusOrValue", m.get("sp").getAsString() + " km/h"));
                rows.add(obj("name", "Angle", "statusOrValue", m.get("an").getAsString()));
                for (Map.Entry<String, JsonElement> io : m.getAsJsonObject("io").entrySet()) {
                    rows.add(obj("name", io.getKey(), "statusOrValue", io.getValue()));
                }
            }
            return rows.toString();
        }
        List<JsonObject> alerts = alerts(user, q);
        if (q.containsKey("unitId")) {
            JsonArray rows = new JsonArray();
            alerts.forEach(rows::add);
            return rows.toString();
        }
        if (q.containsKey("lastEventId")) {
            return notifications(user, alerts).toString();
        }
        int last = 0;
        for (JsonObject alert : alerts) {
            last = Math.max(last, alert.get("eventLogId").getAsInt());
        }
        return String.valueOf(last);
    }

    /**
     * Alerts of the units the request names (unitId; loginId with groupId -1 or a group; or
     * clientId), in dateFrom..dateTo and after lastEventId when given.
     */
    private List<JsonObject> alerts(JsonObject user, Map<String, String> q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement a : data.getAsJsonArray("alerts")) {
            JsonObject alert = a.getAsJsonObject();
            JsonObject m = messages.get(alert.get("messageId").getAsLong());
            JsonObject unit = unit(user, m.get("unitId").getAsInt());
            if (unit == null) {
                continue;
            }
            boolean named = q.containsKey("unitId") ? unit.get("unitId").getAsInt() == num(q, "unitId")
                    : q.containsKey("loginId") ? num(q, "groupId") == -1 || unit.get("groupId").getAsInt() == num(q, "groupId")
                    : unit.get("clientId").getAsInt() == num(q, "clientId");
            if (named && inRange(time(m), time(m), q) && (!q.containsKey("lastEventId") || alert.get("id").getAsInt() > num(q, "lastEventId"))) {
                rows.add(obj("eventLogId", alert.get("id"), "messageId", m.get("id"), "unitId", unit.get("unitId"), "number", unit.get("number"),
                        "alertName", alert.get("name"), "status", alert.get("status"), "gpsTime", time(m).format(SERVER_TIME),
                        "latitude", m.get("lat"), "longitude", m.get("lng"), "speed", m.get("sp"), "angle", m.get("an")));
            }
        }
        return rows;
    }

    /** Alerts as the three tables the notification service stores: messages, events, objects. */
    private static JsonObject notifications(JsonObject user, List<JsonObject> alerts) {
        JsonArray table = new JsonArray(), table1 = new JsonArray();
        Map<JsonElement, JsonObject> objects = new LinkedHashMap<>();
        for (JsonObject a : alerts) {
            table.add(obj("messageId", a.get("messageId"), "objectId", a.get("unitId"), "gpsTime", a.get("gpsTime"), "x", a.get("longitude"), "y", a.get("latitude"),
                    "altitude", 40, "visibleSatelites", 9, "vectorAngle", a.get("angle"), "vectorSpeed", a.get("speed")));
            table1.add(obj("messageId", a.get("messageId"), "eventLogId", a.get("eventLogId"), "name", a.get("alertName"), "value", 1, "low", 0, "high", 1,
                    "units", a.get("status"), "format", "", "loginId", user.get("id"), "username", user.get("name"), "vectorAngle", a.get("angle"), "vectorSpeed", a.get("speed")));
            objects.put(a.get("unitId"), obj("objectId", a.get("unitId"), "number", a.get("number")));
        }
        JsonArray table2 = new JsonArray();
        objects.values().forEach(table2::add);
        return obj("table", table, "table1", table1, "table2", table2);
    }

    // ---- Distance, Trip, Track

    private JsonArray distance(JsonObject unit) {
        JsonArray rows = new JsonArray();
        List<JsonObject> day = messages(unit, null);
        if (!day.isEmpty()) {
            double max = 0, sum = 0;
            int moving = 0;
            String lastStop = "";
            for (JsonObject m : day) {
                double speed = m.get("sp").getAsDouble();
                max = Math.max(max, speed);
                if (speed > 0) {
                    sum += speed;
                    moving++;
                } else {
                    lastStop = time(m).format(SERVER_TIME);
                }
            }
            rows.add(obj("number", unit.get("number"), "total_Distance", km(day), "max_Speed", max, "avg_Speed", moving == 0 ? 0 : Math.round(sum / moving * 100) / 100.0,
                    "last_Stop_Time", lastStop, "ignition", day.get(day.size() - 1).get("ign").getAsInt() == 1 ? "ON" : "OFF"));
        }
        return rows;
    }

    /** The unit's trips that overlap dateFrom..dateTo, as Act_TAVL_Trip reads them, with their first and last message. */
    private List<JsonObject> tripsOf(JsonObject unit, Map<String, String> q) {
        List<JsonObject> trips = new ArrayList<>();
        for (JsonElement t : data.getAsJsonArray("trips")) {
            JsonObject trip = t.getAsJsonObject();
            LocalDateTime from = at(trip.get("from")), to = at(trip.get("to"));
            if (unit != null && trip.get("unitId").equals(unit.get("unitId")) && inRange(from, to, q)) {
                List<JsonObject> route = messages(unit, null);
                route.removeIf(m -> time(m).isBefore(from) || time(m).isAfter(to));
                JsonObject first = route.get(0), last = route.get(route.size() - 1);
                trips.add(obj("start_Time", from.format(SERVER_TIME), "start_Location", place(unit, first), "end_Time", to.format(SERVER_TIME),
                        "end_Location", place(unit, last), "total_Time", hours(from, to), "distanceValue", km(route), "first", first, "last", last));
            }
        }
        return trips;
    }

    private JsonArray trips(JsonObject unit, Map<String, String> q) {
        JsonArray rows = new JsonArray();
        for (JsonObject trip : tripsOf(unit, q)) {
            trip.remove("first");
            trip.remove("last");
            rows.add(trip);
        }
        return rows;
    }

    /**
     * The main maps' trip history: stop and driving rows in turn, starting and ending with a stop.
     * A stop row has the place (geoInfo), arrival time (dateTime), how long it stayed (stopTime,
     * empty for the current stop), drivedDistance "" and drivingTime null (read as "null"); a
     * driving row has the route, its end time, the distance in km and the duration (drivingTime).
     */
    private JsonArray tripHistory(JsonObject unit, Map<String, String> q) {
        JsonArray rows = new JsonArray();
        List<JsonObject> trips = tripsOf(unit, q);
        for (int i = 0; i < trips.size(); i++) {
            JsonObject trip = trips.get(i), first = trip.getAsJsonObject("first"), last = trip.getAsJsonObject("last");
            if (i == 0) {
                LocalDateTime firstSeen = time(messages(unit, null).get(0));
                rows.add(history(trip.get("start_Location"), firstSeen.format(SERVER_TIME), hours(firstSeen, time(first)), "", null, first));
            }
            rows.add(history(trip.get("start_Location").getAsString() + " - " + trip.get("end_Location").getAsString(), trip.get("end_Time"), "",
                    trip.get("distanceValue").getAsString(), trip.get("total_Time"), last));
            String stayed = i + 1 < trips.size() ? hours(time(last), time(trips.get(i + 1).getAsJsonObject("first"))) : "";
            rows.add(history(trip.get("end_Location"), trip.get("end_Time"), stayed, "", null, last));
        }
        return rows;
    }

    private static JsonObject history(Object geoInfo, Object dateTime, String stopTime, String drivedDistance, Object drivingTime, JsonObject at) {
        return obj("geoInfo", geoInfo, "zone", "", "dateTime", dateTime, "stopTime", stopTime, "drivedDistance", drivedDistance, "drivingTime", drivingTime,
                "latitude", at.get("lat"), "longitude", at.get("lng"));
    }

    private JsonArray track(JsonObject unit, Map<String, String> q) {
        JsonArray rows = new JsonArray();
        for (JsonObject m : messages(unit, q)) {
            rows.add(obj("X", m.get("lng"), "Y", m.get("lat"), "Speed", m.get("sp"), "GpsTime", time(m).format(SERVER_TIME)));
        }
        return rows;
    }

    // ---- Command: the unit's commands, or sending one ("0:" success, "7:" an unknown command)

    private String command(JsonObject user, Map<String, String> q) {
        JsonObject unit = unit(user, num(q, "objectId"));
        JsonArray rows = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("commands")) {
            if (unit != null && unit.getAsJsonArray("commands").contains(c.getAsJsonObject().get("commandId"))) {
                rows.add(c);
                if (q.containsKey("commandId") && c.getAsJsonObject().get("commandId").getAsInt() == num(q, "commandId")) {
                    return new JsonPrimitive("0: " + c.getAsJsonObject().get("description").getAsString() + " sent to " + unit.get("number").getAsString()).toString();
                }
            }
        }
        return q.containsKey("commandId") ? "\"7: Invalid command\"" : rows.toString();
    }

    // ---- change log: the versions of the data file, each with an APK address on this server

    private String changeLog() {
        String base = "http://127.0.0.1:" + port() + "/";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<AVL>\n");
        for (JsonElement v : data.getAsJsonArray("versions")) {
            JsonObject version = v.getAsJsonObject();
            xml.append("  <AVLVersion><id>").append(version.get("id").getAsString()).append("</id><date>").append(version.get("date").getAsString())
                    .append("</date><versionName>").append(version.get("versionName").getAsString()).append("</versionName><newFeatures>")
                    .append(version.get("newFeatures").getAsString()).append("</newFeatures><logURL>").append(base).append("changelog.xml</logURL><apkURL>")
                    .append(base).append("apk/tavl-").append(version.get("versionName").getAsString()).append(".apk</apkURL></AVLVersion>\n");
        }
        return xml.append("</AVL>\n").toString();
    }

    // ---- helpers

    /** A JSON object from name, value pairs; values are JSON elements, numbers, text or null. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return q;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // the key token is sent as it is and may hold a stray '%'
            return value;
        }
    }

    private static int num(Map<String, String> q, String name) {
        return Integer.parseInt(q.get(name));
    }
}
