// Part of the backend stand-in (see BackendServer): the activity backend's paths (tasks, coins,
// history) are under /vapi/nemo_activity/ whatever the host. Its user/get_his is Records'.
package backend;

final class NemoActivity {
    static final String BASE = "/vapi/nemo_activity/";
}
