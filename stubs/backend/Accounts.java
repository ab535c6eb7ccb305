// Part of the backend stand-in (see BackendServer): the accounts paths. The app reads userInfo from
// encoded data; guest login keys the guest account on the device ids the app sends.
package backend;

import java.util.HashMap;
import java.util.Map;

final class Accounts {
    static final String BASE = "/api/accounts/";

    static void register(BackendServer backend) {
        backend.route(BASE + "account/guest_login", call -> {
            String device = call.param("did");
            if (device.isEmpty()) {
                device = call.param("aid");
            }
            return BackendServer.Reply.encoded(userInfo(backend.users.guest(device)));
        });
        backend.route(BASE + "account/detail", call -> {
            Users.User user = call.user();
            return user == null ? tokenInvalid() : BackendServer.Reply.encoded(userInfo(user));
        });
        backend.route(BASE + "account/logout", call -> {
            Users.User user = call.user();
            if (user == null) {
                return tokenInvalid();
            }
            backend.users.logout(user);
            return BackendServer.Reply.ok(null);
        });
    }

    static BackendServer.Reply tokenInvalid() {
        return BackendServer.Reply.status(BackendServer.STATUS_TOKEN_INVALID, "token invalid");
    }

    private static Map<String, Object> userInfo(Users.User user) {
        Map<String, Object> data = new HashMap<>();
        data.put("userInfo", user);
        data.put("msg", "ok");
        return data;
    }
}
