// Part of the backend stand-in (see BackendServer): the ad mediation config. Its data file
// ad_mediation.json gives each placement the app shows (adlogic AdConstant and the direct callers)
// the networks to ask, in order, spread over every network the app's adapter factory makes (unity,
// mintegral, applovin, ironsource, inmobi_sdk, vungle, admob, facebook); a placement's format is
// the one its name gives.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AdMediation {
    static final String PATH = "/api/adserver/mediation/get";

    static void register(BackendServer backend) throws IOException {
        JsonObject config = JsonParser.parseString(BackendServer.data("ad_mediation.json")).getAsJsonObject();
        backend.route(PATH, call -> {
            List<Map<String, Object>> placements = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("placements").entrySet()) {
                String id = e.getKey();
                List<Map<String, Object>> requests = new ArrayList<>();
                for (JsonElement network : e.getValue().getAsJsonArray()) {
                    Map<String, Object> request = new HashMap<>();
                    request.put("platform", network.getAsString());
                    // InMobi's placement ids are numbers (InmobiIns parses them as a long)
                    request.put("unitid", "inmobi_sdk".equals(network.getAsString()) ? String.valueOf(id.hashCode() & Integer.MAX_VALUE) : id);
                    request.put("count", 1);
                    request.put("priority", requests.size() + 1);
                    requests.add(request);
                }
                Map<String, Object> placement = new HashMap<>();
                placement.put("id", id);
                placement.put("format", id.endsWith("interstitial") ? "interstitial" : "reward");
                placement.put("parallelCount", 1);
                placement.put("waitTime", 0);
                placement.put("adRequests", requests);
                placements.add(placement);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("versioncode", config.get("versioncode").getAsString());
            data.put("adPlacements", placements);
            return BackendServer.Reply.encoded(data);
        });
    }
}
