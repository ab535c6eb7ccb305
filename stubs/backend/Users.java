// Part of the backend stand-in (see BackendServer): the accounts it holds, in memory.
package backend;

import java.security.SecureRandom;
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
    private final Map<String, String> uidByPhone = new ConcurrentHashMap<>();
    private final Map<String, String> uidByIdentity = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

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
            user = create("guest", "Guest");
            if (!device.isEmpty()) {
                guestByDevice.put(device, user.uid);
            }
        }
        return signIn(user);
    }

    /** A new account; the gender is the app profile's default, female. */
    private User create(String identity, String name) {
        User user = new User();
        user.id = ids.incrementAndGet();
        user.uid = String.valueOf(user.id);
        user.nickname = name + user.id;
        user.identity_type = identity;
        user.utype = identity;
        user.gender = "F";
        user.invite_code = Long.toString(user.id * 7919, 36).toUpperCase();
        user.ctime = System.currentTimeMillis() / 1000;
        user.utime = user.ctime;
        byUid.put(user.uid, user);
        return user;
    }

    private User signIn(User user) {
        if (user.token == null) {
            user.token = UUID.randomUUID().toString().replace("-", "");
        }
        return user;
    }

    /** Issues a new 4-digit SMS code for the phone, replacing the one it had. */
    public String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The code last sent to the phone (what the user reads in the SMS), or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Whether the code is the one sent to the phone; a right code is used up. */
    public boolean useCode(String phone, String code) {
        return !code.isEmpty() && smsCodes.remove(phone, code);
    }

    /** The account of the phone, made on its first login. */
    public synchronized User phoneLogin(String phone) {
        String uid = uidByPhone.get(phone);
        User user = uid == null ? null : byUid.get(uid);
        if (user == null) {
            user = create("phone", "Player");
            bindPhone(user, phone);
        }
        return signIn(user);
    }

    /** Sets the phone of the user; false when another account has it. */
    public synchronized boolean bindPhone(User user, String phone) {
        String owner = uidByPhone.putIfAbsent(phone, user.uid);
        if (owner != null && !owner.equals(user.uid)) {
            return false;
        }
        if (user.phone != null && !user.phone.equals(phone)) {
            uidByPhone.remove(user.phone);
        }
        user.phone = phone;
        user.isPhoneBind = true;
        if ("guest".equals(user.identity_type)) {
            guestByDevice.values().remove(user.uid);
            user.identity_type = "phone";
            user.utype = "phone";
        }
        user.utime = System.currentTimeMillis() / 1000;
        return true;
    }

    /** The account of a third-party identity (facebook, google), made on its first sign-in. */
    public synchronized User thirdLogin(String type, String identifier, String name) {
        String key = type + ":" + identifier;
        String uid = uidByIdentity.get(key);
        User user = uid == null ? null : byUid.get(uid);
        if (user == null) {
            user = create(type, "Player");
            if (!name.isEmpty()) {
                user.nickname = name;
            }
            uidByIdentity.put(key, user.uid);
        }
        return signIn(user);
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
