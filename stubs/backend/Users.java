// Part of the backend stand-in (see BackendServer): the accounts it holds, in memory.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Users {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<String, User> byUid = new ConcurrentHashMap<>();
    private final Map<String, String> guestByDevice = new ConcurrentHashMap<>();

    /** An account, in the fields the app's GameCenterUser reads. */
    public static class User {
        public long id;
        public String uid;
        public String token;
        public String nickname;
        public String avatar_url = "";
        public String identity_type;
        public String utype;
        public String phone;
        public String gender;
        public String birthday;
        public String status = "normal";
        public long ctime;
        public long utime;
        public boolean isPhoneBind;
        /** What the user did, newest first: each entry carries its "field" (exchange, ...). */
        public final transient List<Map<String, Object>> history = new ArrayList<>();
        /** The wallet the activity backend's modules share: coins and cash. */
        public transient long score;
        public transient double money;
        /** This user's own invite code, and the code of whoever invited them. */
        public transient String invite_code;
        public transient String invited_by;
    }

    /** The guest account of a device, made on its first login; a new token if it had none. */
    public synchronized User guest(String device) {
        String uid = device.isEmpty() ? null : guestByDevice.get(device);
        User user = uid == null ? null : byUid.get(uid);
        if (user == null) {
            user = new User();
            user.id = ids.incrementAndGet();
            user.uid = String.valueOf(user.id);
            user.nickname = "Guest" + user.id;
            user.identity_type = "guest";
            user.utype = "guest";
            user.invite_code = Long.toString(user.id * 7919, 36).toUpperCase();
            user.ctime = System.currentTimeMillis() / 1000;
            user.utime = user.ctime;
            byUid.put(user.uid, user);
            if (!device.isEmpty()) {
                guestByDevice.put(device, user.uid);
            }
        }
        if (user.token == null) {
            user.token = UUID.randomUUID().toString().replace("-", "");
        }
        return user;
    }

    public User byUid(String uid) {
        return byUid.get(uid);
    }

    public User byInviteCode(String code) {
        for (User user : byUid.values()) {
            if (code.equalsIgnoreCase(user.invite_code)) {
                return user;
            }
        }
        return null;
    }

    /** Puts an entry on top of the user's history, tagged with its field and time. */
    public void record(User user, String field, Map<String, Object> entry) {
        entry.put("field", field);
        entry.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        synchronized (user.history) {
            user.history.add(0, entry);
        }
    }

    public User byToken(String uid, String token) {
        User user = byUid.get(uid);
        return user != null && token.equals(user.token) ? user : null;
    }

    public void logout(User user) {
        user.token = null;
    }
}
