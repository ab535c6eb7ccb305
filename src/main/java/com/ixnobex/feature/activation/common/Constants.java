/*
 * String keys under which activation values are stored in preferences, plus three integer codes.
 * ActivationDataReader reads and writes the string keys through PreferencesUtil, so changing a
 * key's value strands any data already saved under the old one.
 */
package com.ixnobex.feature.activation.common;

/**
 * 激活信息相关常量
 */
public interface Constants {
    String DEVICE_INFO = "di";
    String SCREEN_HEIGHT = "sh";
    String SCREEN_WIDTH = "sw";
    String DEVICE_ID = "did";
    String GAID = "gaid";
    String SOFTWARE_ID = "sid";
    String ANDROID_ID = "aid";
    String UUID = "uuid";
    String ABSLOT = "abslot";
    String LAST_VERSION = "lastver";
    String CURRENT_VERSION = "curver";
    String INSTALL_TIME = "insttime";
    String FIRST_OPEN_TIME = "fstopen";
    String CHANNEL = "cha";
    String SUB_CHNNEL = "sub";
    String IP_COUNTRY = "ipcountry";
    String COUNTRY = "cou";
    /**
     * Unlike the string constants, these are integer codes, not preference keys.
     */
    int API_DID = 50000;
    int API_INSTALL = 50001;
    int API_SIGNIN = 50002;
    String INSTALL_CHANNEL = "install_channel";
    String INSTALL_INFO = "instinfo";
    String PACKAGENAME = "pkg";
    String DID_GEN_TIME = "did_gen_time";
    String INSTALL_FLAG = "install_flag";

    /**
     * Keys for hardware descriptions; short strings like the other keys.
     */
    String BRAND = "brd";
    String MODEL = "mod";
    String CPU = "cpu";
    String CPU_FREQUENCY = "cpuf";
    String RAM = "ram";

    // for upgrade from old versionName, when migrate, should add a flag to avoid that it runs every time
    String MIGRATE_FLAG = "migrate_flag";
}
