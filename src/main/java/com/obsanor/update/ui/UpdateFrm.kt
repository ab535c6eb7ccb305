/*
 * Shows a pending app update as a fragment. The title, version name and description come from the
 * UpdateInfo passed to the secondary constructor and are written into the frm_update layout once
 * its views exist. Both buttons leave through the host activity's back handling and then tell the
 * UpdateLogic singleton that the fragment closed. Only the update button first asks UpdateLogic to
 * start the update.
 */
package com.obsanor.update.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixnobex.feature.update.bean.UpdateInfo
import com.telteto.obsanor.app.down.R
import com.obsanor.base.ui.BaseFragment
import com.obsanor.update.logic.UpdateLogic

class UpdateFrm() : BaseFragment(), View.OnClickListener {

    /**
     * Only this constructor sets mUpdateInfo, so an instance built with the no-arg constructor
     * keeps it null and all three text views stay empty.
     */
    constructor(updateInfo: UpdateInfo) : this() {
        mUpdateInfo = updateInfo
    }

    lateinit var mUpdateTitle : TextView
    lateinit var mUpdateContent : TextView
    lateinit var mUpdateVerTv : TextView
    lateinit var mUpdateBtnTv : TextView
    lateinit var mUpdateCancelTv : TextView

    private var mUpdateInfo : UpdateInfo ?= null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because initListener and setUpdateAppInfo read the lateinit
        // view fields and would throw while those are unassigned.
        initView(view)
        initListener()
        setUpdateAppInfo(mUpdateInfo?.title, mUpdateInfo?.lastVerName, mUpdateInfo?.description)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs on every view teardown, so UpdateLogic learns of the close even when the
        // fragment goes away without a button press.
        UpdateLogic.getInstance().setUpdateFrmCancel()
    }

    private fun initListener() {
        mUpdateBtnTv.setOnClickListener(this)
        mUpdateCancelTv.setOnClickListener(this)
    }

    private fun initView(view: View) {
        mUpdateTitle = view.findViewById<TextView>(R.id.frm_update_title)
        mUpdateContent = view.findViewById<TextView>(R.id.frm_update_desc)
        mUpdateVerTv = view.findViewById<TextView>(R.id.frm_update_ver)
        mUpdateBtnTv = view.findViewById<TextView>(R.id.frm_update_btn)
        mUpdateCancelTv = view.findViewById<TextView>(R.id.frm_cancel_btn)
    }

    private fun setUpdateAppInfo(title: String?, ver: String?, des: String?) {
        mUpdateTitle.text = title
        mUpdateVerTv.text = ver
        mUpdateContent.text = des
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.frm_update_btn -> {
                UpdateLogic.getInstance().onUpdateClick()
                activity?.onBackPressed()
                UpdateLogic.getInstance().setUpdateFrmCancel()
            }

            R.id.frm_cancel_btn -> {
                activity?.onBackPressed()
                UpdateLogic.getInstance().setUpdateFrmCancel()
            }
        }
    }
}
