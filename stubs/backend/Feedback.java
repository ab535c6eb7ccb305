// Part of the backend stand-in (see BackendServer): feedback. upload_tmp hands out, for a file name,
// an address at the stand-in itself where the app PUTs the file (FeedbackNetworkManager.putFile, a
// plain OkHttp client); the PUT keeps the bytes. add_feedback puts the message, the contact and the
// files it names (ext_content {"0": name, ...}, each with the size put so far, -1 for none) on the
// user's history as a "feedback" entry and answers the feedback's id, which names the log zip the
// app uploads next.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Feedback {
    static final String UPLOAD_TMP = "/sapi/media/mw/upload_tmp";
    static final String PUT = "/sapi/media/mw/put_tmp";
    static final String ADD = "/api/feedback/feedback/add_feedback";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    static void register(BackendServer backend) {
        Feedback feedback = new Feedback();
        backend.route(UPLOAD_TMP, call -> {
            String name = call.require("filename");
            Map<String, Object> data = new HashMap<>();
            data.put("filename", name);
            data.put("url_put", backend.url() + PUT + "?filename=" + URLEncoder.encode(name, "UTF-8"));
            return BackendServer.Reply.encoded(data);
        });
        backend.route(PUT, call -> {
            if (!"PUT".equals(call.method)) {
                return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "PUT the file");
            }
            feedback.files.put(call.require("filename"), call.raw);
            return BackendServer.Reply.ok(null);
        });
        backend.route(ADD, call -> {
            Users.User user = backend.users.byUid(call.param("uid"));
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            List<Map<String, Object>> named = new ArrayList<>();
            String content = call.param("ext_content");
            if (!content.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(content).getAsJsonObject().entrySet()) {
                    byte[] bytes = feedback.files.get(e.getValue().getAsString());
                    Map<String, Object> file = new HashMap<>();
                    file.put("name", e.getValue().getAsString());
                    file.put("size", bytes == null ? -1 : bytes.length);
                    named.add(file);
                }
            }
            String id = String.valueOf(feedback.ids.incrementAndGet());
            Map<String, Object> entry = new HashMap<>();
            entry.put("feedback_id", id);
            entry.put("msg", call.param("msg"));
            entry.put("contact", call.param("whatsappid"));
            entry.put("files", named);
            backend.users.record(user, "feedback", entry);
            Map<String, Object> data = new HashMap<>();
            data.put("feedback_id", id);
            return BackendServer.Reply.encoded(data);
        });
    }
}
