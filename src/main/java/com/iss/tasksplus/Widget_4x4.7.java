package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetProvider;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.iss.tasksplus.utility.BitmapUtils;
import com.iss.tasksplus.utility.ColumnConstants;

@TargetApi(11)
public class Widget_4x4  extends AppWidgetProvider{

	public static final int[] checkboxTextSizesDense = {17, 23, 27};

	public static final int[] secondaryIds;
	public static final int[] tertiaryIds;

	/**
	 * Fills the leading rows with text and separators, blanks every later row, then sets text
	 * sizes. All id arrays must be at least tasksIdsToUse.length long, and timesToDraw at least
	 * taskDateIds.length long.
	 */
	public static void drawAndClearRemaining(Resources r, RemoteViews rv, 
			int[] tasksIdsToUse, int[] sepRowIdsToUse, int[] indentRowIds, 
			WidgetStyle widgetStyle, WidgetSettings ws,
			CharSequence[] tasksToDraw, long[] timesToDraw,
			int doneCount, int intShowLogo, float density, int entriesToDraw,
			int maxEntries, boolean showListName, DisplayMetrics dm, int agendaCompact) {

		int useFontSize = 0;
		int dividerHeight = widgetStyle.getSpacing();

		// Styles above 0 always use a 4-unit divider; style 0 caps the configured spacing at 3.
		if (ws.style > 0) {
			dividerHeight = 4;
		}

		if (ws.style == 0 && dividerHeight > 3) { dividerHeight = 3;}


		int height = dividerHeight;

		// Scale by screen density, truncating: a height of 3 becomes 6 at 320 dpi and 4 at 240 dpi
		// (4.5 truncated).
		if (dm.densityDpi >= 320)
		{
			height *= 2;
		}

		else if (dm.densityDpi >= 220)
		{
			// 1.5
			height = (int)((float)height * 1.5f);
		}

		// Built once at the scaled height and shared by every row that shows a bitmap divider.
		Bitmap dividerBitmap = BitmapUtils.getDividerBitmap(r, height, widgetStyle.getDividerStyle(), widgetStyle.getDividerColor());

	// i lives outside the loops so the clearing loop resumes at the first row the drawing loop did
	// not reach, which is min(ws.sortMode, tasksIdsToUse.length).
	int i = 0;

	// Set data
		for (i = 0; i < (ws.sortMode < tasksIdsToUse.length ? ws.sortMode : tasksIdsToUse.length); i++) 
		{
			// Hide sep row by default
			rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);
			rv.setTextViewText(tasksIdsToUse[i], tasksToDraw[i]);
			// Rows up to and including ws.rows + agendaCompact get separator handling; later rows
			// are hidden.
			if (i <= (ws.rows + agendaCompact))
			{
				// A time strictly between 0 and 5000000 is a marker value; such rows skip the
				// checkbox-size branch.
				if ((timesToDraw[i] > 0 && timesToDraw[i] < 5000000))
				{
				}	    	

				// Check the style of checkbox
				else if (ws.style > 0 && i < doneCount)
				{
					int checkSize = widgetStyle.getCheckboxSize();
					switch(checkSize)
					{
						case 3: break;
						case 2: break;
						case 1: break;
					case 0: break;
					}				
				}
				
				// The second row shows a spacer when the list name is shown, sized by density
				// (index 4, 3 or 2).
				if (i == 1 && showListName)
				{
					int linkId = 0;
					if (dm.densityDpi >= 320)
						linkId = 4;
					else if (dm.densityDpi >= 220)
						linkId = 3;
					else 
						linkId = 2;
				
					rv.setImageViewResource(sepRowIdsToUse[i], ColumnConstants.shortHeightIcons[linkId]);
					rv.setViewVisibility(sepRowIdsToUse[i], View.VISIBLE);
		
				}
				// Jerry rig to stop use dividers as spacer when there are no dividers
				else if (i == 0 || widgetStyle.getDividerStyle() == 0 || dividerHeight == 0) 
				{
					// Use only shortheight
	      			rv.setImageViewResource(sepRowIdsToUse[i], ColumnConstants.shortHeightIcons[height]);
	      			rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);
				}
				else if 
				(
						// TimesToDraw 
						  (
								!(timesToDraw[i] < 5000000 && timesToDraw[i] > 0)
								&& (widgetStyle.getAgendaSepBgStyle() > 0)  
						  )  
				)
				{
	      			rv.setImageViewResource(sepRowIdsToUse[i], ColumnConstants.shortHeightIcons[height]);
	      			rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);	    				    		
				}
				else if 
				(
						i > 0 
						&& ((timesToDraw[i - 1] >= 5000000 || timesToDraw[i -1] <= 0)
								&& (widgetStyle.getAgendaSepBgStyle() > 0)) 
				
				)
				{
					if (dm.densityDpi >= 320)
					{
						useFontSize = dividerHeight *2;
					}
					else if (dm.densityDpi >= 220)
					{
						useFontSize = (int)((float)dividerHeight * 1.5f);								
					}
	      			else
	      			{				
	      				useFontSize = dividerHeight;
	      			}
	      			// This writes the previous row's separator, not the current one; i > 0 is
	      			// checked above, so i - 1 is valid.
	      			rv.setImageViewResource(sepRowIdsToUse[i - 1], ColumnConstants.shortHeightIcons[useFontSize]);
	      			rv.setViewVisibility(sepRowIdsToUse[i - 1], View.INVISIBLE);
	      			
			    	continue;
				}
				else
				{
					// Styles 3 and 4 fall back to the spacer icon when no divider bitmap exists.
					if (widgetStyle.getDividerStyle() == 1)
					{ 
						rv.setBitmap(sepRowIdsToUse[i], "setImageBitmap", dividerBitmap);
		    			rv.setViewVisibility(sepRowIdsToUse[i], View.VISIBLE);
					}
					else if (widgetStyle.getDividerStyle() == 2)
					{ 
						rv.setBitmap(sepRowIdsToUse[i], "setImageBitmap", dividerBitmap);
		    			rv.setViewVisibility(sepRowIdsToUse[i], View.VISIBLE);
					}
					else if (widgetStyle.getDividerStyle() == 3 && dividerBitmap != null)
					{ 
						rv.setBitmap(sepRowIdsToUse[i], "setImageBitmap", dividerBitmap);
		    			rv.setViewVisibility(sepRowIdsToUse[i], View.VISIBLE);
					}
					else if (widgetStyle.getDividerStyle() == 4 && dividerBitmap != null)
					{ 
						rv.setBitmap(sepRowIdsToUse[i], "setImageBitmap", dividerBitmap);
		    			rv.setViewVisibility(sepRowIdsToUse[i], View.VISIBLE);
					}
					else
					{
						if (dm.densityDpi >= 320)
						{
							useFontSize = dividerHeight *2;
						}
						else if (dm.densityDpi >= 220)
						{
							useFontSize = (int)((float)dividerHeight * 1.5f);								
						}
						else
		       			{				
							useFontSize = dividerHeight;
		       			}
						rv.setImageViewResource(sepRowIdsToUse[i], ColumnConstants.shortHeightIcons[useFontSize]);	
						rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);
					}
				}
			}	
			else
			{
				// Hide
	  			rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);
	  			rv.setViewVisibility(indentRowIds[i], View.GONE);

	  			
	  			// Guards the index because taskIndicatorIds may be shorter than the row arrays.
	  			if (i < taskIndicatorIds.length ) 
	  			{
	  				if (density > 1.25 && dm.densityDpi != 320 )
	  				{
	  		  			rv.setImageViewResource(taskIndicatorIds[i], sizeDrawableIds[0]);					  				
	  				}
	  				else
	  				{
	  		  			rv.setImageViewResource(taskIndicatorIds[i], R.drawable.width_03);
	  				}
	  			}
	  			
				if (i < doneCount)
				{
		  	    		rv.setViewVisibility(buttonIds[i], View.INVISIBLE);
				}
				
				// With style above 0 the checkbox stays INVISIBLE so its space is kept; otherwise
				// GONE collapses it.
				if (ws.style > 0 && i < doneCount)
				{
					rv.setViewVisibility(checkBoxIds[i], View.INVISIBLE);
					rv.setViewVisibility(checkBoxButtonIds[i], View.INVISIBLE);
				}
				else if (i < doneCount)
				{
					rv.setViewVisibility(checkBoxIds[i], View.GONE);
					rv.setViewVisibility(checkBoxButtonIds[i], View.GONE);
				}			
			}
		}

		// Hide the rest 
		for (i = i; i < tasksIdsToUse.length; i++) 
		{
			rv.setTextViewText(tasksIdsToUse[i], "");
			rv.setTextViewText(taskDateIds[i], "");
			rv.setViewVisibility(sepRowIdsToUse[i], View.INVISIBLE);
			rv.setViewVisibility(indentRowIds[i], View.GONE);
			if (density > 1.25 && density != 2.0f)
			{
	  			rv.setImageViewResource(taskIndicatorIds[i], sizeDrawableIds[0]);					  				
			}
			else
			{
	  			rv.setImageViewResource(taskIndicatorIds[i], R.drawable.width_03);
			}
			
			if (i < doneCount)
			{    		
				rv.setViewVisibility(buttonIds[i], View.INVISIBLE);
			}
			
			if (ws.style > 0 && i < doneCount)
			{
				rv.setViewVisibility(checkBoxIds[i], View.INVISIBLE);
				rv.setViewVisibility(checkBoxButtonIds[i], View.INVISIBLE);
			}
			else if (i < doneCount)
			{
				rv.setViewVisibility(checkBoxIds[i], View.GONE);
				rv.setViewVisibility(checkBoxButtonIds[i], View.GONE);
			}
		}


	// If style is bigger style with checkboxes, shrink text size to compensate
	// Else, draw all as normal
	if (ws.style > 0 && intShowLogo < doneCount && widgetStyle.getCheckboxSize() > 0)
	{
		// Only the row at intShowLogo is resized here. 4999999 keeps the plain size, and other
		// marker times get the larger checkbox-adjusted size.
		if (timesToDraw[intShowLogo] == 4999999)
			rv.setFloat(tasksIdsToUse[intShowLogo], "setTextSize", widgetStyle.getSizeText());		
		else if (timesToDraw[intShowLogo] > 0 && timesToDraw[intShowLogo] < 5000000)
		{
			rv.setFloat(tasksIdsToUse[intShowLogo], "setTextSize", 
					widgetStyle.getSizeTextForFixedCheckboxLarge(density, widgetStyle.getCheckboxSize()));
		}
		else
			rv.setFloat(tasksIdsToUse[intShowLogo], "setTextSize", widgetStyle.getSizeText());
	}
	else
	{
		for (i = 0; i < tasksIdsToUse.length; i++) 
		{
			rv.setFloat(tasksIdsToUse[i], "setTextSize", widgetStyle.getSizeText());	
		}
	}
	
	// With no top margin, the date text of marker rows is blanked.
	if (ws.marginTop == 0)
	{
		for (i = 0; i < taskDateIds.length; i++) 
		{
			if (timesToDraw[i] > 0 && timesToDraw[i] < 5000000)
			{
				rv.setTextViewText(taskDateIds[i], "");
			}	
		}
	}
	}

	/**
	 * Writes the same text, size and colour into four title views and then shows only one. It also
	 * rewrites ws's list title spacing, so a second call with the same ws compounds it.
	 */
	public static void setListTitle(RemoteViews rv, WidgetStyle ws, String listName, float density) 
	{
		
		// Set font size & colors
		rv.setFloat(R.id.textWgtListName, "setTextSize", ws.getSizeTitle());
		rv.setFloat(R.id.textWgtListNameWithBack, "setTextSize", ws.getSizeTitle());
		
		rv.setInt(R.id.textWgtListName, "setTextColor", ws.getColorTitle());
		rv.setInt(R.id.textWgtListNameWithBack, "setTextColor", ws.getColorTitle());
		
		rv.setFloat(R.id.textWgtListNameShadow, "setTextSize", ws.getSizeTitle());
		rv.setFloat(R.id.textWgtListNameWithBackShadow, "setTextSize", ws.getSizeTitle());
		
		rv.setInt(R.id.textWgtListNameShadow, "setTextColor", ws.getColorTitle());
		rv.setInt(R.id.textWgtListNameWithBackShadow, "setTextColor", ws.getColorTitle());
		
		if (ws.isBoldTitle())
		{
			// listName must not be null on this path, since its length is read.
			SpannableString ss1=  new SpannableString(listName);
			ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, listName.length(), 0);			
			rv.setTextViewText(R.id.textWgtListName, ss1);
			rv.setTextViewText(R.id.textWgtListNameWithBack, ss1);
			rv.setTextViewText(R.id.textWgtListNameShadow, ss1);
			rv.setTextViewText(R.id.textWgtListNameWithBackShadow, ss1);
		}
		else
		{
			rv.setTextViewText(R.id.textWgtListName, listName);
			rv.setTextViewText(R.id.textWgtListNameWithBack, listName);
			rv.setTextViewText(R.id.textWgtListNameShadow, listName);
			rv.setTextViewText(R.id.textWgtListNameWithBackShadow, listName);					
		}
		// Set style of list name
		if (ws.getBackTitle() == 1)
		{
			// A back title uses the WithBack pair, and the shadow setting chooses which view of
			// the pair is visible. INVISIBLE keeps the other's space.
			rv.setViewVisibility(R.id.textWgtListName, View.GONE);
			rv.setViewVisibility(R.id.textWgtListNameShadow, View.GONE);
			if (ws.getTitleShadow() == 0)
			{
				rv.setViewVisibility(R.id.textWgtListNameWithBack, View.VISIBLE);
				rv.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
			}
			else
			{
				rv.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.VISIBLE);
				rv.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
			}
				
		}
		else
		{
			if (ws.getTitleShadow() == 0)
			{
				rv.setViewVisibility(R.id.textWgtListName, View.VISIBLE);
				rv.setViewVisibility(R.id.textWgtListNameShadow, View.INVISIBLE);
			}
			else
			{
				rv.setViewVisibility(R.id.textWgtListNameShadow, View.VISIBLE);
				rv.setViewVisibility(R.id.textWgtListName, View.INVISIBLE);
			}
			rv.setViewVisibility(R.id.textWgtListNameWithBack, View.INVISIBLE);
			rv.setViewVisibility(R.id.textWgtListNameWithBackShadow, View.INVISIBLE);
		}

		int linkId = 0;
		
		if (ws.getBackTitle() == 1
			&& (ws.getBorders() == 1
				|| ws.getBorders() == 3))
		{
			if (density >= 320)
			{
				linkId = 10;
			}
			else if (density >= 220)
			{
				linkId = 8;
			}
			else
			{
				linkId = 5;
			}
			
			rv.setViewVisibility(R.id.sepAboveListName, View.VISIBLE);
		}
		else if (ws.getBackTitle() == 1)
		{
			if (density >= 320)
			{
				linkId = 6;
			}
			else if (density >= 220)
			{
				linkId = 5;
			}
			else
			{
				linkId = 3;
			}
			
			rv.setViewVisibility(R.id.sepAboveListName, View.VISIBLE);
		}
		// Just the space
		else
		{
			rv.setViewVisibility(R.id.sepAboveListName, View.VISIBLE);
			// Bold and back titles 0 or 2 each add 2 before the lookup: size 12, bold, back title
			// 0 gives 16.
			int textSize = ws.getSizeTitle();
			if (ws.isBoldTitle())
			{
				textSize += 2;
			}
			if (ws.getBackTitle() == 2 || ws.getBackTitle() == 0)
			{
				textSize += 2;
			}
			
			switch (textSize)
			{
				case 14: 
					if (density >= 320)
					{
						linkId = 10;
					}
					else if (density >= 220)
					{
						linkId = 8;
					}
					else
					{
						linkId = 5;
					}
					break;
					
				case 12:
					if (density >= 320)
					{
						linkId = 12;
					}
					else if (density >= 220)
					{
						linkId = 9;
					}
					else
					{
						linkId = 6;
					}
					break;
				case 10 :
					if (density >= 320)
					{
						linkId = 14;
					}
					else if (density >= 220)
					{
						linkId = 11;
					}
					else
					{
						linkId = 7;
					}
					break;
				case 8 :
					if (density >= 320)
					{
						linkId = 16;
					}
					else if (density >= 220)
					{
						linkId = 12;
					}
					else
					{
						linkId = 8;
					}
					break;
					
				case 6 :
					if (density >= 320)
					{
						linkId = 18;
					}
					else if (density >= 220)
					{
						linkId = 14;
					}
					else
					{
						linkId = 9;
					}
					break;
					
				case 16 :
				case 18 :
				case 20 :
					if (density >= 320)
					{
						linkId = 8;
					}
					else if (density >= 220)
					{
						linkId = 6;
					}
					else
					{
						linkId = 4;
					}
					break;
					
				// Sizes not listed (odd, below 6, above 20) get no spacer.
				default: linkId = 0; break;			
			}
		}

		// This can go below zero (0 - 1 = -1); the index is clamped to 0 when applied.
		if (ws.getBackTitle() == 1)
		{
			linkId = linkId - (density >= 320 ? 1 : 2);
		}
		else if (ws.getBackTitle() == 0)
			linkId --;
		else if (ws.getBackTitle() == 2 )
			linkId = linkId - (density >= 320 ? 2 : 1);

		// When the title is hidden, sepAboveListName stays visible with whatever image it already
		// had.
		if (ws.isShowListTitle())
			rv.setImageViewResource(R.id.sepAboveListName, ColumnConstants.heightIcons[linkId < 0 ? 0 : linkId]);
	
		// Quick and Dirty adjust here
		ws.setListTitleSpacing((ws.getListTitleSpacing() * 2) + 12);

		// Spacing s becomes 2s + 12, so only s below -6 goes negative. s = 3 gives 18, then 16
		// below 320 and 14 below 220.
		if (ws.getListTitleSpacing() < 0)
		{
			ws.setListTitleSpacing(0);
		}
		
		// Adjust quick and dirty
		if (! (density >= 320))
		{
			if (density >= 220)
			{
				ws.setListTitleSpacing(ws.getListTitleSpacing() -2);
			}
			else
			{
				ws.setListTitleSpacing(ws.getListTitleSpacing() -4);
			}
		}
	
		if (ws.getListTitleSpacing() < 0)
		{
			ws.setListTitleSpacing(0);							
		}

		// With no spacing and no title, heightIcons[1] still leaves a minimal gap. A shown title
		// with zero spacing collapses the gap.
		if (ws.getListTitleSpacing() == 0 && ! ws.isShowListTitle())
		{
			rv.setImageViewResource(R.id.sepAboveTopTask, ColumnConstants.heightIcons[1]);
			rv.setViewVisibility(R.id.sepAboveTopTask, View.VISIBLE);

		}
		else if (ws.getListTitleSpacing() == 0)
		{
			rv.setViewVisibility(R.id.sepAboveTopTask, View.GONE);
		}
		else
		{
			// The spacing value is used directly as an index, so it must stay within heightIcons.
			rv.setImageViewResource(R.id.sepAboveTopTask, ColumnConstants.heightIcons[ws.getListTitleSpacing()]);
			rv.setViewVisibility(R.id.sepAboveTopTask, View.VISIBLE);						
		}
		
	}
	
}
