/*
 * Checks shared building blocks of the app under Robolectric. Service lookup returns one cached
 * zip-comment parser that splits a key=value comment. XEncode round-trips text while varying its
 * output. VMPreferencesUtils keeps actions as a semicolon-terminated list. SharedPreferencesUtils
 * copies an existing platform preferences file into its own store on first access only.
 */
package com.ixnobex.feature.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.channel.logic.ZipCommentParser;
import com.ixnobex.feature.channel.reader.ISPZipCommentParser;
import com.ixnobex.library.base.sp.SharedPreferencesUtils;
import com.ixnobex.library.base.sp.VMPreferencesUtils;
import com.obsanor.base.XEncode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The shared base the jobs stand on: service lookup, the wire encoding, the preference stores. */
@RunWith(RobolectricTestRunner.class)
public class SharedBaseTest {

    @Test
    public void serviceLookupHandsOutTheProjectsProviderOnce() {
        ISPZipCommentParser parser = ISPService.getService(ISPZipCommentParser.class);
        assertTrue(parser instanceof ZipCommentParser);
        // assertSame shows that lookup hands back the same instance on every call for this
        // interface rather than building a new parser each time.
        assertSame(parser, ISPService.getService(ISPZipCommentParser.class));
        // After the prefix, the fields are separated by backticks, and the parser returns them as
        // a map that getPub and getSubpub read from, so "pub=gp" yields "gp".
        Map<String, String> fields = parser.parse("NMTP:pub=gp`subpub=spring`clickid=c1");
        assertEquals("gp", parser.getPub(fields));
        assertEquals("spring", parser.getSubpub(fields));
    }

    @Test
    public void encodingRoundTripsAndHidesTheText() {
        String json = "{\"uid\":\"42\",\"name\":\"Zoë\"}";
        String sent = XEncode.Encode(json);
        assertFalse(sent.contains("uid"));
        // Encoding the same text twice gives different output, so tests must compare decoded text
        // and never encoded strings.
        assertNotEquals(sent, XEncode.Encode(json));
        // The round trip includes a non-ASCII character, so the encoding keeps characters beyond
        // ASCII intact.
        assertEquals(json, XEncode.Decode(sent));
        // a value read as a JSON string literal keeps its quotes
        assertEquals(json, new XEncode().decode("\"" + sent + "\""));
        assertNull(XEncode.Encode(""));
        // Text that is not in the encoding decodes to null rather than throwing.
        assertNull(XEncode.Decode("not the encoding"));
    }

    @Test
    public void actionsAreKeptAsASeparatedList() {
        VMPreferencesUtils.init(RuntimeEnvironment.getApplication(), "actions_test");
        VMPreferencesUtils.addAction("done", "signin");
        VMPreferencesUtils.addAction("done", "share");
        // Each addAction appends the value followed by ";", in call order.
        assertEquals("signin;share;", VMPreferencesUtils.getString("done"));
        assertTrue(VMPreferencesUtils.isAction("done", "share"));
        // isAction matches whole entries: "sign" is the start of "signin" yet is not found.
        assertFalse(VMPreferencesUtils.isAction("done", "sign"));
    }

    @Test
    public void oldSystemPreferencesMoveIntoTheNewStoreOnce() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("migrated", Context.MODE_PRIVATE).edit()
                .putString("uid", "7").putInt("coins", 30).commit();
        // The first read through SharedPreferencesUtils finds both the string and the int written
        // to the platform file of the same name.
        assertEquals("7", SharedPreferencesUtils.getSharedPreferences(context, "migrated").getString("uid", null));
        assertEquals(30, SharedPreferencesUtils.getSharedPreferences(context, "migrated").getInt("coins", 0));
        context.getSharedPreferences("migrated", Context.MODE_PRIVATE).edit().putString("uid", "8").commit();
        // The later write to the platform file is not copied again, so the store still answers "7"
        // and migration happens once per name.
        assertEquals("7", SharedPreferencesUtils.getSharedPreferences(context, "migrated").getString("uid", null));
    }
}
