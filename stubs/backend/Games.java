// Part of the backend stand-in (see BackendServer): the H5 games. A small catalogue below serves the
// game tab's list (game/list under NemoActivity.BASE, read through Retrofit, so encoded) and the
// game lobby's game info (/api/view/game_info?appId=..., plain JSON). Each game of the tab is a
// daily task: user/act reports the seconds played (act_count) for its task id, and the day the
// seconds reach the game's target its coins go to the user's score with a "score" history entry.
// user/act is the task centre's path (Tasks); it hands the tab games' task ids (h5_<appId>) to act.
// A game's card and icon are its placeholder picture (BackendServer.image).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Games {
    static final String BASE = NemoActivity.BASE;
    /** The act of the tab games' tasks (the task module opens the game tab for it). */
    static final String ACT = "gc_h5_game_task";
    static final String TASK_PREFIX = "h5_";
    /** Coins, as the app's rewardQuotaType reads them ("2" is cash). */
    static final String REWARD_COINS = "1";

    /** appId, name, seconds to play a day, coins for reaching them. */
    private static final Object[][] CATALOGUE = {
            {"g2048", "2048", 60, 30},
            {"snake", "Snake", 90, 40},
            {"blocks", "Block Drop", 120, 50},
            {"memory", "Memory Match", 60, 30}};

    static final class Game {
        final String appId;
        final String name;
        final int target;
        final int coins;
        final Set<String> players = ConcurrentHashMap.newKeySet();

        Game(Object[] row) {
            appId = (String) row[0];
            name = (String) row[1];
            target = (Integer) row[2];
            coins = (Integer) row[3];
        }

        String link() {
            return "https://h5games.example/" + appId + "/";
        }

        String taskId() {
            return TASK_PREFIX + appId;
        }
    }

    /** Seconds played today, by user and task id; the day's map is replaced when the day changes. */
    static final class Progress {
        String day = "";
        final Map<String, Integer> seconds = new HashMap<>();
    }

    private final Map<String, Game> byAppId = new LinkedHashMap<>();
    private final Map<String, Game> byTaskId = new HashMap<>();
    private final Map<String, Progress> progress = new ConcurrentHashMap<>();
    private static final Map<BackendServer, Games> INSTANCES = new ConcurrentHashMap<>();

    private Games() {
        for (Object[] row : CATALOGUE) {
            Game game = new Game(row);
            byAppId.put(game.appId, game);
            byTaskId.put(game.taskId(), game);
        }
    }

    private Progress progress(Users.User user) {
        Progress p = progress.computeIfAbsent(user.uid, uid -> new Progress());
        String today = LocalDate.now().toString();
        synchronized (p) {
            if (!today.equals(p.day)) {
                p.day = today;
                p.seconds.clear();
            }
        }
        return p;
    }

    /**
     * user/act for a game of the tab: adds the seconds played (act_count) and pays the game's coins
     * the first time today they reach its target. Null when the task id is not a tab game's.
     */
    public static BackendServer.Reply act(BackendServer backend, Users.User user, String taskId, String actCount) {
        Games games = INSTANCES.get(backend);
        Game game = games == null ? null : games.byTaskId.get(taskId);
        if (game == null) {
            return null;
        }
        int played = Integer.parseInt(actCount);
        if (played < 0) {
            throw new IllegalArgumentException("act_count below 0");
        }
        game.players.add(user.uid);
        Progress p = games.progress(user);
        int before;
        synchronized (p) {
            before = p.seconds.getOrDefault(game.taskId(), 0);
            p.seconds.put(game.taskId(), before + played);
        }
        Tasks.count(backend, user, ACT, 1);
        int coins = before < game.target && before + played >= game.target ? game.coins : 0;
        if (coins > 0) {
            synchronized (user) {
                user.score += coins;
            }
            Map<String, Object> entry = new HashMap<>();
            entry.put("name", "Play " + game.name);
            entry.put("score", String.valueOf(coins));
            entry.put("score_type", REWARD_COINS);
            backend.users.record(user, "score", entry);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("reward_quota", String.valueOf(coins));
        data.put("rewardQuotaType", REWARD_COINS);
        return BackendServer.Reply.ok(data);
    }

    static void register(BackendServer backend) {
        Games games = new Games();
        INSTANCES.put(backend, games);
        backend.route(BASE + "game/list", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Progress p = games.progress(user);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Game game : games.byAppId.values()) {
                Map<String, Object> item = new HashMap<>();
                item.put("act", ACT);
                item.put("name", game.name);
                item.put("task_id", game.taskId());
                item.put("image", backend.image("game-" + game.appId));
                item.put("game_url", game.link());
                item.put("player_count", String.valueOf(game.players.size()));
                synchronized (p) {
                    item.put("act_count", String.valueOf(p.seconds.getOrDefault(game.taskId(), 0)));
                }
                item.put("target", String.valueOf(game.target));
                items.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", items);
            return BackendServer.Reply.encoded(data);
        });
        backend.route("/api/view/game_info", call -> {
            Game game = games.byAppId.get(call.require("appId"));
            if (game == null) {
                return BackendServer.Reply.status(BackendServer.STATUS_NOT_FOUND, "no such game");
            }
            Map<String, Object> info = new HashMap<>();
            info.put("app_id", game.appId);
            info.put("name", game.name);
            info.put("icon", backend.image("game-" + game.appId));
            info.put("link", game.link());
            info.put("desc", "Play " + game.name + " for " + game.target + " seconds a day to win " + game.coins + " coins");
            info.put("type", 1);
            info.put("ad_ids", "");
            info.put("package", "");
            Map<String, Object> data = new HashMap<>();
            data.put("gameInfo", info);
            return BackendServer.Reply.ok(data);
        });
    }
}
