/*
 * Measures a RelativeLayout with one side derived from the other by a fixed aspect ratio read from
 * XML attributes. The constructors read the ratio and a direction flag once. onMeasure then
 * replaces the derived side's measure spec with an exact size before normal RelativeLayout
 * measuring runs.
 */
package widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talnodex.comboplayer.R;

public class StableAspectRelativeLayout extends RelativeLayout {
    /**
     * Ratio parts default to 1:1, which the context-only constructor always keeps, giving a
     * square.
     */
    private int aspectWidth = 1;
    private int aspectHeight = 1;
    /**
     * When true, width follows height; otherwise height follows width.
     */
    private boolean dependentHeight = false;

    public StableAspectRelativeLayout(Context context) {
        super(context, null);
    }

    public StableAspectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        extractCustomAttrs(context, attrs, 0, 0);
    }

    public StableAspectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        extractCustomAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StableAspectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        extractCustomAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    private void extractCustomAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            // Indexes 0, 1 and 2 below follow the attribute order of this styleable.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StableAspectRelativeLayout, defStyleAttr, defStyleRes);

            try {
                // When attributes are given but these are unset, both values stay 1, as without
                // attributes.
                aspectWidth     = typedArray.getInteger(0, 1);
                aspectHeight    = typedArray.getInteger(1, 1);
                dependentHeight = typedArray.getBoolean(2, false);
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the specs whatever their mode, so the parent's limit on the base
        // side is used as that side's length.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (dependentHeight) {
            // With 16:9 and a height of 900, 16/9*900 = 1600 becomes an exact width; the int cast
            // truncates any fraction.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) aspectWidth / aspectHeight * heightSize), MeasureSpec.EXACTLY);
        } else {
            // With 16:9 and a width of 1080, 9/16*1080 = 607.5, truncated to an exact height of
            // 607.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) aspectHeight / aspectWidth * widthSize), MeasureSpec.EXACTLY);
        }

        // The spec for the base side is passed on unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
