// Part of the backend stand-in (see BackendServer): device activation. get_did2 hands a device its
// id, the same one for the same device values (android id, advertising id, di) whenever they are
// known; install2 and signin2 record the install and the day's sign-in.
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Devices {
    static final String BASE = "/api/dev/device/";

    static final class Device {
        String did;
        long genTime;
        long installTime;
        long lastSignin;
        String abslot;

        Map<String, Object> data() {
            Map<String, Object> data = new HashMap<>();
            data.put("did", did);
            data.put("did_gen_time", genTime);
            data.put("abslot", abslot);
            data.put("insttime", installTime);
            return data;
        }
    }

    private final Map<String, Device> byKey = new ConcurrentHashMap<>();

    static void register(BackendServer backend) {
        Devices devices = new Devices();
        backend.route(BASE + "get_did2", call -> BackendServer.Reply.encoded(devices.device(call).data()));
        backend.route(BASE + "install2", call -> {
            Device device = devices.device(call);
            if (device.installTime == 0) {
                long installed = parse(call.param("insttime"));
                device.installTime = installed > 0 ? installed : System.currentTimeMillis();
            }
            return BackendServer.Reply.encoded(device.data());
        });
        backend.route(BASE + "signin2", call -> {
            devices.device(call).lastSignin = System.currentTimeMillis();
            return BackendServer.Reply.ok(null);
        });
    }

    /** The device the request's ids name: its did if it has one, else its hardware ids. */
    private synchronized Device device(BackendServer.Call call) {
        String key = call.param("did");
        if (key.isEmpty() || !byKey.containsKey(key)) {
            String hardware = call.param("aid") + "|" + call.param("gaid") + "|" + call.param("di");
            key = hardware.equals("||") ? UUID.randomUUID().toString() : hardware;
        }
        Device device = byKey.get(key);
        if (device == null) {
            device = new Device();
            device.did = UUID.randomUUID().toString().replace("-", "");
            device.genTime = System.currentTimeMillis();
            device.abslot = String.valueOf(Math.abs(device.did.hashCode() % 100));
            byKey.put(key, device);
            byKey.put(device.did, device);
        }
        return device;
    }

    private static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
