/*
 * Shows a redeem screen for one goods item passed in the launching intent and forwards user input
 * to a RedeemContract.Presenter. onCreate builds the views, creates a RedeemPresenter, hands it
 * the goods from the intent and asks it to load data. The presenter then drives the screen back
 * through the View methods, which set text, backgrounds and visibility on views looked up by id.
 * The back button closes the screen, the redeem button passes the trimmed email text to the
 * presenter, and any edit of the email field resets the error text.
 */
package com.obsanor.shop.ui.redeem

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.AbstractEditWatcher
import com.obsanor.network.model.Goods
import com.obsanor.report.GameReport
import com.obsanor.shop.R

@BindEventBus
class RedeemActivity : BaseSaveInfoActivity(), RedeemContract.View, View.OnClickListener {

    /**
     * Assigned only through setPresenter; while it is null every call made through it is skipped.
     */
    var mPresenter: RedeemContract.Presenter? = null
    lateinit var mRvTop: RelativeLayout
    lateinit var mBackIm: ImageView
    lateinit var mTitleTv: TextView

    companion object {
        const val GOODS = "goods"
        /**
         * Returns without starting anything when no goods are given; a null context also skips the
         * start.
         */
        fun launch(context: Activity?, amazonCard: Goods?) {
            amazonCard ?: return
            val starter = Intent(context, RedeemActivity::class.java)
            starter.putExtra(GOODS, amazonCard)
            context?.startActivity(starter)
        }
    }

    private fun initData() {
        intent?.let {
            // Runs after the presenter exists, so the goods reach it before loadData triggers the
            // score check.
            mPresenter?.setGoods(it.getParcelableExtra(GOODS))
        }
    }

    private fun initView() {
        mRvTop = findViewById(R.id.common_top_rv)
        mBackIm = findViewById(R.id.top_title_back)
        mBackIm.setOnClickListener(this)
        mTitleTv = findViewById(R.id.top_title_text)
        mTitleTv.setText(R.string.redeem)
        findViewById<TextView>(R.id.act_redeem_btn)?.setOnClickListener(this)

        findViewById<EditText>(R.id.act_redeem_email_et)?.addTextChangedListener(object :
            AbstractEditWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Clears the error text on every edit, though setEmailErrMsg still leaves the
                // error view visible with empty text.
                setEmailErrMsg("")
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.top_title_back -> finish()

            // The branch value is the redeem button's id, looked up again on each click.
            findViewById<TextView>(R.id.act_redeem_btn)?.id -> {
                mPresenter?.redeemBtnClick(
                    findViewById<EditText>(R.id.act_redeem_email_et)?.text?.toString()?.trim()
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_redeem)
        initView()
        // Order matters: views must exist before the presenter updates them, and goods must be set
        // before loadData so the score check has a price to compare.
        RedeemPresenter(this, this)
        initData()
        mPresenter?.loadData()
        GameReport.pageShowGiftCard()
    }

    override fun onDestroy() {
        // Lets the presenter unregister its listener before the screen is torn down.
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun setBottomBtnBg(resId: Int) {
        findViewById<TextView>(R.id.act_redeem_btn)?.setBackgroundResource(resId)
    }

    override fun setBottomBtnText(text: String?) {
        findViewById<TextView>(R.id.act_redeem_btn)?.text = text
    }

    override fun setCardFee(fee: String?) {
        // The fee string is formatted into the fee_btn_text resource rather than shown raw.
        findViewById<TextView>(R.id.act_redeem_fee_text)?.text =
            getString(R.string.fee_btn_text, fee)
    }

    override fun setCardName(name: String?) {
        // The same name fills both the title and the card name views.
        findViewById<TextView>(R.id.act_redeem_title_text)?.text = name
        findViewById<TextView>(R.id.act_redeem_card_name)?.text = name
    }

    override fun setEmailErrMsg(msg: String?) {
        findViewById<TextView>(R.id.act_redeem_email_err)?.text = msg
        findViewById<TextView>(R.id.act_redeem_email_err)?.visibility = View.VISIBLE
    }

    override fun showEmailLl() {
        findViewById<LinearLayout>(R.id.act_redeem_email_ll)?.visibility = View.VISIBLE
    }

    override fun getPresenter(): RedeemContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: RedeemContract.Presenter?) {
        mPresenter = presenter
    }
}
