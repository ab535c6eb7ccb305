/*
 * Acts as the passive view for a lucky-card presenter. onCreate inflates the layout, wires the
 * click, countdown and card-container listeners, creates the presenter and asks it to load data.
 * From then on, user actions go to the presenter, and the presenter drives the screen back through
 * the setter and show/hide methods. Every view is looked up again by id on each call, and the safe
 * calls make a missing view a silent no-op.
 */
package com.obsanor.luckycard.ui.luckycard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.robinhood.ticker.TickerView
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.widget.countdown.CountdownView
import com.obsanor.luckycard.R
import com.obsanor.luckycard.widget.card.LuckyCardView
import com.obsanor.luckycard.widget.card.LuckyCardViewClickListener
import com.obsanor.luckycard.widget.card.LuckyCardViewContainer
import com.obsanor.network.model.CardInfo
import com.obsanor.report.GameReport

@BindEventBus
class LuckyCardActivity : BaseSaveInfoActivity(), LuckyCardContract.View, View.OnClickListener {

    /**
     * Assigned only through setPresenter. If the presenter built in onCreate never calls it, every
     * presenter?. call in this class does nothing.
     */
    private var mPresenter: LuckyCardContract.Presenter? = null
    override fun getPresenter() = mPresenter
    override fun setPresenter(presenter: LuckyCardContract.Presenter?) { mPresenter = presenter }

    override fun setMoneyText(money: String?) {
        // Money and coin values are written to two views each: the ticker and the matching label
        // in the timer panel.
        findViewById<TickerView>(R.id.tv_money)?.text = money
        findViewById<TextView>(R.id.lc_timer_tv_money)?.text  = money
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.lucky_card_timer_btn_ll)?.setOnClickListener(this)
        // When the countdown ends, the presenter refreshes the flip-card info. startCountTime is
        // what arms this countdown.
        findViewById<CountdownView>(R.id.lucky_timer_countdown_view)?.onCountdownEndListener =
            object : CountdownView.OnCountdownEndListener {
                override fun onEnd(cv: CountdownView?) {
                    presenter?.refreshFlipCardInfo()
                }
            }
        findViewById<TextView>(R.id.act_lc_no_thanks_btn)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_lc_add_btn_ll)?.setOnClickListener(this)
        findViewById<LuckyCardViewContainer>(R.id.act_lc_lucky_card_view)?.setLuckyCardViewListener(
            object : LuckyCardViewClickListener {
                override fun onLuckyCardViewClick(cardInfo: CardInfo?, luckyCardView: LuckyCardView?) {
                    presenter?.onFlipCardReward(cardInfo)
                }

                override fun onLuckyCardViewAnimEnd(
                    cardInfo: CardInfo?,
                    luckyCardView: LuckyCardView?
                ) {
                    presenter?.onFlipCardAnimEnd(cardInfo)
                }

                override fun onCheckNoCanOpenCard() {
                    presenter?.onCheckNoCanOpenCard()
                }

                // If there is no presenter, this returns false for the container's pre-click
                // check.
                override fun onCardViewClickPre(): Boolean {
                    return presenter?.onCardViewClickPre() ?: false
                }
            })
    }

    override fun isFlipCardAnimEnd(): Boolean {
        // Reports the animation as finished when the card container cannot be found.
        return findViewById<LuckyCardViewContainer>(R.id.act_lc_lucky_card_view)?.isLuckyCardViewAnimEnd()
                ?: true
    }

    override fun setCoinText(coin: String?) {
        findViewById<TickerView>(R.id.tv_credits)?.text = coin
        findViewById<TextView>(R.id.lc_timer_tv_credits)?.text = coin
    }

    override fun setFlipCardInfoList(list: List<CardInfo?>?) {
        findViewById<LuckyCardViewContainer>(R.id.act_lc_lucky_card_view)?.setCardInfoList(list)
    }

    override fun setCanOpenCard(isCanOpenCard: Boolean) {
        findViewById<LuckyCardViewContainer>(R.id.act_lc_lucky_card_view)?.isCanOpenCard = isCanOpenCard
    }

    override fun autoFlipLastCard() {
        findViewById<LuckyCardViewContainer>(R.id.act_lc_lucky_card_view)?.autoFlipLastCard()
    }

    override fun setCountTimerViewVisible(visible: Boolean) {
        // GONE takes both timer views out of the layout. setCdTimerBtnLlVisible below uses
        // INVISIBLE instead, which keeps the button's space.
        findViewById<LinearLayout>(R.id.lucky_card_timer_root_cl)?.visibility = if(visible) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.lc_timer_info_rl)?.visibility = if(visible) View.VISIBLE else View.GONE
    }

    override fun setCdTimerBtnLlVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.lucky_card_timer_btn_ll)?.visibility = if(visible) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.lucky_card_timer_btn_des_tx)?.visibility = if(visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setReduceText(text: String?) {
        findViewById<TextView>(R.id.lucky_card_timer_btn)?.text = text
    }

    override fun setAddFlipCountBtnVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the add button's space in the layout when it is hidden.
        if (visible){
            findViewById<LinearLayout>(R.id.act_lc_add_btn_ll)?.visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.act_lc_add_btn_ll)?.visibility = View.INVISIBLE
        }
    }

    override fun setAddCardsText(text: String?) {
        findViewById<TextView>(R.id.act_lc_add_cards_btn)?.text = text
    }

    override fun startCountTime(mis: Long) {
        findViewById<CountdownView>(R.id.lucky_timer_countdown_view)?.start(mis)
    }

    override fun showFlopCards() {
        // Showing the flop prompt hides both the add button and the no-thanks button.
        findViewById<TextView>(R.id.act_lc_flop_card_tv)?.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.act_lc_flop_card_ic)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.act_lc_add_btn_ll)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.act_lc_no_thanks_btn)?.visibility = View.INVISIBLE
    }

    override fun hideFlopCards() {
        // Hiding the flop prompt brings back only the no-thanks button. The add button's
        // visibility stays under setAddFlipCountBtnVisible.
        findViewById<TextView>(R.id.act_lc_flop_card_tv)?.visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.act_lc_flop_card_ic).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.act_lc_no_thanks_btn)?.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        // Matches the clicked view's id against the ids of the three views registered in initView.
        when(v?.id){
            findViewById<LinearLayout>(R.id.lucky_card_timer_btn_ll)?.id ->{
                presenter?.reduceCdRequest()
            }
            findViewById<TextView>(R.id.act_lc_no_thanks_btn)?.id ->{
                // The container auto-flips the last card before the presenter is told about the
                // drop.
                autoFlipLastCard()
                presenter?.dropBtnClick()
            }
            findViewById<LinearLayout>(R.id.act_lc_add_btn_ll)?.id ->{
                presenter?.addLuckyCountBtnClick()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUiStatusBar()
        setContentView(R.layout.act_luckycard)
        // The listeners are wired before the presenter exists. Their callbacks reach it through
        // the presenter getter, so any callback that fires earlier does nothing.
        initView()
        LuckyCardPresenter(this, this)
        // loadData runs only if the presenter was handed back through setPresenter while
        // LuckyCardPresenter was being constructed.
        presenter?.loadData()
        GameReport.pageShowLuckyCard()
    }

    override fun onDestroy() {
        // The card listener is removed before the presenter is destroyed, so card callbacks cannot
        // reach it afterward.
        findViewById<LuckyCardViewContainer>(R.id.act_lc_lucky_card_view)?.setLuckyCardViewListener(null)
        presenter?.onDestroy()
        findViewById<AppCompatImageView>(R.id.act_lc_light_img)?.clearAnimation()
        super.onDestroy()
    }

    companion object {
        fun launch(context: Context?) {
            // A null context is ignored, and no activity starts.
            if (context != null) {
                val i = Intent(context, LuckyCardActivity::class.java)
                context.startActivity(i)
            }
        }
    }

}
