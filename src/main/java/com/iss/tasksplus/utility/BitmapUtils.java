package com.iss.tasksplus.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import com.iss.tasksplus.R;

public final class BitmapUtils {

    public static String logTag = "BitmapUtilities";

    /**
     * Builds the top piece of a rounded card. A mask of two top corner circles plus four
     * rectangles is drawn in opaque paint, then croppedBitmap is drawn with SRC_IN, so only masked
     * pixels keep the image. Sizes and the tl/tr/br/bl radii are in dp and are multiplied by
     * density: 100 x 20 dp at density 2.0 gives a 200 x 40 px result. Only gradType 1 fills; any
     * other value leaves a transparent bitmap carrying just the border lines.
     */
    public static Bitmap getRoundedCornerBitmapNoMultiplyTop(Context context,Bitmap bitmap, float tl, float tr, float br, float bl,
           int bitmapwidthDP, int bitmapheightDP, int gradType, int sideLineType, int drawCorner, int gradColor, int strokeWidth) {
        Bitmap roundedBitmap = null;
        float densityMultiplier = context.getResources().getDisplayMetrics().density;
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Scaled to exactly the output size, so the SRC_IN draw can use one rect for both source
        // and destination.
        Bitmap croppedBitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.round(densityMultiplier * (bitmapwidthDP)),
                    Math.round(densityMultiplier * (bitmapheightDP)), true);

        roundedBitmap = Bitmap.createBitmap(Math.round(densityMultiplier * (bitmapwidthDP)),
                Math.round(densityMultiplier * (bitmapheightDP)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float radius_top_left_px = tl*densityMultiplier;
        float radius_top_right_px = tr*densityMultiplier;
        float radius_bottom_right_px = br*densityMultiplier;
        float radius_bottom_left_px = bl*densityMultiplier;

        //paint the bitmap with a non transparent color
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Fully transparent background; pixels outside the mask must have alpha 0 for SRC_IN to
        // drop them.
        canvas.drawARGB(0, 0, 0, 0);

        //gradient type
        if(gradType ==1) { //uniform gradient across
            //draw center circles for the 2 top corners
            canvas.drawCircle(radius_top_left_px, radius_top_left_px, radius_top_left_px, paint);   // top_left
            canvas.drawCircle(width - radius_top_right_px , radius_top_right_px, radius_top_right_px, paint);  //top right

            //paint rects to fill square edges so we do not clear all pixels of area enclosed by line edges
            RectF rectTop = new RectF(radius_top_left_px, 0, width - radius_top_right_px, height/2);
            RectF  rectRight = new RectF(width/2, radius_top_right_px, width, height - radius_bottom_right_px);
            // The 4 and 8 px insets are raw pixels, not dp, so they take a smaller share of the
            // width on denser screens. The bottom corners get only rectangles here, never circles.
            RectF  rectBottom = new RectF(radius_bottom_left_px + 4, height/2, width - (radius_bottom_right_px + 8), height);
            RectF  rectLeft = new RectF(0, radius_top_left_px, width/2, height - radius_bottom_left_px);
            canvas.drawRect(rectTop, paint);
            canvas.drawRect(rectRight, paint);
            canvas.drawRect(rectBottom, paint);
            canvas.drawRect(rectLeft, paint);

            //make the non-transparent color opaque, and canvas will paint only selected bitmap area
            Rect rect = new Rect(0, 0, width, height);
            // SRC_IN keeps the source only where the destination already has alpha, so the mask
            // colour never shows; only its coverage matters.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(croppedBitmap, rect, rect, paint);
        }

        //draw rustic corner and side lines
        if (drawCorner > 0  || sideLineType >0) {
            // Overrides the caller's strokeWidth at 300 dpi and above. getCornerPaint ignores
            // strokeWidth there anyway and uses 3.5.
            if(densityDpi >= 300) { //if hdpi or higher
                strokeWidth = 4;
            }
            Paint linePaint = getEdgePaint(context,gradColor,strokeWidth, densityDpi);
            Paint cornerPaint = getCornerPaint(context, gradColor, strokeWidth, densityDpi);

            //draw the outer shadow border lines
            if (drawCorner > 0 && densityDpi >= 300) {
                RectF mrectf =
                        new RectF(1,1,radius_top_left_px*2, radius_top_left_px*2 + 1);
                // Each oval is twice the radius and inset 1 px so the stroke stays inside the
                // bitmap. A start of 180 with sweep 90 is the top-left quarter; 270 with sweep 90
                // is the top-right.
                canvas.drawArc(mrectf,180,90, false, cornerPaint);
                RectF mrectf1 = new RectF(
                        width-1-radius_top_right_px*2,1,
                        width-1,
                        radius_top_right_px*2+1);
                canvas.drawArc(mrectf1,270,90, false, cornerPaint);
            }
            else if (drawCorner > 0) {
                RectF mrectf = new RectF(1, 1,
                        radius_top_left_px * 2 - 1, radius_top_left_px * 2 - radius_top_left_px / 4);
                RectF mrectf1 = new RectF(width + 1 - radius_top_right_px * 2, 1, width - 1,
                        radius_top_right_px * 2 - radius_top_right_px/4 );
                canvas.drawArc(mrectf, 180, 90, false, cornerPaint);
                canvas.drawArc(mrectf1, 270, 90, false, cornerPaint);
            }

            // sideLineType 3 draws only a full-width top edge here. Type 2 adds left and right
            // edges from the top-left radius down to the bottom; type 1 draws the top edge alone.
            if (sideLineType == 3) { // for card view, enclose the card fully
                canvas.drawLine(1, 1, width-1, 1, linePaint);
            }
            else if (sideLineType > 0) { //for top and sides guided by offsets
                //left top corner and right to above the small corners
                canvas.drawLine(radius_top_left_px, 1, width - radius_top_left_px, 1, linePaint);
                if(sideLineType ==2) { //sides for focused
                    canvas.drawLine(1, radius_top_left_px, 1, height, linePaint); //left
                    canvas.drawLine((width - 1), radius_top_left_px, (width - 1), height, linePaint); //right
                }
            }
        }

        return roundedBitmap;
    }

    /**
     * Stroke-only paint with a 1 px, zero-offset shadow in the same colour, which softens the
     * line. The context and densityDpi arguments do not change the result.
     */
    public static Paint getEdgePaint(Context c, int paintColor, int strokeWidth, float densityDpi) {
        Paint edgePainter =  new Paint();
        edgePainter.setAntiAlias(true);
        edgePainter.setColor(paintColor);
        edgePainter.setStyle(Paint.Style.STROKE);
        edgePainter.setStrokeWidth(strokeWidth);
        edgePainter.setShadowLayer(1, 0.0f, 0.0f, paintColor);

        return edgePainter;
    }

    public static Paint getCornerPaint(Context c, int paintColor, int strokeWidth, float densityDpi) {
        Paint cornerPainter = new Paint();
        cornerPainter.setAntiAlias(true);
        cornerPainter.setColor(paintColor);
        cornerPainter.setStyle(Paint.Style.STROKE);
        // Below 300 dpi the caller's strokeWidth is used; at 300 dpi and above a fixed 3.5 px
        // width is used.
        if(densityDpi < 300) { //if not hdpi or higher
            cornerPainter.setShadowLayer(1, 0.0f, 0.0f, paintColor);
            cornerPainter.setStrokeWidth(strokeWidth);
        }
        else { //new hd devices
            cornerPainter.setShadowLayer(1, 0.0f, 0.0f, paintColor);
            cornerPainter.setStrokeWidth(3.5f);
            // BUTT ends the arc exactly at its end angles instead of extending past them, so it
            // does not overlap the straight edges it meets.
            cornerPainter.setStrokeCap(Paint.Cap.BUTT);
        }

        return cornerPainter;
    }


    //get rounded corner bitmap for the bottom corners, scaled by the display density
    //bitmapwidth means desired bitmap width - DP
    //bitmapheight means desired bitmap height - DP
    //gradType 1 or 2 fills the rounded shape with the bitmap, with different top insets
    //drawCorner > 0 draws the bottom corner arcs
    //gradColor = color of corner and side lines
    //strokeWidth = width of corner and side lines, 4 on 300dpi and higher
    public static Bitmap getRoundedCornerBitmapNoMultiplyBottom(Context context,Bitmap bitmap, float tl, float tr, float br, float bl,
         int bitmapwidthDP,    int bitmapheightDP, int gradType, int sideLineType, int drawCorner, int gradColor, int strokeWidth) {
        // Same mask approach as the top piece, with circles at the bottom corners instead.
        // gradType 1 and 2 differ only in the top rectangle's raw-pixel insets (4/8 against 2/4);
        // any other value leaves the image out.
        Bitmap roundedBitmap = null;
        float densityMultiplier = context.getResources().getDisplayMetrics().density;
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        Bitmap croppedBitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.round(densityMultiplier * (bitmapwidthDP)),
                    Math.round(densityMultiplier * (bitmapheightDP)), true);

        roundedBitmap = Bitmap.createBitmap(Math.round(densityMultiplier * (bitmapwidthDP)),
                Math.round(densityMultiplier * (bitmapheightDP)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float radius_top_left_px = tl*densityMultiplier;
        float radius_top_right_px = tr*densityMultiplier;
        float radius_bottom_right_px = br*densityMultiplier;
        float radius_bottom_left_px = bl*densityMultiplier;

        //paint the bitmap with a red (non transparent) color
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Red only marks coverage. SRC_IN reads the mask's alpha, not its colour, so this gives
        // the same result as the white used elsewhere.
        paint.setColor(Color.RED);
        canvas.drawARGB(0, 0, 0, 0);

        if(gradType ==1) { //uniform gradient across
            canvas.drawCircle(width - radius_bottom_right_px, height - radius_bottom_right_px, radius_bottom_right_px , paint);
            canvas.drawCircle(radius_bottom_left_px, height - radius_bottom_left_px, radius_bottom_left_px, paint);

            RectF rectTop = new RectF(radius_top_left_px+4, 0, width-(radius_top_right_px + 8), height/2);
            RectF rectBottom = new RectF(radius_bottom_left_px, height/2, width - radius_bottom_right_px, height);
            RectF rectRight =  new RectF(width/2, radius_top_right_px, width, height - radius_bottom_right_px);
            RectF  rectLeft = new RectF(0, radius_top_left_px, width/2, height - radius_bottom_left_px);
            canvas.drawRect(rectTop, paint);
            canvas.drawRect(rectRight, paint);
            canvas.drawRect(rectBottom, paint);
            canvas.drawRect(rectLeft, paint);

            //make the non-transparent color opaque, and canvas will paint only selected bitmap area
            Rect rect = new Rect(0, 0, width, height);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(croppedBitmap, rect, rect, paint);
        }
        else if(gradType ==2) { //gradient right to left is 2
            canvas.drawCircle(width - radius_bottom_right_px, height - radius_bottom_right_px, radius_bottom_right_px , paint);
            canvas.drawCircle(radius_bottom_left_px, height - radius_bottom_left_px, radius_bottom_left_px, paint);

            RectF rectTop = new RectF(radius_top_left_px + 2, 0, width - (radius_top_right_px + 4), height/2);
            RectF rectBottom = new RectF(radius_bottom_left_px, height/2, width - radius_bottom_right_px, height);
            RectF  rectRight = new RectF(width/2, radius_top_right_px, width, height - radius_bottom_right_px);
            RectF  rectLeft = new RectF(0, radius_top_left_px, width/2, height - radius_bottom_left_px);
            canvas.drawRect(rectTop, paint);
            canvas.drawRect(rectRight, paint);
            canvas.drawRect(rectBottom, paint);
            canvas.drawRect(rectLeft, paint);

            //make the non-transparent color opaque, and canvas will paint only selected bitmap area
            Rect rect = new Rect(0, 0, width, height);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(croppedBitmap, rect, rect, paint);
        }
        //draw rustic corner and side lines
        if (drawCorner > 0  || sideLineType >0) {
            if(densityDpi >= 300) { //if hdpi or higher
                strokeWidth = 4;
            }
            Paint linePaint = getEdgePaint(context,gradColor,strokeWidth, densityDpi);
            Paint cornerPaint = getCornerPaint(context, gradColor, strokeWidth, densityDpi);

            //draw the outer shadow border lines
            // The two branches use different oval heights. Below 300 dpi the oval loses a quarter
            // radius at the top: with an 8 px radius it spans height-14 to height-1, 13 px tall
            // and 14 wide, which flattens the arc where it meets the side line. At 300 dpi and
            // above it is 2r+1 px tall.
            if (drawCorner > 0 && densityDpi < 300) {
                //left bottom corner
                RectF mrectf =  //remove some spacing to connnect with vertical left side
                        new RectF(1,height + radius_bottom_left_px/4 - 2 *radius_bottom_left_px,  radius_bottom_left_px*2 - 1, height -1);
                // A start of 90 with sweep 90 is the bottom-left quarter; the start of 0 below is
                // the bottom-right.
                canvas.drawArc(mrectf,90,90, false, cornerPaint);
                //right bottom corner
                RectF mrectf1 = new RectF(
                        width+1-radius_bottom_right_px*2, height + radius_bottom_right_px/4 - 2 * radius_bottom_right_px,    width-1 ,
                        height - 1);
                canvas.drawArc(mrectf1,0,90, false, cornerPaint);
            }
            else if (drawCorner > 0) {//HD version. remove some spacing to connnect with vertical left side
                //draw left bottom corner
                RectF mrectf =  new RectF(1,height - 2 -radius_bottom_left_px*2, radius_bottom_left_px*2, height-1);
                canvas.drawArc(mrectf,90,90, false, cornerPaint);
                RectF mrectf1 = new RectF(
                        width-2-radius_bottom_right_px*2,height-2-radius_bottom_right_px*2,    width-1 ,
                        height - 1);
                canvas.drawArc(mrectf1,0,90, false, cornerPaint);
            }
            //bottom line, inset by the bottom left radius unless the card is fully enclosed
            if (sideLineType == 3) {
                canvas.drawLine(1, height - 1, width - 1, height - 1, linePaint);
            }
            else if (sideLineType > 0) {
                // Both ends are inset by the bottom-left radius.
                canvas.drawLine(radius_bottom_left_px, height - 1, width-radius_bottom_left_px, height - 1, linePaint);
            }
        }
        return roundedBitmap;
    }

    // insetMode - 1 is the default, above 1 uses smaller line offsets
    //gradType - above 0 fills the rounded shape with the bitmap
    public static Bitmap getRoundedCornerBitmapNoMultiplyLR(Context context,Bitmap bitmap, float tl, float tr, float br, float bl,
              int bitmapwidthDP,  int bitmapheightDP, int gradType, int sideLineType, int drawCorner, int gradColor, int strokeWidth, int insetMode) {
        // Builds a left or right edge piece. Here any gradType above 0 fills, using all four
        // corner circles, and the side rectangles stop 2 px short of each radius. Which side gets
        // its arcs and line is decided only by radius_bottom_left_px: above 0 means left,
        // otherwise right.
        Bitmap roundedBitmap = null;
        float densityMultiplier = context.getResources().getDisplayMetrics().density;
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        Bitmap croppedBitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.round(densityMultiplier * (bitmapwidthDP)),
                    Math.round(densityMultiplier * (bitmapheightDP)), true);

        roundedBitmap = Bitmap.createBitmap(Math.round(densityMultiplier * (bitmapwidthDP)),
                Math.round(densityMultiplier * (bitmapheightDP)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float radius_top_left_px = tl*densityMultiplier;
        float radius_top_right_px = tr*densityMultiplier;
        float radius_bottom_right_px = br*densityMultiplier;
        float radius_bottom_left_px = bl*densityMultiplier;

        //paint the bitmap with a non transparent color
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawARGB(0, 0, 0, 0);
        if(gradType > 0) { //fill flag
        canvas.drawCircle(radius_top_left_px, radius_top_left_px, radius_top_left_px, paint);   // top_left
        canvas.drawCircle(width - radius_top_right_px , radius_top_right_px, radius_top_right_px, paint);  //top right
        canvas.drawCircle(width - radius_bottom_right_px, height - radius_bottom_right_px, radius_bottom_right_px , paint);
        canvas.drawCircle(radius_bottom_left_px, height - radius_bottom_left_px, radius_bottom_left_px, paint);
        RectF rectTop = new RectF(radius_top_left_px, 0, width - radius_top_right_px,height/2);
        RectF rectRight=  new RectF(width/2, radius_top_right_px + 2, width,height - (radius_bottom_right_px + 2));
        RectF rectBottom = new RectF(radius_bottom_left_px, height/2, width - radius_bottom_right_px , height);
        RectF rectLeft =  new RectF(0, radius_top_left_px + 2,  width/2,height - (radius_bottom_left_px + 2));
        canvas.drawRect(rectTop, paint);
        canvas.drawRect(rectRight, paint);
        canvas.drawRect(rectBottom, paint);
        canvas.drawRect(rectLeft, paint);

        //make the non-transparent color opaque, and canvas will paint only selected bitmap area
        Rect rect = new Rect(0, 0, width, height);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(croppedBitmap, rect, rect, paint);
        }

        //draw rustic corner and side lines
        if (drawCorner > 0  || sideLineType >0) {
            if(densityDpi >= 300) { //if hdpi or higher
                strokeWidth = 4;
            }
            Paint linePaint = getEdgePaint(context,gradColor,strokeWidth, densityDpi);
            Paint cornerPaint = getCornerPaint(context, gradColor, strokeWidth, densityDpi);

            //draw the outer shadow border lines
            if (drawCorner > 0) {
                // On both sides the arc ovals are sized from that side's bottom radius; the top
                // radius only decides whether a top arc is drawn at all. At 300 dpi and above the
                // ovals sit 1 px further from the top or bottom edge than in the lower-density
                // branch.
                if(densityDpi >= 300) {
                    //left bottom hdpi corner
                    if(radius_bottom_left_px > 0) {
                        if(radius_top_left_px >0) { //top radius set
                            RectF mrectf =  //remove some spacing to connnect with vertical left side
                                    new RectF(1,2,2*radius_bottom_left_px - 1, radius_bottom_left_px*2 - 0);
                            canvas.drawArc(mrectf,180,90, false, cornerPaint);
                        }
                        RectF mrectf =  //remove some spacing to connnect with vertical left side
                                new RectF(1,height-2-(radius_bottom_left_px*2), radius_bottom_left_px*2 , height-1);
                        canvas.drawArc(mrectf,90,90, false, cornerPaint);
                    }
                    else {
                        //right top HDPI corner
                        if(radius_top_right_px >0) {
                            RectF mrectf1 = new RectF(
                                    width+1-radius_bottom_right_px*2,2,    width-1 ,
                                    radius_bottom_right_px * 2);
                            canvas.drawArc(mrectf1,270,90, false, cornerPaint);
                        }
                        //right bottom HDPI corner
                        RectF mrectf1 = new RectF(
                                width-2-radius_bottom_right_px*2,height-2-radius_bottom_right_px*2,    width-1 ,
                                height-1);
                        canvas.drawArc(mrectf1,0,90, false, cornerPaint);
                    }
                }
                else { //mdpi
                    //left bottom  corner
                    if(radius_bottom_left_px > 0) {
                        if(radius_top_left_px >0) { //top radius set
                            RectF mrectf =  //remove some spacing to connnect with vertical left side
                                    new RectF(1,1,2*radius_bottom_left_px, radius_bottom_left_px*2);
                            canvas.drawArc(mrectf,180,90, false, cornerPaint);
                        }
                        RectF mrectf =  //remove some spacing to connnect with vertical left side
                                new RectF(1,height-1-(radius_bottom_left_px*2), radius_bottom_left_px*2 , height-1);
                        canvas.drawArc(mrectf,90,90, false, cornerPaint);
                    }
                    else {
                        //right top corner
                        if(radius_top_right_px>0) {
                            RectF mrectf1 = new RectF(
                                    width-1-radius_bottom_right_px*2,1,    width-1 ,
                                    radius_bottom_right_px * 2);
                            canvas.drawArc(mrectf1,270,90, false, cornerPaint);
                        }
                        //right bottom corner
                        RectF mrectf1 = new RectF(
                                width-1-radius_bottom_right_px*2,height-1-radius_bottom_right_px*2,    width-1 ,
                                height-1);
                        canvas.drawArc(mrectf1,0,90, false, cornerPaint);
                    }
                }
            }

            //adjust bottom left line and bottom right adjust to compensate for previous start line/ and only draw left or right as needed
            if(radius_bottom_left_px > 0) {
            if (sideLineType == 3) {
                canvas.drawLine(1, 1,  1, height - 1, linePaint);
            } else if(sideLineType > 0){
                if(densityDpi >= 300) {
                    if(radius_top_left_px > 0) {
                        canvas.drawLine(1, 1 + radius_bottom_left_px, 1, height - (1 + radius_bottom_left_px) - 0, linePaint);
                    }
                    else {
                        canvas.drawLine(1, 0, 1, height - radius_bottom_left_px - 0, linePaint);
                    }
                }
                else if(insetMode > 1) {
                    if(radius_top_left_px > 0) {
                        // With insetMode above 1 both ends sit exactly at the radius: with an 8 px
                        // radius, y 8 to height-8.
                        canvas.drawLine(1, radius_bottom_left_px, 1, height - radius_bottom_left_px, linePaint);
                    }
                    else {
                        canvas.drawLine(1, 0, 1, height - radius_bottom_left_px, linePaint);
                    }
                }
                else {//mdpi, inset mode 1 is the default
                    if(radius_top_left_px > 0) {
                        // Runs 2 px past the start of the bottom arc so the two meet. With an 8 px
                        // radius the line spans y 9 to height-6.
                        canvas.drawLine(1, 1 + radius_bottom_left_px, 1, height - ((radius_bottom_left_px) - 2), linePaint);
                    }
                    else {
                        canvas.drawLine(1, 0, 1, height - radius_bottom_left_px, linePaint);
                    }
                }
            }
        }
            else {
                // sideLineType 3 draws the full height at width-1, regardless of density or
                // insetMode.
                if(sideLineType ==3) { //with corners
                    canvas.drawLine(width - 1,  1, width - 1,  height  - 1, linePaint);
                }
                else if(sideLineType >0) { //no corners
                    if(densityDpi >= 300) {
                        if(radius_top_right_px > 0) {
                            canvas.drawLine(width - 1, 1 + radius_bottom_right_px, width - 1, height - (1 + radius_bottom_right_px), linePaint);
                        }
                        else {
                            canvas.drawLine(width - 1, 0, width - 1, height - radius_bottom_right_px - 0, linePaint);
                        }
                    }
                    else {//mdpi right side
                        if(insetMode > 1) {  //draw from center
                            if(radius_top_right_px > 0) {
                                canvas.drawLine(width - 1, radius_bottom_right_px, width - 1, height - (1 + radius_bottom_right_px), linePaint);
                            }
                            else {
                                canvas.drawLine(width - 1, 0, width - 1, height - radius_bottom_right_px, linePaint);
                            }
                        }
                        else {
                            if(radius_top_right_px > 0) {
                                // Mirrors the left side: with an 8 px radius the line spans y 9 to
                                // height-6, overlapping the bottom arc by 2 px.
                                canvas.drawLine(width - 1, 1 + radius_bottom_right_px, width - 1, height - ((radius_bottom_right_px) - 2), linePaint);
                            }
                            else {
                                canvas.drawLine(width - 1, 0, width - 1, height - radius_bottom_right_px, linePaint);
                            }
                        }
                    }
                }
            }
        }
        return roundedBitmap;
    }


    /* Get the drawable for the divider between the different categories in the category list page
   */
    public static Bitmap getDividerBitmap(Resources rsrcs, int height, int divider_style, int divider_color) {

        // Returns null for divider_style 0. Styles 1 and 2 draw a nine-patch as a 1 px band across
        // a 60 px wide bitmap. Every other style gives a 1 px wide bitmap with one coloured pixel
        // at the vertical centre, plus a second pixel just below it for style 4. A height of 0 is
        // treated as 1.
        Canvas canvas = null;
        Bitmap map = null;
        Paint paint;
        int w = 1;
        int h = height;


        //set default height
        if(h == 0) h =1; //minimum
        if (divider_style == 0)
            return null;
        if(divider_style == 1 || divider_style == 2) {
            int aWidth, aHeight = h;
            int style = 0;

            aWidth = 60; //sync with 9patch image width
            if(divider_style == 1) {
                style = R.drawable.separator10_patch;
            }
            else {
                style = R.drawable.separator10_v2_patch;
            }

            NinePatchDrawable pdrawable = null;

            // The cast throws ClassCastException if the chosen resource is not a nine-patch.
            pdrawable = (NinePatchDrawable) rsrcs.getDrawable(style);

            map = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.ARGB_8888);
            map = map.copy(Bitmap.Config.ARGB_8888, true);

            canvas = new Canvas(map);
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            canvas.drawARGB(0, 0, 0, 0);

            // The band's row is canvasHeight/2 in integer division: height 5 puts it on row 2.
            Rect r = new Rect(0, canvasHeight/2, canvas.getWidth(), (canvasHeight/2) + 1);
            pdrawable.setBounds(r);
            pdrawable.draw(canvas);
        }
        else { //other styles = thin colored 1px line
            //create bmp
            map = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            map = map.copy(Bitmap.Config.ARGB_8888, true);
            paint = new Paint();
            paint.setAntiAlias(false);
            paint.setColor(divider_color);

            canvas = new Canvas(map);
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();

            canvas.drawARGB(0, 0, 0, 0);
            // The integer division happens before the float conversion, so the centre rounds down:
            // height 5 gives row 2, and height 4 also gives row 2.
            float fcenter = (canvasHeight/2);
            int center = (int)fcenter;
            canvas.drawPoint(0, center, paint);

            if(divider_style == 4) { //2 lines
                // Needs a height of at least 2. With height 1 the centre is row 0, so this pixel
                // at row 1 falls outside the bitmap and only one line shows.
                center +=1;   //1px lower for second line
                canvas.drawPoint(0, center, paint);
            }
        }
        return map;
    }





}
