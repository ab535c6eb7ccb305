/*
 * Reads an SMS verification code through the SMS User Consent flow of Google Play services and
 * hands it to a callback. registerReceiver stores the Activity and listens for
 * SMS_RETRIEVED_ACTION, and on a successful status the receiver launches the consent intent from
 * that Activity with SMS_CONSENT_REQUEST. The host Activity has to forward its onActivityResult
 * here, where the message is reduced to digits and passed to mCallBk only if exactly four remain.
 * clear unregisters the receiver and drops both the Activity and the callback, so it needs the
 * same Activity still stored.
 */
package com.obsanor.login.logic

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.obsanor.base.util.LogUtil

/**
 * 监听验证码
 */
class CodeReceiverLogic {
    //回调
    var mCallBk: ((String) -> Unit)? = null
    private var mAct: Activity? = null

    fun setCodeCallBk(cb: ((String) -> Unit)?) {
        mCallBk = cb
    }


    /**
     * 创建广播接收器
     */
    private val smsVerificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //如果不是自己的app发出去的就忽略
            if (intent.`package` != mAct?.application?.packageName) {
                return
            }

            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras

                val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status

                when (smsRetrieverStatus.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        // Get consent intent
                        val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                        try {
                            mAct?.startActivityForResult(consentIntent, SMS_CONSENT_REQUEST)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    fun registerReceiver(act: Activity?) {
        mAct = act
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // The SEND_PERMISSION argument limits which senders can deliver to this receiver.
        mAct?.registerReceiver(smsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
    }

    fun clear() {
        try {
            mAct?.unregisterReceiver(smsVerificationReceiver)
            mAct = null
            mCallBk = null
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Listen for authorisation
        if (requestCode == SMS_CONSENT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // Get SMS message
            var message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            //获取4位数字
            message = message.replace("[^0-9]+".toRegex(), "")
            // Every non-digit is stripped first, so "Your code is 1234." yields "1234", while
            // "Code 1234, valid 5 min" becomes "12345" and is rejected.
            var onlyNum = message.length == 4
            if (onlyNum) {
                for (c in message) {
                    if (!Character.isDigit(c)) {
                        onlyNum = false
                    }
                }
            }
            if (onlyNum) {
                mCallBk?.invoke(message)
            }
        }
    }

    companion object {
        const val SMS_CONSENT_REQUEST = 2
    }
}
