// Part of the backend stand-in (see BackendServer): the profile edits of the app's profile screen,
// on the accounts paths. The avatar is kept as the picture the app uploads, as a data: URL (which
// the app's image loader shows); nickname, gender and birthday change only when sent.
package backend;

import java.util.HashMap;
import java.util.Map;

final class Profile {
    static void register(BackendServer backend) {
        backend.route(Accounts.BASE + "account/update_avatar", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            user.avatar_url = "data:image/jpeg;base64," + call.require("avatar_b64").replaceAll("\\s", "");
            user.utime = System.currentTimeMillis() / 1000;
            Map<String, Object> data = new HashMap<>();
            data.put("avatar_url", user.avatar_url);
            data.put("msg", "ok");
            return BackendServer.Reply.encoded(data);
        });
        backend.route(Accounts.BASE + "account/update", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            if (!call.param("nickname").isEmpty()) {
                user.nickname = call.param("nickname");
            }
            if (!call.param("gender").isEmpty()) {
                user.gender = call.param("gender");
            }
            if (!call.param("birthday").isEmpty()) {
                user.birthday = call.param("birthday");
            }
            user.utime = System.currentTimeMillis() / 1000;
            Map<String, Object> data = new HashMap<>();
            data.put("userInfo", user);
            data.put("msg", "ok");
            return BackendServer.Reply.encoded(data);
        });
    }
}
