/*
 * Hosts the coin and cash record screen. It has two balance rows that open the withdraw and shop
 * screens, and three tab buttons over a ViewPager of record fragments. onCreate builds the layout
 * and the presenter, and the presenter's load call hands the fragments back through setPaper,
 * where the pager gets its adapter and page listener. Tab buttons and page swipes both end in the
 * same highlight methods, so the selected button follows the current page either way. Balances
 * arrive later through setCashAmount and setCoinAmount.
 */
package com.obsanor.record.ui.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.record.R
import com.obsanor.record.adapter.CoinAndCashFrmAdapter
import com.obsanor.report.GameReport
import com.obsanor.task.common.appjoint.ISPShopMgr
import com.obsanor.task.common.appjoint.ISPWithDrawMgr

/**
 * 金币提币明细
 */
@BindEventBus
class CoinAndCashRecordActivity : BaseSaveInfoActivity(), CoinAndCashContract.View, View.OnClickListener {

    companion object {
        /**
         * Pages kept offscreen on each side of the current one. With three pages and a limit of 2,
         * pages 1 and 2 are both in range from page 0, so all three fragments stay alive.
         */
        const val PAGE_LIMIT = 2
        /**
         * Page indexes that match the fragment order built by CoinAndCashPresenter.load.
         */
        const val POS_ALL = 0
        const val POS_CASH = 1
        const val POS_COIN = 2

        /**
         * A null context does nothing.
         */
        fun launch(context: Context?) {
            context?.run { startActivity(Intent(context, CoinAndCashRecordActivity::class.java)) }
        }
    }

    /**
     * Keeps the tab highlight in step with swipes; positions outside 0 to 2 are ignored.
     */
    private val mOnPageChangeListener: ViewPager.SimpleOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            when (position) {
                POS_ALL -> setAllSelected()
                POS_CASH -> setCashSelected()
                POS_COIN -> setCoinSelected()
            }
        }
    }
    private var mPresenter: CoinAndCashContract.Presenter? = null
    override fun getPresenter() = mPresenter
    override fun setPresenter(presenter: CoinAndCashContract.Presenter?) { mPresenter = presenter }

    /**
     * Every click goes to onClick, which tells the views apart by id.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.top_title_back)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.cash_record_ll)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.coin_record_ll)?.setOnClickListener(this)
        findViewById<Button>(R.id.all_record_btn)?.setOnClickListener(this)
        findViewById<Button>(R.id.cash_record_btn)?.setOnClickListener(this)
        findViewById<Button>(R.id.coin_record_btn)?.setOnClickListener(this)
    }

    private fun setAllSelected() {
        setSelected(findViewById(R.id.all_record_btn))
        setUnSelected(findViewById(R.id.cash_record_btn))
        setUnSelected(findViewById(R.id.coin_record_btn))
    }

    private fun setCashSelected() {
        setSelected(findViewById(R.id.cash_record_btn))
        setUnSelected(findViewById(R.id.all_record_btn))
        setUnSelected(findViewById(R.id.coin_record_btn))
    }

    private fun setCoinSelected() {
        setSelected(findViewById(R.id.coin_record_btn))
        setUnSelected(findViewById(R.id.all_record_btn))
        setUnSelected(findViewById(R.id.cash_record_btn))
    }

    /**
     * The selected and unselected styles differ in both background drawable and text colour, so
     * each highlight method sets all three buttons.
     */
    private fun setSelected(button: Button) {
        button.setBackgroundResource(R.drawable.bg_game_play_btn)
        button.setTextColor(ContextCompat.getColor(this, R.color.color_white))
    }

    private fun setUnSelected(button: Button) {
        button.setBackgroundResource(R.drawable.bg_record_unselected_btn)
        button.setTextColor(ContextCompat.getColor(this, R.color.color_record_unselected_text))
    }

    /**
     * Each branch compares the clicked id with the id of the matching view in the layout. The tab
     * branches set the highlight and the page directly. When the page actually changes,
     * onPageSelected then applies the same highlight again.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            findViewById<ImageView>(R.id.top_title_back)?.id -> finish()
            findViewById<LinearLayout>(R.id.cash_record_ll)?.id -> ISPService.getService(ISPWithDrawMgr::class.java).launchWithDrawAct(this, false)
            findViewById<LinearLayout>(R.id.coin_record_ll)?.id -> ISPService.getService(ISPShopMgr::class.java).open(this)
            findViewById<Button>(R.id.all_record_btn)?.id -> {
                setAllSelected()
                findViewById<ViewPager>(R.id.act_cac_view_pager)?.setCurrentItem(POS_ALL)
            }
            findViewById<Button>(R.id.cash_record_btn)?.id -> {
                setCashSelected()
                findViewById<ViewPager>(R.id.act_cac_view_pager)?.setCurrentItem(POS_CASH)
            }
            findViewById<Button>(R.id.coin_record_btn)?.id -> {
                setCoinSelected()
                findViewById<ViewPager>(R.id.act_cac_view_pager)?.setCurrentItem(POS_COIN)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before initView and before the presenter's load, because both
        // look up views in it.
        setContentView(R.layout.act_coin_and_cash)
        initView()

        // The presenter registers itself with this view on construction
        CoinAndCashPresenter(this)
        presenter?.load()

        GameReport.pageShowRecord()
    }

    override fun onDestroy() {
        // The page listener is removed and the presenter is destroyed, which also unregisters its
        // task listener.
        findViewById<ViewPager?>(R.id.act_cac_view_pager)?.removeOnPageChangeListener(mOnPageChangeListener)
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun setCashAmount(cash: String?) {
        findViewById<TextView>(R.id.cash_record_tv)?.text = cash
    }

    override fun setCoinAmount(coin: String?) {
        findViewById<TextView>(R.id.coin_record_tv)?.text = coin
    }

    /**
     * Called from the presenter's load. The page listener is attached only here, so swipe
     * highlighting starts once the pager has its fragments.
     */
    override fun setPaper(fragments: Array<Fragment>) {
        val adapter = CoinAndCashFrmAdapter(this, supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.act_cac_view_pager)?.adapter = adapter
        findViewById<ViewPager>(R.id.act_cac_view_pager)?.offscreenPageLimit = PAGE_LIMIT
        findViewById<ViewPager>(R.id.act_cac_view_pager)?.addOnPageChangeListener(mOnPageChangeListener)
    }

}
