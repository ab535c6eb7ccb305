// Part of the backend stand-in (see BackendServer): the "login" group of the config path, the
// countries the login screen offers for a phone number. The app reads this group with its config
// decoder (AES/CBC, zero padding, Base64), so it is sent in that encoding, with the app's own key.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsanor.login.util.DecodeConfig;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class LoginConfig {
    /** name, mcc, ISO code */
    static final String[][] COUNTRIES = {
            {"India", "+91", "IN"}, {"Bangladesh", "+880", "BD"}, {"Pakistan", "+92", "PK"},
            {"Nepal", "+977", "NP"}, {"Indonesia", "+62", "ID"},
    };

    static BackendServer.Reply reply() throws Exception {
        JsonArray countries = new JsonArray();
        for (String[] country : COUNTRIES) {
            JsonObject nation = new JsonObject();
            nation.addProperty("name", country[0]);
            nation.addProperty("mcc", country[1]);
            nation.addProperty("code", country[2]);
            nation.addProperty("emoji", "");
            nation.addProperty("img", "");
            countries.add(nation);
        }
        JsonObject code = new JsonObject();
        code.add("countries", countries);
        JsonObject lazy = new JsonObject();
        lazy.add("national_code", code);
        JsonObject data = new JsonObject();
        data.add("lazy_load", lazy);
        return BackendServer.Reply.ok(encode(data.toString()));
    }

    private static String encode(String json) throws Exception {
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        plain = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        String[] key = DecodeConfig.getKeyArr();
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key[0].getBytes(), "AES"), new IvParameterSpec(key[1].getBytes()));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
    }
}
