// Part of the backend stand-in (see BackendServer): the ad mediation config. Every placement the
// app shows gets one request to the Audience Network stand-in, in the format its name gives.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AdMediation {
    static final String PATH = "/api/adserver/mediation/get";

    /** The placements the app prepares and shows (adlogic AdConstant and the direct callers). */
    static final String[] PLACEMENTS = {
        "task_page_watch_reward", "task_page_share_back_reward", "task_page_dialog_close_reward",
        "task_dialog_watch_reward", "turn_table_page_go_reward", "turn_table_page_treasure_reward",
        "turn_table_page_close_dialog_reward", "slot_page_go_reward", "slot_reward_dialog_reward",
        "game_page_add_heart", "game_page_task_watch_reward",
        "game_page_game_exit_interstitial", "scratch_card_unlock_watch_reward",
        "scratch_card_reward_dialog_reward", "lucky_card_reduce_cd_reward",
        "lucky_card_add_count_reward", "lucky_card_reward_dialog_interstitial"};

    static void register(BackendServer backend) {
        backend.route(PATH, call -> {
            List<Map<String, Object>> placements = new ArrayList<>();
            for (String id : PLACEMENTS) {
                Map<String, Object> request = new HashMap<>();
                request.put("platform", "facebook");
                request.put("unitid", id);
                request.put("count", 1);
                request.put("priority", 1);
                List<Map<String, Object>> requests = new ArrayList<>();
                requests.add(request);
                Map<String, Object> placement = new HashMap<>();
                placement.put("id", id);
                placement.put("format", id.endsWith("interstitial") ? "interstitial" : "reward");
                placement.put("parallelCount", 1);
                placement.put("waitTime", 0);
                placement.put("adRequests", requests);
                placements.add(placement);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("versioncode", "1");
            data.put("adPlacements", placements);
            return BackendServer.Reply.encoded(data);
        });
    }
}
