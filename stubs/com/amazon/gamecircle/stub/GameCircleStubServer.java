/*
 * Stand-in for the GameCircle web services (the real ones can't be reached from here): a small HTTP
 * server on 127.0.0.1 that answers the paths, parameters and JSON bodies that the GameCircle client
 * sends. It computes each answer from a JSON data file (players, avatars, friendships, games with
 * achievements, leaderboards and time played; see stubs/gamecircle-data.json) and serves the images
 * that the data names from the folder gamecircle-images beside that file. The caller is the player
 * whose account the request names in the x-amzn-account header; an unknown account gets 401, an
 * unknown id 404, and a game marked "fail" 500. Profile changes are kept in memory only. A player
 * marked "newProfile" has a new profile until its first update; an update to an alias that another
 * player holds fails with error code 1000 (duplicate alias) and changes nothing.
 * Point the client at it by setting the system property gamecircle.endpoint.base to the URL that
 * start() returns.
 */
package com.amazon.gamecircle.stub;

import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCircleStubServer {
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private JSONObject data;
    private File images;
    private String base;

    /** Reads the data file, starts serving on a free loopback port and returns the base URL. */
    public synchronized String start(File dataFile) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        images = new File(dataFile.getAbsoluteFile().getParentFile(), "gamecircle-images");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** How many requests have reached a path, e.g. "/services/achievements/getAchievements". */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** An HTTP status other than 200 for the request being answered. */
    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        byte[] body = new byte[0];
        int status = 200;
        try {
            if (path.startsWith("/images/")) {
                File file = new File(images, new File(path).getName());
                if (!file.isFile()) {
                    throw new Status(404);
                }
                body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                JSONObject me = player("account", exchange.getRequestHeaders().getFirst(AuthenticationMethod.ACCOUNT_HEADER), 401);
                Object answer = answer(path.substring(path.lastIndexOf('/') + 1), me, request(exchange));
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            }
        } catch (Status s) {
            status = s.code;
        } catch (JSONException | RuntimeException e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query parameters and the JSON body of a request, in one object. */
    private static JSONObject request(HttpExchange exchange) throws IOException, JSONException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return request;
    }

    private Object answer(String method, JSONObject me, JSONObject req) throws JSONException {
        switch (method) {
            // profiles and game registration (cortana gateway)
            case "getDefaultProfile":
                return profile(me).put("isNewProfile", me.optBoolean("newProfile"));
            case "getanother":
                return profile(player("id", req.getString("playerId"), 404));
            case "update":
                JSONObject holder = player("alias", req.optString("alias"), 0);
                if (holder != null && holder != me) {
                    return new JSONObject().put("errorCode", "1000").put("errorMessage", "alias " + req.getString("alias") + " is taken");
                }
                if (req.has("alias")) {
                    me.put("alias", req.getString("alias"));
                }
                if (req.has("avatarLocation")) {
                    data.getJSONObject("avatars").getString(req.getString("avatarLocation"));
                    me.put("avatar", req.getString("avatarLocation"));
                }
                me.remove("newProfile");
                return profile(me.put("hidden", req.optBoolean("hidden")));
            case "hideprofile":
                return profile(me.put("hidden", req.optBoolean("hidden")));
            case "getAvatars": {
                JSONObject avatars = data.getJSONObject("avatars");
                JSONObject map = new JSONObject();
                JSONArray list = new JSONArray();
                for (String id : keys(avatars)) {
                    map.put(id, url(avatars.getString(id)));
                    list.put(url(avatars.getString(id)));
                }
                return new JSONObject().put("avatars", list).put("avatarsMap", map);
            }
            case "getGameIdsForPackageNames": {
                JSONObject map = new JSONObject();
                for (String packageName : req.getString("packageNameList").split(",")) {
                    JSONObject game = find(data.getJSONArray("games"), "packageName", packageName, 0);
                    map.put(packageName, game == null ? JSONObject.NULL : game.getString("id"));
                }
                return new JSONObject().put("gameIdByPackageNameMap", map);
            }
            case "getPackageNamesForGameId":
                return new JSONObject().put("packageNameList", new JSONArray().put(game("id", req.getString("GameId")).getString("packageName")));
            // achievements
            case "getAchievements": {
                JSONObject game = game("id", req.getString("gameId"));
                String playerId = player("id", req.optString("playerId", me.getString("id")), 404).getString("id");
                JSONArray list = new JSONArray();
                JSONArray achievements = game.optJSONArray("achievements");
                for (int i = 0; achievements != null && i < achievements.length(); i++) {
                    list.put(achievement(achievements.getJSONObject(i), i + 1, playerId));
                }
                return ok("resultCodes").put("achievements", new JSONObject().put("achievements", list));
            }
            case "getAchievementsProgress": {
                JSONObject map = new JSONObject();
                for (String gameId : strings(req.getJSONArray("gameIds"))) {
                    JSONArray achievements = game("id", gameId).optJSONArray("achievements");
                    JSONObject byPlayer = new JSONObject();
                    for (String playerId : strings(req.getJSONArray("playerIds"))) {
                        int unlocked = 0;
                        for (int i = 0; achievements != null && i < achievements.length(); i++) {
                            unlocked += achievements.getJSONObject(i).getJSONObject("progress").optDouble(playerId, 0) >= 100 ? 1 : 0;
                        }
                        byPlayer.put(playerId, ok("resultCodes").put("achievementsProgress", new JSONObject()
                                .put("totalAchievements", achievements == null ? 0 : achievements.length()).put("totalUnlocked", unlocked)));
                    }
                    map.put(gameId, byPlayer);
                }
                return new JSONObject().put("achievementsProgressMap", map);
            }
            // leaderboards
            case "getLeaderboardsForGame": {
                JSONObject game = game("id", req.getString("GameId"));
                JSONObject player = player("id", req.optString("PlayerId", me.getString("id")), 404);
                JSONArray leaderboards = game.getJSONArray("leaderboards");
                JSONArray list = new JSONArray();
                for (int i = 0; i < leaderboards.length(); i++) {
                    JSONObject leaderboard = leaderboards.getJSONObject(i);
                    List<JSONObject> ranked = ranking(leaderboard, me, "GLOBAL_ALL_TIME");
                    JSONObject entry = new JSONObject().put("LeaderboardInfo", info(game, leaderboard));
                    int index = indexOf(ranked, player);
                    if (index >= 0) {
                        entry.put("PlayerRank", index + 1).put("PercentileRank", percentile(index, ranked.size()))
                                .put("PlayerScore", ranked.get(index).getLong("score"));
                    }
                    list.put(entry);
                }
                return ok("ResultCodes").put("LeaderboardList", list);
            }
            case "getLeaderboardRanks": {
                JSONObject game = game("id", req.getString("GameId"));
                JSONObject leaderboard = find(game.getJSONArray("leaderboards"), "id", req.getString("LeaderboardId"), 404);
                List<JSONObject> ranked = ranking(leaderboard, me, req.getString("Scope"));
                int from = Math.min(Math.max(req.getInt("StartRank"), 1) - 1, ranked.size());
                JSONArray list = new JSONArray();
                for (JSONObject score : ranked.subList(from, Math.min(from + req.getInt("NumRanks"), ranked.size()))) {
                    list.put(rank(score, me));
                }
                return ok("ResultCodes").put("LeaderboardInfo", info(game, leaderboard)).put("RankList", list);
            }
            case "getLeaderboardPercentiles": {
                JSONObject game = game("id", req.getString("GameId"));
                JSONObject leaderboard = find(game.getJSONArray("leaderboards"), "id", req.getString("LeaderboardId"), 404);
                List<JSONObject> ranked = ranking(leaderboard, me, req.getString("Scope"));
                JSONArray list = new JSONArray();
                int userIndex = -1;
                int last = -1;
                // one row for the best player of each percentile, and the caller's own row
                for (int i = 0; i < ranked.size(); i++) {
                    int percentile = percentile(i, ranked.size());
                    boolean mine = i == indexOf(ranked, me);
                    if (percentile != last || mine) {
                        userIndex = mine ? list.length() : userIndex;
                        JSONObject row = rank(ranked.get(i), me);
                        list.put(new JSONObject().put("Percentile", percentile).put("PlayerName", row.get("Username"))
                                .put("PlayerId", row.get("PlayerId")).put("PlayerScore", row.get("Score"))
                                .put("AvatarUrl", row.get("AvatarUrl")).put("FriendStatus", row.get("FriendStatus")));
                        last = percentile;
                    }
                }
                return ok("ResultCodes").put("LeaderboardInfo", info(game, leaderboard)).put("UserIndex", userIndex)
                        .put("PercentileList", list);
            }
            case "getFriendsRankingForGame": {
                JSONObject game = game("id", req.getString("GameId"));
                JSONArray list = new JSONArray();
                for (String leaderboardId : strings(req.getJSONArray("LeaderboardIdList"))) {
                    List<JSONObject> ranked = ranking(find(game.getJSONArray("leaderboards"), "id", leaderboardId, 404), me, "FRIENDS_ALL_TIME");
                    list.put(new JSONObject().put("LeaderboardId", leaderboardId).put("PlayerRank", indexOf(ranked, me) + 1)
                            .put("NumRanks", ranked.size()));
                }
                return ok("ResultCodes").put("FriendRankList", list);
            }
            case "getLeaderboardRanksByPlayerIds": {
                JSONObject game = game("id", req.getString("GameId"));
                JSONObject leaderboard = find(game.getJSONArray("leaderboards"), "id", req.getString("LeaderboardId"), 404);
                List<String> playerIds = strings(req.getJSONArray("PlayerIdList"));
                JSONArray list = new JSONArray();
                for (JSONObject score : ranking(leaderboard, me, req.getString("Scope"))) {
                    if (playerIds.contains(score.getString("player"))) {
                        list.put(rank(score, me));
                    }
                }
                return ok("ResultCodes").put("LeaderboardInfo", info(game, leaderboard)).put("PlayerRanks", list);
            }
            // social
            case "getFriendsByAsins": {
                JSONObject map = new JSONObject();
                for (String asin : strings(req.getJSONArray("asins"))) {
                    JSONObject game = find(data.getJSONArray("games"), "asin", asin, 0);
                    JSONArray players = new JSONArray();
                    for (String friend : friends(me)) {
                        if (game != null && game.getJSONObject("timePlayed").has(friend)) {
                            players.put(friend);
                        }
                    }
                    map.put(asin, players);
                }
                return new JSONObject().put("asinsToPlayerIdsMap", map);
            }
            // time played (gamedata)
            case "getGameTimePlayedByPlayerIds": {
                JSONObject timePlayed = game("packageName", req.getString("packageName")).getJSONObject("timePlayed");
                JSONObject map = new JSONObject();
                for (String playerId : strings(req.getJSONArray("playerIds"))) {
                    map.putOpt(playerId, timePlayed.optJSONObject(playerId));
                }
                return new JSONObject().put("playerIdToGameTimeInfoMap", map);
            }
            case "getGameTimePlayedByPackageNames": {
                JSONObject map = new JSONObject();
                for (String playerId : strings(req.getJSONArray("playerIds"))) {
                    JSONObject byPackage = new JSONObject();
                    for (String packageName : strings(req.getJSONArray("packageNames"))) {
                        JSONObject game = find(data.getJSONArray("games"), "packageName", packageName, 0);
                        byPackage.putOpt(packageName, game == null ? null : game.getJSONObject("timePlayed").optJSONObject(playerId));
                    }
                    map.put(playerId, byPackage);
                }
                return new JSONObject().put("playerIdToPackageNameToGameTimeInfoMap", map);
            }
            default:
                throw new Status(404);
        }
    }

    private JSONObject profile(JSONObject player) throws JSONException {
        return new JSONObject().put("playerId", player.getString("id")).put("alias", player.getString("alias"))
                .put("hidden", player.optBoolean("hidden")).put("avatarId", player.getString("avatar"))
                .put("fields", new JSONObject().put("avatarLocation", avatarUrl(player)));
    }

    private JSONObject achievement(JSONObject achievement, int position, String playerId) throws JSONException {
        double progress = achievement.getJSONObject("progress").optDouble(playerId, 0);
        JSONObject meta = new JSONObject().put("id", achievement.getString("id")).put("title", achievement.getString("title"))
                .put("description", achievement.getString("description")).put("pointValue", achievement.getInt("points"))
                .put("hiddenValue", achievement.optBoolean("hidden")).put("position", position).put("iconVersion", 1)
                .put("largeIconUrl", url(achievement.getString("icon"))).put("lockedLargeIconUrl", url(achievement.getString("lockedIcon")));
        JSONObject playerInfo = new JSONObject().put("unlocked", progress >= 100).put("progress", progress)
                .put("dateUnlocked", achievement.optJSONObject("unlockedAt") == null ? 0 : achievement.getJSONObject("unlockedAt").optLong(playerId));
        return new JSONObject().put("achievementMeta", meta).put("playerInfo", playerInfo);
    }

    private JSONObject info(JSONObject game, JSONObject leaderboard) throws JSONException {
        return new JSONObject().put("LeaderboardId", leaderboard.getString("id")).put("GameId", game.getString("id"))
                .put("Name", leaderboard.getString("name")).put("DisplayText", leaderboard.getString("displayText"))
                .put("MetaData", leaderboard.optString("description")).put("DataFormat", leaderboard.optString("format", "NUMERIC"))
                .put("SortOrder", leaderboard.optString("sort", "DESCENDING")).put("TotalNumRanks", leaderboard.getJSONArray("scores").length())
                .put("Position", position(game, leaderboard))
                .put("IconVersion", 1).put("IconUrl", url(leaderboard.optString("icon")));
    }

    private static int position(JSONObject game, JSONObject leaderboard) throws JSONException {
        JSONArray leaderboards = game.getJSONArray("leaderboards");
        for (int i = 0; i < leaderboards.length(); i++) {
            if (leaderboards.getJSONObject(i) == leaderboard) {
                return i + 1;
            }
        }
        return 0;
    }

    /** One row of a ranking; another player who hides the profile shows as "Hidden". */
    private JSONObject rank(JSONObject score, JSONObject me) throws JSONException {
        JSONObject player = player("id", score.getString("player"), 404);
        boolean hidden = player != me && player.optBoolean("hidden");
        return new JSONObject().put("Score", score.getLong("score")).put("Username", hidden ? "Hidden" : player.getString("alias"))
                .put("PlayerId", player.getString("id")).put("AvatarUrl", avatarUrl(player))
                .put("FriendStatus", friends(me).contains(player.getString("id")) ? "FRIEND" : "NONE");
    }

    /** The leaderboard's scores in the scope (DAY: under a day old, WEEK: under 7 days, FRIENDS: the caller and friends), best first. */
    private List<JSONObject> ranking(JSONObject leaderboard, JSONObject me, String scope) throws JSONException {
        Set<String> circle = friends(me);
        circle.add(me.getString("id"));
        List<JSONObject> ranked = new ArrayList<>();
        JSONArray scores = leaderboard.getJSONArray("scores");
        for (int i = 0; i < scores.length(); i++) {
            JSONObject score = scores.getJSONObject(i);
            int age = score.optInt("daysAgo");
            if (!(scope.equals("GLOBAL_DAY") && age >= 1 || scope.equals("GLOBAL_WEEK") && age >= 7
                    || scope.equals("FRIENDS_ALL_TIME") && !circle.contains(score.getString("player")))) {
                ranked.add(score);
            }
        }
        boolean ascending = "ASCENDING".equals(leaderboard.optString("sort"));
        ranked.sort(Comparator.comparingLong(score -> ascending ? score.optLong("score") : -score.optLong("score")));
        return ranked;
    }

    private static int indexOf(List<JSONObject> ranked, JSONObject me) throws JSONException {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getString("player").equals(me.getString("id"))) {
                return i;
            }
        }
        return -1;
    }

    /** The top percentage that the rank at this index is in, 1 to 100. */
    private static int percentile(int index, int count) {
        return (index + 1) * 100 / count;
    }

    private Set<String> friends(JSONObject me) throws JSONException {
        Set<String> friends = new HashSet<>();
        JSONArray pairs = data.getJSONArray("friendships");
        for (int i = 0; i < pairs.length(); i++) {
            List<String> pair = strings(pairs.getJSONArray(i));
            if (pair.remove(me.getString("id"))) {
                friends.addAll(pair);
            }
        }
        return friends;
    }

    private JSONObject player(String key, String value, int missing) throws JSONException {
        return find(data.getJSONArray("players"), key, value, missing);
    }

    /** The game whose key has this value: 404 when there is none, 500 when the data marks it "fail". */
    private JSONObject game(String key, String value) throws JSONException {
        JSONObject game = find(data.getJSONArray("games"), key, value, 404);
        if (game.optBoolean("fail")) {
            throw new Status(500);
        }
        return game;
    }

    /** The element whose key has this value; with none, null when missing is 0, else that status. */
    private static JSONObject find(JSONArray array, String key, String value, int missing) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        if (missing != 0) {
            throw new Status(missing);
        }
        return null;
    }

    private static JSONObject ok(String key) throws JSONException {
        return new JSONObject().put(key, new JSONObject().put("resultCode", "OK"));
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    private String avatarUrl(JSONObject player) throws JSONException {
        return url(data.getJSONObject("avatars").getString(player.getString("avatar")));
    }

    private String url(String image) {
        return image.isEmpty() ? "" : base + "/images/" + image;
    }
}
