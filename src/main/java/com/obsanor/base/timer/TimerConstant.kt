/*
 * Plain string constants in one object. Each is a const val, so its value is inlined where it is
 * used, and callers must be rebuilt after a change.
 */
package com.obsanor.base.timer

object TimerConstant {

    const val WORK_START_GAME_ACT = "start_game_act"
    const val WORK_APP_CREATE  = "app_create"
    const val WORK_APP_ATTACH  = "app_attach"
    const val WORK_APP_CREATE_END  = "app_create_end"
    const val WORK_GAME_CREATE  = "game_create"
    const val WORK_WEL_CREATE  = "wel_create"
    const val WORK_MAIN_FRM_CREATE  = "main_frm_create"
    const val WORK_MAIN_FRM_LOAD_DATA  = "main_frm_load_data"
    const val WORK_SHOW_CONTENT  = "show_content"
    const val LABEL_START_UP  = "start_up"
}
