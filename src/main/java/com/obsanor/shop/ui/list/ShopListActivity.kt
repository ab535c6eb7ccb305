/*
 * Shows the coin redemption shop: score, goods list and a countdown, with back and record-screen
 * buttons. The activity only renders; its presenter loads data on onResume and on countdown end,
 * and answers through setGoodsList, setScore and startCountDown. The presenter arrives via
 * setPresenter, so every call into it is null-guarded.
 */
package com.obsanor.shop.ui.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.BugReport
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.WrapContentLinearLayoutManager
import com.obsanor.base.widget.countdown.CountdownView
import com.obsanor.network.model.Goods
import com.obsanor.report.GameReport
import com.obsanor.shop.R
import com.obsanor.shop.adapter.ShopListAdapter
import com.obsanor.shop.util.ShopListDecoration
import com.obsanor.task.common.appjoint.ISPRecordMgr

@BindEventBus
class ShopListActivity :BaseSaveInfoActivity(), ShopListContract.View, View.OnClickListener {

    companion object {

        fun launch(context: Context?) {
            // A null context is silently ignored.
            context ?: return
            val intent = Intent(context, ShopListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Null until setPresenter runs; the presenter built in onCreate is not kept here directly.
     */
    private var mPresenter: ShopListContract.Presenter? = null
    private lateinit var mBackIm: ImageView
    private var mShopListAdapter: ShopListAdapter? = null
    private lateinit var mRvTopTitle: RelativeLayout
    private lateinit var mTitleTv: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_shop_list)
        // Binding failures are logged and reported instead of aborting creation.
        try {
            initView()
        } catch (e: Exception) {
            LogUtil.e(e)
            BugReport.report(e)
        }
        ShopListPresenter(this)
        // Reported on each creation, whether or not view binding succeeded.
        GameReport.pageShowCoinRedeem()
    }

    override fun onDestroy() {
        // The presenter's teardown unregisters the task listener it registered when it was
        // constructed.
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads score and goods each time the screen returns to the foreground.
        mPresenter?.loadData()
    }

    private fun initView() {
        mTitleTv = findViewById(R.id.top_title_text)
        mTitleTv.setText(R.string.today_shop)
        mRvTopTitle = findViewById(R.id.common_top_rv)
        mBackIm = findViewById(R.id.top_title_back)
        mBackIm!!.setOnClickListener(this)
        val myRedeemBtn = findViewById<TextView>(R.id.my_redeem_btn)
        myRedeemBtn.setOnClickListener(this)
        val recordBtn = findViewById<Button>(R.id.record_btn)
        recordBtn?.setOnClickListener(this)

        val countdown: CountdownView? = findViewById(R.id.countdown_view)
        // When the countdown reaches zero, the list is reloaded via refreshLoadData, which
        // requests goods with the delay flag set.
        countdown?.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(cv: CountdownView?) {
                //倒计时结束列表刷新一下
                mPresenter?.refreshLoadData()
            }
        })
    }

    override fun onClick(v: View?) {
        // Clicks from a null view are ignored.
        val id = v?.id ?: return
        when (id) {
            R.id.top_title_back -> {
                finish()
            }
            R.id.my_redeem_btn -> {

            }
            R.id.record_btn -> {
                // Opens the redemption record screen through the record manager service.
                ISPService.getService(ISPRecordMgr::class.java)
                    .launchShopRecordAct(this)
            }
        }
    }

    /**
     * The first call creates the adapter and wires the layout manager, decoration and adapter onto
     * the RecyclerView. Later calls only replace the adapter's data, so the decoration is added
     * once.
     */
    override fun setGoodsList(goodsList: MutableList<Goods>?) {
        val adapter = mShopListAdapter
        if (adapter != null) {
            adapter?.setDataList(goodsList)
            return
        }
        mShopListAdapter = ShopListAdapter(this, goodsList)
        findViewById<RecyclerView>(R.id.shop_list)?.layoutManager = WrapContentLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.shop_list)?.addItemDecoration(ShopListDecoration(this))
        findViewById<RecyclerView>(R.id.shop_list)?.adapter = mShopListAdapter
    }

    override fun setScore(score: String?) {
        findViewById<TextView>(R.id.user_score_text)?.text = score
    }

    override fun startCountDown(expire: Long) {
        // expire is in milliseconds, because the presenter multiplies the countdown value by 1000.
        findViewById<CountdownView>(R.id.countdown_view)?.start(expire)
    }

    override fun getPresenter(): ShopListContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: ShopListContract.Presenter?) {
        mPresenter = presenter
    }

}
