package com.calsanex.jiayebaolibrary.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * One-line headline ticker: setTexts gives the lines, each next() fades to the following one
 * (wrapping round), and a tap reports the index of the line on show.
 */
public class AdvTextSwitcher extends TextSwitcher {

    public interface Callback {
        void onItemClick(int position);
    }

    /**
     * Starts empty rather than null, so next() and taps do nothing before setTexts; passing null
     * to setTexts would throw at texts.length.
     */
    private String[] texts = new String[0];
    private int index = 0;
    private Callback callback;

    public AdvTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher asks the factory for its two alternating child views, so both get the same
        // single-line, ellipsized look.
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                return textView;
            }
        });
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && texts.length > 0) {
                    callback.onItemClick(index);
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        index = 0;
        if (texts.length > 0) {
            // setCurrentText skips the fade. An empty array leaves the old text on screen while
            // taps stop firing.
            setCurrentText(texts[0]);
        }
    }

    public void next() {
        if (texts.length > 0) {
            // With three lines, index 2 wraps to 0.
            index = (index + 1) % texts.length;
            setText(texts[index]);
        }
    }
}
