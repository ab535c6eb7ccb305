// Part of the backend stand-in (see BackendServer): scratch cards under /vapi/activity/scratch_card/
// (list, info, reward). The app reads them through Retrofit, so data goes out encoded. Each user
// gets a new batch of cards every day; a card hides a 3 x 3 grid of pictures and wins its prize when
// three of them are its target picture. Claiming a card pays the prize into Users.User score (coin
// cards) or money (cash cards), puts it on the user's history as a "score" entry (score_type "1"
// coins / "2" cash), counts it for the task centre (Tasks.count) and takes the card off the list.
// Pictures are the app's own drawables (android.resource URIs), as no picture host is to be called.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

final class Scratch {
    static final String BASE = "/vapi/activity/scratch_card/";

    /** Reward types of a card (ScratchConstant): 1 coins, 2 cash. */
    static final String COINS = "1";
    static final String CASH = "2";
    /** Cards dealt each day, and the pictures a grid is made of (codes 1 to 5). */
    static final int CARDS_A_DAY = 6;
    static final int PICTURES = 5;
    static final int GRID = 9;
    static final String PICTURE_URL = "android.resource://com.telteto.obsanor.app/drawable/ic_slot_";

    /** One card: its prize and the grid it hides. */
    static final class Card {
        String id;
        String rewardType;
        String max;
        /** What the card pays; "0" when the grid holds fewer than three target pictures. */
        String amount;
        int target;
        final List<Integer> grid = new ArrayList<>();
        boolean done;

        Map<String, Object> item() {
            Map<String, Object> item = new HashMap<>();
            item.put("id", id);
            item.put("max", max);
            item.put("pic_url", "");
            item.put("target_icon_url", PICTURE_URL + target);
            item.put("reward_type", rewardType);
            return item;
        }

        Map<String, Object> detail() {
            Map<String, Object> detail = new HashMap<>();
            detail.put("done", done);
            detail.put("max", max);
            detail.put("pic_url", "");
            List<Map<String, Object>> icons = new ArrayList<>();
            for (int code : grid) {
                Map<String, Object> icon = new HashMap<>();
                icon.put("code", String.valueOf(code));
                icon.put("url", PICTURE_URL + code);
                icons.add(icon);
            }
            detail.put("icon_list", icons);
            detail.put("target_icon_url", PICTURE_URL + target);
            detail.put("target", String.valueOf(target));
            return detail;
        }
    }

    /** One user's cards of the day, by id, in the order dealt. */
    private static final class Cards {
        LocalDate day;
        final Map<String, Card> byId = new LinkedHashMap<>();
    }

    private final BackendServer backend;
    private final Map<String, Cards> cards = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private Scratch(BackendServer backend) {
        this.backend = backend;
    }

    static void register(BackendServer backend) {
        Scratch scratch = new Scratch(backend);
        backend.route(BASE + "list", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            String page = call.param("page");
            String size = call.param("page_size");
            return BackendServer.Reply.encoded(scratch.list(user, page.isEmpty() ? 1 : Integer.parseInt(page),
                    size.isEmpty() ? 10 : Integer.parseInt(size)));
        });
        backend.route(BASE + "info", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Cards mine = scratch.today(user);
            synchronized (mine) {
                Card card = mine.byId.get(call.require("item_id"));
                return card == null ? noSuchCard() : BackendServer.Reply.encoded(card.detail());
            }
        });
        backend.route(BASE + "reward", call -> {
            Users.User user = call.user();
            return user == null ? Accounts.tokenInvalid() : scratch.claim(user, call.require("item_id"));
        });
    }

    private static BackendServer.Reply noSuchCard() {
        return BackendServer.Reply.status(BackendServer.STATUS_NOT_FOUND, "No such card");
    }

    /** The user's cards of today, dealt on the first call of the day. */
    private Cards today(Users.User user) {
        Cards mine = cards.computeIfAbsent(user.uid, k -> new Cards());
        synchronized (mine) {
            LocalDate today = LocalDate.now();
            if (!today.equals(mine.day)) {
                mine.day = today;
                mine.byId.clear();
                for (int i = 0; i < CARDS_A_DAY; i++) {
                    Card card = deal(i % 2 == 0 ? COINS : CASH);
                    card.id = user.uid + "-" + today + "-" + (i + 1);
                    mine.byId.put(card.id, card);
                }
            }
        }
        return mine;
    }

    /**
     * A card of the type: about two in three win, up to its max. The grid holds three target
     * pictures on a win and one or two otherwise (the other four pictures, two of each, fill at
     * most eight cells), so no other picture makes three.
     */
    private Card deal(String rewardType) {
        Card card = new Card();
        card.rewardType = rewardType;
        boolean win = random.nextInt(3) > 0;
        if (COINS.equals(rewardType)) {
            card.max = "200";
            card.amount = win ? String.valueOf(10 * (1 + random.nextInt(20))) : "0";
        } else {
            card.max = "1.00";
            card.amount = win ? String.format(Locale.US, "%.2f", 0.05 * (1 + random.nextInt(20))) : "0";
        }
        card.target = 1 + random.nextInt(PICTURES);
        List<Integer> pool = new ArrayList<>();
        for (int code = 1; code <= PICTURES; code++) {
            if (code != card.target) {
                pool.add(code);
                pool.add(code);
            }
        }
        Collections.shuffle(pool, random);
        int targets = win ? 3 : 1 + random.nextInt(2);
        for (int i = 0; i < targets; i++) {
            card.grid.add(card.target);
        }
        card.grid.addAll(pool.subList(0, GRID - targets));
        Collections.shuffle(card.grid, random);
        return card;
    }

    /** A page of the cards not yet claimed, and the seconds until the next day's cards. */
    private Map<String, Object> list(Users.User user, int page, int size) {
        Cards mine = today(user);
        List<Map<String, Object>> open = new ArrayList<>();
        synchronized (mine) {
            for (Card card : mine.byId.values()) {
                if (!card.done) {
                    open.add(card.item());
                }
            }
        }
        int from = Math.min(open.size(), Math.max(0, (page - 1) * size));
        Map<String, Object> data = new HashMap<>();
        data.put("list", open.subList(from, Math.min(open.size(), from + size)));
        LocalDateTime now = LocalDateTime.now();
        data.put("ttl", Math.max(1, ChronoUnit.SECONDS.between(now, now.toLocalDate().plusDays(1).atStartOfDay())));
        return data;
    }

    /** Claims a card once: pays what it won and takes it off the list. */
    private BackendServer.Reply claim(Users.User user, String itemId) {
        Cards mine = today(user);
        Card card;
        synchronized (mine) {
            card = mine.byId.get(itemId);
            if (card == null) {
                return noSuchCard();
            }
            if (card.done) {
                return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "The card was already scratched");
            }
            card.done = true;
        }
        if (Double.parseDouble(card.amount) > 0) {
            synchronized (user) {
                if (CASH.equals(card.rewardType)) {
                    user.money += Double.parseDouble(card.amount);
                } else {
                    user.score += Long.parseLong(card.amount);
                }
            }
            Map<String, Object> entry = new HashMap<>();
            entry.put("name", "Scratch card");
            entry.put("score", card.amount);
            entry.put("score_type", CASH.equals(card.rewardType) ? "2" : "1");
            backend.users.record(user, "score", entry);
        }
        Tasks.count(backend, user, "gc_scratch_card", 1);
        Map<String, Object> data = new HashMap<>();
        data.put("rewardNum", card.amount);
        return BackendServer.Reply.encoded(data);
    }
}
