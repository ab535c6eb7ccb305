// Part of the backend stand-in (see BackendServer): the draws of the lucky wheel (biz group "def")
// and the slot machine (biz group "galo_slot") under /vapi/nemo_activity/lottery2/. Each draw has
// one lottery id, a prize list, and two sub groups: "free" spins and "coin" spins that cost coins,
// each with its own daily quota. The app reads these as okhttp requests that map plain data. A
// spin picks a prize by weight, pays coins or cash into Users.User score/money, puts the fee and
// the prize on the user's history as "score" entries (score_type "1" coins / "2" cash), and counts
// the spin for the task centre (Tasks.count). Spins used are kept per user, lottery id and sub
// group, and start again each day.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

final class Lottery {
    static final String BASE = NemoActivity.BASE + "lottery2/";

    /** The lottery id isn't (or no longer) the draw's: the app fetches the draw again. */
    static final int STATUS_REFRESH = 403;

    static final String FREE = "free";
    static final String COIN = "coin";
    /** Prize types the app tells apart (LotteryInfo.type): 2 coins, 4 cash; others win nothing. */
    static final String COINS = "2";
    static final String CASH = "4";
    static final String NOTHING = "0";

    /** One prize: what LotteryInfo reads, and how likely it is. */
    static final class Prize {
        final String name;
        final String id;
        final String quota;
        final String type;
        final int weight;

        Prize(String name, String id, String quota, String type, int weight) {
            this.name = name;
            this.id = id;
            this.quota = quota;
            this.type = type;
            this.weight = weight;
        }

        Map<String, Object> info() {
            Map<String, Object> info = new HashMap<>();
            info.put("name", name);
            info.put("id", id);
            info.put("quota_show", quota);
            info.put("type", type);
            return info;
        }
    }

    /** A draw of a biz group: its prizes, the free and coin quotas a day, and a coin spin's cost. */
    static final class Draw {
        final String bizGroup;
        final String lotteryId;
        final String name;
        /** The task-centre action a spin counts as. */
        final String act;
        final int freeQuota;
        final int coinQuota;
        final int coinCost;
        final List<Prize> prizes;

        Draw(String bizGroup, String lotteryId, String name, String act, int freeQuota, int coinQuota, int coinCost,
             Prize... prizes) {
            this.bizGroup = bizGroup;
            this.lotteryId = lotteryId;
            this.name = name;
            this.act = act;
            this.freeQuota = freeQuota;
            this.coinQuota = coinQuota;
            this.coinCost = coinCost;
            this.prizes = Arrays.asList(prizes);
        }

        int quota(String group) {
            return COIN.equals(group) ? coinQuota : freeQuota;
        }
    }

    /** The wheel has eight fields, 45 degrees each, in this order. */
    static final Draw WHEEL = new Draw("def", "101", "Lucky wheel", "gc_lottery_spin", 10, 10, 20,
            new Prize("Coins", "1", "10", COINS, 25),
            new Prize("Cash", "2", "0.05", CASH, 10),
            new Prize("Coins", "3", "50", COINS, 10),
            new Prize("#none", "4", "0", NOTHING, 25),
            new Prize("Coins", "5", "20", COINS, 20),
            new Prize("Cash", "6", "0.10", CASH, 5),
            new Prize("Coins", "7", "100", COINS, 4),
            new Prize("Cash", "8", "1.00", CASH, 1));
    /** The slot shows three equal pictures for the n-th prize; "#none" is a miss. */
    static final Draw SLOT = new Draw("galo_slot", "102", "Slot machine", "gc_slot", 10, 10, 30,
            new Prize("Coins", "11", "100", COINS, 3),
            new Prize("Cash", "12", "0.50", CASH, 2),
            new Prize("Coins", "13", "50", COINS, 10),
            new Prize("Cash", "14", "0.10", CASH, 10),
            new Prize("Coins", "15", "20", COINS, 25),
            new Prize("#none", "16", "0", NOTHING, 50));
    static final List<Draw> DRAWS = Arrays.asList(WHEEL, SLOT);

    /** Spins one user used today, by lottery id and sub group. */
    private static final class Spins {
        LocalDate day = LocalDate.now();
        final Map<String, Integer> used = new HashMap<>();

        int used(Draw draw, String group) {
            LocalDate today = LocalDate.now();
            if (!today.equals(day)) {
                used.clear();
                day = today;
            }
            return used.getOrDefault(draw.lotteryId + "/" + group, 0);
        }

        void add(Draw draw, String group) {
            used.put(draw.lotteryId + "/" + group, used(draw, group) + 1);
        }
    }

    private final BackendServer backend;
    private final Map<String, Spins> spins = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private Lottery(BackendServer backend) {
        this.backend = backend;
    }

    static void register(BackendServer backend) {
        Lottery lottery = new Lottery(backend);
        backend.route(BASE + "info", call -> {
            Draw draw = byBizGroup(call.require("biz_group"));
            if (draw == null) {
                return BackendServer.Reply.status(BackendServer.STATUS_NOT_FOUND, "No such lottery");
            }
            return BackendServer.Reply.ok(info(draw, "1".equals(call.param("need_ext"))));
        });
        backend.route(BASE + "lottery_cnts", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Draw draw = byLotteryId(call.require("lottery_id"));
            if (draw == null) {
                return BackendServer.Reply.status(STATUS_REFRESH, "The lottery has changed");
            }
            Spins mine = lottery.spins(user);
            Map<String, Object> counts = new HashMap<>();
            synchronized (mine) {
                for (String group : call.require("sub_biz_groups").split(",")) {
                    group = group.trim();
                    if (FREE.equals(group) || COIN.equals(group)) {
                        Map<String, Object> count = new HashMap<>();
                        count.put("cnt", mine.used(draw, group));
                        counts.put(group, count);
                    }
                }
            }
            return BackendServer.Reply.ok(counts);
        });
        backend.route(BASE + "reward", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Draw draw = byLotteryId(call.require("lottery_id"));
            if (draw == null) {
                return BackendServer.Reply.status(STATUS_REFRESH, "The lottery has changed");
            }
            String group = call.require("sub_biz_group");
            if (!FREE.equals(group) && !COIN.equals(group)) {
                throw new IllegalArgumentException("no such sub_biz_group " + group);
            }
            return lottery.spin(user, draw, group);
        });
    }

    private static Draw byBizGroup(String bizGroup) {
        for (Draw draw : DRAWS) {
            if (draw.bizGroup.equals(bizGroup)) {
                return draw;
            }
        }
        return null;
    }

    private static Draw byLotteryId(String lotteryId) {
        for (Draw draw : DRAWS) {
            if (draw.lotteryId.equals(lotteryId)) {
                return draw;
            }
        }
        return null;
    }

    /** What SlotInfo reads: the lottery id, the prizes and, with ext, the sub groups' quotas and cost. */
    private static Map<String, Object> info(Draw draw, boolean ext) {
        Map<String, Object> data = new HashMap<>();
        data.put("lottery_id", draw.lotteryId);
        List<Map<String, Object>> rewards = new ArrayList<>();
        for (Prize prize : draw.prizes) {
            rewards.add(prize.info());
        }
        data.put("reward_list", rewards);
        if (ext) {
            Map<String, Object> groups = new HashMap<>();
            groups.put(FREE, group(0, draw.freeQuota));
            groups.put(COIN, group(draw.coinCost, draw.coinQuota));
            Map<String, Object> extInfo = new HashMap<>();
            extInfo.put("sub_biz_groups", groups);
            data.put("ext_info", extInfo);
        }
        return data;
    }

    private static Map<String, Object> group(int coinCost, int quota) {
        Map<String, Object> group = new HashMap<>();
        group.put("coin_cost", coinCost);
        group.put("quota", quota);
        return group;
    }

    private Spins spins(Users.User user) {
        return spins.computeIfAbsent(user.uid, k -> new Spins());
    }

    /** One spin: within the day's quota, paid for when it is a coin spin; the prize is paid out. */
    private BackendServer.Reply spin(Users.User user, Draw draw, String group) {
        Spins mine = spins(user);
        Prize prize;
        synchronized (mine) {
            if (mine.used(draw, group) >= draw.quota(group)) {
                return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "No spins left today");
            }
            if (COIN.equals(group)) {
                synchronized (user) {
                    if (user.score < draw.coinCost) {
                        return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "Not enough coins");
                    }
                    user.score -= draw.coinCost;
                }
                history(user, draw.name + " spin", "-" + draw.coinCost, "1");
            }
            mine.add(draw, group);
            prize = pick(draw);
        }
        if (COINS.equals(prize.type)) {
            synchronized (user) {
                user.score += Long.parseLong(prize.quota);
            }
            history(user, draw.name, prize.quota, "1");
        } else if (CASH.equals(prize.type)) {
            synchronized (user) {
                user.money += Double.parseDouble(prize.quota);
            }
            history(user, draw.name, prize.quota, "2");
        }
        Tasks.count(backend, user, draw.act, 1);
        return BackendServer.Reply.ok(prize.info());
    }

    private Prize pick(Draw draw) {
        int total = 0;
        for (Prize prize : draw.prizes) {
            total += prize.weight;
        }
        int at = random.nextInt(total);
        for (Prize prize : draw.prizes) {
            at -= prize.weight;
            if (at < 0) {
                return prize;
            }
        }
        return draw.prizes.get(draw.prizes.size() - 1);
    }

    private void history(Users.User user, String name, String score, String scoreType) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", name);
        entry.put("score", score);
        entry.put("score_type", scoreType);
        backend.users.record(user, "score", entry);
    }
}
