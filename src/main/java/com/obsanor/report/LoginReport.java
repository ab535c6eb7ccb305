/*
 * Static helpers that record login-flow events (phone, Google and Facebook sign-in, one-time-code
 * screen buttons, phone binding) through the shared LogReport instance. Each method sends one
 * fixed action name. Methods that take a from argument add the FROM key followed by that value,
 * and the rest send the name alone.
 */
package com.obsanor.report;

public class LoginReport {

    /**
     * Key used by every call that reports where the user came from; its value is whatever string
     * the caller passes.
     */
    public static final String FROM = "from";

    public static void phoneLogin(String from) {
        LogReport.getInstance().sendAction("phone_login", FROM, from);
    }

    public static void googleLogin() {
        LogReport.getInstance().sendAction("google_login");
    }

    public static void facebookLogin() {
        LogReport.getInstance().sendAction("facebook_login");
    }

    public static void otpBackBtn(String from) {
        LogReport.getInstance().sendAction("otp_back_btn", FROM, from);
    }

    public static void otpAgainBtn(String from) {
        LogReport.getInstance().sendAction("otp_again_btn", FROM, from);
    }

    public static void loginGoogleBtn() {
        LogReport.getInstance().sendAction("login_google_btn");
    }

    public static void loginFacebookBtn() {
        LogReport.getInstance().sendAction("login_facebook_btn");
    }

    public static void loginGetCodeBtn(String from) {
        LogReport.getInstance().sendAction("login_get_code_btn", FROM, from);
    }

    public static void bindPhoneSkipBtn() {
        LogReport.getInstance().sendAction("bind_phone_skip_btn");
    }

    public static void bindPhoneBtnClick(String from) {
        LogReport.getInstance().sendAction("bind_phone_btn_click", FROM, from);
    }
}
