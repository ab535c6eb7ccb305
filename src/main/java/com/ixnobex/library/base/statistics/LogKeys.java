/*
 * Defines the string keys of report fields as constants and gathers them into two collections.
 * KEYS is an array of 64 keys in a fixed order. CMM_KEYS is a HashSet of 28 of those keys, among
 * them USER_ID, DEVICE_ID, GAID and LONGITUDE. The static block fills CMM_KEYS only when
 * CommonEnv.isDebug() is true at class initialization; otherwise it stays null, so readers must
 * check it for null.
 */
package com.ixnobex.library.base.statistics;

import com.ixnobex.library.base.CommonEnv;

import java.util.HashSet;
import java.util.Set;

public class LogKeys {

    /**
     * Each constant's value, not its name, is the key string; two constants with one value would
     * become a single entry in the CMM_KEYS HashSet.
     */
    public static final String ATAG = "atag";

    public static final String AID = "aid";

    public static final String ABSLOT = "abslot";

    public static final String CONFIG_ABTAG = "ctag";

    public static final String USER_ID = "uid";

    public static final String VERSION_CODE = "verc";

    public static final String VERSION = "ver";

    public static final String DEVICE_ID = "did";

    public static final String CHANNEL = "cha";

    public static final String LOG_TIME = "logtime";

    public static final String LANGUAGE = "lan";

    public static final String BRAND = "brd";

    public static final String MODEL = "mod";

    public static final String OS_VERSION = "os";

    public static final String SHARE_TYPE = "share_type";

    public static final String SHARE_NAME = "share_name";

    public static final String START_TYPE = "sty";

    public static final String TOP_TAB = "top_tab";

    public static final String BOT_TAB = "bot_tab";

    public static final String ACTION_CODE = "action";

    public static final String ACTION_TYPE = "action_type";

    public static final String CARD_ID = "card_id";

    public static final String CARD_IDX = "card_idx";

    public static final String CARD_TAG = "card_tag";

    public static final String SUB_CHANNEL = "sub";

    public static final String VID_TIME = "vid_time";

    public static final String ITEM_TYPE = "item_type";

    public static final String ITEM_NAME = "item_name";

    public static final String ITEM_ID = "item_id";

    /**
     * Referenced in KEYS under this spelling, ITME_STATUS, with the value item_status.
     */
    public static final String ITME_STATUS = "item_status";

    public static final String ITEM_FORMAT = "item_fmt";

    public static final String ITEM_SOURCE = "item_src";

    public static final String SEARCH_ID = "ser_id";

    public static final String SEARCH_WORD = "ser_word";

    public static final String SEARCH_POSITION = "ser_pos";

    public static final String SEARCH_FROM = "ser_from";

    public static final String SEARCH_TYPE = "ser_type";

    public static final String NETWORK = "net";

    public static final String PLATFORM = "pf";

    public static final String COUNTRY =  "cou";

    public static final String REFERER = "referer";

    public static final String SYS_LANGUAGE = "slan";

    public static final String WAIT_TIME = "wait_time";

    public static final String PLAY_TIME = "play_time";

    public static final String VID_SIZE = "vid_size";

    public static final String SOFTWARE_ID = "sid";

    public static final String REGION = "reg";

    public static final String INTERNET_SERVICE_PROVIDER = "isp";

    public static final String CITY = "city";

    public static final String LONGITUDE = "lng";

    public static final String LATITUDE = "lat";

    public static final String STATE = "ste";


    // Google advertising id
    public static final String GAID = "gaid";

    public static final String UTDID = "utdid";

    public static final String ON_TIME = "on_time";
    
    public static final String PIC_NUM = "pic_num";
    public static final String VIDEO_NUM = "video_num";
    public static final String SAVE_NUM = "save_num";
    public static final String UNSAVE_NUM = "unsave_num";
    public static final String TOTAL_NUM = "total_num";

    public static final String REASON = "reason";

    public static final String TAG_ID = "tag_id";
    public static final String TAG_NAME = "tag_name";

    public static final String MESSAGE_ID = "message_id";

    public static final String EXT0 = "ext0";

    /**
     * Left null unless the static block below fills it. The block must stay after this
     * declaration: Java runs static initializers in textual order, so an explicit null placed
     * later would wipe the set.
     */
    public static Set<String> CMM_KEYS = null;

    /**
     * Runs from USER_ID to CITY; a new constant shows up here only once it is added to this
     * initializer.
     */
    public static final String[] KEYS = {
            USER_ID, DEVICE_ID, SOFTWARE_ID, VERSION, VERSION_CODE, CHANNEL, SUB_CHANNEL,
            COUNTRY, REGION, LANGUAGE, SYS_LANGUAGE, PLATFORM, OS_VERSION, NETWORK, BRAND, MODEL,
            INTERNET_SERVICE_PROVIDER, START_TYPE, CONFIG_ABTAG,
            LOG_TIME, ACTION_CODE, ACTION_TYPE, SEARCH_WORD, SEARCH_TYPE, SEARCH_FROM, SEARCH_ID, SEARCH_POSITION, ITEM_ID, ITEM_NAME, ITEM_TYPE, ITME_STATUS,
            ITEM_SOURCE, ITEM_FORMAT, SHARE_NAME, SHARE_TYPE, TOP_TAB, BOT_TAB, REFERER,
            CARD_ID, CARD_IDX, CARD_TAG, VID_TIME, PLAY_TIME, ON_TIME, ATAG,
            PIC_NUM, VIDEO_NUM, SAVE_NUM, UNSAVE_NUM, TOTAL_NUM, WAIT_TIME, REASON,
            TAG_ID, TAG_NAME, MESSAGE_ID,
            GAID, UTDID, AID, ABSLOT,
            EXT0,
            LONGITUDE, LATITUDE, STATE, CITY
    };

    static {
        // Read once, at first class initialization; a later change to the debug flag leaves
        // CMM_KEYS as it is.
        if (CommonEnv.isDebug()) {
            // The keys added match, in the same sequence, the first 20 entries of KEYS, its GAID
            // to ABSLOT block and its last four entries; a HashSet keeps no order.
            CMM_KEYS = new HashSet<String>();
            CMM_KEYS.add(USER_ID);
            CMM_KEYS.add(DEVICE_ID);
            CMM_KEYS.add(SOFTWARE_ID);
            CMM_KEYS.add(VERSION);
            CMM_KEYS.add(VERSION_CODE);
            CMM_KEYS.add(CHANNEL);
            CMM_KEYS.add(SUB_CHANNEL);
            CMM_KEYS.add(COUNTRY);
            CMM_KEYS.add(REGION);
            CMM_KEYS.add(LANGUAGE);
            CMM_KEYS.add(SYS_LANGUAGE);
            CMM_KEYS.add(PLATFORM);
            CMM_KEYS.add(OS_VERSION);
            CMM_KEYS.add(NETWORK);
            CMM_KEYS.add(BRAND);
            CMM_KEYS.add(MODEL);
            CMM_KEYS.add(INTERNET_SERVICE_PROVIDER);
            CMM_KEYS.add(START_TYPE);
            CMM_KEYS.add(CONFIG_ABTAG);
            CMM_KEYS.add(LOG_TIME);
            // These four sit later in KEYS, after the item, tag and message fields, yet belong to
            // this set too.
            CMM_KEYS.add(GAID);
            CMM_KEYS.add(UTDID);
            CMM_KEYS.add(AID);
            CMM_KEYS.add(ABSLOT);
            CMM_KEYS.add(LONGITUDE);
            CMM_KEYS.add(LATITUDE);
            CMM_KEYS.add(STATE);
            CMM_KEYS.add(CITY);
        }
    }

}
