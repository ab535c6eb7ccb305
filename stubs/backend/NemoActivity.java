// Part of the backend stand-in (see BackendServer): the activity backend's paths (tasks, coins,
// history), under /vapi/nemo_activity/ whatever the host. Data goes out encoded.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NemoActivity {
    static final String BASE = "/vapi/nemo_activity/";

    static void register(BackendServer backend) {
        backend.route(BASE + "user/get_his", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            String field = call.param("field");
            int page = Math.max(1, Integer.parseInt(call.require("page")));
            int size = Integer.parseInt(call.require("page_size"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> entry : user.history) {
                if (field.isEmpty() || field.equals(entry.get("field"))) {
                    items.add(entry);
                }
            }
            int from = Math.min(items.size(), (page - 1) * size);
            return BackendServer.Reply.encoded(items.subList(from, Math.min(items.size(), from + size)));
        });
    }
}
