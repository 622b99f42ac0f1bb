package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;
import com.iss.tasksplus.utility.BitmapUtils;
import com.iss.tasksplus.utility.Utilities;

@TargetApi(11)
public class Widget_4x4 extends AppWidgetProvider {

	/**
	 * Builds the background bitmaps for the widget and selects which layered image views are
	 * visible. The choice depends on getBackTitle (1, 2, or anything else), the border style and
	 * the background type. Border style 3 counts as bordered only when the background type is not
	 * 0. Sizes are in widget units, and multWidget converts them to pixels where the bitmap is
	 * allocated here.
	 */
	public static void drawBackgrounds(Context context, RemoteViews views,
			WidgetStyle widgetBackgroundState, WidgetSettings widgetSettings,
			DisplayMetrics metrics, int minCellWidth, int minCellHeight,
			float multWidget, boolean useSolidColor) {
		// Default height for the gradient bitmaps, overwritten below when widgetSettings.maxHeight
		// is 2. For example, 4 cells × 70 × 1.5 = 420. The gradient cases then scale it by
		// multWidget again, giving 630 rows.
		int paddingTopWidget = (int) (minCellHeight * 70 * multWidget);
		int titleHeight = 0;
		int maxWidth = 0;
		int maxHeight = 0;

		// Cell counts other than 2 or 4 leave maxWidth or maxHeight at 0, and that 0 is then
		// passed to every BitmapUtils call below.
		if (minCellWidth == 2) {
			maxWidth = Utilities.getWidgetWidth2(metrics.widthPixels,
					metrics.density);
		} else if (minCellWidth == 4) {
			maxWidth = Utilities.getWidgetWidth4(metrics.widthPixels,
					metrics.density);
		}
		if (minCellHeight == 2) {
			maxHeight = Utilities.getWidgetHeight2(metrics.heightPixels,
					metrics.density);
		} else if (minCellHeight == 4) {
			maxHeight = Utilities.getWidgetHeight4(metrics.heightPixels,
					metrics.density);
		}

		// Left/right edge strips are used only for border styles 1 and 3. A solid colour always
		// disables them, so this check must stay after the border check.
		boolean useLeftRight = false;
		if (widgetBackgroundState.getBorders() == 1
				|| widgetBackgroundState.getBorders() == 3)
			useLeftRight = true;
		if (useSolidColor)
			useLeftRight = false;

		// Dividing by multWidget cancels the multiply, so this is 1.5 × marginBottom, for example
		// 6.0 for a margin of 4. In the useLeftRight widths it is subtracted and then (int)(1.5 ×
		// marginBottom) is added back. The two cancel when 1.5 × margin is whole; for a margin of
		// 3 the net is -0.5 before truncation.
		float marginTimes4 = widgetSettings.marginBottom * 1.5f * multWidget
				/ multWidget;

		// When widgetSettings.maxHeight is 2, the sizes come from widgetSettings instead of the
		// cell-count lookups. widgetSettings.minHeight drives the width and
		// widgetSettings.maxWidth drives the height. Precedence makes paddingTopWidget maxWidth +
		// 8, so 200 becomes 208. The width term with minHeight 300 and multWidget 2 is (300 - 16)
		// / 2 = 142.
		if (widgetSettings.maxHeight == 2) {
			paddingTopWidget = (int) (widgetSettings.maxWidth + 8 * multWidget
					/ multWidget);
			if (widgetBackgroundState.getBackgroundType() > 1) {
				if (useLeftRight) {
					maxWidth = (int) ((int) ((widgetSettings.minHeight - 8 * multWidget) / multWidget)
							- marginTimes4 + (int) (1.5f * widgetSettings.marginBottom));
					maxHeight = (int) ((widgetSettings.maxWidth + 8 * multWidget) / multWidget);
				} else {
					maxWidth = (int) ((widgetSettings.minHeight - 8 * multWidget) / multWidget);
					maxHeight = (int) ((widgetSettings.maxWidth + 8 * multWidget) / multWidget);
				}
			} else {
				if (useLeftRight) {
					maxWidth = (int) ((int) ((widgetSettings.minHeight - 8 * multWidget) / multWidget)
							- marginTimes4 + (int) (1.5f * widgetSettings.marginBottom));
					// Only this branch subtracts 8 × multWidget for the height; the other three
					// add it. With maxWidth 200 and multWidget 2 that gives 92 here against 108
					// elsewhere.
					maxHeight = (int) ((widgetSettings.maxWidth - 8 * multWidget) / multWidget);
				} else {
					maxWidth = (int) ((widgetSettings.minHeight - 8 * multWidget) / multWidget);
					maxHeight = (int) ((widgetSettings.maxWidth + 8 * multWidget) / multWidget);
				}
			}
		}

		// With borders type 1 this overwrites marginBottom on the caller's settings object, so the
		// change persists after this call. The sizes above were already computed from the old
		// value, while every corner radius below (1.5 × marginBottom) uses the new one, giving
		// 1.5.
		if (widgetBackgroundState.getBorders() == 1) {
			widgetSettings.marginBottom = 1;
		}

		clearAllBacks(views);
		Bitmap bitmap = null;
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		

		// ////////////////////////////////////////////
		// /////// create middle background ///////////
		// ////////////////////////////////////////////
		switch (widgetBackgroundState.getBackgroundType()) {
		case 0:
			// copy(conf, true) returns a mutable bitmap, which eraseColor and Canvas need. A
			// single pixel is enough to hold a flat fill.
			bitmap = Bitmap.createBitmap(1, 1, conf).copy(conf, true);
			bitmap.eraseColor(Color.TRANSPARENT);
			break;
		case 1:
			bitmap = Bitmap.createBitmap(1, 1, conf).copy(conf, true);
			bitmap.eraseColor(widgetBackgroundState.getColorBack());
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		case 2:
			// The gradient is a 1-pixel-wide column as tall as paddingTopWidget × multWidget. A
			// computed height of 0 makes Bitmap.createBitmap throw IllegalArgumentException. This
			// applies to cases 3 to 5 as well.
			bitmap = Bitmap.createBitmap(1, (int) (paddingTopWidget * multWidget), conf).copy(
					conf, true);
			bitmap.eraseColor(widgetBackgroundState.getColorBack());

			Canvas cG = new Canvas(bitmap);
			LinearGradient linGrad;
			if (widgetBackgroundState.getExtra1() == 0) {
				linGrad = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget), Color.WHITE,
						Color.BLACK, Shader.TileMode.CLAMP);
			} else {
				linGrad = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget), Color.BLACK,
						Color.WHITE, Shader.TileMode.CLAMP);
			}

			Paint pGrad = new Paint();
			pGrad.setStyle(Paint.Style.FILL);
			pGrad.setShader(linGrad);
			// Paint alpha multiplies the shader output, so the white/black gradient takes the
			// translucency of the back colour.
			pGrad.setAlpha(Color.alpha(widgetBackgroundState.getColorBack()));

			cG.drawRect(0f, 0f, cG.getWidth(), cG.getHeight(), pGrad);
			cG.drawColor(widgetBackgroundState.getColorBack());
			cG.setBitmap(bitmap);
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		case 3:
			bitmap = Bitmap.createBitmap(1, (int) (paddingTopWidget * multWidget), conf).copy(
					conf, true);
			bitmap.eraseColor(widgetBackgroundState.getColorBack());

			Canvas mG = new Canvas(bitmap);
			LinearGradient linGradM;
			if (widgetBackgroundState.getExtra1() == 0) {
				linGradM = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget), Color.WHITE,
						widgetBackgroundState.getColorBack(), Shader.TileMode.CLAMP);
			} else {
				linGradM = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget),
						widgetBackgroundState.getColorBack(), Color.WHITE,
						Shader.TileMode.CLAMP);
			}

			Paint pGradM = new Paint();
			pGradM.setStyle(Paint.Style.FILL);
			pGradM.setShader(linGradM);
			// The gradient is laid over the flat back colour at alpha 100 of 255 (about 39%). Case
			// 4 uses 150 (about 59%).
			pGradM.setAlpha(100);

			mG.drawRect(0f, 0f, mG.getWidth(),
					(int) (paddingTopWidget * multWidget), pGradM);
			mG.setBitmap(bitmap);
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		case 4:
			bitmap = Bitmap.createBitmap(1, (int) (paddingTopWidget * multWidget), conf).copy(
					conf, true);
			bitmap.eraseColor(widgetBackgroundState.getColorBack());

			Canvas m2 = new Canvas(bitmap);
			LinearGradient linGradM2;
			if (widgetBackgroundState.getExtra1() == 0) {
				linGradM2 = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget), Color.BLACK,
						widgetBackgroundState.getColorBack(), Shader.TileMode.CLAMP);
			} else {
				linGradM2 = new LinearGradient(0f, 0f,
						0f,
						(int) (paddingTopWidget * multWidget),
						widgetBackgroundState.getColorBack(), Color.BLACK,
						Shader.TileMode.CLAMP);
			}

			Paint pGradM2 = new Paint();
			pGradM2.setStyle(Paint.Style.FILL);
			pGradM2.setShader(linGradM2);
			pGradM2.setAlpha(150);

			m2.drawRect(0f, 0f, m2.getWidth(),
					(int) (paddingTopWidget * multWidget), pGradM2);
			m2.setBitmap(bitmap);
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		case 5:
			bitmap = Bitmap.createBitmap(1, (int) (paddingTopWidget * multWidget), conf).copy(
					conf, true);
			// Starts transparent because the shader paints every pixel and the paint keeps full
			// alpha, so the gradient colours' own alpha decides the final opacity.
			bitmap.eraseColor(Color.TRANSPARENT);

			Canvas gm2 = new Canvas(bitmap);
			// Gradient weight is a percentage turned into a stop position. For example, 30 gives
			// 0.3: colorBack at the top, blending into color2 by 30% of the height, then solid
			// color2 below. The else branch mirrors this: color2 runs to 0.7, then blends to
			// colorBack at the bottom. Weights outside 0 to 100 put a stop outside 0..1.
			float percent = widgetBackgroundState.getGradientWeight() / 100f;
			LinearGradient linGradM3;
			if (widgetBackgroundState.getExtra1() == 0) {
				linGradM3 = new LinearGradient(
						0f,
						0f,
						0f,
						(int) (paddingTopWidget * multWidget),
						new int[] { widgetBackgroundState.getColorBack(),
								widgetBackgroundState.getGradientColor2(),
								widgetBackgroundState.getGradientColor2() },
						new float[] { 0f, percent, 1f }, Shader.TileMode.CLAMP);
			} else {
				linGradM3 = new LinearGradient(
						0f,
						0f,
						0f,
						(int) (paddingTopWidget * multWidget),
						new int[] { widgetBackgroundState.getGradientColor2(),
								widgetBackgroundState.getGradientColor2(),
								widgetBackgroundState.getColorBack() },
						new float[] { 0f, 1f - percent, 1f },
						Shader.TileMode.CLAMP);
			}

			Paint pGradM3 = new Paint();
			pGradM3.setStyle(Paint.Style.FILL);
			pGradM3.setShader(linGradM3);

			gm2.drawRect(0f, 0f, gm2.getWidth(),
					(int) (paddingTopWidget * multWidget), pGradM3);
			gm2.setBitmap(bitmap);
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		// Unknown background types fall back to a transparent pixel but still make the background
		// view visible.
		default:
			bitmap = Bitmap.createBitmap(1, 1, conf).copy(conf, true);
			bitmap.eraseColor(Color.TRANSPARENT);
			views.setViewVisibility(R.id.backGround, View.VISIBLE);
			break;
		}

		// ////////////////////////////////////////////
		// / create backside bitmap for backgrounds /
		// ////////////////////////////////////////////

		if (widgetBackgroundState.getBackTitle() == 1) {
			// Title-with-background mode. getTitleShadow picks the shadowed or plain variant of
			// the "WithBack" title. The two ternaries are complementary, so exactly one of the
			// pair is visible and both plain title views are hidden.
			views.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameShadow,
					View.INVISIBLE);
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() == 0) ? R.id.textWgtListNameWithBack
							: R.id.textWgtListNameWithBackShadow, View.VISIBLE);
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() != 0) ? R.id.textWgtListNameWithBack
							: R.id.textWgtListNameWithBackShadow,
					View.INVISIBLE);
			// with borders the background is built from separate side, edge
			// and middle bitmaps
			if (widgetBackgroundState.getBorders() == 1
					|| widgetBackgroundState.getBorders() == 2 || (widgetBackgroundState
						.getBorders() == 3 && widgetBackgroundState
						.getBackgroundType() != 0)) {
				// Top and bottom edge strips are 2 units tall and drawn only when left/right edges
				// are in use.
				if (useLeftRight) {
					Bitmap mbT = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(
							context, bitmap,
							(float) (widgetSettings.marginBottom * 1.5),
							(float) (widgetSettings.marginBottom * 1.5), 0, 0,
							maxWidth, 2, 0, 1, 0, widgetSettings.colorValue,
							widgetSettings.spacing);
					Bitmap mbB = BitmapUtils
							.getRoundedCornerBitmapNoMultiplyBottom(context,
									bitmap, 0, 0,
									(float) (widgetSettings.marginBottom * 1.5),
									(float) (widgetSettings.marginBottom * 1.5),
									maxWidth, 2, 0, 1, 0,
									widgetSettings.colorValue,
									widgetSettings.spacing);

					views.setBitmap(R.id.backTopEdge, "setImageBitmap", mbT);
					views.setViewVisibility(R.id.backTopEdge, View.VISIBLE);
					
					views.setBitmap(R.id.backBottomEdge, "setImageBitmap",
							mbB);
					views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
				}
				Bitmap mbL = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
						context, bitmap,
						(float) (widgetSettings.marginBottom * 1.5), 0, 0,
						(float) (widgetSettings.marginBottom * 1.5),
						21, maxHeight, 1, useLeftRight ? 1 : 0,
						useLeftRight ? 1 : 0,
						widgetSettings.colorValue, widgetSettings.spacing,
						widgetBackgroundState.getBackgroundType());
				Bitmap mbR = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
						context, bitmap, 0,
						(float) (widgetSettings.marginBottom * 1.5),
						(float) (widgetSettings.marginBottom * 1.5), 0,
						21, maxHeight, 1, useLeftRight ? 1 : 0,
						useLeftRight ? 1 : 0,
						widgetSettings.colorValue, widgetSettings.spacing,
						widgetBackgroundState.getBackgroundType());

				views.setBitmap(R.id.backLeft, "setImageBitmap",
						mbL);
				views.setBitmap(R.id.backRight, "setImageBitmap",
						mbR);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
				views.setViewVisibility(R.id.backLeft, View.VISIBLE);
				views.setViewVisibility(R.id.backRight, View.VISIBLE);
				views.setBitmap(R.id.backMiddle, "setImageBitmap",
						bitmap);
				views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
				// The middle and side bitmaps replace the single background view, so it is hidden
				// to avoid drawing the fill twice.
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
			} else if (widgetBackgroundState.getBackgroundType() == 0) {
				// Transparent background without borders leaves only the title text, so every
				// background layer is hidden.
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
				views.setViewVisibility(R.id.backMiddle, View.INVISIBLE);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
				views.setViewVisibility(R.id.backLeft, View.GONE);
				views.setViewVisibility(R.id.backRight, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
			} else {
				views.setBitmap(R.id.backGround, "setImageBitmap",
						bitmap);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
			}

		} else if (widgetBackgroundState.getBackTitle() == 2) {
			// Same complementary pair as above, but on the plain title views. The "WithBack" ones
			// are hidden in this mode.
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() == 0) ? R.id.textWgtListName
							: R.id.textWgtListNameShadow, View.VISIBLE);
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() != 0) ? R.id.textWgtListName
							: R.id.textWgtListNameShadow, View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBack,
					View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBackShadow,
					View.INVISIBLE);

			widgetBackgroundState.getSizeTitle();
			if (metrics.density >= 2f) {
				widgetBackgroundState.getSizeTitle();
			}

			// title bar height follows the title text size, at least 18
			if (metrics.density > 1.25) {
				// The title bar is the title text size plus 8 above density 1.25, or plus 7
				// otherwise, with a floor of 18. For example, size 14 gives 22 (or 21), and size 9
				// gives 18.
				titleHeight = widgetBackgroundState.getSizeTitle() + 6 + 2;
				if (titleHeight < 18)
					titleHeight = 18;
			} else {
				titleHeight = widgetBackgroundState.getSizeTitle() + 6 + 1;
				if (titleHeight < 18)
					titleHeight = 18;
			}

			// with borders the title bar gets rounded top corners and the
			// background is built from separate bitmaps
			if (widgetBackgroundState.getBorders() == 1
					|| widgetBackgroundState.getBorders() == 2 || (widgetBackgroundState
						.getBorders() == 3 && widgetBackgroundState
						.getBackgroundType() != 0)) {
				// Flat background types (0 and 1) reuse one 1x1 bitmap. It holds the title colour
				// for mbT, then is repainted with the back colour for mbB and the side strips.
				if (widgetBackgroundState.getBackgroundType() <= 1) {
					Bitmap btb;
					btb = Bitmap.createBitmap(1, 1, conf).copy(conf, true);
					btb.eraseColor(widgetBackgroundState.getBackTitleColor());

					Bitmap mbT = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(
							context, btb,
							(float) (widgetSettings.marginBottom * 1.5),
							(float) (widgetSettings.marginBottom * 1.5), 0, 0,
							maxWidth,
							titleHeight, 1,
							useLeftRight ? 1 : 0, useLeftRight ? 1 : 0,
							widgetSettings.colorValue,
							widgetSettings.spacing);

					btb.eraseColor(widgetBackgroundState.getColorBack());
					Bitmap mbB = BitmapUtils
							.getRoundedCornerBitmapNoMultiplyBottom(context,
									btb, 0, 0,
									(float) (widgetSettings.marginBottom * 1.5),
									(float) (widgetSettings.marginBottom * 1.5),
									maxWidth, 20, 1,
									useLeftRight ? 1 : 0, useLeftRight ? 1 : 0,
									widgetSettings.colorValue,
									widgetSettings.spacing);

					Bitmap mbL = null;
					Bitmap mbR = null;
					if (useLeftRight) {
						mbL = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
								context, btb,
								(float) (widgetSettings.marginBottom * 1.5), 0, 0,
								(float) (widgetSettings.marginBottom * 1.5),
								2, maxHeight, 0, 2, 0,
								widgetSettings.colorValue, widgetSettings.spacing,
								widgetBackgroundState.getBackgroundType());
						mbR = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
								context, btb, 0,
								(float) (widgetSettings.marginBottom * 1.5),
								(float) (widgetSettings.marginBottom * 1.5), 0,
								2, maxHeight, 0, 2, 0,
								widgetSettings.colorValue, widgetSettings.spacing,
								widgetBackgroundState.getBackgroundType());
						views.setBitmap(R.id.backLeftEdge, "setImageBitmap", mbL);
						views.setViewVisibility(R.id.backLeftEdge, View.VISIBLE);
						views.setBitmap(R.id.backRightEdge, "setImageBitmap",
								mbR);
						views.setViewVisibility(R.id.backRightEdge, View.VISIBLE);
					}
					// Must stay after the last BitmapUtils call that reads btb. Only the generated
					// bitmaps are handed to the views.
					btb.recycle();

					views.setBitmap(R.id.backListTitle, "setImageBitmap", mbT);
					views.setBitmap(R.id.backBottom, "setImageBitmap",
							mbB);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.VISIBLE);
					views.setViewVisibility(R.id.backBottom, View.VISIBLE);
					views.setViewVisibility(R.id.backLeft, View.GONE);
					views.setViewVisibility(R.id.backRight, View.GONE);
				} else {
					Bitmap mbL = null;
					Bitmap mbR = null;
					Bitmap mbB = null;

					Bitmap btb;
					btb = Bitmap.createBitmap(1, 1, conf).copy(conf, true);
					btb.eraseColor(widgetBackgroundState.getBackTitleColor());

					Bitmap mbT = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(
							context, btb,
							(float) (widgetSettings.marginBottom * 1.5),
							(float) (widgetSettings.marginBottom * 1.5), 0, 0,
							maxWidth + 2,
							titleHeight, 1,
							useLeftRight ? 2 : 0, useLeftRight ? 1 : 0,
							widgetSettings.colorValue,
							widgetSettings.spacing);
					// btb is not used after mbT is built, so it is released here.
					btb.recycle();

					// For gradient types the side strips are cut from the gradient bitmap, so they
					// continue it down the full maxHeight. The title strip is built from a
					// separate solid bitmap.
					mbL = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context,
							bitmap, 0, 0, 0,
							(float) (widgetSettings.marginBottom * 1.5), 20,
							maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0,
							widgetSettings.colorValue, widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());
					mbR = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(context,
							bitmap, 0, 0,
							(float) (widgetSettings.marginBottom * 1.5), 0, 20,
							maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0,
							widgetSettings.colorValue, widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());

					if (useLeftRight) {
						mbB = BitmapUtils
								.getRoundedCornerBitmapNoMultiplyBottom(context,
										bitmap, 0, 0,
										(float) (widgetSettings.marginBottom * 1.5),
										(float) (widgetSettings.marginBottom * 1.5),
										maxWidth, 2, 0, 1, 0,
										widgetSettings.colorValue,
										widgetSettings.spacing);
						views.setBitmap(R.id.backBottomEdge, "setImageBitmap",
								mbB);
						views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
					}

					views.setBitmap(R.id.backListTitle, "setImageBitmap", mbT);
					views.setBitmap(R.id.backLeft, "setImageBitmap",
							mbL);
					views.setBitmap(R.id.backRight, "setImageBitmap",
							mbR);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.VISIBLE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setViewVisibility(R.id.backLeft, View.VISIBLE);
					views.setViewVisibility(R.id.backRight, View.VISIBLE);

				}

				views.setBitmap(R.id.backMiddle, "setImageBitmap", bitmap);
				views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
			} else {// no border: plain title bar over the background
				// Unlike the bordered paths, this bitmap is allocated at full pixel size. For
				// example, maxWidth 300 and titleHeight 22 at multWidget 1.5 give 450 × 33. If
				// maxWidth is 0 (an unsupported cell width), Bitmap.createBitmap throws
				// IllegalArgumentException.
				Bitmap btb = Bitmap.createBitmap(
						(int) (maxWidth
								* multWidget),
						(int) (titleHeight * multWidget), conf)
						.copy(conf, true);
				btb.eraseColor(widgetBackgroundState.getBackTitleColor());

				views.setBitmap(R.id.backListTitle, "setImageBitmap", btb);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.VISIBLE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
				views.setViewVisibility(R.id.backLeft, View.GONE);
				views.setViewVisibility(R.id.backRight, View.GONE);
				// Type 0 has nothing to show under the title bar, so the middle layer stays
				// hidden.
				if (widgetBackgroundState.getBackgroundType() != 0) {
					views.setBitmap(R.id.backMiddle, "setImageBitmap", bitmap);
					views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
					views.setViewVisibility(R.id.backGround, View.INVISIBLE);
				} else {
					views.setViewVisibility(R.id.backGround, View.INVISIBLE);
					views.setViewVisibility(R.id.backMiddle, View.INVISIBLE);
					views.setViewVisibility(R.id.backTop, View.GONE);
				}
			}
		} else { // do not have a title background
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() == 0) ? R.id.textWgtListName
							: R.id.textWgtListNameShadow, View.VISIBLE);
			views.setViewVisibility(
					(widgetBackgroundState.getTitleShadow() != 0) ? R.id.textWgtListName
							: R.id.textWgtListNameShadow, View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBack,
					View.INVISIBLE);
			views.setViewVisibility(R.id.textWgtListNameWithBackShadow,
					View.INVISIBLE);

			// if has border prepare separate side, edge and middle bitmaps
			if (widgetBackgroundState.getBorders() == 1
					|| widgetBackgroundState.getBorders() == 2 || (widgetBackgroundState
						.getBorders() == 3 && widgetBackgroundState
						.getBackgroundType() != 0)) {
				// Both branches build the same edge and side bitmaps from the middle bitmap; only
				// the title-background path above treats flat and gradient types differently.
				if (widgetBackgroundState.getBackgroundType() <= 1) {
					if (useLeftRight) {
						Bitmap mbT = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(
								context, bitmap,
								(float) (widgetSettings.marginBottom * 1.5),
								(float) (widgetSettings.marginBottom * 1.5), 0, 0,
								maxWidth, 2, 0,
								1, 0, widgetSettings.colorValue,
								widgetSettings.spacing);
						Bitmap mbB = BitmapUtils
								.getRoundedCornerBitmapNoMultiplyBottom(context,
										bitmap, 0, 0,
										(float) (widgetSettings.marginBottom * 1.5),
										(float) (widgetSettings.marginBottom * 1.5),
										maxWidth, 2, 0, 1, 0,
										widgetSettings.colorValue,
										widgetSettings.spacing);
						views.setBitmap(R.id.backTopEdge, "setImageBitmap", mbT);
						views.setViewVisibility(R.id.backTopEdge, View.VISIBLE);
						views.setBitmap(R.id.backBottomEdge, "setImageBitmap",
								mbB);
						views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
					}
					Bitmap mbL = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
							context, bitmap,
							(float) (widgetSettings.marginBottom * 1.5), 0, 0,
							(float) (widgetSettings.marginBottom * 1.5),
							20, maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0, widgetSettings.colorValue,
							widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());
					Bitmap mbR = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
							context, bitmap, 0,
							(float) (widgetSettings.marginBottom * 1.5),
							(float) (widgetSettings.marginBottom * 1.5), 0,
							20, maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0, widgetSettings.colorValue,
							widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());

					views.setBitmap(R.id.backLeft, "setImageBitmap", mbL);
					views.setBitmap(R.id.backRight, "setImageBitmap", mbR);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.GONE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setViewVisibility(R.id.backLeft, View.VISIBLE);
					views.setViewVisibility(R.id.backRight, View.VISIBLE);
				} else {
					if (useLeftRight) {
						Bitmap mbT = BitmapUtils.getRoundedCornerBitmapNoMultiplyTop(
								context, bitmap,
								(float) (widgetSettings.marginBottom * 1.5),
								(float) (widgetSettings.marginBottom * 1.5), 0, 0,
								maxWidth, 2, 0,
								1, 0, widgetSettings.colorValue,
								widgetSettings.spacing);
						Bitmap mbB = BitmapUtils
								.getRoundedCornerBitmapNoMultiplyBottom(context,
										bitmap, 0, 0,
										(float) (widgetSettings.marginBottom * 1.5),
										(float) (widgetSettings.marginBottom * 1.5),
										maxWidth, 2, 0, 1, 0,
										widgetSettings.colorValue,
										widgetSettings.spacing);
						views.setBitmap(R.id.backTopEdge, "setImageBitmap", mbT);
						views.setViewVisibility(R.id.backTopEdge, View.VISIBLE);
						views.setBitmap(R.id.backBottomEdge, "setImageBitmap",
								mbB);
						views.setViewVisibility(R.id.backBottomEdge, View.VISIBLE);
					}
					Bitmap mbL = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
							context, bitmap,
							(float) (widgetSettings.marginBottom * 1.5), 0, 0,
							(float) (widgetSettings.marginBottom * 1.5),
							20, maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0, widgetSettings.colorValue,
							widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());
					Bitmap mbR = BitmapUtils.getRoundedCornerBitmapNoMultiplyLR(
							context, bitmap, 0,
							(float) (widgetSettings.marginBottom * 1.5),
							(float) (widgetSettings.marginBottom * 1.5), 0,
							20, maxHeight, 1, useLeftRight ? 1 : 0,
							useLeftRight ? 1 : 0, widgetSettings.colorValue,
							widgetSettings.spacing,
							widgetBackgroundState.getBackgroundType());

					views.setBitmap(R.id.backLeft, "setImageBitmap", mbL);
					views.setBitmap(R.id.backRight, "setImageBitmap", mbR);
					views.setViewVisibility(R.id.backTop, View.GONE);
					views.setViewVisibility(R.id.backListTitle, View.GONE);
					views.setViewVisibility(R.id.backBottom, View.GONE);
					views.setViewVisibility(R.id.backLeft, View.VISIBLE);
					views.setViewVisibility(R.id.backRight, View.VISIBLE);
				}
				views.setBitmap(R.id.backMiddle, "setImageBitmap", bitmap);
				views.setViewVisibility(R.id.backMiddle, View.VISIBLE);
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
			} else if (widgetBackgroundState.getBackgroundType() == 0) {
				views.setViewVisibility(R.id.backGround, View.INVISIBLE);
				views.setViewVisibility(R.id.backMiddle, View.INVISIBLE);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
				views.setViewVisibility(R.id.backLeft, View.GONE);
				views.setViewVisibility(R.id.backRight, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
			} else {
				views.setBitmap(R.id.backGround, "setImageBitmap",
						bitmap);
				views.setViewVisibility(R.id.backTop, View.GONE);
				views.setViewVisibility(R.id.backListTitle, View.GONE);
				views.setViewVisibility(R.id.backBottom, View.GONE);
			}
		}
	}

}
