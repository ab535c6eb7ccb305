/*
 * Shows ResolveInfo entries as icon-and-label cells and reports taps to one callback. BaseAdapter
 * hands each entry to bindHolder, ChooseAppVh loads the icon and label through the package
 * manager, and a click passes the bound entry to mCallBk.
 */
package com.obsanor.base.choose

import android.content.Context
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obsanor.base.R
import com.obsanor.base.adapter.BaseAdapter

class ChooseAppAdapter(context: Context, mutableList: MutableList<ResolveInfo>) :
    BaseAdapter<ChooseAppAdapter.ChooseAppVh, ResolveInfo>(
        context, mutableList
    ) {

    override fun getLayoutId(type: Int): Int {
        return R.layout.item_choose_app_item
    }

    /**
     * Stays null until setClickBk is called, so taps before that do nothing.
     */
    private var mCallBk: ((ResolveInfo?)->Unit) ?= null

    fun setClickBk(callBk: ((ResolveInfo?)->Unit)) {
        this.mCallBk = callBk
    }

    override fun bindHolder(holder: ChooseAppVh?, info: ResolveInfo?, whereAt: Int) {
        holder?.setInfo(info)
    }

    override fun getHolder(view: View?, type: Int): ChooseAppVh {
        return ChooseAppVh(view!!)
    }

    inner class ChooseAppVh(val v: View): RecyclerView.ViewHolder(v) {
        var mSrcIm: ImageView = v.findViewById(R.id.choose_app_src)
        var mNameTx: TextView = v.findViewById(R.id.choose_app_name)


        fun setInfo(b: ResolveInfo?) {
            b?.let { info ->
                mSrcIm.setImageDrawable(info.loadIcon(v.context.packageManager))
                mNameTx.text = info.loadLabel(v.context.packageManager)
            }

            // The listener is set again on every bind, so a recycled holder reports its current
            // entry; a null entry leaves the old icon and label but still sends null.
            v.setOnClickListener {
                mCallBk?.invoke(b)
            }
        }
    }

}
