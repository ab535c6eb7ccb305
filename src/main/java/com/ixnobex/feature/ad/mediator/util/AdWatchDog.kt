/*
 * Raises a load-timeout error on an ad adapter listener when a load is not ended within a
 * configured time. setTimeout must be given a positive value first; otherwise startLoad and end do
 * nothing. startLoad cancels any pending check and launches a coroutine on the main dispatcher
 * that waits for the timeout. If the watched unit id is still the one it started with, the
 * coroutine then calls onLoadError with ERR_CODE_TIMEOUT. end cancels the check only when its unit
 * id matches the watched one, so only one load is tracked at a time.
 */
package com.ixnobex.feature.ad.mediator.util

import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdWatchDog {

    companion object{
        const val TAG = "AdWatchDog"
        const val ERR_CODE_TIMEOUT = -100
        const val ERR_MSG_TIMEOUT = "ad load timeout"
    }

    private var mUnitIdChecker: String? = null
    private var mAdAdapterListener: IAdAdapter.IAdAdapterListener? = null
    private var mJob: Job? = null
    private var mTimeout: Long? = null

    private fun isEnable(): Boolean{
        return mTimeout != null && mTimeout!! > 0L
    }

    private fun timeout(){
        mAdAdapterListener?.onLoadError(ERR_CODE_TIMEOUT, ERR_MSG_TIMEOUT)
    }

    private fun cancelChecker(){
        mJob?.cancel()
        mJob = null
    }

    fun setTimeout(time: Long?){
        AdLog.i(TAG, "setTimeout : $time")
        mTimeout = time
    }

    fun startLoad(unitId: String?, listener: IAdAdapter.IAdAdapterListener?){
        if (!isEnable()) return

        mTimeout?.let {
            val timeout = it

            cancelChecker()

            AdLog.i(TAG, "launch checker -> id:$unitId")
            mJob = GlobalScope.launch(Dispatchers.Main) {
                try {
                    // The watched id and listener are stored when the coroutine starts running,
                    // not when startLoad is called, and a later startLoad replaces them.
                    mUnitIdChecker = unitId
                    mAdAdapterListener = listener
                    AdLog.i(TAG, "start checker -> id:$mUnitIdChecker")
                    delay(timeout)
                } catch (e: CancellationException){
                    e.printStackTrace()
                    return@launch
                }
                try {
                    AdLog.i(TAG, "timeout -> id:$mUnitIdChecker, $unitId")
                    if (mUnitIdChecker == unitId){
                        timeout()
                    }
                }catch (e: CancellationException){
                    e.printStackTrace()
                }

            }
        }

    }

    fun end(unitId: String?){
        if (!isEnable()) return
        AdLog.i(TAG, "end -> id:${mUnitIdChecker}, $unitId")
        if (mUnitIdChecker == unitId){
            cancelChecker()
        }
    }

}
