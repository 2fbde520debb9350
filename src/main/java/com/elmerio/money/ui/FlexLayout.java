package com.elmerio.money.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmerio.money.R;

/**
 * Places an icon after the last line of a text view when it fits there, otherwise below the text,
 * pinned to the bottom-right corner.
 */
public class FlexLayout extends RelativeLayout {

    private View iconView;
    private TextView textView;
    private TypedArray styledAttributes;
    private int iconWidth;
    private int iconHeight;
    private int textHeight;
    private int textWidth;
    private LayoutParams iconParams;
    private LayoutParams textParams;

    public FlexLayout(Context context) {
        super(context);
    }

    public FlexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads attributes: index 0 names the text view and index 1 names
        // the icon.
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.FlexLayout, 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // With the one-argument constructor styledAttributes is null. The exception is caught,
            // both views stay null, and measure and layout keep plain RelativeLayout behaviour.
            textView = findViewById(styledAttributes.getResourceId(0, -1));
            iconView = findViewById(styledAttributes.getResourceId(1, -1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The first pass measures the children so their sizes and the text's line count are known
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The maximum width for this view, provided by the parent.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);

        // The maximum height for this view, provided by the parent.
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Return fast. Not your job.
        if ((textView == null) || (iconView == null) || availableWidth <= 0) {
            return;
        }

        // Calculate available size for all children by subtracting the padding.
        availableWidth -= getPaddingLeft() + getPaddingRight();
        availableHeight -= getPaddingTop() + getPaddingBottom();

        // Individual text and icon layout parameters.
        textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // These sizes include margins, so the checks below compare outer boxes.
        textWidth = textParams.leftMargin + textView.getMeasuredWidth() + textParams.rightMargin;
        textHeight = textParams.topMargin + textView.getMeasuredHeight() + textParams.bottomMargin;

        iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        iconWidth = iconParams.leftMargin + iconView.getMeasuredWidth() + iconParams.rightMargin;
        iconHeight = iconParams.topMargin + iconView.getMeasuredHeight() + iconParams.bottomMargin;

        // Do the text/icon take more than one line?
        int textLineCount = textView.getLineCount();

        // Width of the last text line.
        float lastLineWidth = textLineCount > 0 ? textView.getLayout().getLineWidth(textLineCount - 1) : 0;

        // Measure width and height needed to host these UI components.
        int newWidth = getPaddingLeft() + getPaddingRight();
        int newHeight = getPaddingTop() + getPaddingBottom();

        // getLineCount is 0 until the text has a layout, so getLayout is only used once lines
        // exist. For example, with two lines, a last line of 80, an icon of 30 and 150 given, the
        // sum is 110, so the icon fits after the text and the layout is at least 110 wide.
        if (textLineCount > 1 && !((lastLineWidth + iconWidth) >= availableWidth)) {

            // Multi-line text that doesn't wrap when adding a view to the end.
            newWidth += Math.max(textWidth, (int) Math.ceil(lastLineWidth) + iconWidth);
            newHeight += textHeight;
        } else if (textLineCount > 1 && (lastLineWidth + iconWidth) >= availableWidth) {

            // Multi-line text that wraps when adding a view to the end.
            newWidth += textWidth;
            newHeight += textHeight + iconHeight;
        } else if (textLineCount == 1 && (textWidth + iconWidth) >= availableWidth) {

            // Single line text that wraps when adding view to end.
            newWidth += textWidth;
            // This width keeps the text margins. For example, text 200 plus icon 40 against 220
            // available puts the icon below.
            newHeight += textHeight + iconHeight;
        } else {

            // Text and drawable fit on a single line.
            newWidth += textWidth + iconWidth;
            newHeight += textHeight;
        }

        // Save the dimensions we calculating during the measure phase.
        setMeasuredDimension(newWidth, newHeight);

        // Create layout MeasureSpecs.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
        // The children are measured again at exactly the chosen size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);

        // Notify children of new constraints.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Return fast. Not your job.
        if ((textView == null) || (iconView == null)) {
            return;
        }

        // Set wrap_content bounds for the text and icon views.
        textView.layout(
                getPaddingLeft(),
                getPaddingTop(),
                getPaddingLeft() + textView.getWidth(),
                getPaddingTop() + textView.getHeight()
        );
        // The icon box, margins included, sits in the bottom-right corner inside the padding. For
        // example, width 300, right padding 10 and iconWidth 40 give left 250 and right 290.
        iconView.layout(
                r - l - iconWidth - getPaddingRight(),
                b - t - getPaddingBottom() - iconHeight,
                r - l - getPaddingRight(),
                b - t - getPaddingBottom()
        );
    }
}
