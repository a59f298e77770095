/*
 * A compound view that inflates custom_button into itself: the left TextView shows a drawable as
 * its background and the right one shows text in a given colour and size. The current text,
 * colour, size and drawable live in fields; initViews pushes the fields into the two children, and
 * each setter updates its field and, once the children are bound, the matching child. The
 * two-argument constructor then reads the CutomButton styleable attributes and applies them
 * through those setters.
 */
package com.renvozo.tavlTablet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CutomButton extends LinearLayout {

	private TextView leftTextView;
	private TextView rightTextView;
	private int rightStyle;
	private String leftLabel = "";
	private String text = "";
	private String textColor = "#000000";
	/**
	 * Field initializers run after the superclass constructor, so getResources is already
	 * available here; the default drawable is R.drawable.about.
	 */
	private Drawable images = getResources().getDrawable(R.drawable.about);
	private float size = 15;
	private int unit;
	private int leftStyle;
	
	
	public CutomButton(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.custom_button, this);
		// initViews runs only after inflation, since it looks up the children by id.
		initViews(context, null);
	}

	public CutomButton(Context context,  AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.custom_button, this);
		initViews(context, attrs);
		// Obtain the styled attributes declared for this view.
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.CutomButton);

        // Apply each attribute set in the layout to the view.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i)
        {
            int attr = a.getIndex(i);
            // attr is the position within R.styleable.CutomButton, so cases 0 to 3 follow that
            // styleable's attribute order and are read as colour string, drawable, float size and
            // text.
            switch (attr) {
                case 0:
                	textColor = a.getString(attr);
                	setTextColor(textColor);
                    break;
                case 1:
                	images = a.getDrawable(1);
                	setBackgroundDrawables(images);
                    break;
                case 2:
                	// The value 12 is used only when the attribute cannot be read as a float.
                	size = a.getFloat(attr ,12);
                	setTextSize(size);
                    break;
                case 3:
                	text = a.getString(attr);
                	setText(text);
                    break;    
                default:
                    break;
            }
        }

        // Make sure to always recycle the array when you're done!
        a.recycle();
	}

	public CutomButton(Context context, AttributeSet attrs, int defStyleAttr) {
		// Delegating means attributes are applied first; initViews then runs again, re-pushing the
		// stored field values into the children.
		this(context, attrs);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		leftTextView = (TextView) this.findViewById(R.id.textView);
		leftTextView.setBackgroundDrawable(images);
		
		rightTextView = (TextView) this.findViewById(R.id.textView2);
		rightTextView.setText(text);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
		// textColor must hold a form it accepts, such as "#000000".
		rightTextView.setTextColor(Color.parseColor(textColor));
		rightTextView.setTextSize(size);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// The null check lets the setter run before initViews has bound the child; the stored text
		// is applied when it does.
		if (rightTextView != null) {
			rightTextView.setText(text);
		}
	}
	
	public void setBackgroundDrawables(Drawable drawable) {
		this.images = drawable;
		if (leftTextView != null) {
			leftTextView.setBackgroundDrawable(drawable);
		}
	}

	
	
	public void setTextSize(float size) {
		this.size = size;
		if (rightTextView != null) {
			rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}
	
	public void setTextColor(String textColor) {
		this.textColor = textColor;
		if (rightTextView != null) {
			// The colour string is parsed on every call, so an unparsable value throws here as
			// soon as the child is bound.
			rightTextView.setTextColor(Color.parseColor(textColor));
		}
	}

	
	
}
