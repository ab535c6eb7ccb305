/*
 * Caches the user's task info and fetches it over the network, giving each result, null on
 * failure, to a single listener. loadUserInfo answers from the cache when it can; refreshUserInfo
 * always asks the server. isRequesting allows one request in flight, and reset bumps a generation
 * counter so callbacks from requests started before it are dropped.
 */
package com.obsanor.task.logic.data

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.network.UserTaskInfoRequest
import com.obsanor.task.network.UserTaskInfoResponse

class UserTaskInfoLogic {
	private var mUserTaskInfoListener: UserTaskInfoListener? = null
	var userTaskInfo: UserTaskInfo? = null
		set(value) {
			field = value
			// Every assignment stamps updateTime with the current time; assigning null stamps
			// nothing.
			field?.updateTime = System.currentTimeMillis()
		}

	private var isRequesting = false

	private var mRequestGeneration = 0

	fun getSignInContinueDay(): Int? {
		return userTaskInfo?.continue_day
	}

	fun setUserTaskInfoListener(userTaskInfoListener: UserTaskInfoListener?) {
		mUserTaskInfoListener = userTaskInfoListener
	}

	private fun onGetUserTaskInfo(inf: UserTaskInfo?) {
		mUserTaskInfoListener?.onGetUserTaskInfo(inf)
	}

	private fun sendRequest() {
		// A call made while a request is in flight is dropped rather than queued; the listener
		// still gets the pending result.
		if(isRequesting) {
			return
		}

		isRequesting = true
		// Captured at send time. Example: sent at generation 0, then reset makes it 1, so the late
		// callback sees 0 != 1 and returns without touching the cache or the listener.
		val generation = mRequestGeneration

		UserTaskInfoRequest.newRequest(object : BaseRequestWrapper.ResponseListener<UserTaskInfoResponse> {
			override fun onResponseFailure(exception: Exception?, userData: Any?) {
				if (generation != mRequestGeneration) return
				isRequesting = false
				// A failure clears the cache, so the next loadUserInfo sends a new request.
				setResUserTaskInfo(null)
			}

			override fun onResponseSuccess(response: UserTaskInfoResponse?, userData: Any?, fromCache: Boolean) {
				if (generation != mRequestGeneration) return
				isRequesting = false
				if (response != null && response.isSuc() && response.data != null) {
					AppLocalSaveUtil.setTaskListRegAct(true)
					setResUserTaskInfo(response.data)
				} else {
					// An unsuccessful or data-less response is handled like a failure.
					setResUserTaskInfo(null)
				}
			}
		}).sendRequest()
	}

	private fun setResUserTaskInfo(data: UserTaskInfo?) {
		userTaskInfo = data
		onGetUserTaskInfo(data)
	}


	/**
	 * Only the listener is dropped; the cache stays, and a later response still updates it without
	 * notifying anyone.
	 */
	fun clear() {
		mUserTaskInfoListener = null
	}

	fun loadUserInfo() {
		if (userTaskInfo != null) {
			onGetUserTaskInfo(userTaskInfo)
			return
		}


		sendRequest()
	}

	fun refreshUserInfo() {
		sendRequest()
	}


	fun reset() {
		userTaskInfo = null
		isRequesting = false
		mRequestGeneration++
	}

	interface UserTaskInfoListener {
		fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?)
	}

}
