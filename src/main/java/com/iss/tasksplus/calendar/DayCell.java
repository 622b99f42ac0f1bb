/*
 * Draws one day number centred in a rectangle and remembers the day, month and year it stands for;
 * CalendarView builds a grid of these, hit-tests taps against the rectangle and passes the tapped
 * cell to its listener.
 */
package com.iss.tasksplus.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class DayCell {
	
	int textHalfWidth, textHalfHeight;
	
	protected Rect bounds = null;
	protected Paint paint;
	protected int dayOfMonth = 1;
	protected int month = 1;
	protected int year = 2011;
	protected int cellType = 0;
	
    public DayCell(int dayOfMonth, Rect bounds, float textSize, boolean isBold) {
        super();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.dayOfMonth = dayOfMonth;
        // The Rect is kept, not copied, so the caller must not move it afterwards.
        this.bounds = bounds;

        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        if (isBold) {
        	paint.setFakeBoldText(true);
        }
        
        // calculate text xy draw point
		textHalfWidth = (int) paint.measureText(String.valueOf(this.dayOfMonth))/2;
		// ascent is negative, so -ascent + descent is the text height; adding half of it to
		// centerY in draw lowers the baseline so the digits sit centred.
		textHalfHeight = (int) (-paint.ascent() + paint.descent()) / 2;
        

    }
    
	public DayCell(int dayOfMonth, Rect bounds, float textSize, int month, int year, int cellType) {
		this(dayOfMonth, bounds, textSize, false);
        this.month = month;
        this.year = year;
        this.cellType = cellType;
	}
    
    protected void draw(final Canvas canvas) {
        // The extra 2 pixels lift the text slightly above that centre.
        canvas.drawText(String.valueOf(dayOfMonth), bounds.centerX() - textHalfWidth, bounds.centerY() + textHalfHeight - 2, paint);
    }
    
    public int getDayOfMonth() {
    	return dayOfMonth;
    }
    public int getMonth() {
    	return month;
    }
    
    public int getYear() {
    	return year;
    }
    
	public boolean hitTest (int x, int y) {
		return bounds.contains(x, y);
	}
	
	public Rect getBound() {
		return bounds;
	}
	
	@Override
	public String toString() {
		return (new StringBuilder(String.valueOf(String.valueOf(dayOfMonth)))).append("(").append(bounds.toString()).append(")").toString();
	}
}
