// Part of the backend stand-in (see BackendServer): the PAN card (KYC) paths of the lobby host. A
// user uploads a card photo (answered with the URL the picture is filed under), then applies with
// the card details and that URL. The submission is "auditing" until a status check comes after
// one that already reported it under review; that check finds it "accepted". Replies are plain
// (not encoded): the app maps "data" as an object, or the whole body when "data" is a string.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PanCard {
    static final String BASE = "/api/viewclient/";
    /** apply2 refusals the app tells apart: already under review, already accepted, card taken. */
    static final int STATUS_REVIEW = 4001;
    static final int STATUS_ACCEPT = 4002;
    static final int STATUS_BOUND = 4003;

    /** The states and union territories of India, the areas a PAN holder picks from. */
    static final List<String> AREAS = Arrays.asList("Andaman and Nicobar Islands", "Andhra Pradesh",
            "Arunachal Pradesh", "Assam", "Bihar", "Chandigarh", "Chhattisgarh",
            "Dadra and Nagar Haveli and Daman and Diu", "Delhi", "Goa", "Gujarat", "Haryana",
            "Himachal Pradesh", "Jammu and Kashmir", "Jharkhand", "Karnataka", "Kerala", "Ladakh",
            "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland",
            "Odisha", "Puducherry", "Punjab", "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura",
            "Uttar Pradesh", "Uttarakhand", "West Bengal");

    /** One user's application. */
    static final class Submission {
        String realname;
        String pancardId;
        String birthday;
        String area;
        String picUrl;
        String phone;
        String state = "auditing";
        /** Set by the first status check that reports it "auditing". */
        boolean reviewed;
    }

    static void register(BackendServer backend) {
        Map<String, Submission> submissions = new ConcurrentHashMap<>();
        Map<String, Set<String>> picsByUid = new ConcurrentHashMap<>();

        backend.route("/api/general/area_list", call -> {
            if (call.user() == null) {
                return Accounts.tokenInvalid();
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", AREAS);
            return BackendServer.Reply.ok(data);
        });

        backend.route(BASE + "cardpic/upload_card_pic2", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Set<String> pics = picsByUid.computeIfAbsent(user.uid, uid -> ConcurrentHashMap.newKeySet());
            String url = backend.url() + "/cardpic/" + user.uid + "/" + (pics.size() + 1) + ".jpg";
            pics.add(url);
            Map<String, Object> data = new HashMap<>();
            data.put("signedURL", url);
            return BackendServer.Reply.ok(data);
        });

        backend.route(BASE + "pancard/apply2", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Submission own = submissions.get(user.uid);
            if (own != null) {
                return "accepted".equals(own.state)
                        ? BackendServer.Reply.status(STATUS_ACCEPT, "pan card already accepted")
                        : BackendServer.Reply.status(STATUS_REVIEW, "pan card under review");
            }
            String pancardId = call.require("pancard_id").toUpperCase();
            for (Map.Entry<String, Submission> e : submissions.entrySet()) {
                if (pancardId.equals(e.getValue().pancardId)) {
                    return BackendServer.Reply.status(STATUS_BOUND, "pan card bound to another account");
                }
            }
            String picUrl = b64(call.require("pancard_b64"));
            Set<String> pics = picsByUid.get(user.uid);
            if (pics == null || !pics.contains(picUrl)) {
                return BackendServer.Reply.status(BackendServer.STATUS_BAD_REQUEST, "picture not uploaded");
            }
            Submission submission = new Submission();
            submission.realname = b64(call.require("realname_b64"));
            submission.pancardId = pancardId;
            submission.birthday = call.require("birthday");
            submission.area = b64(call.require("pancard_area_b64"));
            submission.picUrl = picUrl;
            submission.phone = b64(call.param("phone_b64"));
            submissions.put(user.uid, submission);
            return BackendServer.Reply.ok(null);
        });

        backend.route(BASE + "pancard/check_if_accepted2", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            Submission submission = submissions.get(user.uid);
            if (submission == null) {
                return BackendServer.Reply.ok("not_found");
            }
            synchronized (submission) {
                if ("auditing".equals(submission.state)) {
                    if (submission.reviewed) {
                        submission.state = "accepted";
                    } else {
                        submission.reviewed = true;
                    }
                }
                return BackendServer.Reply.ok(submission.state);
            }
        });
    }

    private static String b64(String value) {
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
