// Part of the backend stand-in (see BackendServer): the remote config. The config is sections of
// functions of values, each with its utime; a request names the utimes it holds
// (section_utimes "app_ui_1700000000,turntable_0") and gets the sections that are newer. It starts
// with the sections of the data file remote_config.json, its "{backend}" the stand-in's address.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class AppConfig {
    static final String PATH = "/api/appconfig/config/get";

    /** section → {"utime": n, function → {"utime": n, key → value}} */
    public final JsonObject sections = new JsonObject();

    static void register(BackendServer backend) throws IOException {
        String data = BackendServer.data("remote_config.json").replace("{backend}", backend.url());
        for (Map.Entry<String, JsonElement> section : JsonParser.parseString(data).getAsJsonObject().entrySet()) {
            backend.config.sections.add(section.getKey(), section.getValue());
        }
        backend.route(PATH, call -> {
            if ("login".equals(call.param("group"))) {
                return LoginConfig.reply();
            }
            Map<String, Long> held = new HashMap<>();
            for (String entry : call.param("section_utimes").split(",")) {
                int cut = entry.lastIndexOf('_');
                if (cut > 0) {
                    held.put(entry.substring(0, cut), Long.parseLong(entry.substring(cut + 1)));
                }
            }
            JsonObject newer = new JsonObject();
            synchronized (backend.config) {
                for (Map.Entry<String, com.google.gson.JsonElement> section : backend.config.sections.entrySet()) {
                    long utime = section.getValue().getAsJsonObject().get("utime").getAsLong();
                    Long have = held.get(section.getKey());
                    if (have == null || have < utime) {
                        newer.add(section.getKey(), section.getValue());
                    }
                }
            }
            return BackendServer.Reply.encoded(newer);
        });
    }
}
