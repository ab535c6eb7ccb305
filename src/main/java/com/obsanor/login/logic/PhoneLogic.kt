/*
 * Holds phone verification input and a resend countdown in a process-wide singleton. setInfo
 * stores the four values, and checkInfoValid hands them back. startTimeNum runs a one-second
 * java.util.Timer whose ticks are posted to the UI thread, where mTime drops and goes to the
 * registered callback. clear resets everything and stops the timer.
 */
package com.obsanor.login.logic

import com.obsanor.base.util.ThreadManager
import java.util.Timer
import java.util.TimerTask

class PhoneLogic {

    private var nationCode: String? = ""
    private var phone: String? = ""
    private var key: String? = ""
    private var recaptcha: String? = ""
    private var mCountCk: ((Int) -> Unit)? = null
    private var mResendTimer: Timer? = null
    private var mTime: Int = ONE_MIN

    companion object {
        /**
         * The countdown starts from 180 one-second ticks.
         */
        const val ONE_MIN = 180
        @JvmStatic
        val instance: PhoneLogic
                get() = SingletonHolder.instance

        object SingletonHolder {
            val instance = PhoneLogic()
        }
    }

    fun setTimeCountCallBk(countCk: (Int) -> Unit) {
        this.mCountCk = countCk
    }

    fun resetCallBk() {
        mCountCk = null
    }

    fun setInfo(
        nationCode: String?,
        phone: String?,
        key: String?,
        recaptcha: String?
    ) {
        this.nationCode = nationCode
        this.phone = phone
        this.key = key
        this.recaptcha = recaptcha
    }

    fun getCurTimeNum(): Int {
        return mTime
    }

    /**
     * recaptcha is not checked and may be null or empty in a valid result; on failure all four
     * values are empty strings.
     */
    fun checkInfoValid(callBk: (Boolean, String?, String?, String?, String?) -> Unit) {
        if (nationCode.isNullOrEmpty() || key.isNullOrEmpty() || phone.isNullOrEmpty()) {
            callBk.invoke(false, "", "", "", "")
            return
        }
        callBk.invoke(true, nationCode, phone, key, recaptcha)
    }

    fun startTimeNum() {
        // A running timer makes this a no-op until clear runs.
        if (mResendTimer != null) {
            return
        }

        mTime = ONE_MIN
        mResendTimer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                ThreadManager.runUIThread(object : Runnable {
                    override fun run() {
                        // From 180, the first tick (delay 0) reports 179 and tick 180 reports 0.
                        // Tick 181 reports 0 again and calls clear, which stops the timer, wipes
                        // the info and resets mTime to 180.
                        if (mTime <= 0) {
                            mCountCk?.invoke(mTime)
                            mResendTimer?.cancel()
                            clear()
                            return
                        }
                        --mTime
                        mCountCk?.invoke(mTime)
                    }

                })
            }
        }
        mResendTimer?.schedule(timerTask, 0, 1000)
    }

    /**
     * The callback stays registered until resetCallBk.
     */
    fun clear() {
        nationCode = ""
        phone = ""
        key = ""
        recaptcha = ""
        mTime = ONE_MIN
        mResendTimer?.cancel()
        mResendTimer = null
    }

}
