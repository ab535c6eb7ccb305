/*
 * Persists the signed-in user's record and the login phone area as small text files under
 * RunTime.getInfoPath(). Writers hand the work to a GlobalScope coroutine and return at once, so a
 * read made right after a write may still see the old file. Each file's reads, writes and delete
 * lock on the same string constant, so they run one at a time per file. In debug mode the user
 * file name gains a _debug suffix.
 */
package com.obsanor.base

import android.text.TextUtils
import com.obsanor.base.model.GameCenterUser
import com.obsanor.base.util.FileUtil
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ObjectFileUtil {


	companion object {

		const val USER_INFO = "user_info"
		const val LOGIN_PHONE_AREA = "phone_area"

		@JvmStatic
		fun loadUserInfo(): String? {
			// Locks on the interned constant, the same monitor that writeUserInfo and
			// deleteUserInfo use; the text comes back still encoded.
			synchronized(USER_INFO) {
				val mPath: String = RunTime.getInfoPath() + USER_INFO
				var logPath = mPath
				if (RunTime.isDebug) {
					logPath += "_debug"
				}
				return readFromFile(logPath)
			}
		}

		/**
		 * 获取保存的用户手机区域
		 */
		@JvmStatic
		fun getLoginPhoneArea(): String? {
			synchronized(LOGIN_PHONE_AREA) {
				val path: String = RunTime.getInfoPath() + LOGIN_PHONE_AREA
				return readFromFile(path)
			}
		}

		@JvmStatic
		fun deleteUserInfo() {
			synchronized(USER_INFO) {
				val mPath: String = RunTime.getInfoPath() + USER_INFO
				var logPath = mPath
				if (RunTime.isDebug) {
					logPath += "_debug"
				}
				FileUtil.deleteFile(File(logPath))
			}
		}

		@JvmStatic
		private fun readFromFile(logPath: String?): String {
			// An empty string stands for a missing, unreadable or failed read; lines are joined
			// without separators.
			if (logPath.isNullOrEmpty()) return ""
			var fr: FileReader? = null
			try {
				if (!File(logPath).exists()) return ""
				fr = FileReader(logPath)
				var data = ""
				fr.readLines().forEach {
					data += it
				}
				return data
			} catch (e: Exception) {
				LogUtil.e(e)
			} finally {
				FileUtil.closeQuietly(fr)
			}
			return ""
		}

		/**
		 * 加密后写用户信息到本地（在协程中执行）
		 */
		@JvmStatic
		fun writeUserInfo(gameCenterUser: GameCenterUser) {
			GlobalScope.launch {
				synchronized(USER_INFO) {
					val jsonStr = XEncode.Encode(GsonUtils.toJson(gameCenterUser))
					// An empty encoding leaves the old file as it is.
					if (jsonStr.isNullOrEmpty()) return@launch
					val mPath: String = RunTime.getInfoPath() + USER_INFO
					var logPath = mPath
					if (RunTime.isDebug) {
						logPath += "_debug"
					}
					write2File(logPath, jsonStr)
				}
			}
		}

		@JvmStatic
		internal fun write2File(logPath: String?, data: Any?) {
			if (logPath.isNullOrEmpty() || data == null) return
			var fw: FileWriter? = null
			try {
				// Overwrites the file; non-String data is written as Gson JSON.
				fw = FileWriter(logPath)
				if (data is String) {
					fw.write(data)
				} else {
					fw.write(GsonUtils.toJson(data))
				}
			} catch (e: Exception) {
				LogUtil.e(e)
			} finally {
				FileUtil.closeQuietly(fw)
			}
		}

		@JvmStatic
		fun saveLoginPhoneArea(area: String?) {
			// An empty area is dropped before any coroutine starts.
			if (TextUtils.isEmpty(area)) return
			GlobalScope.launch {
				synchronized(LOGIN_PHONE_AREA) {
					val path: String = RunTime.getInfoPath() + LOGIN_PHONE_AREA
					write2File(path, area)
				}
			}
		}

	}
}
