/*
 * Full-screen dialog that lays ResolveInfo entries out in a grid of SPAN_COUNT columns and hands
 * the chosen one to OpenByWebLogic. createContentView finds the list, setActList fills it with a
 * ChooseAppAdapter and a HotItemDecoration, and a tap forwards the entry and then dismisses the
 * dialog.
 */
package com.obsanor.base.choose

import android.content.Context
import android.content.pm.ResolveInfo
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.R
import com.obsanor.base.widget.BaseDialog

class ChooseAppFrm(context: Context, private val openByWebLogic: OpenByWebLogic) : BaseDialog(context) {

    companion object {
        const val SPAN_COUNT: Int = 4
    }

    private lateinit var mList: RecyclerView

    override fun getDialogHeight(): Int {
        return DisplayUtil.getScreenHeight(mContext)
    }

    override fun createContentView(): View {
        val view = mDialog.layoutInflater.inflate(R.layout.frm_choose_app, null)
        // setActList uses mList, so it must run after this has assigned it.
        mList = view.findViewById(R.id.choose_app_list)

        return view
    }

    override fun getDialogWidth(): Int {
        return DisplayUtil.getScreenWidth(mContext)
    }

    override fun dismiss() {
        super.dismiss()
        mContext = null
    }

    fun setActList(mutableList: MutableList<ResolveInfo>) {
        mList.layoutManager = GridLayoutManager(mContext, SPAN_COUNT)
        val adapter = ChooseAppAdapter(mContext, mutableList)
        adapter.setClickBk { info ->
            info?.let {
                openByWebLogic.onClickResolveInfo(info)
                dismiss()
            }
        }
        mList.addItemDecoration(HotItemDecoration(mContext))
        mList.adapter = adapter
    }

}
