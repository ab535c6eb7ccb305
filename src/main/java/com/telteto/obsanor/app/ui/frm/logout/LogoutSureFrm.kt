/*
 * Shows a confirmation screen with two buttons and routes their clicks. The "later" button backs
 * out through the hosting activity, while the "login" button asks the host to finish the logout.
 * The button views are looked up in onViewCreated before listeners are attached.
 */
package com.telteto.obsanor.app.ui.frm.logout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telteto.obsanor.app.R
import com.telteto.obsanor.app.ui.setting.SettingActivity
import com.obsanor.base.ui.BaseFragment

class LogoutSureFrm : BaseFragment(), View.OnClickListener {

    private lateinit var mLoginBtn: TextView
    private lateinit var mLaterBtn: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frm_logout_sure, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before initListener, or reading the lateinit buttons throws.
        initView(view)
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView(view: View) {
        mLoginBtn = view.findViewById(R.id.logout_sure_login_btn)
        mLaterBtn = view.findViewById(R.id.logout_sure_later_btn)
    }

    private fun initListener() {
        mLoginBtn.setOnClickListener(this)
        mLaterBtn.setOnClickListener(this)
    }

    /**
     * A null view or an unknown id falls through the when and does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.logout_sure_later_btn->{
                activity?.onBackPressed()
            }

            R.id.logout_sure_login_btn->{
                // If the fragment is detached, activity is null and the click is ignored.
                val activity = activity ?:return
                // The logout only happens when the host is SettingActivity; in any other activity
                // this button does nothing.
                if (activity is SettingActivity){
                    activity.toSureLogOut()
                }
            }
        }
    }
}
