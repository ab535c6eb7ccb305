// Part of the backend stand-in (see BackendServer): the accounts paths. The app reads userInfo from
// encoded data; guest login keys the guest account on the device ids the app sends. Phone login and
// bind take the SMS code sent to the phone (sms/send_code, after a recaptcha key); third-party
// login keys the account on the identity type and identifier.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Accounts {
    static final String BASE = "/api/accounts/";
    /** The status whose message the login screens show: a wrong or used-up SMS code. */
    static final int STATUS_WRONG_CODE = 4005;
    static final int STATUS_PHONE_TAKEN = 4006;
    static final int STATUS_RECAPTCHA = 4001;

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
        Set<String> recaptchaKeys = ConcurrentHashMap.newKeySet();
        backend.route(BASE + "recaptcha/get_recaptcha", call -> {
            String key = UUID.randomUUID().toString();
            recaptchaKeys.add(key);
            Map<String, Object> data = new HashMap<>();
            data.put("key", key);
            data.put("recaptcha", "");
            data.put("msg", "ok");
            return BackendServer.Reply.encoded(data);
        });
        backend.route(BASE + "sms/send_code", call -> {
            if (!recaptchaKeys.contains(call.param("recaptcha_token"))) {
                return BackendServer.Reply.status(STATUS_RECAPTCHA, "verification expired, try again");
            }
            backend.users.sendCode(call.require("phone"));
            return BackendServer.Reply.ok(null);
        });
        backend.route(BASE + "account/login", call -> {
            String phone = call.require("phone");
            if (!backend.users.useCode(phone, call.param("sms_code"))) {
                return wrongCode();
            }
            return BackendServer.Reply.encoded(userInfo(backend.users.phoneLogin(phone)));
        });
        backend.route(BASE + "account/bind_phone", call -> {
            Users.User user = call.user();
            if (user == null) {
                return tokenInvalid();
            }
            String phone = call.require("phone");
            if (!backend.users.useCode(phone, call.param("sms_code"))) {
                return wrongCode();
            }
            if (!backend.users.bindPhone(user, phone)) {
                return BackendServer.Reply.status(STATUS_PHONE_TAKEN, "this phone is bound to another account");
            }
            return BackendServer.Reply.encoded(userInfo(user));
        });
        backend.route(BASE + "account/third_login", call -> {
            String type = call.require("identity_type");
            String name = "";
            try {
                JsonObject info = JsonParser.parseString(new String(Base64.getDecoder().decode(call.param("info_json_b64")), StandardCharsets.UTF_8)).getAsJsonObject();
                name = info.has("name") ? info.get("name").getAsString() : info.has("displayName") ? info.get("displayName").getAsString() : "";
            } catch (RuntimeException e) {
                // no readable profile: the account keeps its made-up name
            }
            return BackendServer.Reply.encoded(userInfo(backend.users.thirdLogin(type, call.require("identifier"), name)));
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

    static BackendServer.Reply wrongCode() {
        return BackendServer.Reply.status(STATUS_WRONG_CODE, "wrong verification code");
    }

    private static Map<String, Object> userInfo(Users.User user) {
        Map<String, Object> data = new HashMap<>();
        data.put("userInfo", user);
        data.put("msg", "ok");
        return data;
    }
}
