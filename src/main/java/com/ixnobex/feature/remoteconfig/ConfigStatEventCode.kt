/*
 * Event names for statistics reports about config requests, IPC, file I/O and data parsing;
 * ConfigUtil sends the file I/O one.
 */
package com.ixnobex.feature.remoteconfig

internal const val STAT_EVENT_GET_CONFIG_FAIL = "config_request_fail"
internal const val STAT_EVENT_GET_CONFIG_SUCC = "config_request_succ"
internal const val STAT_EVENT_IPC_EXCEPTION = "config_ipc_exception"
internal const val STAT_EVENT_FILE_IO_EXCEPTION = "config_file_io_exception"
internal const val STAT_EVENT_DATA_PARSE_FAIL = "config_data_parse_fail"
