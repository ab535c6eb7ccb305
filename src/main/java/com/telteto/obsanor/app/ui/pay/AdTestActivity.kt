/*
 * A debug screen for trying one ad placement at a time. A dialog picks a placement id from a fixed
 * list, and picking one asks AdLogic to prepare it. The show button displays the ad only once
 * AdLogic reports that placement ready. The chosen id lives in mSelectPlacementId and is echoed on
 * the show button, while ad callbacks and readiness results are written to the info text view. On
 * creation the screen also prints the stored ad configuration string.
 */
package com.telteto.obsanor.app.ui.pay

import app.helpers.CommonUtils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ixnobex.library.base.sp.SharedPreferencesUtils
import com.telteto.obsanor.app.R
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.ui.BaseActivity
import com.obsanor.base.util.LogUtil

class AdTestActivity : BaseActivity(), View.OnClickListener {

  companion object {
    @JvmField
    val TAG = LogUtil.Tag("AdTest")

    fun launch(context: Context?) {
      val i = Intent(context, AdTestActivity::class.java)
      context?.startActivity(i)
    }
  }

  /**
   * Placement used by the show button; it starts as the first list entry and changes only when an
   * item is picked in the selection dialog.
   */
  private var mSelectPlacementId = "game_page_game_exit_interstitial"

  private fun setInfo(info: String) {
    val v = findViewById<TextView>(R.id.act_text_info)
    v?.text = info
  }

  private fun setSelectPlacementId(placementId: String) {
    val v = findViewById<TextView>(R.id.act_test_ad)
    v?.text = "open TEST AD: $placementId"
  }

  private fun showTestAdSet() {
    val adPlacements = arrayOf(
        "game_page_game_exit_interstitial",
        "game_page_task_watch_reward",
        "slot_reward_dialog_reward",
        "task_dialog_watch_reward",
        "task_page_dialog_close_reward",
        "task_page_share_back_reward",
        "task_page_watch_reward",
        "turn_table_page_close_dialog_reward",
        "turn_table_page_go_reward",
        "turn_table_page_treasure_reward",
        "slot_page_go_reward",
        "slot_reward_dialog_reward",
        "test_page",
        "scratch_card_reward_dialog_reward",
        "scratch_card_unlock_watch_reward",
        "game_page_add_heart",
        "game_page_submit_answer"
    )
    val builder: AlertDialog.Builder = AlertDialog.Builder(this).apply {
      setTitle("Select Ad PlacementId")
      // which is the tapped index into adPlacements; the id is stored, shown on the button and
      // prepared right away so that a later show click can find it ready.
      setItems(adPlacements) { dialog, which ->
        CommonUtils.logBuilderMessage(CommonUtils.startBuilder("======="), adPlacements[which], "tag")
        mSelectPlacementId = adPlacements[which]
        setSelectPlacementId(mSelectPlacementId)
        AdLogic.getInstance().prepare(this@AdTestActivity, mSelectPlacementId)
      }
    }
    val dialog = builder.create()
    dialog.show()
  }

  private fun testAd() {
    // Showing is skipped unless the placement is ready, so tapping show without a prior prepare
    // only reports that the ad is not ready.
    if (AdLogic.getInstance().isAdReady(mSelectPlacementId)) {
      var info = ""
      AdLogic.getInstance().show(
          this,
          mSelectPlacementId,
          {
            // This appends rather than replaces, so if the second callback already ran, the info
            // view shows both messages; resetCallBk is called after every close.
            info += "ad is closed. is complete: $it"
            setInfo(info)
            AdLogic.getInstance().resetCallBk()
          },
          {
            info = "ad pre finish act: $it"
            setInfo(info)
          }
      )
    } else {
      setInfo("ad is not ready.")
    }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      findViewById<TextView>(R.id.act_test_ad)?.id -> {
        LogUtil.Print.i(TAG, CommonUtils.startBuilder("show click : ").append(mSelectPlacementId).toString())
        testAd()
      }
      findViewById<TextView>(R.id.act_test_ad_select_ad)?.id -> showTestAdSet()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.act_test_ad)

    findViewById<TextView>(R.id.act_test_ad_select_ad)?.setOnClickListener(this)
    findViewById<TextView>(R.id.act_test_ad)?.setOnClickListener(this)

    setSelectPlacementId(mSelectPlacementId)

    val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(this, "ad_sp")
    // Shows an empty string when the ad_sp preferences hold no ad_config_key.
    findViewById<TextView>(R.id.act_ad_config_info)?.text =
        sharedPreferences.getString("ad_config_key", "")

  }


}
