// Part of the backend stand-in (see BackendServer): the coin shop. goods/list gives the goods of a
// biz_group with how many of each were redeemed today (a shop-wide daily stock) and the seconds
// until the stock comes back at midnight; goods/exchange spends the user's coins on one, records a
// coin change and an "exchange" history entry (the ShopHistoryItem the redeem records read, state 0
// until the card is sent). Data goes out encoded (the app's Retrofit calls).
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class Shop {
    static final int STATUS_NO_COINS = 2001;
    static final int STATUS_SOLD_OUT = 2002;

    /** One good: priced in coins (price_cate 1), with a daily stock (0 = no limit). */
    static final class Good {
        final String id;
        final String name;
        final String goodsType;
        final String worth;
        final long price;
        final int dailyLimit;

        Good(String id, String name, String goodsType, String worth, long price, int dailyLimit) {
            this.id = id;
            this.name = name;
            this.goodsType = goodsType;
            this.worth = worth;
            this.price = price;
            this.dailyLimit = dailyLimit;
        }
    }

    static final Map<String, List<Good>> CATALOGUE = Collections.singletonMap("galo_goods", Arrays.asList(
            new Good("301", "Amazon Gift Card ₹10", "amazon_card", "₹10", 1000, 5),
            new Good("302", "Amazon Gift Card ₹50", "amazon_card", "₹50", 5000, 3),
            new Good("303", "Amazon Gift Card ₹100", "amazon_card", "₹100", 10000, 1)));

    private final BackendServer backend;
    private final AtomicLong orders = new AtomicLong(50000);
    /** Redeemed today per good id; cleared when the day changes. */
    private final Map<String, Integer> soldToday = new HashMap<>();
    private LocalDate day = LocalDate.now();

    private Shop(BackendServer backend) {
        this.backend = backend;
    }

    static void register(BackendServer backend) {
        Shop shop = new Shop(backend);
        backend.route(NemoActivity.BASE + "goods/list", shop::list);
        backend.route(NemoActivity.BASE + "goods/exchange", shop::exchange);
    }

    private BackendServer.Reply list(BackendServer.Call call) {
        if (call.user() == null) {
            return Accounts.tokenInvalid();
        }
        List<Good> goods = CATALOGUE.get(call.require("biz_group"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (goods != null) {
            for (Good good : goods) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", good.id);
                item.put("name", good.name);
                item.put("price", String.valueOf(good.price));
                item.put("price_cate", 1);
                item.put("daily_limit_cnt", good.dailyLimit);
                item.put("xhg_cnt", sold(good.id));
                item.put("activity_id", call.param("activity_id"));
                list.add(item);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("list", list);
        data.put("recover_count_down", ChronoUnit.SECONDS.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()));
        return BackendServer.Reply.encoded(data);
    }

    private BackendServer.Reply exchange(BackendServer.Call call) {
        Users.User user = call.user();
        if (user == null) {
            return Accounts.tokenInvalid();
        }
        Good good = good(call.require("goods_id"));
        String email = call.require("email");
        if (good == null) {
            return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "No such goods");
        }
        int at = email.indexOf('@');
        if (at <= 0 || at == email.length() - 1) {
            return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "Please enter a valid e-mail address");
        }
        synchronized (this) {
            if (good.dailyLimit > 0 && sold(good.id) >= good.dailyLimit) {
                return BackendServer.Reply.status(STATUS_SOLD_OUT, "Sold out today");
            }
            synchronized (user) {
                if (user.score < good.price) {
                    return BackendServer.Reply.status(STATUS_NO_COINS, "Not enough coins");
                }
                user.score -= good.price;
            }
            soldToday.put(good.id, sold(good.id) + 1);
        }
        String orderId = String.valueOf(orders.incrementAndGet());
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("worth", good.worth);
        extInfo.put("email", email);
        Map<String, Object> order = new HashMap<>();
        order.put("id", orderId);
        order.put("state", 0);
        order.put("goods_type", good.goodsType);
        order.put("ext_info", BackendServer.GSON.toJson(extInfo));
        backend.users.record(user, "exchange", order);
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", "Redeem " + good.name);
        entry.put("score", "-" + good.price);
        entry.put("score_type", "1");
        backend.users.record(user, "score", entry);
        return BackendServer.Reply.encoded(orderId);
    }

    private static Good good(String id) {
        for (List<Good> goods : CATALOGUE.values()) {
            for (Good good : goods) {
                if (good.id.equals(id)) {
                    return good;
                }
            }
        }
        return null;
    }

    private synchronized int sold(String goodsId) {
        if (!day.equals(LocalDate.now())) {
            day = LocalDate.now();
            soldToday.clear();
        }
        Integer n = soldToday.get(goodsId);
        return n == null ? 0 : n;
    }
}
