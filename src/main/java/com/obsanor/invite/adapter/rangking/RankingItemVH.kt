/*
 * View holder for one invite ranking row, with two paths in setInfo. With a null item it draws a
 * placeholder keyed by the adapter position: a medal icon or number, empty texts, the default
 * avatar and a hidden invite icon. With an item it picks the medal from the item's rank string,
 * labels the user's own row when it falls outside the top three, and fills the avatar, name,
 * invite count and amount. Every view it touches is set on both paths because the holder is
 * reused.
 */
package com.obsanor.invite.adapter.rangking

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.util.AndroidUtil
import com.obsanor.invite.R
import com.obsanor.invite.model.InviteRankingItem

class RankingItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {


    var mRankTv: TextView = itemView.findViewById(R.id.rank_tv)
    var mAvatarIv: ImageView = itemView.findViewById(R.id.avatar_iv)
    var mNameTv: TextView = itemView.findViewById(R.id.name_tv)
    var mInviteNumTv: TextView = itemView.findViewById(R.id.invite_num_tv)
    var mMoneyTv: TextView = itemView.findViewById(R.id.money_tv)


    var mLayout: View = itemView.findViewById(R.id.item_invite_ranking_layout)
    var mRankIconIv: ImageView = itemView.findViewById(R.id.rank_icon_iv)
    var mLine: View = itemView.findViewById(R.id.line)
    var mInviteNumIconIv: ImageView = itemView.findViewById(R.id.item_icon)


    /**
     * whereAt is the position passed in by the adapter and only matters on the placeholder path:
     * whereAt 2 gives the second medal, and whereAt 7 shows the text 7.
     */
    fun setInfo(info: InviteRankingItem?, whereAt: Int) {
        val context = mLayout.context
        if (info == null) {
            // Comparing the string form means only exactly 1, 2 and 3 pick medals; 0, negatives
            // and anything above 3 fall through to the numeric text.
            when (whereAt.toString()) {
                "1" -> {
                    mRankIconIv.visibility = View.VISIBLE
                    mRankTv.visibility = View.INVISIBLE
                    mRankIconIv.setImageResource(R.drawable.ic_invite_ranking_1)
                }
                "2" -> {
                    mRankIconIv.visibility = View.VISIBLE
                    mRankTv.visibility = View.INVISIBLE
                    mRankIconIv.setImageResource(R.drawable.ic_invite_ranking_2)
                }
                "3" -> {
                    mRankIconIv.visibility = View.VISIBLE
                    mRankTv.visibility = View.INVISIBLE
                    mRankIconIv.setImageResource(R.drawable.ic_invite_ranking_3)
                }
                else -> {
                    mRankIconIv.visibility = View.INVISIBLE
                    mRankTv.visibility = View.VISIBLE
                    mRankTv.text = whereAt.toString()
                }
            }

            mInviteNumIconIv.visibility = View.INVISIBLE

            val color1 = ContextCompat.getColor(context, R.color.invite_friends_ranking_card)
            mLayout.setBackgroundColor(color1)
            mNameTv.text = ""
            mInviteNumTv.text = ""
            mMoneyTv.text = ""
            // Clearing the Glide target first stops an avatar load started for an earlier item
            // from landing on this placeholder.
            Glide.with(context).clear(mAvatarIv)
            mAvatarIv.setImageResource(R.drawable.bg_invite_rank_avatar)

            // The divider follows the same rule as a filled row: only position 1 hides it.
            mLine.visibility = if (whereAt == 1) View.INVISIBLE else View.VISIBLE
            return
        }

        // rank is matched as text, so a value such as 01, or one with spaces, is shown as plain
        // text and gets no medal.
        when (info.rank) {
            "1" -> {
                mRankIconIv.visibility = View.VISIBLE
                mRankTv.visibility = View.INVISIBLE
                mRankIconIv.setImageResource(R.drawable.ic_invite_ranking_1)
            }
            "2" -> {
                mRankIconIv.visibility = View.VISIBLE
                mRankTv.visibility = View.INVISIBLE
                mRankIconIv.setImageResource(R.drawable.ic_invite_ranking_2)
            }
            "3" -> {
                mRankIconIv.visibility = View.VISIBLE
                mRankTv.visibility = View.INVISIBLE
                mRankIconIv.setImageResource(R.drawable.ic_invite_ranking_3)
            }
            else -> {
                mRankIconIv.visibility = View.INVISIBLE
                mRankTv.visibility = View.VISIBLE
                // For the current user below the top three, the rank number is replaced by the me
                // string; inside the top three the medal is shown instead.
                if (info.isUser) {
                    mRankTv.text = context.getString(R.string.me)
                } else {
                    mRankTv.text = info.rank
                }
            }
        }

        mInviteNumIconIv.visibility = View.VISIBLE

        if (context != null) {
            LoadImageUtil.loadUserAvatar(context, info.avatar_url, mAvatarIv)
        }
        mNameTv.text = info.nickname
        mInviteNumTv.text = info.invite_num
        // amount is formatted with moneyFormatNoDou, unlike the history row, which uses
        // moneyFormat.
        mMoneyTv.text =
            context?.getString(
                R.string.task_center_user_amount_text,
                AndroidUtil.moneyFormatNoDou(info.amount)
            )

        if ("1" == info.rank) {
            mLine.visibility = View.INVISIBLE
        } else {
            mLine.visibility = View.VISIBLE
        }

        val color1 = ContextCompat.getColor(context, R.color.invite_friends_ranking_card)
        mLayout.setBackgroundColor(color1)
    }


}
