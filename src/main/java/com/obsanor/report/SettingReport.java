/*
 * Static helpers that report profile and settings events (avatar upload, profile edits, logout,
 * cache clear, feedback, update check) to the shared LogReport instance. Each method sends a fixed
 * action name followed by alternating key and value arguments, mostly using the key constants
 * declared here.
 */
package com.obsanor.report;

public class SettingReport {
    public static final String FROM = "from";
    public static final String RES = "res";
    public static final String ERR = "err";
    public static final String TYPE = "type";
    public static final String HAS_NEW_VERSION = "has_new_version";

    /**
     * The argument is sent under the FROM key, not TYPE, unlike the info-modify methods below.
     */
    public static void avatarUploadClick(String type) {
        LogReport.getInstance().sendAction("avatar_upload_click", FROM, type);
    }

    /**
     * Three pairs are sent in the order result, error, source, each value passed through as given.
     */
    public static void avatarUploadResult(String res, String err, String type) {
        LogReport.getInstance().sendAction("avatar_upload_result", RES, res, ERR, err, FROM, type);
    }

    public static void settingLogoutBtn() {
        LogReport.getInstance().sendAction("setting_logout_btn");
    }

    public static void meRecordClick() {
        LogReport.getInstance().sendAction("me_record_click");
    }

    public static void meCashClick() {
        LogReport.getInstance().sendAction("me_cash_click");
    }

    public static void meCoinClick() {
        LogReport.getInstance().sendAction("me_coin_click");
    }

    public static void settingClearBtn() {
        LogReport.getInstance().sendAction("setting_clear_btn");
    }

    public static void feedbackBtn() {
        LogReport.getInstance().sendAction("feedback_btn");
    }

    /**
     * String.valueOf turns the flag into the text "true" or "false" before it is sent.
     */
    public static void updateBtn(boolean hasNewVersion) {
        LogReport.getInstance().sendAction("update_btn", HAS_NEW_VERSION, String.valueOf(hasNewVersion));
    }

    public static void avatarUpdateBtnClick() {
        LogReport.getInstance().sendAction("avatar_update_btn_click");
    }

    public static void infoModifyBtnClick(String type) {
        LogReport.getInstance().sendAction("info_modify_btn_click", TYPE, type);
    }

    public static void infoModifyResult(String res, String err, String type) {
        LogReport.getInstance().sendAction("info_modify_res", RES, res, ERR, err, TYPE, type);
    }

    /**
     * Unlike the other methods, the key is the literal "has" rather than a constant, and the value
     * is the int 1 or 0, so false sends has with 0.
     */
    public static void sendCheckHasGp(boolean has) {
        LogReport.getInstance().sendAction("has_gp", "has", has ? 1 : 0);
    }
}
