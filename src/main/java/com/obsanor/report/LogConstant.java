/*
 * Holds the literal texts the reporting code sends: event names, report keys, page names and
 * parameter values. GameReport uses some of them directly: TIME, QUERY, URI and TYPE as keys;
 * DEEPLINK_ACT and APPLINK_ACT as event names; and PROFILE, PAGE_NAME_DAILY_SLOT and
 * PAGE_NAME_LUCKY_CARD as page_name values. LogReport turns any of them into text with toString
 * before sending. Because the values are what analytics receives, editing one renames that event
 * or field in the data. Several constants share the same text, so a received value alone does not
 * show which constant produced it.
 */
package com.obsanor.report;

/**
 * Holds only static final fields with constant initializers, so Java inlines their values into the
 * classes that use them, and a changed value reaches those classes only when they are recompiled
 * too.
 */
public class LogConstant {

  /**
   * page_name values; lucky card and daily slot are sent by GameReport's pageShowLuckyCard and
   * pageShowSlot.
   */
  public static final String PAGE_NAME_DAILY_SLOT = "daily_slot";
  public static final String PAGE_NAME_PANCARD_SUBMIT = "pancard_submit";
  public static final String PAGE_NAME_KYC_ATTENTION = "kyc_attention";
  public static final String PAGE_NAME_LUCY_LOTTERY = "lucy_lottery";
  public static final String PAGE_NAME_LUCKY_CARD = "lucky_card";

  /**
   * TYPE_TASK has the same text as TASK, and TYPE_ME the same text as the page name sent by
   * pageShowMe.
   */
  public static final String TYPE_TASK = "task";
  public static final String TYPE_LIMIT = "limit";
  public static final String TYPE_CARD = "card";
  public static final String TYPE_INVITE = "invite";
  public static final String TYPE_ADD = "add";
  public static final String TYPE_FRIEND = "friend";
  public static final String TYPE_LOTTERY = "lottery";
  public static final String TYPE_SLOT = "slot";
  public static final String TYPE_QUIZ = "quiz";
  public static final String TYPE_ME = "me";
  public static final String TYPE_CASH = "cash";
  public static final String TYPE_POPUP = "popup";
  /**
   * These button values drop the underscore ("invitebtn"), while FROM_LOGIN_BTN and other from
   * values keep it ("login_btn").
   */
  public static final String TYPE_INVITE_BTN = "invitebtn";
  public static final String TYPE_SLOT_BTN = "slotbtn";
  public static final String TYPE_CANCEL_BTN = "cancelbtn";
  public static final String TYPE_FREE_CASH_BTN = "freecashbtn";
  /**
   * Rank period values, as plain words.
   */
  public static final String TYPE_RANK_WEEKLY = "weekly";
  public static final String TYPE_RANK_MONTHLY = "monthly";
  public static final String TYPE_RANK_DAILY = "daily";
  public static final String TYPE_LUCKY_CARD = "luckycard";
  /**
   * A numeric string, the same text as GUIDE_2, just as TYPE_WITHDRAW_SUC matches GUIDE_1 and
   * TYPE_ME_CLICK matches GUIDE_3.
   */
  public static final String TYPE_GET_COINS = "2";
  public static final String TYPE_ADD_GROUP = "addgroup";

  /**
   * 是否新手长时间未操作
   */
  public static final String NOVICE_TIME = "novice_time";

  /**
   * 是否完成任务
   */
  public static final String IS_COMPLETE = "is_complete";

  /**
   * 分享应用
   */
  public static final String EARN_DAILY_SHARE_APP = "earn_daily_share_app";

  /**
   * 分享应用上报
   */
  public static final String EARN_DAILY_SHARE_APP_CLICK = "earn_daily_share_app_click";

  /**
   * 赚币页面点击banner
   */
  public static final String EARN_BANNER_CLICK = "earn_banner_click";

  /**
   * 赚币页面banner显示
   */
  public static final String EARN_BANNER_SHOW = "earn_banner_show";

  /**
   * 赚币观看弹窗点击
   */
  public static final String EARN_DIALOG_WATCH_CLICK = "earn_dialog_watch_click";
  /**
   * 赚币观看弹窗日志
   */
  public static final String EARN_DIALOG_WATCH = "earn_dialog_watch";

  /**
   * 赚币弹窗显示
   */
  public static final String EARN_DIALOG_SHOW = "earn_dialog_show";

  /**
   * 赚币新用户打开成功
   */
  public static final String EARN_NEW_PHONE_SUC = "earn_new_phone_suc";

  /**
   * Event names with no doc comment; the value is the name in lower case.
   */
  public static final String EARN_SIGNIN = "earn_signin";

  public static final String WATCH_AD_REWARD = "watch_ad_reward";

  public static final String PLAY_H5_GAME_CLICK = "play_h5_game_click";

  /**
   * Several events come in pairs sharing a stem with _click and _res endings, such as this one and
   * PLAY_H5_GAME_CLICK, or EARN_PLAY_SLOT with EARN_PLAY_SLOT_RES.
   */
  public static final String PLAY_H5_GAME_RES = "play_h5_game_res";

  public static final String FREE_CASH_NOTICE_DIALOG_SHOW = "free_cash_notice_dialog_show";

  public static final String FREE_CASH_NOTICE_CLICK_OPEN = "free_cash_notice_click_open";

  public static final String FREE_CASH_NOTICE_CLICK_INVITE = "free_cash_notice_click_invite";

  /**
   * 免费现金页面显示
   */
  public static final String FREE_CASH_PAGE_SHOW = "free_cash_page_show";

  /**
   * 免费现金页面点击拉新按钮
   */
  public static final String FREE_CASH_PAGE_INVITE_CLICK = "free_cash_page_invite_click";

  /**
   * 免费现金页面拉新结果
   */
  public static final String FREE_CASH_PAGE_INVITE_RESULT = "free_cash_page_invite_result";

  /**
   * 免费现金页面刷新点击
   */
  public static final String FREE_CASH_PAGE_REFRESH_CLICK = "free_cash_page_refresh_click";

  /**
   * 新用户专属流程
   */
  public static final String NEW_USER_GUIDE = "new_user_guide";

  /**
   * 赚币页面玩老虎机
   */
  public static final String EARN_PLAY_SLOT = "earn_play_slot";
  /**
   * 赚币页面老虎机结果（成功或者失败）
   */
  public static final String EARN_PLAY_SLOT_RES = "earn_play_slot_res";

  /**
   * The sent value starts with "obsanor_" while the name starts with GC_, so match events by value.
   * GC_TASK_SUC follows the same pattern.
   */
  public static final String GC_TASK_CLICK = "obsanor_task_click";

  /**
   * Plain word value, also the stem of the GAME_TAB_* names below.
   */
  public static final String GAME = "game";

  /**
   * 赚币游戏tab点击
   */
  public static final String GAME_TAB_CLICK = "game_tab_click";

  /**
   * 赚币游戏tab领币显示
   */
  public static final String GAME_TAB_FINISH = "game_tab_finish";

  /**
   * 赚币游戏tab领币成功显示
   */
  public static final String GAME_TAB_REWARD = "game_tab_reward";

  /**
   * 主页的game tab 显示
   */
  public static final String MAIN_TAB_GAME = "main_tab_game";

  /**
   * 赚币游戏页面点击特殊游戏
   */
  public static final String GC_SPECIAL_BROWSER_GAME_CLICK = "gc_special_browser_game_click";

  /**
   * 赚币游戏页面点击特殊游戏成功
   */
  public static final String GC_SPECIAL_BROWSER_GAME_RES = "gc_special_browser_game_res";

  /**
   * Value begins with "obsanor_", like GC_TASK_CLICK.
   */
  public static final String GC_TASK_SUC = "obsanor_task_suc";

  /**
   * 兑换页面显示
   */
  public static final String REDEEM_SHOW = "cash_withdraw_show";

  /**
   * 兑换记录页面显示
   */
  public static final String GC_REDEEM_RECORD_SHOW = "redeem_record_show";

  /**
   * 金币兑换页面显示
   */
  public static final String GC_COIN_REDEEM_SHOW = "coin_redeem_show";

  /**
   * As with GC_REDEEM_RECORD_SHOW and GC_COIN_REDEEM_SHOW, the GC_ prefix is absent from the
   * value. Only GC_SPECIAL_BROWSER_GAME_* and GC_DAILY_WATCH_VIDEO* keep a "gc_" prefix in their
   * text.
   */
  public static final String GC_CASH_RECORD_SHOW = "cash_record_show";

  /**
   * 我的兑换页面显示
   */
  public static final String MYREDEEM_SHOW = "withdraw_record_show";

  /**
   * Another GC_ name whose value drops the prefix.
   */
  public static final String GC_LUCKY_CARD_FAST_FORWARD = "lucky_card_fast_forward";

  /**
   * 我的币页面显示
   */
  public static final String MYCOIN_SHOW = "coin_record_show";

  /**
   * PAN卡提交结果
   */
  public static final String PAN_CARD_SUBMIT_RES = "pancard_submit_res";

  /**
   * 点击绑定paytm按钮
   */
  public static final String BIND_PAYTM_BTN = "bind_paytm_btn";
  /**
   * 绑定paytm结果
   */
  public static final String BIND_PAYTM_RES = "bind_paytm_res";

  /**
   * 用户是否登录
   */
  public static final String MSG_NOT_LOGIN = "not_login";

  /**
   * 兑换提交回调
   */
  public static final String GC_REDEEM_SUBMIT = "redeem_submit";

  /**
   * Generic single-word values; TASK repeats TYPE_TASK's text.
   */
  public static final String TASK = "task";
  public static final String TASK_CLICK = "task_click";
  public static final String OPEN = "open";
  public static final String JUMP = "jump";
  public static final String CAMERA = "camera";
  public static final String GALLERY = "gallery";

  public static final String ICON_CLICK = "icon_click";

  /**
   * Paired values for whether an ad was present.
   */
  public static final String HAVE_AD = "have_ad";
  public static final String NO_AD = "no_ad";

  /**
   * Same text as the page name GameReport sends from gamePageShowLogin.
   */
  public static final String LOGIN = "login";
  public static final String PROFILE = "profile";
  public static final String DOWNLOAD_PKG = "download_pkg";
  /**
   * Text results. RES_SUC and RES_FAIL hold int codes instead, and LogReport sends them as "1" and
   * "2".
   */
  public static final String FAIL = "fail";
  public static final String SUC = "suc";
  public static final String MAIN_ENTRY = "main_entry";
  /**
   * Values for the from key; FROM_LOGIN_BTN repeats the text of the event that GameReport.loginBtn
   * sends.
   */
  public static final String FROM_PROFILE_BTN = "profile_btn";
  public static final String FROM_LOGIN_BTN = "login_btn";

  public static final String FROM_ME_LOGIN = "me_login";
  /**
   * The name says withdraw but the value says redeem; the REDEEM_* names below do the reverse,
   * with "withdraw" values. Matching by value avoids mixing them up.
   */
  public static final String FROM_WITHDRAW_LOGIN = "redeem_login";
  public static final String FROM_ME_PROFILE = "me_profile";
  public static final String FROM_AMAZON_REDEEM = "amazon_redeem";

  public static final String TIMER_START_UP = "timer_start_up";

  public static final String TOP_CASH_CLICK = "top_cash_click";

  public static final String TOP_COIN_CLICK = "top_coin_click";

  /**
   * Each ERROR_MSG_ text shares its suffix with an ERROR_STATUS_ int below.
   */
  public static final String ERROR_MSG_LOADING = "loading";
  public static final String ERROR_MSG_HAS_AD = "has_ad";
  public static final String ERROR_MSG_TRY_END = "try_end";
  public static final String ERROR_MSG_CREATE_LOADER_FAIL = "create_adloader_fail";
  public static final String ERROR_MSG_LOADER_NULL = "loader_null";

  /**
   * The codes do not follow declaration order: loading is 4, has_ad 3, try_end 5, then 6 and 7. No
   * status 1 or 2 is declared in this group.
   */
  public static final int ERROR_STATUS_LOADING = 4;
  public static final int ERROR_STATUS_HAS_AD = 3;
  public static final int ERROR_STATUS_TRY_END = 5;
  public static final int ERROR_STATUS_CREATE_LOADER_FAIL = 6;
  public static final int ERROR_STATUS_LOADER_NULL = 7;

  public static final String ME_CASH_CLICK = "me_cash_click";
  public static final String ME_COIN_CLICK = "me_coin_click";
  public static final String ME_RECORD_CLICK = "me_record_click";

  public static final String FROM_ME_BTN = "me_btn";

  /**
   * The name says coin but the value says cash.
   */
  public static final String MSG_COIN_NOT_ENOUGH = "cash_not_enough";
  public static final String MSG_SHARE_CANCEL = "share_cancel";
  public static final String MSG_INVITE_FRIENDS_NOT_ENOUGH = "invite_friends_not_enough";
  public static final String MSG_NOT_INSTALLED = "not_installed";
  public static final String MSG_NOT_BIND_PAYTM = "not_bind_paytm";
  public static final String MSG_NOT_BIND_PHONE = "not_bind_phone";
  public static final String MSG_NOT_FOUND_PANCARD = "not_found_pancard";
  public static final String MSG_PANCARD_UNDER_AUDIT = "pancard_under_audit";
  public static final String MSG_TIME_LIMIT_FAIL = "time_limit_fail";
  /**
   * These two values drop the share prefix that their names carry.
   */
  public static final String MSG_SHARE_ACTION_ERROR = "action_error";
  public static final String MSG_SHARE_CONTEXT_ERROR = "context_error";

  /**
   * Sent as text by LogReport, so RES_SUC arrives as "1", the same text as TYPE_WITHDRAW_SUC and
   * GUIDE_1.
   */
  public static final int RES_FAIL = 2;
  public static final int RES_SUC = 1;

  /**
   * Report keys. GameReport puts URI, QUERY and TYPE under these exact names.
   */
  public static final String URL = "url";
  public static final String URI = "uri";
  public static final String QUERY = "query";
  public static final String TYPE = "type";
  public static final String NAME = "name";
  public static final String ID = "id";
  public static final String PERSON = "person";

  public static final String CODE = "code";
  public static final String ACT = "act";
  public static final String GENDER = "gender";
  public static final String NICKNAME = "nickname";

  /**
   * ERR and ERR_CODE are two separate keys.
   */
  public static final String ERR = "err";

  public static final String ERR_CODE = "err_code";

  public static final String NUM = "num";
  public static final String STATUS = "status";
  public static final String FEE = "fee";
  public static final String EXT = "ext";

  /**
   * Step numbers held as strings, so they go out as "1" to "4" without conversion.
   */
  public static final String GUIDE_1 = "1";
  public static final String GUIDE_2 = "2";
  public static final String GUIDE_3 = "3";
  public static final String GUIDE_4 = "4";

  /**
   * Numeric-string type values that overlap the GUIDE_ texts.
   */
  public static final String TYPE_WITHDRAW_SUC = "1";
  public static final String TYPE_ME_CLICK = "3";
  public static final String FROM_TASK_BTN = "task_btn";
  public static final String FROM_FORCE_LOGIN = "force_login";
  public static final String FROM_WITHDRAW_BTN = "withdraw_btn";

  public static final String MSG = "msg";

  /**
   * An int among the string TYPE_ values, so it is sent as "1".
   */
  public static final int TYPE_NETWORK_ERR = 1;
  public static final String INVITE_CODE_COPY_CLICK = "invite_code_copy_click";
  /**
   * Values that all share an "input_" prefix.
   */
  public static final String TYPE_INPUT_SHOW = "input_show";
  public static final String TYPE_INPUT_CLICK = "input_click";
  public static final String TYPE_INPUT_SUBMIT = "input_submit";
  public static final String TYPE_INPUT_NOCODE = "input_nocode";

  public static final String REFER_INVITE_FRIENDS_CLICK = "refer_invite_friends_click";
  public static final String REFER_INVITE_FREE_CASH = "refer_invite_free_cash";

  /**
   * LOTTERY_ names whose values begin with "lucky_spin".
   */
  public static final String LOTTERY_LUCKY_SPIN_RES = "lucky_spin_res";

  public static final String LOTTERY_LUCKY_SPIN_CLICK = "lucky_spin_click";

  public static final String REFER_INVITE_RANK_CLICK = "refer_invite_rank_click";

  public static final String REF = "ref";

  /**
   * Same text as the page name that GameReport.pageShowRefer sends.
   */
  public static final String TAG_REFER = "refer";

  public static final String TIME = "time";

  public static final String INIT_QUIZ_API = "init_quiz_api";
  public static final String INVITE_INPUT_CODE = "invite_input_code";
  
  /**
   * GC_ names with unprefixed values, grouped by scratch card and lucky card.
   */
  public static final String GC_SCRATCH_CARD_ITEM_CLICK = "scratch_card_item_click";
  public static final String GC_SCRATCH_CARD_OPEN = "scratch_card_open";
  public static final String GC_SCRATCH_CARD_ENTRY_CLICK = "scratch_card_entry_click";
  public static final String GC_PLAY_LUCKY_CARD = "play_lucky_card";
  public static final String GC_PLAY_LUCKY_CARD_MORE = "play_lucky_card_more";
  public static final String GC_PLAY_LUCKY_CARD_RES = "play_lucky_card_res";

  /**
   * One of the two GC_ constants whose value keeps "gc_".
   */
  public static final String GC_DAILY_WATCH_VIDEO = "gc_daily_watch_video";

  public static final String GC_DAILY_WATCH_VIDEO_CLICK = "gc_daily_watch_video_click";

  public static final String WITHDRAW_TO_INVITE_PAGE = "withdraw_to_invite_page";
  /**
   * Value ends in "succ", unlike SUC, which holds "suc".
   */
  public static final String REDEEM_LOGIN_SUCC = "withdraw_login_succ";
  public static final String REDEEM_BTN_CLICK = "withdraw_btn_click";
  public static final String REDEEM_INTERCEPT = "withdraw_intercept";
  public static final String FROM_TASK_LOGIN = "task_login";

  public static final String FROM_PAN_CARD_BTN = "pan_card_btn";
  public static final String FROM_PAN_CARD_LOGIN = "pan_card_login";

  public static final String PAN_CARD_SUBMIT_BTN = "pancard_submit_btn";

  public static final String REFER_INVITE_FRIENDS = "refer_invite_friends";

  public static final String RES = "res";

  /**
   * Values for the RES key: timeup, wrong and right.
   */
  public static final String RESULT_TIMEUP = "timeup";

  public static final String RESULT_WRONG = "wrong";

  public static final String RESULT_RIGHT = "right";

  public static final String QUIZ_GET_MORE_CLICK = "quiz_get_more_click";

  /**
   * quiz_ and quizlt_ events come in matching pairs, and the quizlt stem matches the
   * pageShowQuizlt* page names in GameReport.
   */
  public static final String QUIZ_TEST_RES = "quiz_test_res";

  public static final String REWARD = "reward";

  public static final String QUIZ_FINISH_RES = "quiz_finish_res";

  public static final String QUIZ_START_RES = "quiz_start_res";

  /**
   * quizlt counterparts of the quiz click events.
   */
  public static final String QUIZLT_START_CLICK = "quizlt_start_click";

  public static final String QUIZLT_EXIT_YES_CLICK = "quizlt_exit_yes_click";

  public static final String QUIZ_EXIT_YES_CLICK = "quiz_exit_yes_click";

  public static final String QUIZ_FINISH_AGAIN_CLICK = "quiz_finish_again_click";

  public static final String QUIZ_MAIN_CLICK = "quiz_main_click";

  public static final String QUIZ_FINISH_AD_RES = "quiz_finish_ad_res";

  public static final String QUIZLT_TEST_RES = "quizlt_test_res";

  public static final String QUIZLT_FINISH_AD_RES = "quizlt_finish_ad_res";

  public static final String QUIZLT_FINISH_RES = "quizlt_finish_res";

  /**
   * Error event names for each quiz flavour; the two values below name the error kind.
   */
  public static final String QUIZ_ERROR = "quiz_error";
  public static final String QUIZLT_ERROR = "quizlt_error";

  /**
   * Value drops the quiz prefix that the name carries.
   */
  public static final String QUIZ_ERROR_ANSWER = "error_answer";
  public static final String QUIZ_ERROR_IMAGE = "error_image";

  public static final String QUIZ_LT_INFO = "quiz_lt_info";

  public static final String FLOATING_BOX_CLICK = "floating_box_click";

  public static final String FLOATING_BOX_MOVE = "floating_box_move";

  public static final String FLOATING_BOX_GET = "floating_box_get";

  /**
   * Check event names; CHECK_GP_INSTALL holds "has_gp".
   */
  public static final String WIFI_PROXY_CHECK = "wifi_proxy_check";

  public static final String CHECK_GP_INSTALL = "has_gp";

  /**
   * Event names sent by GameReport.applinkAct and deeplinkAct.
   */
  public static final String APPLINK_ACT = "applink_act";

  public static final String DEEPLINK_ACT = "deeplink_act";

  public static final String ACHIEVEMENT_CLICK = "achievement_click";

  public static final String ACHIEVEMENT_SUC = "achievement_suc";

  public static final String BANNER_CLICK = "banner_click";

  public static final String BANNER_SHOW = "banner_show";

  /**
   * Same text as the page name in gamePageShowBindPhone.
   */
  public static final String BIND_PHONE = "bind_phone";

  public static final String CATE = "cate";

  public static final String FEEDBACK_BTN = "feedback_btn";

  public static final String ONE_RUPEE_SHOW = "one_rupee_show";

  public static final String TARGET = "target";
}
