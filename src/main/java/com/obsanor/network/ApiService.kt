/*
 * Runs each server call of the Api interface in a background coroutine and passes the outcome to a
 * callback. Every method launches on GlobalScope with the IO dispatcher and calls the matching
 * method of the shared, lazily built api. It then switches to the main dispatcher to hand the
 * response to block. A thrown exception is logged and reported, and block receives null instead,
 * so callers treat null as failure. The launched Job is neither kept nor returned, so a request
 * cannot be cancelled through this object.
 */
package com.obsanor.network

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.base.BugReport
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.network.interceptor.LogicParamsInterceptor
import com.obsanor.network.model.AllRecord
import com.obsanor.network.model.CashRecord
import com.obsanor.network.model.FlipCardInfo
import com.obsanor.network.model.GoodsList
import com.ixnobex.feature.network.publish.RetrofitBuilder as CustomRetrofitBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ApiService {

    /**
     * Built once, on first access. The default lazy mode is synchronized, so concurrent first
     * calls from several IO coroutines still create a single instance. RunTime.isDebug is read
     * only at that moment, so changing it later does not switch servers.
     */
    val api: Api by lazy {
        if (RunTime.isDebug) {
            // The debug and release chains differ only in base address. Both enable GZip and
            // attach LogicParamsInterceptor, so a change to one chain should be mirrored in the
            // other.
            CustomRetrofitBuilder("http://203.0.113.10:7212/")
                .enableGZip(true)
                .addInterceptor(LogicParamsInterceptor())
                .create(Api::class.java)
        } else {
            CustomRetrofitBuilder("https://api.games-host.example/vapi/nemo_activity/")
                .enableGZip(true)
                .addInterceptor(LogicParamsInterceptor())
                .create(Api::class.java)
        }
    }

    //获取翻牌信息
    fun flipCardInfo(block: (ResponseEntry<FlipCardInfo>?) -> Unit) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val result = api.flipCardInfo()

                    // The result is delivered on the main thread so block may touch views. A
                    // non-null entry only means no exception was thrown; block still has to
                    // inspect the entry's own contents.
                    withContext(Dispatchers.Main) {
                        block(result)
                    }
                } catch (e: Exception) {
                    LogUtil.e(e)
                    BugReport.report(e)
                    // The exception is turned into a null callback on the main thread, so the
                    // caller gets an answer instead of the coroutine failing silently.
                    withContext(Dispatchers.Main) {
                        block(null)
                    }
                }
            }
        } catch (e: Exception) {
            // This outer catch only covers a failure to launch the coroutine. Here block runs
            // synchronously on the caller's thread, not on main, and nothing is sent to BugReport.
            LogUtil.e(e)
            block(null)
        }
    }

    //翻牌降低冷却时间
    fun flipCardDeduceCd(block: (ResponseEntry<String>?) -> Unit) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val result = api.flipCardDeduceCd()

                    withContext(Dispatchers.Main) {
                        block(result)
                    }
                } catch (e: Exception) {
                    LogUtil.e(e)
                    BugReport.report(e)
                    withContext(Dispatchers.Main) {
                        block(null)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            block(null)
        }
    }

    //翻牌投放
    fun flipCardDrop(block: (ResponseEntry<String>?) -> Unit) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val result = api.flipCardDrop()

                    withContext(Dispatchers.Main) {
                        block(result)
                    }
                } catch (e: Exception) {
                    LogUtil.e(e)
                    BugReport.report(e)
                    withContext(Dispatchers.Main) {
                        block(null)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            block(null)
        }
    }

    //领取翻牌奖励
    fun flipCardReward(reward_key: String?, block: (ResponseEntry<String>?) -> Unit) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // reward_key is forwarded unchanged, including null; this layer does no
                    // validation.
                    val result = api.flipCardReward(reward_key)

                    withContext(Dispatchers.Main) {
                        block(result)
                    }
                } catch (e: Exception) {
                    LogUtil.e(e)
                    BugReport.report(e)
                    withContext(Dispatchers.Main) {
                        block(null)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            block(null)
        }
    }

    //提现记录
    fun getCashRecordList(
        pageSize: String?,
        page: String?,
        block: (ResponseEntry<List<CashRecord>>?) -> Unit
    ) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // pageSize and page are strings passed straight through, so numeric formatting
                    // and paging limits are the caller's concern.
                    val result = api.getCashRecordList(pageSize, page)
                    withContext(Dispatchers.Main) {
                        block(result)
                    }
                } catch (e: Exception) {
                    LogUtil.e(e)
                    BugReport.report(e)

                    withContext(Dispatchers.Main) {
                        block(null)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            block(null)
            // Only the two record-list methods also report a launch failure here, and they do so
            // after block has already received null.
            BugReport.report(e)
        }
    }

    //余额记录
    fun getAllRecordList(
        pageSize: String?,
        page: String?,
        block: (ResponseEntry<List<AllRecord>>?) -> Unit
    ) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val result = api.getAllRecordList(pageSize, page)
                    withContext(Dispatchers.Main) {
                        block(result)
                    }
                } catch (e: Exception) {
                    LogUtil.e(e)
                    BugReport.report(e)

                    withContext(Dispatchers.Main) {
                        block(null)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            block(null)
            BugReport.report(e)
        }
    }

    //商品兑换
    fun goodsExchange(
        goods_id: String?,
        email: String?,
        activity_id: String?,
        block: (ResponseEntry<String>?) -> Unit
    ) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                try {

                    // All three arguments may be null and reach the server unchanged.
                    val result = api.goodsExchange(goods_id, email, activity_id)

                    withContext(Dispatchers.Main) {
                        block(result)
                    }
                } catch (e: Exception) {
                    LogUtil.e(e)
                    BugReport.report(e)
                    withContext(Dispatchers.Main) {
                        block(null)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            block(null)
        }
    }

    //商品列表
    fun getShopList(bizGroup:String, isDelay:Boolean, block: (ResponseEntry<GoodsList>?) -> Unit) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                // With isDelay true the request starts about 500 ms later. delay suspends the
                // coroutine without holding an IO thread, and the wait happens before any error
                // handling starts.
                if(isDelay){
                    delay(500)
                }
                try {
                    val result = api.getShopList(bizGroup)
                    withContext(Dispatchers.Main) {
                        block(result)
                    }
                } catch (e: Exception) {
                    LogUtil.e(e)
                    BugReport.report(e)
                    withContext(Dispatchers.Main) {
                        block(null)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            block(null)
        }
    }
}
