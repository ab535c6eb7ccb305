package com.obsanor.promotion.turntable.widget

import android.content.Context
import android.util.AttributeSet
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * Plays an .svga animation from the assets by its file name.
 */
class SVGAnimationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SVGAImageView(context, attrs, defStyleAttr) {

    /**
     * Decodes the asset and plays it once; an asset that fails to decode leaves the view empty.
     */
    fun playWithName(name: String) {
        SVGAParser(context).decodeFromAssets(name, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                loops = 1
                setImageDrawable(SVGADrawable(videoItem))
                startAnimation()
            }

            override fun onError() {
            }
        })
    }

    /**
     * Stops the animation and drops what it showed.
     */
    fun clear() {
        stopAnimation(true)
    }
}
