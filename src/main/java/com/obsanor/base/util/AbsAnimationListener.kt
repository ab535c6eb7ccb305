/*
 * Empty implementations of every animation callback, so subclasses override only the ones they
 * need.
 */
package com.obsanor.base.util

import android.view.animation.Animation

abstract class AbsAnimationListener : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {

    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
