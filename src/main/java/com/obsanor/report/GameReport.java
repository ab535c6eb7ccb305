/*
 * Wraps analytics events in static methods that hand an event name plus alternating key/value
 * arguments to LogReport.getInstance().sendAction, which builds and sends the report on a worker
 * thread. Most methods send the "page_show" event and differ only in the page_name value, some
 * adding a from value supplied by the caller. The rest send link, tab, login and duration events.
 * Nothing is stored here, so the methods do not depend on one another or on call order.
 */
package com.obsanor.report;

import android.net.Uri;

public class GameReport {

  /**
   * Key for the page identifier in every page_show event below, often paired with FROM to record
   * the entry point the caller passes in.
   */
  public static final String PAGE_NAME = "page_name";
  public static final String FROM = "from";

  /**
   * **********************************逻辑相关启动事件******************************
   */

  /**
   * 应用内深度链接
   */
  public static void deeplinkAct(String query) {
    // The time is read from the clock here, and sendAction turns the boxed Long into its decimal
    // text, the same form mainActive builds with String.valueOf; a null query is sent as an empty
    // string.
    LogReport.getInstance()
        .sendAction(LogConstant.DEEPLINK_ACT, LogConstant.TIME, System.currentTimeMillis(),
            LogConstant.QUERY, query);
  }

  /**
   * 应用外应用链接 applink
   */
  public static void applinkAct(final Uri uri) {
    // A null uri sends nothing at all. Otherwise both the full uri text and its query part go out,
    // and for a uri without a query getQuery() returns null, which sendAction turns into an empty
    // string.
    if (uri != null) {
      LogReport.getInstance()
          .sendAction(LogConstant.APPLINK_ACT, LogConstant.TIME, System.currentTimeMillis(),
              LogConstant.URI, uri.toString(), LogConstant.QUERY, uri.getQuery());
    }
  }

  /**
   * **********************************点击时长相关******************************
   */

  /**
   * 主页存活时长
   */
  public static void mainActive(long nowMillis) {
    // Unlike the link events, the time comes from the caller rather than the clock, so nowMillis
    // 12345 is sent as time="12345".
    LogReport.getInstance()
        .sendAction("main_active", LogConstant.TIME,
            String.valueOf(nowMillis));
  }

  /**
   * 在线时长
   */
  public static void userOnlineTime(long nowMillis) {
    // Same shape as mainActive; only the event name differs, and the caller's value is sent
    // unchanged as text.
    LogReport.getInstance()
        .sendAction("user_online_time",
            LogConstant.TIME, String.valueOf(nowMillis));
  }

  /**
   * **********************************页面相关******************************
   */
  /**
   * 进入个人资料页面
   */
  public static void gamePageShowForProfile(String from) {
    // Arguments are read two at a time, so this sends from=<from> and page_name="profile"
    // (LogConstant.PROFILE); the pair order is the reverse of gamePageShowLogin.
    LogReport.getInstance().sendAction("page_show", FROM, from,PAGE_NAME, LogConstant.PROFILE);
  }

  /**
   * 主页的tab点击
   */
  public static void mainTab(String type) {
    // The tab identifier goes under the generic key "type", the same key loginBtn uses for its own
    // parameter.
    LogReport.getInstance().sendAction("main_tab", LogConstant.TYPE, type);
  }

  /**
   * 进入登录页面
   */
  public static void gamePageShowLogin(String from) {
    // The literal "login" has the same text as LogConstant.LOGIN.
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "login",FROM, from);
  }

  /**
   * 进入修改名称页面
   */
  public static void gamePageShowForUpdateInfoName() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "update_info_nickname");
  }

  /**
   * 进入修改头像页面
   */
  public static void gamePageShowForUpdateInfoAvatar() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "update_info_avatar");
  }

  /**
   * 进入修改性别页面
   */
  public static void gamePageShowForUpdateInfoGender() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "update_info_gender");
  }

  /**
   * 进入主页
   */
  public static void gamePageShowForMain(String pageName) {
    // The only page_show method whose page name comes from the caller, so any string passed in
    // reaches the report as page_name.
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, pageName);
  }

  /**
   * 进入绑定手机流程
   */
  public static void gamePageShowBindPhone(String from) {
    // "bind_phone" has the same text as LogConstant.BIND_PHONE.
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "bind_phone", FROM, from);
  }

  /**
   * 进入OTP页面
   */
  public static void gamePageShowOtp() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "OTP");
  }

  public static void loginBtn(String param){
    // The event name "login_btn" has the same text as LogConstant.FROM_LOGIN_BTN, which is a from
    // value elsewhere.
    LogReport.getInstance().sendAction("login_btn", LogConstant.TYPE, param);
  }

  /**
   * 提现页面显示
   */
  public static void pageShowRedeem() {
    // Sends page_name "cash_withdraw"; LogConstant.REDEEM_SHOW holds "cash_withdraw_show", a
    // separate event name.
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "cash_withdraw");
  }

  /**
   * 我的兑换记录页面显示
   */
  public static void pageShowRedeemRecord() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "redeem_record");
  }

  /**
   * Page name "coin_redeem" is the stem of LogConstant.GC_COIN_REDEEM_SHOW.
   */
  public static void pageShowCoinRedeem() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "coin_redeem");
  }

  public static void pageShowPaytm() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "paytm");
  }

  public static void pageShowMyRedeem() {
    // The method name says redeem but the value is "withdraw_record", the stem of
    // LogConstant.MYREDEEM_SHOW.
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "withdraw_record");
  }

  public static void pageShowEarn() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "earn");
  }

  public static void pageShowLuckyCard() {
    // The page name comes from LogConstant, so editing PAGE_NAME_LUCKY_CARD changes what this
    // sends.
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, LogConstant.PAGE_NAME_LUCKY_CARD);
  }

  public static void pageShowRecord() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "record");
  }

  public static void pageShowMe() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "me");
  }

  public static void pageShowSlot() {
    // Sends "daily_slot" through LogConstant.PAGE_NAME_DAILY_SLOT rather than a literal.
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, LogConstant.PAGE_NAME_DAILY_SLOT);
  }

  public static void pageShowQuiz() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "quiz");
  }

  public static void pageShowQuizTest() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "quiz_test");
  }

  public static void pageShowQuizSet() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "quiz_set");
  }

  public static void pageShowQuizFinish() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "quiz_finish");
  }

  public static void pageShowQuizLimit() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "quiz_limit");
  }

  /**
   * The quizlt pages are reported apart from the quiz pages above; their names match the QUIZLT_*
   * event stems in LogConstant.
   */
  public static void pageShowQuizltTest() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "quizlt_test");
  }

  public static void pageShowQuizltSet() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "quizlt_set");
  }

  public static void pageShowQuizltFinish() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "quizlt_finish");
  }

  /**
   * Each scratch page sends its own page_name, list or detail.
   */
  public static void pageShowScratchList() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "scratch_list");
  }

  public static void pageShowScratchDetail() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "scratch_detail");
  }

  public static void pageShowInviteRule() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "invite_rule");
  }

  public static void pageShowInviteRecord() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "invite_record");
  }

  public static void pageShowInviteRanks() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "invite_ranks");
  }

  public static void pageShowInputInviteCode() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "input_invite_code");
  }

  public static void pageShowAddGroup() {
    LogReport.getInstance().sendAction("page_show", PAGE_NAME, "add_group");
  }

  public static void pageShowGiftCard() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "gift_card");
  }

  public static void pageShowRefer() {
    LogReport.getInstance()
        .sendAction("page_show", PAGE_NAME, "refer");
  }

  public static void rateUsShow(String type) {
  }

  public static void rateUsSubmit(final int score) {
  }

}
