/*
 * Stand-in for ru.biovamp.widget.CircleLayout (not served by Maven Central): own code, a
 * ViewGroup that lays its children on a circle, with the one setter the app calls.
 */
package ru.biovamp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CircleLayout extends ViewGroup {
	private int innerRadius;

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Radius in pixels of the empty middle; the children are centred halfway from it to the edge. */
	public void setInnerRadius(int innerRadius) {
		this.innerRadius = innerRadius;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		double radius = (innerRadius + Math.min(cx, cy)) / 2.0;
		for (int i = 0; i < count; i++) {
			// The first child is at the top, the others follow clockwise at equal angles.
			double angle = 2 * Math.PI * i / count - Math.PI / 2;
			int x = cx + (int) Math.round(radius * Math.cos(angle));
			int y = cy + (int) Math.round(radius * Math.sin(angle));
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
		}
	}
}
