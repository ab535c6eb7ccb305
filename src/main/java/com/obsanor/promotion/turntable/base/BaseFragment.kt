/*
 * Base class for fragments that inflate the layout named by getLayoutId, then run initView and
 * initEvent in that order once the view exists. It also registers an always-enabled back callback
 * bound to the fragment's lifecycle, and that callback forwards to onBackPressed. Since
 * onBackPressed does nothing unless overridden, back presses are consumed while this fragment is
 * started.
 */
package com.obsanor.promotion.turntable.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    /**
     * Holds BaseFragment for every subclass, because it names the base class rather than the
     * runtime class.
     */
    val TAG: String = BaseFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackPressed()
                }
            })
    }

    abstract fun getLayoutId(): Int

    open fun onBackPressed() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        initEvent()
    }

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initEvent()

}
