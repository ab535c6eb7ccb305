// Part of the backend stand-in (see BackendServer): user/get_his in all the shapes the app asks for
// it. field=score lists coin and cash changes (score_type 1 coins, 2 cash, 0 both; coins when the
// request names none), field=cashout withdrawals, field=exchange redeemed goods; pages by page and
// page_size (or pageSize). The app's Retrofit calls (exchange, and score with a score_type) read
// encoded data; its okhttp requests (coin history, withdraw history) read plain data.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Records {

    static void register(BackendServer backend) {
        backend.route(NemoActivity.BASE + "user/get_his", Records::history);
    }

    static BackendServer.Reply history(BackendServer.Call call) {
        Users.User user = call.user();
        if (user == null) {
            return Accounts.tokenInvalid();
        }
        String field = call.param("field");
        String scoreType = call.param("score_type");
        String type = scoreType.isEmpty() ? "1" : scoreType;
        int page = Math.max(1, Integer.parseInt(call.require("page")));
        String pageSize = call.param("page_size").isEmpty() ? call.param("pageSize") : call.param("page_size");
        if (pageSize.isEmpty()) {
            throw new IllegalArgumentException("missing page_size");
        }
        int size = Math.max(1, Integer.parseInt(pageSize));
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (user.history) {
            for (Map<String, Object> entry : user.history) {
                if (!field.isEmpty() && !field.equals(entry.get("field"))) {
                    continue;
                }
                if ("score".equals(field) && !"0".equals(type) && !type.equals(entry.get("score_type"))) {
                    continue;
                }
                items.add(entry);
            }
        }
        int from = Math.min(items.size(), (page - 1) * size);
        List<Map<String, Object>> pageItems = new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
        boolean plain = "cashout".equals(field) || "score".equals(field) && scoreType.isEmpty();
        return plain ? BackendServer.Reply.ok(pageItems) : BackendServer.Reply.encoded(pageItems);
    }
}
