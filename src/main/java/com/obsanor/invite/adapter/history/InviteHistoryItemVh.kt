/*
 * View holder for one invite history row. setInfo writes the rank, name, formatted cash score and
 * avatar into views looked up once at construction, and it shows the divider on every row except
 * the last.
 */
package com.obsanor.invite.adapter.history

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.util.AndroidUtil
import com.obsanor.invite.R
import com.obsanor.invite.model.InviteHistoryItem

class InviteHistoryItemVh(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val mRankTv: TextView = itemView.findViewById(R.id.rank_tv)
    val mNameTv: TextView = itemView.findViewById(R.id.name_tv)
    val mScoreTv: TextView = itemView.findViewById(R.id.score_tv)
    val mAvatarIv: ImageView = itemView.findViewById(R.id.avatar_iv)
    val mLineView: View = itemView.findViewById(R.id.line)

    fun setInfo(info: InviteHistoryItem?, isLast: Boolean) {

        val context = itemView.context

        // A null info or index sets null text, which clears any rank left from a previous binding.
        mRankTv.text = info?.index?.toString()
        mNameTv.text = info?.name
        // The score goes through AndroidUtil.moneyFormat and is then placed into the
        // task_center_user_amount_text string as its one argument.
        mScoreTv.text =
            context?.getString(
                R.string.task_center_user_amount_text,
                AndroidUtil.moneyFormat(info?.score_cash)
            )

        // Without a context the avatar is left untouched.
        if (context != null) {
            // With no image URL the pending load is cleared and the layout's default avatar is set,
            // so a reused holder does not keep the avatar it showed before.
            if (!info?.img.isNullOrEmpty()) {
                LoadImageUtil.loadUserAvatar(context, info?.img, mAvatarIv)
            } else {
                Glide.with(context).clear(mAvatarIv)
                mAvatarIv.setImageResource(R.drawable.bg_invite_rank_avatar)
            }
        }

        // Both branches set visibility because the holder is reused for other positions.
        if (isLast) {
            mLineView.visibility = View.GONE
        } else {
            mLineView.visibility = View.VISIBLE
        }

    }

}
