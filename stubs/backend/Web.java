// Part of the backend stand-in (see BackendServer): the third-party token the browser's JS bridge
// (getVdmToken) asks for on the accounts host for an H5 game. The token is the logged-in user's
// own; it goes out as an encoded string in "data", which the app decodes itself.
package backend;

import com.ixnobex.feature.base.publish.crypto.CryptoHelper;

final class Web {

    static void register(BackendServer backend) {
        backend.route(Accounts.BASE + "third/get_token", call -> {
            Users.User user = call.user();
            if (user == null) {
                return Accounts.tokenInvalid();
            }
            call.require("third");
            return BackendServer.Reply.ok(CryptoHelper.encrypt(user.token));
        });
    }
}
