package eraser.touch.photo.vn.touch.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The editor's photo view (ivPreview): shows the current result under the mask overlay.
 */
class CustomImageView : AppCompatImageView {

    /**
     * Only this constructor exists, so the view comes from layout XML.
     */
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
}
