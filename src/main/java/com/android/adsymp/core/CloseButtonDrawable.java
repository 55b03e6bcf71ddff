/*
 * Draws a close button: the shape filled in translucent black, then a white two-pixel cross
 * stroked between fixed points 8 and 22 on each axis, so the cross does not scale with the shape.
 */
package com.android.adsymp.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Close button drawable class.
 *
 */
class CloseButtonDrawable extends ShapeDrawable {

	public CloseButtonDrawable(Shape shape) {
		super(shape);
	}
	
	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		// Draw the background
		Paint background = new Paint();
		background.setColor(Color.BLACK);
		// Alpha 150 of 255 keeps the background about 59% opaque.
		background.setAlpha(150);
		shape.draw(canvas, background);

		// Draw the 'x'
		Paint line = new Paint();
		line.setColor(Color.WHITE);
		line.setStrokeWidth(2);
		line.setStyle(Style.STROKE);
		canvas.drawLine(8, 8, 22, 22, line);
		canvas.drawLine(8, 22, 22, 8, line);
	}
}
