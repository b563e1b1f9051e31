/*
 * An image view that sizes itself to the ratio aspectWidth:aspectHeight within whatever the
 * parent's measure specs allow. When either value is zero or less, it falls back to the platform's
 * default sizing. Setting the two fields does not request a new layout, so a change shows up only
 * on the next measure pass.
 */
package com.fenvaro.camera.fa.ui.android

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class SaveVideoOrPhotoImageView : AppCompatImageView {

    var aspectWidth: Int = 0

    var aspectHeight: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize uses the aspect value only for an UNSPECIFIED spec and the spec size
        // otherwise; these results stand when no ratio is set.
        var width = getDefaultSize(aspectWidth, widthMeasureSpec)
        var height = getDefaultSize(aspectHeight, heightMeasureSpec)
        if (aspectWidth > 0 && aspectHeight > 0) {
            val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
            val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
            val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
            val heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)
            if (widthMode == MeasureSpec.EXACTLY
                && heightMode == MeasureSpec.EXACTLY
            ) {
                // the size of this layout is fixed
                width = widthSize
                height = heightSize
                // Cross-multiplying compares the ratios without division. For example, 4:3 in a
                // fixed 1000x600 box gives 4*600=2400 < 1000*3=3000, so the width shrinks to
                // 600*4/3=800 and the height stays 600.
                if (aspectWidth * height < width * aspectHeight) {
                    width = height * aspectWidth / aspectHeight
                } else if (aspectWidth * height > width * aspectHeight) {
                    height = width * aspectHeight / aspectWidth
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                // width is fixed, height is optional
                width = widthSize
                // Integer division truncates: a width of 1080 at 16:9 gives 1080*9/16=607.
                height = width * aspectHeight / aspectWidth
                // The height is clamped without changing the width, so the ratio is given up in
                // this case.
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                // height is fixed, width is optional
                height = heightSize
                width = height * aspectWidth / aspectHeight
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize
                }
            } else {
                // both width and height are optional
                width = aspectWidth
                height = aspectHeight
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    width = aspectWidth * heightSize / aspectHeight
                    height = heightSize
                }
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    height = aspectHeight * widthSize / aspectWidth
                    width = widthSize
                }
            }
        }
        setMeasuredDimension(width, height)
    }
}
