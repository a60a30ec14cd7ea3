// A stand-in for the app's video server, which can't be had here: ApiService's paths over stubs/data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class VideoServer {

    private final JsonObject data;
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, String> users = new HashMap<>();
    // What users do: "favourites 1", "history 1", "seen 1" (ads), "adFree", "received".
    private final Map<String, List<String>> lists = new HashMap<>();

    private VideoServer(Path file) throws IOException {
        data = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        for (JsonElement video : data.getAsJsonArray("videos"))
            videos.put(get(video, "id"), video.getAsJsonObject());
    }

    public static HttpServer start(int port, Path file) throws IOException {
        VideoServer videoServer = new VideoServer(file);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", videoServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = (pair + "=").split("=", -1);
            query.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        Object answer = answer(exchange.getRequestURI().getPath().substring(1), query);
        byte[] body = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized Object answer(String path, Map<String, String> query) {
        String user = query.getOrDefault("uid", query.get("userid"));
        String video = query.get("videoid");
        List<String> favourites = list("favourites " + user);
        List<String> history = list("history " + user);
        List<JsonObject> found = videos.values().stream().filter(v -> matches(path, query, v)).collect(Collectors.toList());
        return switch (path) {
            case "getUserId.php" -> users.computeIfAbsent(query.get("deviceid"), key -> String.valueOf(users.size() + 1));
            case "getSettings.php" -> {
                JsonObject settings = data.getAsJsonObject("settings").deepCopy();
                if (list("adFree").contains(user))
                    settings.addProperty("ads_visibility", 0);
                yield settings;
            }
            case "getCategories.php", "getCategories2.php" -> data.get("categories");
            case "getTrendingVideos.php" -> {
                found.sort((a, b) -> b.get("views").getAsInt() - a.get("views").getAsInt());
                yield page(found, query);
            }
            case "getLatestVideos.php", "getNotificationVideos.php" -> {
                Collections.reverse(found); // the data file lists videos oldest first
                yield page(found, query);
            }
            case "getNotificationVideo.php" -> found.get(found.size() - 1);
            case "getHomeVideos.php", "getHomeVideosByCategoryId.php", "getHomeVideosBySubCategoryId.php", "getHDVideos.php",
                    "getSearchVideos.php" -> page(found, query);
            case "getFavouriteVideos2.php" -> page(byId(favourites), query);
            case "getHistoryVideos2.php" -> page(byId(history), query);
            case "setFavouriteVideo.php" -> {
                boolean favourite = !favourites.remove(video);
                if (favourite)
                    favourites.add(0, video);
                yield favourite(favourite, null);
            }
            case "getSuggestedVideos2.php" -> favourite(favourites.contains(video), found);
            case "aboutus.php" -> data.get("about").getAsString();
            case "getAdsForVideoApp.php" -> {
                for (JsonElement ad : data.getAsJsonArray("ads"))
                    if (!list("seen " + user).contains(get(ad, "id")))
                        yield ad;
                yield data.getAsJsonArray("ads").get(0);
            }
            case "saveReview.php", "updateVideoError.php" -> {
                System.out.println(path + " " + query);
                list("received").add(path + " " + query);
                yield "success";
            }
            case "updateOnServerThatUserMadeAdFree.php" -> add(list("adFree"), user);
            case "addFavouriteVideo.php" -> add(favourites, video);
            case "insertUserVideo.php" -> add(history, video);
            case "updateAdsSeen.php", "updateBackAdsSeen.php" -> add(list("seen " + user), query.get("adid"));
            case "removeFavouriteVideo.php" -> remove(favourites, video);
            case "removeHistoryVideo.php" -> remove(history, video);
            default -> null;
        };
    }

    // What the query names: categoryid, subcategoryid, keyword, filter "hd"; not videoid itself.
    private static boolean matches(String path, Map<String, String> query, JsonObject video) {
        return is(query, video, "categoryid") && is(query, video, "subcategoryid")
                && get(video, "title").toLowerCase().contains(query.getOrDefault("keyword", "").toLowerCase())
                && (!"hd".equals(query.get("filter")) && !path.contains("HD") || get(video, "hd").equals("1"))
                && (!path.contains("Notification") || get(video, "notification").equals("1"))
                && !get(video, "id").equals(query.get("videoid"));
    }

    private static boolean is(Map<String, String> query, JsonObject video, String key) {
        return !query.containsKey(key) || get(video, key).equals(query.get(key));
    }

    private static String get(JsonElement element, String key) {
        return element.getAsJsonObject().get(key).getAsString();
    }

    private List<String> list(String key) {
        return lists.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static String add(List<String> list, String value) {
        remove(list, value);
        list.add(0, value);
        return "success";
    }

    private static String remove(List<String> list, String value) {
        list.remove(value);
        return "success";
    }

    private static JsonObject favourite(boolean favourite, List<JsonObject> videos) {
        JsonObject object = new JsonObject();
        object.addProperty("favourite", favourite ? 1 : 0);
        object.add("videos", new Gson().toJsonTree(videos));
        return object;
    }

    private List<JsonObject> byId(List<String> ids) {
        return ids.stream().map(videos::get).collect(Collectors.toList());
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> query) {
        int offset = Math.min(Integer.parseInt(query.getOrDefault("offset", "0")), list.size());
        return list.subList(offset, Math.min(offset + 10, list.size()));
    }
}
