// Part of the backend stand-in (see BackendServer): the task centre under /vapi/nemo_activity/ —
// the task list, claiming a reward, the daily check-in, reporting an action, the user's task info,
// the earnings marquee, and withdrawing cash to a Paytm account. The app reads all of them as
// okhttp requests that map plain data. Coins and cash go to Users.User score/money and every
// change is put on the user's history as a "score" entry (name, score, score_type "1" coins /
// "2" cash); a withdrawal is also put there as a "cashout" entry. Progress is per user and per
// task; daily tasks start again each day. Other modules' paths count actions that tasks wait for
// (slot spins, lucky cards, ...) with Tasks.count.
package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Tasks {
    static final String BASE = NemoActivity.BASE;
    static final String ACTIVITY_ID = "89";

    /** The server refuses an action or claim that has nothing left to give (the app refreshes). */
    static final int STATUS_DONE = 610;
    /** user/set_info refusals, as the app's SetInfoResponse names them. */
    static final int STATUS_PAYTM_HAS_BUNDLED = 406;
    static final int STATUS_PAYTM_NO_PHONE = 407;
    static final int STATUS_PAYTM_ALREADY_EXISTS = 409;
    static final int STATUS_PAYTM_MISS_PARAM = 410;
    /** cashout/add results the app tells apart: refused, not enough cash. */
    static final int STATUS_WITHDRAW_REFUSED = 2;
    static final int STATUS_WITHDRAW_NO_MONEY = 3;

    /** Task types (TaskItem.TYPE) and reward types (TaskRewardInfo: 2 coins, 4 cash). */
    static final int DAILY = 1;
    static final int ACHIEVEMENT = 3;
    static final int SPECIAL = 32;
    static final int ONE_TIME = 39;
    static final int COINS = 2;
    static final int CASH = 4;

    /** The seven days of the check-in, "type#amount" with type 1 coins, 2 cash. */
    static final List<String> CHECK_IN_SCORES = Arrays.asList("1#50", "1#60", "1#80", "1#100", "1#120", "1#150", "2#1");
    /** Days a new user counts as a novice (UserTaskInfo.novice_time). */
    static final long NOVICE_SECONDS = 7 * 24 * 3600;

    /** A task of the catalogue. */
    static final class Task {
        final String id;
        final String act;
        final int type;
        final String name;
        final String desc;
        /** Actions to reach; for an achievement, those of its last stage. */
        int target;
        final int rewardType;
        final String quota;
        /** The reward comes with the action (user/act) rather than by claiming it (task/reward). */
        final boolean rewardOnAct;
        /** Stages of an achievement: how many actions, reward type, quota. */
        final List<int[]> stageTargets = new ArrayList<>();
        final List<String> stageQuotas = new ArrayList<>();
        String action;
        /** Seconds to wait between two actions (the treasure box), 0 for none. */
        long interval;

        Task(String id, String act, int type, String name, String desc, int target, int rewardType, String quota,
             boolean rewardOnAct) {
            this.id = id;
            this.act = act;
            this.type = type;
            this.name = name;
            this.desc = desc;
            this.target = target;
            this.rewardType = rewardType;
            this.quota = quota;
            this.rewardOnAct = rewardOnAct;
        }

        Task stage(int target, int rewardType, String quota) {
            stageTargets.add(new int[]{target, rewardType});
            stageQuotas.add(quota);
            this.target = target;
            return this;
        }

        boolean daily() {
            return type == DAILY || type == SPECIAL;
        }
    }

    static final List<Task> CATALOGUE = new ArrayList<>();

    static {
        CATALOGUE.add(new Task("1001", "gc_checkin", SPECIAL, "Daily check-in", "Check in every day", 1, COINS, "50", false));
        Task share = new Task("1002", "gc_daily_share_app", DAILY, "Share the app", "Share the app on WhatsApp", 1, COINS, "100", true);
        share.action = "{\"share_list\":[{\"share_text\":\"Play quizzes and games and earn cash!\",\"share_pub\":\"share\",\"share_subpub\":\"whatsapp\"}]}";
        CATALOGUE.add(share);
        CATALOGUE.add(new Task("1003", "gc_slot", DAILY, "Play the slot", "Spin the slot 3 times", 3, COINS, "100", false));
        CATALOGUE.add(new Task("1004", "gc_lottery_spin", DAILY, "Spin the wheel", "Spin the lucky wheel 3 times", 3, COINS, "100", false));
        CATALOGUE.add(new Task("1005", "gc_lucky_card", DAILY, "Lucky card", "Flip lucky cards 3 times", 3, COINS, "100", false));
        CATALOGUE.add(new Task("1006", "gc_play_quiz", DAILY, "Play a quiz", "Finish a quiz", 1, COINS, "50", false));
        CATALOGUE.add(new Task("1007", "gc_h5_game_task", DAILY, "Play a game", "Play any game", 1, COINS, "50", false));
        CATALOGUE.add(new Task("1008", "gc_invite_friend_task", DAILY, "Invite a friend", "Invite a friend today", 1, CASH, "1", false));
        CATALOGUE.add(new Task("1009", "gc_daily_invite_friends", DAILY, "Invite friends", "Invite friends to earn cash", 1, CASH, "1", false));
        CATALOGUE.add(new Task("1010", "gc_daily_watch_video", DAILY, "Watch videos", "Watch a video to get coins", 5, COINS, "30", true));
        CATALOGUE.add(new Task("1011", "gc_daily_play_game", DAILY, "Play games", "Play a game for a while", 3, COINS, "50", true));
        Task box = new Task("1012", "gc_random_treasure_box", DAILY, "Treasure box", "Open the box every 10 minutes", 10, COINS, "20", true);
        box.action = "{}";
        box.interval = 600;
        CATALOGUE.add(box);
        CATALOGUE.add(new Task("1013", "gc_dialog_watch", DAILY, "Watch for more", "Watch a video for more reward", 10, COINS, "20", true));
        CATALOGUE.add(new Task("1014", "gc_new_phone", ONE_TIME, "Bind your phone", "Bind your phone number", 1, COINS, "500", true));
        CATALOGUE.add(new Task("1015", "gc_invite_code", ONE_TIME, "Enter invite code", "Enter a friend's invite code", 1, COINS, "0", false));
        CATALOGUE.add(new Task("2001", "gc_checkin", ACHIEVEMENT, "Check-in days", "Check in on more days", 0, COINS, "0", false)
                .stage(3, COINS, "100").stage(7, COINS, "300").stage(30, CASH, "5"));
        CATALOGUE.add(new Task("2002", "gc_daily_share_app", ACHIEVEMENT, "Share often", "Share the app more times", 0, COINS, "0", false)
                .stage(1, COINS, "50").stage(5, COINS, "200").stage(20, CASH, "2"));
        CATALOGUE.add(new Task("2003", "gc_slot", ACHIEVEMENT, "Slot fan", "Spin the slot more times", 0, COINS, "0", false)
                .stage(10, COINS, "100").stage(50, COINS, "500"));
        CATALOGUE.add(new Task("2004", "gc_invite_friend_task", ACHIEVEMENT, "Invite master", "Invite more friends", 0, COINS, "0", false)
                .stage(1, CASH, "1").stage(5, CASH, "5"));
    }

    /** The withdraw amounts: amount, class, friends needed, only once, novice. */
    static final class Option {
        final double amount;
        final String className;
        final int inviteNum;
        final boolean once;
        final boolean novice;

        Option(double amount, String className, int inviteNum, boolean once, boolean novice) {
            this.amount = amount;
            this.className = className;
            this.inviteNum = inviteNum;
            this.once = once;
            this.novice = novice;
        }

        String key() {
            return className + "|" + amount;
        }
    }

    static final List<Option> OPTIONS = Arrays.asList(
            new Option(1, "activity", 0, true, true),
            new Option(10, "a", 0, false, false),
            new Option(50, "b", 3, true, false),
            new Option(100, "a", 5, false, false));

    /** One user's progress on one task. */
    static final class Progress {
        int actCount;
        int receCount;
        boolean received;
        long lastAct;
    }

    /** One user's task centre state. */
    static final class State {
        LocalDate day = LocalDate.now();
        final Map<String, Progress> tasks = new HashMap<>();
        LocalDate lastSignIn;
        int streak;
        String paytm;
        final Set<String> usedOptions = new HashSet<>();

        Progress progress(Task task) {
            LocalDate today = LocalDate.now();
            if (!today.equals(day)) {
                // A new day: the daily tasks start again.
                for (Task t : CATALOGUE) {
                    if (t.daily()) {
                        tasks.remove(t.id);
                    }
                }
                day = today;
            }
            return tasks.computeIfAbsent(task.id, k -> new Progress());
        }
    }

    private static final Map<BackendServer, Tasks> INSTANCES = new ConcurrentHashMap<>();

    private final BackendServer backend;
    private final Map<String, State> states = new ConcurrentHashMap<>();
    /** Latest earnings of all users, newest first, for the marquee. */
    private final Deque<Map<String, Object>> news = new ArrayDeque<>();

    private Tasks(BackendServer backend) {
        this.backend = backend;
    }

    /**
     * Counts n actions of the user (e.g. "gc_slot" for a slot spin) on every task that waits for
     * them to be claimed. For other backend modules' paths.
     */
    public static void count(BackendServer backend, Users.User user, String act, int n) {
        Tasks tasks = INSTANCES.get(backend);
        if (tasks != null) {
            tasks.count(user, act, n);
        }
    }

    static void register(BackendServer backend) {
        Tasks tasks = new Tasks(backend);
        INSTANCES.put(backend, tasks);
        backend.route(BASE + "task/list", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", tasks.list(user));
            data.put("curr_time", System.currentTimeMillis() / 1000);
            return BackendServer.Reply.ok(data);
        });
        backend.route(BASE + "task/reward", call -> {
            Users.User user = call.user();
            return user == null ? Accounts.tokenInvalid() : tasks.claim(user, call.require("task_id"));
        });
        backend.route(BASE + "user/act", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            String count = call.param("act_count");
            BackendServer.Reply game = Games.act(backend, user, call.param("task_id"), count.isEmpty() ? "0" : count);
            return game != null ? game : tasks.act(user, call.require("action_code"), call.param("task_id"),
                    count.isEmpty() ? 1 : Math.max(1, Integer.parseInt(count)));
        });
        backend.route(BASE + "user/signin", call -> {
            Users.User user = call.user();
            return user == null ? Accounts.tokenInvalid() : tasks.signIn(user);
        });
        backend.route(BASE + "user/get_info", call -> {
            Users.User user = call.user();
            return user == null ? Accounts.tokenInvalid() : BackendServer.Reply.ok(tasks.info(user));
        });
        backend.route(BASE + "user/is_reg", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            tasks.state(user);
            return BackendServer.Reply.ok(null);
        });
        backend.route(BASE + "stats/user_score_news", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            synchronized (tasks.news) {
                return BackendServer.Reply.ok(new ArrayList<>(tasks.news));
            }
        });
        backend.route(BASE + "user/set_info", call -> {
            Users.User user = call.user();
            return user == null ? Accounts.tokenInvalid() : tasks.setPaytm(user, call.param("scene_code"), call.param("paytm"));
        });
        backend.route(BASE + "cashout/amount_menu", call -> {
            Users.User user = call.user();
            return user == null ? Accounts.tokenInvalid() : BackendServer.Reply.ok(tasks.menu(user));
        });
        backend.route(BASE + "cashout/add", call -> {
            Users.User user = call.user();
            return user == null ? Accounts.tokenInvalid()
                    : tasks.withdraw(user, Double.parseDouble(call.require("wdAmount")), call.param("amount_class"));
        });
    }

    private State state(Users.User user) {
        return states.computeIfAbsent(user.uid, k -> new State());
    }

    private static Task task(String id) {
        for (Task task : CATALOGUE) {
            if (task.id.equals(id)) {
                return task;
            }
        }
        return null;
    }

    /** The task list as the app's TaskItem reads it. */
    private List<Map<String, Object>> list(Users.User user) {
        State state = state(user);
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (state) {
            for (Task task : CATALOGUE) {
                Progress p = state.progress(task);
                int actCount = actCount(user, state, task, p);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("task_id", task.id);
                item.put("act", task.act);
                item.put("type", task.type);
                item.put("name", task.name);
                item.put("desc", task.desc);
                item.put("image", "");
                item.put("activity_id", ACTIVITY_ID);
                item.put("act_count", actCount);
                item.put("rece_count", p.receCount);
                item.put("is_receive", p.received ? 1 : 0);
                item.put("is_done", task.target > 0 && actCount >= task.target ? 1 : 0);
                item.put("target", String.valueOf(task.target));
                item.put("un_receive_count", Math.max(0, actCount - p.receCount));
                item.put("reward_dist_type", 0);
                Map<String, Object> reward = new HashMap<>();
                reward.put("type", task.rewardType);
                reward.put("quota", task.quota);
                item.put("reward_info", reward);
                if (task.action != null) {
                    item.put("action", task.action);
                }
                Map<String, Object> ext = new HashMap<>();
                ext.put("show_quota", task.quota);
                if ("gc_checkin".equals(task.act) && task.type == SPECIAL) {
                    ext.put("score", CHECK_IN_SCORES);
                }
                if (task.interval > 0) {
                    ext.put("act_interval", task.interval);
                    ext.put("last_act", p.lastAct);
                    item.put("ext_info", new HashMap<>());
                }
                item.put("ext_map", ext);
                if (!task.stageTargets.isEmpty()) {
                    List<Map<String, Object>> schedules = new ArrayList<>();
                    for (int i = 0; i < task.stageTargets.size(); i++) {
                        Map<String, Object> stage = new HashMap<>();
                        stage.put("target", task.stageTargets.get(i)[0]);
                        stage.put("type", task.stageTargets.get(i)[1]);
                        stage.put("quota", task.stageQuotas.get(i));
                        schedules.add(stage);
                    }
                    item.put("schedules", schedules);
                }
                items.add(item);
            }
        }
        return items;
    }

    /** Invites are counted from the user's "invite" history entries; all else from progress. */
    private int actCount(Users.User user, State state, Task task, Progress p) {
        if ("gc_invite_friend_task".equals(task.act) || "gc_daily_invite_friends".equals(task.act)) {
            long since = task.daily() ? state.day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() : 0;
            int n = 0;
            synchronized (user.history) {
                for (Map<String, Object> entry : user.history) {
                    if ("invite".equals(entry.get("field")) && entry.get("time") instanceof Long
                            && (Long) entry.get("time") >= since) {
                        n++;
                    }
                }
            }
            return n;
        }
        if ("gc_invite_code".equals(task.act)) {
            return user.invited_by == null ? 0 : 1;
        }
        return p.actCount;
    }

    private void count(Users.User user, String act, int n) {
        State state = state(user);
        synchronized (state) {
            for (Task task : CATALOGUE) {
                if (task.act.equals(act) && !task.rewardOnAct) {
                    state.progress(task).actCount += n;
                }
            }
        }
    }

    /**
     * An action of the user. A task that pays on the action pays its quota (until its target is
     * reached, and not before its interval has passed); a task that waits for a claim counts it.
     * Without a task id the action counts on every task with that act.
     */
    private BackendServer.Reply act(Users.User user, String act, String taskId, int n) {
        if (taskId.isEmpty()) {
            count(user, act, n);
            return BackendServer.Reply.ok(actReward("0", ""));
        }
        Task task = task(taskId);
        if (task == null || !task.act.equals(act)) {
            return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "no such task");
        }
        State state = state(user);
        synchronized (state) {
            Progress p = state.progress(task);
            if (!task.rewardOnAct) {
                p.actCount += n;
                return BackendServer.Reply.ok(actReward("0", ""));
            }
            if (p.receCount >= task.target) {
                return BackendServer.Reply.status(STATUS_DONE, "task finished");
            }
            if ("gc_new_phone".equals(task.act) && !user.isPhoneBind) {
                return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "phone not bound");
            }
            long now = System.currentTimeMillis() / 1000;
            if (task.interval > 0 && now < p.lastAct + task.interval) {
                return BackendServer.Reply.status(STATUS_DONE, "not yet");
            }
            p.actCount++;
            p.receCount++;
            p.received = p.receCount >= task.target;
            p.lastAct = now;
        }
        pay(user, task.name, task.rewardType, task.quota);
        return BackendServer.Reply.ok(actReward(task.quota, task.rewardType == CASH ? "2" : "1"));
    }

    private static Map<String, Object> actReward(String quota, String type) {
        Map<String, Object> data = new HashMap<>();
        data.put("reward_quota", quota);
        data.put("rewardQuotaType", type);
        return data;
    }

    /**
     * Claims what a task has earned: the next stage of an achievement once its count is reached,
     * or a task's reward once its target is reached, once.
     */
    private BackendServer.Reply claim(Users.User user, String taskId) {
        Task task = task(taskId);
        if (task == null) {
            return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "no such task");
        }
        State state = state(user);
        int rewardType;
        String quota;
        synchronized (state) {
            Progress p = state.progress(task);
            int actCount = actCount(user, state, task, p);
            if (!task.stageTargets.isEmpty()) {
                if (p.receCount >= task.stageTargets.size() || actCount < task.stageTargets.get(p.receCount)[0]) {
                    return BackendServer.Reply.status(STATUS_DONE, "nothing to claim");
                }
                rewardType = task.stageTargets.get(p.receCount)[1];
                quota = task.stageQuotas.get(p.receCount);
                p.receCount++;
            } else {
                if (task.rewardOnAct || p.received || actCount < task.target) {
                    return BackendServer.Reply.status(STATUS_DONE, "nothing to claim");
                }
                rewardType = task.rewardType;
                quota = task.quota;
                p.receCount++;
                p.received = true;
            }
        }
        pay(user, task.name, rewardType, quota);
        Map<String, Object> data = new HashMap<>();
        data.put("reward_type", rewardType);
        data.put("reward_quota", quota);
        data.put("quota_show", quota);
        return BackendServer.Reply.ok(data);
    }

    /**
     * Today's check-in: the streak goes on from yesterday or starts again, and pays the day's
     * score of the week.
     */
    private BackendServer.Reply signIn(Users.User user) {
        State state = state(user);
        Task checkIn = null;
        String score;
        synchronized (state) {
            LocalDate today = LocalDate.now();
            if (today.equals(state.lastSignIn)) {
                return BackendServer.Reply.status(STATUS_DONE, "already checked in today");
            }
            state.streak = today.minusDays(1).equals(state.lastSignIn) ? state.streak + 1 : 1;
            state.lastSignIn = today;
            score = CHECK_IN_SCORES.get((state.streak - 1) % CHECK_IN_SCORES.size());
            for (Task task : CATALOGUE) {
                if ("gc_checkin".equals(task.act)) {
                    Progress p = state.progress(task);
                    p.actCount++;
                    if (task.type == SPECIAL) {
                        checkIn = task;
                        p.receCount = 1;
                        p.received = true;
                    }
                }
            }
        }
        String[] parts = score.split("#");
        boolean cash = "2".equals(parts[0]);
        pay(user, checkIn.name, cash ? CASH : COINS, parts[1]);
        Map<String, Object> data = new HashMap<>();
        data.put("reward_type", parts[0]);
        data.put("reward_quota", parts[1]);
        return BackendServer.Reply.ok(data);
    }

    /** Adds a reward to the user's coins or cash, and to their history and the marquee. */
    private void pay(Users.User user, String name, int rewardType, String quota) {
        boolean cash = rewardType == CASH;
        synchronized (user) {
            if (cash) {
                user.money += Double.parseDouble(quota);
            } else {
                user.score += Long.parseLong(quota);
            }
        }
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("score", quota);
        entry.put("score_type", cash ? "2" : "1");
        backend.users.record(user, "score", entry);
        Map<String, Object> item = new HashMap<>();
        item.put("uid", user.uid);
        item.put("nickname", user.nickname);
        item.put("avatar_url", user.avatar_url);
        item.put("amount", cash ? quota : "0");
        item.put("score", cash ? "0" : quota);
        item.put("invite_num", String.valueOf(inviteNum(user)));
        synchronized (news) {
            news.addFirst(item);
            while (news.size() > 20) {
                news.removeLast();
            }
        }
    }

    private static int inviteNum(Users.User user) {
        int n = 0;
        synchronized (user.history) {
            for (Map<String, Object> entry : user.history) {
                if ("invite".equals(entry.get("field"))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The user's task info, as the app's UserTaskInfo reads it. */
    private Map<String, Object> info(Users.User user) {
        State state = state(user);
        Map<String, Object> data = new HashMap<>();
        synchronized (state) {
            LocalDate today = LocalDate.now();
            boolean going = today.equals(state.lastSignIn) || today.minusDays(1).equals(state.lastSignIn);
            data.put("continue_day", going ? state.streak : 0);
            data.put("paytm", state.paytm);
        }
        data.put("uid", user.uid);
        data.put("nick_name", user.nickname);
        data.put("code", user.invite_code);
        data.put("invite_code", user.invited_by);
        data.put("invite_num", inviteNum(user));
        data.put("score", user.score);
        data.put("coin", String.valueOf(user.score));
        data.put("money", user.money);
        data.put("cash_show", money(user.money));
        data.put("novice_time", Math.max(0, user.ctime + NOVICE_SECONDS - System.currentTimeMillis() / 1000));
        return data;
    }

    /**
     * Saves the user's Paytm number for cash-outs: once per user, one user per number, and only
     * with a bound phone.
     */
    private BackendServer.Reply setPaytm(Users.User user, String scene, String paytm) {
        if (scene.isEmpty() || paytm.isEmpty()) {
            return BackendServer.Reply.status(STATUS_PAYTM_MISS_PARAM, "missing scene_code or paytm");
        }
        if (!user.isPhoneBind) {
            return BackendServer.Reply.status(STATUS_PAYTM_NO_PHONE, "bind your phone first");
        }
        synchronized (states) {
            State state = state(user);
            if (state.paytm != null) {
                return BackendServer.Reply.status(STATUS_PAYTM_HAS_BUNDLED, "a Paytm number is already bound");
            }
            for (State other : states.values()) {
                if (paytm.equals(other.paytm)) {
                    return BackendServer.Reply.status(STATUS_PAYTM_ALREADY_EXISTS, "this Paytm number is already used");
                }
            }
            state.paytm = paytm;
        }
        return BackendServer.Reply.ok(null);
    }

    /** The withdraw amounts, as the app's WithdrawItem reads them. */
    private List<Map<String, Object>> menu(Users.User user) {
        State state = state(user);
        boolean novice = user.ctime + NOVICE_SECONDS > System.currentTimeMillis() / 1000;
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (Option option : OPTIONS) {
                boolean used = option.once && state.usedOptions.contains(option.key());
                Map<String, Object> item = new HashMap<>();
                item.put("amount", option.amount);
                item.put("class", option.className);
                item.put("invite_num", option.inviteNum);
                item.put("is_novice", option.novice ? 1 : 0);
                item.put("is_receive", used ? 1 : 0);
                item.put("is_available", !used && (!option.novice || novice) ? 1 : 0);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Takes the amount from the user's cash for a payout to their Paytm number. Nothing is paid
     * out here: the withdrawal is recorded as pending (status 0).
     */
    private BackendServer.Reply withdraw(Users.User user, double amount, String className) {
        Option option = null;
        for (Option o : OPTIONS) {
            if (o.amount == amount && (className.isEmpty() || o.className.equals(className))) {
                option = o;
            }
        }
        if (option == null) {
            return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "no such amount");
        }
        State state = state(user);
        synchronized (state) {
            boolean novice = user.ctime + NOVICE_SECONDS > System.currentTimeMillis() / 1000;
            if (state.paytm == null || !user.isPhoneBind
                    || option.once && state.usedOptions.contains(option.key())
                    || option.novice && !novice
                    || inviteNum(user) < option.inviteNum) {
                return BackendServer.Reply.status(STATUS_WITHDRAW_REFUSED, "This amount can't be withdrawn");
            }
            synchronized (user) {
                if (user.money < amount) {
                    return BackendServer.Reply.status(STATUS_WITHDRAW_NO_MONEY, "Not enough cash");
                }
                user.money -= amount;
            }
            if (option.once) {
                state.usedOptions.add(option.key());
            }
        }
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> cashout = new HashMap<>();
        cashout.put("activity_id", Integer.parseInt(ACTIVITY_ID));
        cashout.put("amount", amount);
        cashout.put("status", 0);
        cashout.put("utime", now);
        backend.users.record(user, "cashout", cashout);
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", "Withdraw");
        entry.put("score", "-" + money(amount));
        entry.put("score_type", "2");
        backend.users.record(user, "score", entry);
        return BackendServer.Reply.ok(info(user));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
