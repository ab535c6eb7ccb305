// Part of the backend stand-in (see BackendServer): inviting friends and the "pull new" free cash
// activity, under /vapi/nemo_activity/. A friend who enters a user's invite code is put on that
// user's history as an "invite" entry, and the user earns INVITE_REWARD cash for it; the invite
// info, earnings, ranking and free cash progress are all read back from those entries. The user/*
// and stats/* paths are read by okhttp requests that map plain data; the an/* paths are Retrofit
// calls, so their data goes out encoded.
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Invites {
    static final String BASE = NemoActivity.BASE;

    /** Cash the inviter earns for each friend who enters their code. */
    static final double INVITE_REWARD = 1.00;

    /** An activity of the activity backend; "pull_new" is the free cash one. */
    static final class Activity {
        final String act;
        final String type;
        /** The cash to reach, what the user starts with, what each invited friend adds. */
        final double total;
        final double initial;
        final double perInvite;
        /** How long a user has, from the first time they are shown the activity. */
        final long seconds;

        Activity(String act, String type, double total, double initial, double perInvite, long seconds) {
            this.act = act;
            this.type = type;
            this.total = total;
            this.initial = initial;
            this.perInvite = perInvite;
            this.seconds = seconds;
        }
    }

    /** The activities by activity_id. */
    static final Map<String, List<Activity>> ACTIVITIES = Collections.singletonMap("89",
            Collections.singletonList(new Activity("pull_new_89", "pull_new", 10.00, 8.00, 0.50, 3 * 24 * 3600)));

    /**
     * Status of a user in the free cash activity, as the app's UserInfo reads it. 2 (withdrawn)
     * never comes from here: no path withdraws the free cash.
     */
    static final int ACTIVE = 0;
    static final int WAITING_WITHDRAWAL = 1;
    static final int WITHDRAWAL_TIMED_OUT = 3;
    static final int UNDONE = 4;

    private final BackendServer backend;
    /** Users who have invited someone. */
    private final Set<String> inviters = new HashSet<>();
    /** uid → biz_type → flag, as user/mark_flag sets them (e.g. invite_shielding 1: "I have no code"). */
    private final Map<String, Map<String, String>> flags = new HashMap<>();
    /** uid|act → when the user was first shown the activity, in ms. */
    private final Map<String, Long> activityStart = new HashMap<>();

    private Invites(BackendServer backend) {
        this.backend = backend;
    }

    static void register(BackendServer backend) {
        Invites invites = new Invites(backend);
        backend.route(BASE + "user/invite_info", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            List<Map<String, Object>> friends = invites.invitesOf(user);
            double cash = 0;
            for (Map<String, Object> entry : friends) {
                cash += (Double) entry.get("cash");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("invite_num", friends.size());
            data.put("invite_gain_cash", money(cash));
            return BackendServer.Reply.ok(data);
        });
        backend.route(BASE + "user/invite_earnings", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> entry : invites.invitesOf(user)) {
                Users.User friend = backend.users.byUid((String) entry.get("uid"));
                Map<String, Object> item = new HashMap<>();
                item.put("img", friend.avatar_url);
                item.put("name", friend.nickname);
                item.put("score_cash", money((Double) entry.get("cash")));
                list.add(item);
            }
            return BackendServer.Reply.ok(Collections.singletonMap("list", list));
        });
        backend.route(BASE + "user/bind_invite", call -> {
            Users.User user = call.user();
            return user == null ? Accounts.tokenInvalid() : invites.bind(user, call.require("invite_code"));
        });
        backend.route(BASE + "user/mark_flag", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            synchronized (invites) {
                invites.flags.computeIfAbsent(user.uid, k -> new HashMap<>())
                        .put(call.require("biz_type"), call.require("mark_flag"));
            }
            return BackendServer.Reply.ok(null);
        });
        backend.route(BASE + "stats/user_grow_top", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            String top = call.param("top");
            return BackendServer.Reply.ok(invites.ranking(user, call.require("rank_type"),
                    top.isEmpty() ? 20 : Integer.parseInt(top)));
        });
        backend.route(BASE + "an/get_activity", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Activity activity : ACTIVITIES.getOrDefault(call.param("activity_id"), Collections.emptyList())) {
                list.add(invites.activityInfo(user, activity));
            }
            return BackendServer.Reply.encoded(list);
        });
        backend.route(BASE + "an/get_invited_user_info", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Activity activity = null;
            for (Activity a : ACTIVITIES.getOrDefault(call.param("activity_id"), Collections.emptyList())) {
                if (a.act.equals(call.param("act"))) {
                    activity = a;
                }
            }
            if (activity == null) {
                return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "no such activity");
            }
            int page = Math.max(1, Integer.parseInt(call.require("page")));
            int num = Integer.parseInt(call.require("num"));
            List<Map<String, Object>> friends = new ArrayList<>();
            for (Counted counted : invites.progress(user, activity)) {
                Users.User friend = backend.users.byUid((String) counted.invite.get("uid"));
                Map<String, Object> item = new HashMap<>();
                item.put("avatar", friend.avatar_url);
                item.put("nick_name", friend.nickname);
                item.put("amount", money(counted.added));
                // progress runs oldest first; the page lists the newest first.
                friends.add(0, item);
            }
            int from = Math.min(friends.size(), (page - 1) * num);
            return BackendServer.Reply.encoded(Collections.singletonMap("user",
                    friends.subList(from, Math.min(friends.size(), from + num))));
        });
    }

    /**
     * Binds the user to the owner of the code: not their own code, and only once. The inviter
     * earns INVITE_REWARD cash, recorded in their history.
     */
    private synchronized BackendServer.Reply bind(Users.User user, String code) {
        Users.User inviter = backend.users.byInviteCode(code);
        if (inviter == null) {
            return BackendServer.Reply.status(BackendServer.STATUS_NOT_FOUND, "No user has this invite code");
        }
        if (inviter == user) {
            return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "You can't enter your own invite code");
        }
        if (user.invited_by != null) {
            return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "You have already entered an invite code");
        }
        user.invited_by = inviter.invite_code;
        inviters.add(inviter.uid);
        Map<String, Object> invite = new HashMap<>();
        invite.put("uid", user.uid);
        invite.put("cash", INVITE_REWARD);
        invite.put("time", System.currentTimeMillis());
        backend.users.record(inviter, "invite", invite);
        synchronized (inviter) {
            inviter.money += INVITE_REWARD;
        }
        Map<String, Object> reward = new HashMap<>();
        reward.put("name", "Invite friends");
        reward.put("score", money(INVITE_REWARD));
        reward.put("score_type", "2");
        backend.users.record(inviter, "score", reward);
        return BackendServer.Reply.ok(null);
    }

    /** The user's "invite" history entries, newest first. */
    private List<Map<String, Object>> invitesOf(Users.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (user.history) {
            for (Map<String, Object> entry : user.history) {
                if ("invite".equals(entry.get("field"))) {
                    list.add(entry);
                }
            }
        }
        return list;
    }

    /**
     * The ranking of the day, week or month by friends invited in it (then by cash earned from
     * them), and the user's own place in it.
     */
    private synchronized Map<String, Object> ranking(Users.User user, String rankType, int top) {
        LocalDate today = LocalDate.now();
        LocalDate from;
        switch (rankType) {
            case "day":
                from = today;
                break;
            case "week":
                from = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                break;
            case "month":
                from = today.withDayOfMonth(1);
                break;
            default:
                throw new IllegalArgumentException("unknown rank_type " + rankType);
        }
        long since = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> mine = null;
        Set<String> uids = new HashSet<>(inviters);
        uids.add(user.uid);
        for (String uid : uids) {
            Users.User member = backend.users.byUid(uid);
            int count = 0;
            double cash = 0;
            for (Map<String, Object> entry : invitesOf(member)) {
                if ((Long) entry.get("time") >= since) {
                    count++;
                    cash += (Double) entry.get("cash");
                }
            }
            Map<String, Object> row = new HashMap<>();
            row.put("uid", member.uid);
            row.put("nickname", member.nickname);
            row.put("avatar_url", member.avatar_url);
            row.put("invite_num", count);
            row.put("amount", cash);
            if (member == user) {
                mine = row;
            }
            if (count > 0 || member == user) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> {
            int byCount = Integer.compare((Integer) b.get("invite_num"), (Integer) a.get("invite_num"));
            return byCount != 0 ? byCount : Double.compare((Double) b.get("amount"), (Double) a.get("amount"));
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            // Tied rows share a rank: one more than the rows strictly ahead.
            int ahead = 0;
            for (Map<String, Object> other : rows) {
                int c = Integer.compare((Integer) other.get("invite_num"), (Integer) row.get("invite_num"));
                if (c > 0 || c == 0 && (Double) other.get("amount") > (Double) row.get("amount")) {
                    ahead++;
                }
            }
            row.put("rank", String.valueOf(ahead + 1));
            if ((Integer) row.get("invite_num") > 0 && list.size() < top) {
                list.add(row);
            }
        }
        for (Map<String, Object> row : rows) {
            row.put("score", String.valueOf(row.get("invite_num")));
            row.put("invite_num", String.valueOf(row.get("invite_num")));
            row.put("amount", money((Double) row.get("amount")));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("top", list);
        data.put("current_user", mine);
        return data;
    }

    /** The activity as the app's ActivityInfo reads it, with the user's own progress. */
    private Map<String, Object> activityInfo(Users.User user, Activity activity) {
        long now = System.currentTimeMillis();
        long end = start(user, activity) + activity.seconds * 1000;
        double amount = activity.initial;
        for (Counted counted : progress(user, activity)) {
            amount += counted.added;
        }
        boolean reached = amount >= activity.total;
        Map<String, Object> progress = new HashMap<>();
        progress.put("total_amount", money(amount));
        progress.put("initial_amount", money(activity.initial));
        progress.put("countdown", Math.max(0, (end - now) / 1000));
        progress.put("status", now < end ? (reached ? WAITING_WITHDRAWAL : ACTIVE) : (reached ? WITHDRAWAL_TIMED_OUT : UNDONE));
        Map<String, Object> info = new HashMap<>();
        info.put("act", activity.act);
        info.put("activity_type", activity.type);
        info.put("total_amount", money(activity.total));
        info.put("user", progress);
        return info;
    }

    /** When the user was first shown the activity (now, the first time). */
    private synchronized long start(Users.User user, Activity activity) {
        return activityStart.computeIfAbsent(user.uid + "|" + activity.act, k -> System.currentTimeMillis());
    }

    /**
     * The friends the user invited while the activity ran for them, oldest first, each with the
     * cash they added: perInvite each until the total is reached, then nothing.
     */
    private List<Counted> progress(Users.User user, Activity activity) {
        long start = start(user, activity);
        long end = start + activity.seconds * 1000;
        List<Map<String, Object>> friends = invitesOf(user);
        Collections.reverse(friends);
        List<Counted> counted = new ArrayList<>();
        double amount = activity.initial;
        for (Map<String, Object> entry : friends) {
            long time = (Long) entry.get("time");
            if (time >= start && time < end) {
                double add = Math.max(0, Math.min(activity.perInvite, activity.total - amount));
                amount += add;
                counted.add(new Counted(entry, add));
            }
        }
        return counted;
    }

    /** An invite that counted in an activity, and the cash it added. */
    private static final class Counted {
        final Map<String, Object> invite;
        final double added;

        Counted(Map<String, Object> invite, double added) {
            this.invite = invite;
            this.added = added;
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
