/*
 * Wraps the activation feature and its data reader, and looks both up through ISPService on every
 * call. initActivation aligns the stored channel in the "activation.pre" preferences with the
 * build type, then builds an ActivationConfig from the fixed host and endpoint paths and hands it
 * to the feature. The getters forward straight to the data reader, and
 * addActivationData2VMNetParams copies several of their values into a request parameter map.
 * RunTime.isBuildGp picks the branch; it stays false if RunTime.init has not marked a GP build,
 * and then the non-GP branch is taken.
 */
package com.obsanor.base.activation;

import android.content.SharedPreferences;

import com.ixnobex.feature.activation.publish.ISPActivation;
import com.ixnobex.feature.activation.publish.config.ActivationConfig;
import com.ixnobex.feature.activation.publish.config.IGetDidCallback;
import com.ixnobex.feature.activation.publish.entity.DidEntity;
import com.ixnobex.feature.base.host.ISPActivationDataReader;
import com.ixnobex.feature.base.host.ISPHostApp;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.library.base.sp.SharedPreferencesUtils;
import com.obsanor.base.BugReport;
import com.obsanor.base.RunTime;

import java.util.Map;

public class ActivationUtil {

    public static final String GOOGLE_PAY_CHA = "googleplay";

    public static void startAppActivation() {
        ISPActivation feature = ISPService.getService(ISPActivation.class);
        feature.startActivation();
    }

    /**
     * enableStartActivation goes to configNeedInit and implementSupportor becomes the DID
     * callback. Both branches set the same host, paths and flags; only the GP branch adds a
     * default channel.
     */
    public static void initActivation(boolean enableStartActivation, IGetDidCallback<DidEntity> implementSupportor) {
        ISPActivation feature = ISPService.getService(ISPActivation.class);
        ActivationConfig config;
        if (RunTime.isBuildGp) {
            try {
                SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(ISPService.getService(ISPHostApp.class).getApplicationContext(), "activation.pre");
                String string = sp.getString("cha", "");
                // Forces the stored channel to googleplay for GP builds. commit writes
                // synchronously, so the value is stored before feature.init runs.
                if (!GOOGLE_PAY_CHA.equals(string)) {
                    sp.edit().putString("cha", GOOGLE_PAY_CHA).commit();
                }
            } catch (Exception e) {
                // A preference failure is reported, but the config is still built and passed to
                // init.
                BugReport.report(e);
            }

            config = new ActivationConfig.Builder().configNeedInit(enableStartActivation)
                    .configApiHost(getApiHost())
                    .configGetDidUrlPath(getDidUrlPath())
                    .configInstallUrlPath(installUrlPath())
                    .configSigninUrlPath(signinUrlPath())
                    .configGpInstallReferrer(false)
                    .configGpReferrer(false)
                    .configZipComment(false)
                    .configWalle(true)
                    .configDefaultChannel(GOOGLE_PAY_CHA)
                    .configGetDidCallback(implementSupportor)
                    .build();
        } else {
            try {
                SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(ISPService.getService(ISPHostApp.class).getApplicationContext(), "activation.pre");
                String string = sp.getString("cha", "");
                // Clears a stored googleplay channel on non-GP builds and leaves any other stored
                // channel as it is.
                if (GOOGLE_PAY_CHA.equals(string)) {
                    sp.edit().putString("cha", "").commit();
                }
            } catch (Exception e) {
                BugReport.report(e);
            }

            config = new ActivationConfig.Builder().configNeedInit(enableStartActivation)
                    .configApiHost(getApiHost())
                    .configGetDidUrlPath(getDidUrlPath())
                    .configInstallUrlPath(installUrlPath())
                    .configSigninUrlPath(signinUrlPath())
                    .configGpInstallReferrer(false)
                    .configGpReferrer(false)
                    .configZipComment(false)
                    .configWalle(true)
                    .configGetDidCallback(implementSupportor)
                    .build();
        }
        feature.init(config);
    }

    public static void appExit() {
        ISPActivation feature = ISPService.getService(ISPActivation.class);
        feature.appExit();
    }

    /**
     * Reads the same reader value as getChannel.
     */
    public static String getSubChannel() {
        return getActivationDataReader().getChannel();
    }

    public static String getValue(String key) {
        return getActivationDataReader().getValue(key);
    }

    public static String getChannel() {
        return getActivationDataReader().getChannel();
    }

    /**
     * The client id is the reader's software id.
     */
    public static String getClientId() {
        return getActivationDataReader().getSoftwareId();
    }

    public static String getGaid() {
        return getActivationDataReader().getGaid();
    }

    public static long getInstallTime() {
        return getActivationDataReader().getInstallTime();
    }

    public static long getFirstOpenTime() {
        return getActivationDataReader().getFirstOpenTime();
    }

    public static boolean isFirstOpen() {
        return getActivationDataReader().isFirstOpen();
    }

    public static boolean isFirstOpenAfterUpdate() {
        return getActivationDataReader().isFirstOpenAfterUpdate();
    }

    public static String getLastVersionName() {
        return getActivationDataReader().getLastVersionName();
    }

    public static String getDid() {
        return getActivationDataReader().getDid();
    }

    public static String getAbslot() {
        return getActivationDataReader().getAbslot();
    }

    public static String getIPCountry() {
        return getActivationDataReader().getIPCountry();
    }

    public static String getInstallInfo() {
        return getActivationDataReader().getInstallInfo();
    }

    public static String getAndroidId() {
        return getActivationDataReader().getAndroidId();
    }

    //激活专用的host
    public static final String API_HOST = "https://api.sample-games.example/";

    /**
     * The endpoint paths below are relative to this host and are passed to the config separately.
     */
    public static String getApiHost() {
        return API_HOST;
    }

    public static String getDidUrlPath() {
        return "api/dev/device/get_did2";
    }

    public static String signinUrlPath() {
        return "api/dev/device/signin2";
    }

    public static String installUrlPath() {
        return "api/dev/device/install2";
    }

    public static ISPActivationDataReader getActivationDataReader() {
        return ISPService.getService(ISPActivationDataReader.class);
    }

    /**
     * Writes five keys and replaces any earlier values under them. abslot passes through
     * String.valueOf, so a null becomes the text "null", while null did, gaid or aid values go in
     * as null. install_time becomes the decimal text of the long, so 12345 becomes "12345".
     */
    public static void addActivationData2VMNetParams(Map<String, String> mNetParams) {
        addKV2MapParams("did", ActivationUtil.getDid(), mNetParams);
        addKV2MapParams("gaid", ActivationUtil.getGaid(), mNetParams);
        addKV2MapParams("aid", ActivationUtil.getAndroidId(), mNetParams);
        addKV2MapParams("abslot", String.valueOf(ActivationUtil.getAbslot()), mNetParams);
        addKV2MapParams("install_time", String.valueOf(ActivationUtil.getInstallTime()), mNetParams);
    }

    /**
     * A plain put with no null filtering, so whether null values are accepted depends on the map
     * passed in.
     */
    public static void addKV2MapParams(String key, String value, Map<String, String> map) {
        map.put(key, value);
    }
}
