/*
 * Draws a grey bar and, when the SymbolEntity has a buy or sell stop, a coloured band marking
 * where the stop and the current price fall between the strategy bottom and high. Positions are
 * fractions of (high - low) scaled to the view height, so low maps to the top edge and high to the
 * bottom.
 */
package com.midanor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.midanor.entity.SymbolEntity;

@SuppressWarnings("unused")
public class SymbolStatusBar extends View {
	private SymbolEntity symbol;
	private float headRatio = 0.8f;
	private float tailRatio = 0.3f;
	private boolean isTradable = false;
	private final int COLOR_LINE = 0xffc7c7c7;
	/**
	 * Public, static and not final, so other code can change the colour used by every bar.
	 */
	public static String COLOR_DOWN = "#46b1ea";
	public static String COLOR_UP = "#ff4b4b";

	public SymbolStatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SymbolEntity getSymbol() {
		return symbol;
	}

	public void setSymbol(SymbolEntity symbol) {
		this.symbol = symbol;
	}

	public void setHeadRatio(float headRatio) {
		this.headRatio = headRatio;
	}

	public void setTailRatio(float tailRatio) {
		this.tailRatio = tailRatio;
	}

	public void setTradable(boolean isTradable) {
		this.isTradable = isTradable;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#e4e4e4"));
		canvas.drawRect(0, 0, width, height, paint);
		if (symbol == null)
			return;
		double high = symbol.getStracHigh();
		double buy = symbol.getBuyStop();
		double sell = symbol.getSellStop();
		double low = symbol.getStracBottom();
		double endY = 0;
		double startY = 0;
		// A buy stop takes precedence; sell is checked only when buy is 0 or less. For example,
		// with low 10, high 20, buy 12 and price 15, startY is 0.2 and endY is 0.5, so at height
		// 100 the band spans y 20 to 50.
		if (buy > 0) {
			paint.setColor(Color.parseColor(COLOR_DOWN));
			startY = (buy - low) / (high - low);
			endY = (symbol.getCurrentPrice() - low) / (high - low);
		} else if (sell > 0) {
			paint.setColor(Color.parseColor(COLOR_UP));
			startY = (symbol.getCurrentPrice() - low) / (high - low);
			endY = (sell - low) / (high - low);
		}
		if (buy > 0 || sell > 0) {
			// The casts truncate toward zero.
			int startYs = (int) (startY * height);
			int endYs = (int) (endY * height);
			int top = startYs;
			int bottom = endYs;
			// Equal ends would give a rect with no height, so a line is drawn instead to keep the
			// mark visible.
			if (startYs == endYs) {
				canvas.drawLine(0, top, width, bottom, paint);
			} else {
				canvas.drawRect(0, top, width, bottom, paint);
			}
		}
	}

}
