// Stand-in for the Maps utility library's IconGenerator: draws a content view (a text view whose
// text is the icon's text) over a background into a bitmap for a marker icon.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {

    private final FrameLayout container;
    private TextView textView;

    public IconGenerator(Context context) {
        this.container = new FrameLayout(context);
    }

    /** The view drawn in the icon; when it is a TextView, makeIcon writes into it. */
    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
        textView = contentView instanceof TextView ? (TextView) contentView : null;
    }

    public void setTextAppearance(int resId) {
        if (textView != null) {
            textView.setTextAppearance(resId);
        }
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    /** Lays the view out at its wanted size (at least 1 x 1 px) and draws it. */
    public Bitmap makeIcon(String text) {
        if (textView != null) {
            textView.setText(text);
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
