// Part of the backend stand-in (see BackendServer): lucky cards (flip_card/*). Each user gets a round
// of nine face-down cards (coins, cash or nothing). Flipping one (reward) pays it; the round ends
// when a single card is left face down or the user drops it, and a cooldown starts before the next
// round. While it runs, deduct_cd takes DEDUCT_SECONDS off it, at most MAX_DEDUCTS times. A card
// that isn't in the running round, or is already open, gets status 1003. Data goes out encoded (the
// app's Retrofit calls).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class LuckyCard {
    static final int STATUS_CARD_INVALID = 1003;
    static final int CARDS = 9;
    static final long COOLDOWN_SECONDS = 30 * 60;
    static final long DEDUCT_SECONDS = 10 * 60;
    static final int MAX_DEDUCTS = 2;
    static final String TYPE_NO = "0";
    static final String TYPE_COIN = "1";
    static final String TYPE_CASH = "2";

    static final class Card {
        final String key = UUID.randomUUID().toString().replace("-", "");
        final String type;
        final String quota;
        int state;

        Card(String type, String quota) {
            this.type = type;
            this.quota = quota;
        }
    }

    /** A user's running round, or the finished one while its cooldown runs (cooldownEnd > 0). */
    static final class Round {
        final List<Card> cards = new ArrayList<>();
        long cooldownEnd;
        int deducts;
    }

    private final BackendServer backend;
    private final Random random = new Random();
    private final Map<String, Round> rounds = new ConcurrentHashMap<>();

    private LuckyCard(BackendServer backend) {
        this.backend = backend;
    }

    static void register(BackendServer backend) {
        LuckyCard lucky = new LuckyCard(backend);
        String base = NemoActivity.BASE + "flip_card/";
        backend.route(base + "info", call -> {
            Users.User user = call.user();
            return user == null ? Accounts.tokenInvalid() : BackendServer.Reply.encoded(lucky.info(user));
        });
        backend.route(base + "reward", lucky::reward);
        backend.route(base + "drop", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Round round = lucky.round(user);
            synchronized (round) {
                if (round.cooldownEnd == 0) {
                    round.cooldownEnd = now() + COOLDOWN_SECONDS;
                }
            }
            return BackendServer.Reply.encoded("ok");
        });
        backend.route(base + "deduct_cd", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Round round = lucky.round(user);
            synchronized (round) {
                if (round.cooldownEnd == 0 || round.deducts >= MAX_DEDUCTS) {
                    return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "The wait can't be cut now");
                }
                round.cooldownEnd -= DEDUCT_SECONDS;
                round.deducts++;
            }
            return BackendServer.Reply.encoded("ok");
        });
    }

    private Map<String, Object> info(Users.User user) {
        Round round = round(user);
        List<Map<String, Object>> list = new ArrayList<>();
        long countdown;
        boolean canDeduct;
        synchronized (round) {
            countdown = round.cooldownEnd == 0 ? 0 : Math.max(0, round.cooldownEnd - now());
            canDeduct = round.cooldownEnd > 0 && round.deducts < MAX_DEDUCTS;
            for (Card card : round.cards) {
                Map<String, Object> item = new HashMap<>();
                item.put("reward_key", card.key);
                item.put("type", card.type);
                item.put("quota", card.quota);
                item.put("state", card.state);
                list.add(item);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("total_cd", COOLDOWN_SECONDS);
        data.put("reward_list", list);
        data.put("deduct_time", "-" + DEDUCT_SECONDS / 60 + " min");
        data.put("countdown", countdown);
        data.put("deduct_flag", canDeduct);
        return data;
    }

    private BackendServer.Reply reward(BackendServer.Call call) {
        Users.User user = call.user();
        if (user == null) {
            return Accounts.tokenInvalid();
        }
        String key = call.require("reward_key");
        Round round = round(user);
        Card card = null;
        synchronized (round) {
            if (round.cooldownEnd == 0) {
                for (Card c : round.cards) {
                    if (c.key.equals(key) && c.state == 0) {
                        card = c;
                    }
                }
            }
            if (card == null) {
                return BackendServer.Reply.status(STATUS_CARD_INVALID, "This card can't be opened");
            }
            card.state = 1;
            int closed = 0;
            for (Card c : round.cards) {
                closed += c.state == 0 ? 1 : 0;
            }
            if (closed <= 1) {
                round.cooldownEnd = now() + COOLDOWN_SECONDS;
            }
        }
        if (!TYPE_NO.equals(card.type)) {
            synchronized (user) {
                if (TYPE_CASH.equals(card.type)) {
                    user.money += Double.parseDouble(card.quota);
                } else {
                    user.score += Long.parseLong(card.quota);
                }
            }
            Map<String, Object> entry = new HashMap<>();
            entry.put("name", "Lucky card");
            entry.put("score", card.quota);
            entry.put("score_type", card.type);
            backend.users.record(user, "score", entry);
        }
        Tasks.count(backend, user, "gc_lucky_card", 1);
        return BackendServer.Reply.encoded(card.key);
    }

    /** The user's round; a new one when there is none or the cooldown of the last has passed. */
    private Round round(Users.User user) {
        return rounds.compute(user.uid, (uid, round) ->
                round == null || round.cooldownEnd > 0 && round.cooldownEnd <= now() ? deal() : round);
    }

    private Round deal() {
        Round round = new Round();
        for (int i = 0; i < CARDS; i++) {
            int roll = random.nextInt(10);
            if (roll < 6) {
                round.cards.add(new Card(TYPE_COIN, String.valueOf(10 * (1 + random.nextInt(10)))));
            } else if (roll < 8) {
                round.cards.add(new Card(TYPE_CASH, String.format(java.util.Locale.US, "%.2f", 0.01 * (1 + random.nextInt(10)))));
            } else {
                round.cards.add(new Card(TYPE_NO, "0"));
            }
        }
        return round;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
