/*
 * Builds ad statistics events and sends them through StatisticsProxy reporters, writing matching
 * AdLog lines along the way. Pull events (start, fail, success) share uploadPullStatistic under
 * one action code, and their elapsed time is measured from a start timestamp the caller supplies.
 * Impression, click and close events share uploadActionStatistic under another action code. Config
 * updates, helper actions and caller-filled maps are each sent under their own code. When
 * GlobalConfig.uploadByRandom is set, several paths call report with a numeric argument instead of
 * the plain report().
 */
package com.ixnobex.feature.ad.mediator.util

import com.ixnobex.feature.ad.mediator.GlobalConfig
import com.ixnobex.feature.ad.mediator.entity.AdPlacement
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject
import com.ixnobex.feature.base.host.ILogReporter
import com.ixnobex.feature.base.publish.StatisticsProxy

object AdStatUtil {

    const val TAG = "Stat"

    const val  MEDIATOR_PLATFORM_NAME = "mediator"
    const val AD_PULL_ACTION_CODE = "ad_mediator_pull"
    const val AD_ACTION_ACTION_CODE = "ad_mediator_action"
    const val UPDATE_CONFIG_ACTION_CODE = "ad_mediator_update_config"

    @JvmStatic
    @JvmOverloads
    fun logStart(placement: AdPlacement, ver: String, requestId: String, adId: String = "", platform: String = MEDIATOR_PLATFORM_NAME) {
        AdLog.i(TAG, "start -> id: " + placement.id+ ", type:" + platform
                + "_" + placement.format + ", adId: " + adId)
        uploadPullStatistic("start", platform, placement, adId, 0, ver, requestId, System.currentTimeMillis(), null)
    }

    @JvmStatic
    @JvmOverloads
    fun logFail(placement: AdPlacement, adId: String, code: Int, ver: String, requestId: String, startMills: Long, platform: String = MEDIATOR_PLATFORM_NAME) {
        AdLog.i(TAG, "fail, id: " + placement.id + ", type:" + platform + "_" + placement.format
                + ", adId: " + adId + ", code: " + code)
        uploadPullStatistic("fail", platform, placement, adId, code, ver, requestId, startMills, null)
    }

    @JvmStatic
    @JvmOverloads
    fun logSuccess(placement: AdPlacement, adId: String, ver: String, requestId: String, startMills: Long, ads: List<IAdObject>?, platform: String = MEDIATOR_PLATFORM_NAME) {
        AdLog.i(TAG, "success -> id: " + placement.id+ ", type:" + platform + "_" + placement.format
                + ", adId: " + adId)
        uploadPullStatistic("suc", platform, placement, adId, 0, ver, requestId, startMills, ads)
    }

    @JvmStatic
    fun logImp(adObject: IAdObject, placeId:String, adId:String, ver: String){
        uploadActionStatistic("imp", adObject, placeId, adId, ver)
    }


    @JvmStatic
    fun logClick(adObject: IAdObject, placeId:String, adId:String, ver: String){
        uploadActionStatistic("click", adObject, placeId, adId, ver)
    }


    @JvmStatic
    fun logClose(adObject: IAdObject, placeId:String, adId:String, ver: String){
        uploadActionStatistic("close", adObject, placeId, adId, ver)
    }

    private fun uploadPullStatistic(result: String, adPlatform: String, placement: AdPlacement,
                                    adId: String, code: Int, ver: String, requestId: String,
                                    startTime: Long, ads: List<IAdObject>?) {
        // Elapsed milliseconds; for example, a start of 1000 and a current time of 1350 give tm
        // "350".
        val t: Long = (System.currentTimeMillis() - startTime)
        val reporter = StatisticsProxy.getReporter(AD_PULL_ACTION_CODE)
                .put("result", result)
                .put("platform", adPlatform)
                .put("format", placement.format)
                .put("placeid", placement.id)
                .put("unitid", adId)
                .put("errmsg", code.toString())
                .put("cver", ver)
                .put("req_id", requestId)
                .put("tm", t.toString())

        // An empty list still reports count "0" and still goes through parseAdInfo.
        if (ads != null){
            reporter.put("count", ads.size.toString())
            parseAdInfo(reporter, ads)
        }

        // Without uploadByRandom, every pull event uses plain report(). With it, mediator-level
        // events pass 5 to report and events from any other platform pass 1.
        if (!GlobalConfig.uploadByRandom){
            reporter.report()
        }else if (MEDIATOR_PLATFORM_NAME == adPlatform){
            reporter.report(5)
        }else{
            reporter.report(1)
        }
    }

    private fun uploadActionStatistic(action: String, adObject: IAdObject, placeId: String, adId: String, ver: String){
        val reporter = StatisticsProxy.getReporter(AD_ACTION_ACTION_CODE)
                .put("act", action)
                .put("platform", adObject.adPlatform)
                .put("format", adObject.format)
                .put("dsp", adObject.dsp)
                .put("placeid", placeId)
                .put("unitid", adId)
                .put("offer_pkg", adObject.adPackageName)
                .put("click", adObject.action)
                .put("cver", ver)

        // Ad-specific ids come only from extraParams; when it is null, the event carries just the
        // base fields.
        adObject.extraParams?.let {
            reporter.put("req_id", it.reqId)
            reporter.put("imp_id", it.impId)
            reporter.put("campaign_id", it.campaign_id)
            reporter.put("creative_id", it.creative_id)
            reporter.put("creative_type", it.creative_type.toString())
            // Entries from extraStatMap are added after the fixed extra fields and before the
            // click-only fields.
            it.extraStatMap?.let {
                for (entry in it.entries){
                    reporter.put(entry.key, entry.value)
                }
            }

            if (action == "click"){
                reporter.put("play_sec", it.playSecond.toString())
                reporter.put("is_played", it.isPlayComplete.toString())
                reporter.put("isDownloadOk", it.isDownloadFinish.toString())
                reporter.put("play_scence", it.play_sence)
            }
        }

        reporter.report()

        AdLog.i(TAG, "logAction -> $action"
                + ", id: " + placeId+ ", type:" + adObject.adPlatform
                + "_" + adObject.format + ", adId: " + adId)
    }

    /**
     * Collects per-ad values into separate lists, each joined by AdMediatorUtil.arrayToString. dsp
     * is taken from every ad, but the ids come only from ads that have extraParams. So for ads [A,
     * B] where only B has extraParams, dsp holds two entries and imp_id holds one, and list
     * positions no longer line up across fields.
     */
    private fun parseAdInfo(reporter: ILogReporter, ads: List<IAdObject>){
        val impids = arrayListOf<String>()
        val dsps = arrayListOf<String>()
        val camids = arrayListOf<String>()
        val crids = arrayListOf<String>()

        ads.forEach {
            dsps.add(it.dsp)
            it.extraParams?.let {
                impids.add(it.impId)
                camids.add(it.campaign_id)
                crids.add(it.creative_id)
            }
        }

        reporter.put("imp_id", AdMediatorUtil.arrayToString(impids))
        reporter.put("dsp", AdMediatorUtil.arrayToString(dsps))
        reporter.put("campaign_id", AdMediatorUtil.arrayToString(camids))
        reporter.put("creative_id", AdMediatorUtil.arrayToString(crids))

    }


    /**
     * 更新配置错误信息上报
     */
    @JvmStatic
    fun uploadUpdateConfig(result: String?, ver: String?, errmsg: Int) {
        // Both branches send the same fields; they differ only in calling report(1) versus
        // report().
        if (GlobalConfig.uploadByRandom){
            StatisticsProxy.getReporter(UPDATE_CONFIG_ACTION_CODE)
                    .put("result", result)
                    .put("cver", ver)
                    .put("errmsg", errmsg.toString())
                    .report(1)
        }else{
            StatisticsProxy.getReporter(UPDATE_CONFIG_ACTION_CODE)
                    .put("result", result)
                    .put("cver", ver)
                    .put("errmsg", errmsg.toString())
                    .report()
        }

    }

    /**
     * 通用辅助信息上报
     */
    @JvmStatic
    @JvmOverloads
    fun logHelperAction(code: String, result: String, from: String, status: String? = null){
        val reporter = StatisticsProxy.getReporter(code)
                .put("result", result)
                .put("from", from)
        status?.let {
            reporter.put("status", it)
        }

        //辅助信息也做不同了区分
        if (code.startsWith("ad_native") && GlobalConfig.uploadByRandom){
            reporter.report(5)
        }else{
            reporter.report()
        }
    }

    /**
     * The caller fills an empty map through mapRunnable. All its entries are then put on the
     * reporter for code and sent with plain report(), with no log line and no uploadByRandom
     * check.
     */
    fun uploadStatistics(code: String, mapRunnable: (MutableMap<String, String>) -> (Unit)){
        val map = mutableMapOf<String, String>()
        mapRunnable.invoke(map)
        StatisticsProxy.getReporter(code).putAll(map).report()
    }


}
