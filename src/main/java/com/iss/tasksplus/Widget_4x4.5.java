package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.iss.tasksplus.utility.ColumnConstants;

/**
 * TargetApi only silences lint for calls above the minimum API level. It adds no runtime version
 * check.
 */
@TargetApi(11)
public class Widget_4x4 extends AppWidgetProvider {

	/**
	 * Records the button visibilities and icons for one widget mode on views. Nothing reaches the
	 * home screen until these views are pushed to the widget.
	 */
	public static void setButtons(RemoteViews views, int options, boolean escapeCacheProvided,
			boolean cacheRefreshed, DisplayMetrics metrics, boolean escapeCache, WidgetStyle style) {
		// Only modes 0 to 6 change anything. Any other value falls to default and leaves the views
		// untouched.
		switch (options) {
		case 0:
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtUp, R.drawable.widget_up_trans);
			views.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtDown, R.drawable.widget_down_trans);
			views.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtNext, R.drawable.widget_next_trans);
			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtPrev, R.drawable.widget_prev_trans);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtAdd, R.drawable.widget_add_show);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings);
			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
			// When escapeCacheProvided is true, btnWgtRefresh visibility is never set here, and
			// the refresh icon changes only when cacheRefreshed is true. Otherwise both views keep
			// whatever state this RemoteViews already carried.
			if (escapeCacheProvided) {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			// spacer image is picked by screen density
			int[] spacerDrawable = ColumnConstants.shortHeightIcons;
			// Spacer index: 10 at 320 dpi and above, 5 below 220, otherwise 8. For example, 480
			// dpi gives 10, 240 gives 8 and 160 gives 5. shortHeightIcons must therefore hold at
			// least 11 entries, and every other mode with a spacer uses the same thresholds.
			int a = 8;
			if (metrics.densityDpi >= 320) {
				a = 10;
			} else if (metrics.densityDpi < 220) {
				a = 5;
			}
			views.setImageViewResource(R.id.spacerBottomButtons, spacerDrawable[a]);
			break;
		// Same settings as mode 0.
		case 1:
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtUp, R.drawable.widget_up_trans);
			views.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtDown, R.drawable.widget_down_trans);
			views.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtNext, R.drawable.widget_next_trans);
			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtPrev, R.drawable.widget_prev_trans);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtAdd, R.drawable.widget_add_show);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings);
			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
			if (escapeCacheProvided) {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			int[] spacerDrawable2 = ColumnConstants.shortHeightIcons;
			int aa = 8;
			if (metrics.densityDpi >= 320) {
				aa = 10;
			} else if (metrics.densityDpi < 220) {
				aa = 5;
			}
			views.setImageViewResource(R.id.spacerBottomButtons, spacerDrawable2[aa]);
			break;
		case 2:
			// The buttons stay VISIBLE so they still take taps and hold their space, while their
			// icons are INVISIBLE.
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtNext, View.INVISIBLE);
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.INVISIBLE);
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.INVISIBLE);
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtConfig, View.INVISIBLE);
			if (escapeCacheProvided) {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
			}
			int[] spacerDrawable3 = ColumnConstants.shortHeightIcons;
			int aaa = 8;
			if (metrics.densityDpi >= 320) {
				aaa = 10;
			} else if (metrics.densityDpi < 220) {
				aaa = 5;
			}
			views.setImageViewResource(R.id.spacerBottomButtons, spacerDrawable3[aaa]);
			break;
		case 3:
		case 5:
			// Mode 5 is mode 3 plus hiding btnWgtCenter. Mode 3 leaves btnWgtCenter as it was.
			if (options == 5) {
				views.setViewVisibility(R.id.btnWgtCenter, View.GONE);
			}
			// GONE takes these buttons out of the layout entirely. Only config and refresh remain,
			// and config keeps a hidden icon.
			views.setViewVisibility(R.id.btnWgtUp, View.GONE);
			views.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			views.setViewVisibility(R.id.btnWgtDown, View.GONE);
			views.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
			views.setViewVisibility(R.id.btnWgtNext, View.GONE);
			views.setViewVisibility(R.id.img_btnWgtNext, View.GONE);
			views.setViewVisibility(R.id.btnWgtPrev, View.GONE);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.GONE);
			views.setViewVisibility(R.id.btnWgtAdd, View.GONE);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.GONE);
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setViewVisibility(R.id.img_btnWgtConfig, View.INVISIBLE);
			if (escapeCacheProvided) {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
			}
			int[] spacerDrawable4 = ColumnConstants.shortHeightIcons;
			int aaaa = 8;
			if (metrics.densityDpi >= 320) {
				aaaa = 10;
			} else if (metrics.densityDpi < 220) {
				aaaa = 5;
			}
			views.setImageViewResource(R.id.spacerBottomButtons, spacerDrawable4[aaaa]);
			break;
		// Same layout as mode 0, using the hightrans icon set for every button, including refresh.
		case 4:
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtUp, R.drawable.widget_up_hightrans);
			views.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtDown, R.drawable.widget_down_hightrans);
			views.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtNext, R.drawable.widget_next_hightrans);
			views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtPrev, R.drawable.widget_prev_hightrans);
			views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtAdd, R.drawable.widget_add_hightrans);
			views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtConfig, R.drawable.widget_settings_hightrans3);
			views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
			if (escapeCacheProvided) {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_hightrans3);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			int[] spacerDrawable5 = ColumnConstants.shortHeightIcons;
			int a5 = 8;
			if (metrics.densityDpi >= 320) {
				a5 = 10;
			} else if (metrics.densityDpi < 220) {
				a5 = 5;
			}
			views.setImageViewResource(R.id.spacerBottomButtons, spacerDrawable5[a5]);
			break;
		// This mode never sets spacerBottomButtons, so the spacer keeps its previous image.
		case 6:
			// each button's icon and visibility come from the widget style
			views.setViewVisibility(R.id.btnWgtConfig, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtConfig,
					ColumnConstants.settingsButtonIcons[style.getButtonAppearanceBottomLeft2()]);
			// For the settings button only 2 is tested. It hides the icon but keeps the button
			// visible and tappable, and no value removes this button.
			if (style.getButtonAppearanceBottomLeft2() == 2) {
				views.setViewVisibility(R.id.img_btnWgtConfig, View.INVISIBLE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtConfig, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtRefresh,
					ColumnConstants.refreshButtonIcons[style.getButtonAppearanceBottomRight2()]);
			// Rule shared by every button below: 2 keeps the button tappable with a hidden icon, 3
			// sets both views GONE so the slot takes no space, and anything else shows the icon.
			if (style.getButtonAppearanceBottomRight2() == 2) {
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
			} else if (style.getButtonAppearanceBottomRight2() == 3) {
				views.setViewVisibility(R.id.btnWgtRefresh, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtNext, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtNext,
					ColumnConstants.nextButtonIcons[style.getButtonAppearanceTopRight()]);
			if (style.getButtonAppearanceTopRight() == 2) {
				views.setViewVisibility(R.id.img_btnWgtNext, View.INVISIBLE);
			} else if (style.getButtonAppearanceTopRight() == 3) {
				views.setViewVisibility(R.id.btnWgtNext, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtNext, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtNext, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtPrev, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtPrev,
					ColumnConstants.prevButtonIcons[style.getButtonAppearanceTopLeft()]);
			if (style.getButtonAppearanceTopLeft() == 2) {
				views.setViewVisibility(R.id.img_btnWgtPrev, View.INVISIBLE);
			} else if (style.getButtonAppearanceTopLeft() == 3) {
				views.setViewVisibility(R.id.btnWgtPrev, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtPrev, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtPrev, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtUp,
					ColumnConstants.upButtonIcons[style.getButtonAppearanceBottomLeft()]);
			if (style.getButtonAppearanceBottomLeft() == 2) {
				views.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
			} else if (style.getButtonAppearanceBottomLeft() == 3) {
				views.setViewVisibility(R.id.btnWgtUp, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtDown,
					ColumnConstants.downButtonIcons[style.getButtonAppearanceBottomRight()]);
			if (style.getButtonAppearanceBottomRight() == 2) {
				views.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
			} else if (style.getButtonAppearanceBottomRight() == 3) {
				views.setViewVisibility(R.id.btnWgtDown, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
			}
			views.setViewVisibility(R.id.btnWgtAdd, View.VISIBLE);
			views.setImageViewResource(R.id.img_btnWgtAdd,
					ColumnConstants.addButtonIcons[style.getButtonAppearanceBottomCenter()]);
			if (style.getButtonAppearanceBottomCenter() == 2) {
				views.setViewVisibility(R.id.img_btnWgtAdd, View.INVISIBLE);
			} else if (style.getButtonAppearanceBottomCenter() == 3) {
				views.setViewVisibility(R.id.btnWgtAdd, View.GONE);
				views.setViewVisibility(R.id.img_btnWgtAdd, View.GONE);
			} else {
				views.setViewVisibility(R.id.img_btnWgtAdd, View.VISIBLE);
			}

			// This block must stay after the style icon above. It repeats the refresh visibility
			// rule when escapeCacheProvided is false. When escapeCacheProvided and cacheRefreshed
			// are both true, the green sync icon replaces the style icon.
			if (!escapeCacheProvided) {
				views.setViewVisibility(R.id.btnWgtRefresh, View.VISIBLE);
				if (style.getButtonAppearanceBottomRight2() == 2) {
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.INVISIBLE);
				} else if (style.getButtonAppearanceBottomRight2() == 3) {
					views.setViewVisibility(R.id.btnWgtRefresh, View.GONE);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.GONE);
				} else {
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			} else {
				if (cacheRefreshed) {
					views.setImageViewResource(R.id.img_btnWgtRefresh, R.drawable.widget_refresh_sync_green);
					views.setViewVisibility(R.id.img_btnWgtRefresh, View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	public static final int[] agendaSepTextIds;
}
