package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

public final class StyleSpinnerSelectionListener
    implements android.widget.AdapterView.OnItemSelectedListener
{
    final  SimpleWidgetConfigureStyles styles;

    public StyleSpinnerSelectionListener(SimpleWidgetConfigureStyles widgetconfigurestyles)
    {
        styles = widgetconfigurestyles;
    }

    public final void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
    {
        int viewId;
        viewId = adapterview.getId();

        // Style dropdown
        if(viewId == R.id.spnWgtStyle_StyleList)
        {
            // With ignoreSelection set, the selection only refreshes the fields; no save, reload
            // or button change happens.
            if(!styles.ignoreSelection)
            {
                // This customId belongs to the style that is still current, found through its
                // spinner position rather than the newly selected i.
                long customId = styles.styleCustomIds[styles.getSpinnerPosFromStyleId(styles.currentStyleId)];
                // For any custom id other than 0 and -1, the old style's working values are
                // written back under its own id, with the name Custom and that custom id, before
                // the switch. A failed update is only logged.
                if(customId != 0L && customId != -1)
                {
                    styles.workingStyle.setName("Custom");
                    styles.workingStyle.setCustomId(customId);
                    try
                    {
                        styles.database.updateWidgetStyle(styles.currentStyleId, styles.workingStyle);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                // The new id comes from styleIds[i], so styleIds must be in spinner order.
                // workingStyle is then overwritten from the freshly loaded original, so unsaved
                // edits to a style that was not written back above are lost.
                styles.currentStyleId = (int)styles.styleIds[i];
                styles.originalStyle = styles.database.getWidgetStyle(styles.currentStyleId);
                styles.workingStyle.setFrom(styles.originalStyle);
                styles.populateFields(false);
                customId = styles.styleCustomIds[styles.getSpinnerPosFromStyleId(styles.currentStyleId)];
                long styleId = styles.styleIds[i];
                styles.originalStyleId = styleId;
                // Ids 1 and 2 get neither save nor delete; custom id -2, or one equal to this
                // widget's id, gets save only; anything else gets rename and delete. For example,
                // style id 5 with custom id 0 (widget id not 0) enables rename and delete.
                if(styleId == 1L || styleId == 2L)
                {
                    styles.enableSaveStyleButton(false);
                    styles.enableDeleteStyleButton(false);
                } else
                if(customId == -2L || customId == (long)styles.widgetId)
                {
                    styles.enableSaveStyleButton(true);
                    styles.enableDeleteStyleButton(false);
                } else
                {
                    styles.enableRenameStyle();
                    styles.enableDeleteStyleButton(true);
                }
            } else
            {
                styles.populateFields(false);
            }
        }

        // Background type dropdown
        else if(viewId == R.id.spnWgtStyle_BackgroundType)
        {
            // Position 5 is pro-only: without pro, the spinner is set back to 4 and i is
            // rewritten, so 4 rather than 5 is stored.
            if(!styles.proVersion && i == 5)
            {
                Toast.makeText(styles, styles.getString(R.string.gopro_profeature), 0).show();
                styles.backgroundTypeSpinner.setSelection(4);
                i = 4;
            }
            styles.backgroundType = i;
            styles.workingStyle.setBackgroundType(styles.backgroundType);

            styles.initBackDataSpinner();
            styles.initGradientLayout();

            styles.drawSeekGradient();

            styles.checkStyleChanged();
        }
        // Border dropdown
        else if(viewId == R.id.spnWgtStyle_Border)
        {
            String s1 = (new StringBuilder("pos = ")).append(i).append(", PRO_VERSION = ").append(styles.proVersion).toString();
            // Border position 3 is pro-only and falls back to 2 in the same way.
            if(!styles.proVersion && i == 3)
            {
                Toast.makeText(styles, styles.getString(R.string.gopro_profeature), 0).show();
                styles.borderSpinner.setSelection(2);
                i = 2;
            }
            styles.borders = i;
            styles.workingStyle.setBorders(styles.borders);
            styles.updateBorderColourButton();
            styles.initBorderDataSpinner();
            styles.checkStyleChanged();
        }
        // Border data dropdown
        else if(viewId == R.id.spnWgtStyle_BorderData)
        {
            styles.borderDataIndex = i;
            // The value stored is the parsed entry at that position, not the position; an entry of
            // "4" stores extra2 = 4. Entries must be integer strings, or parseInt throws.
            styles.extra2 = Integer.parseInt(styles.borderDataValues[styles.borderDataIndex]);
            styles.workingStyle.setExtra2(styles.extra2);
            styles.checkStyleChanged();
        }
        // Title size dropdown
        else if(viewId == R.id.spnWgtStyle_TitleTextSize)
        {
            styles.titleSizeIndex = i;
            // Title size parses from textSizeValues, while the task text size below uses
            // textSizeLessValues, so the two spinners index different arrays.
            styles.sizeTitle = Integer.parseInt(styles.textSizeValues[styles.titleSizeIndex]);
            styles.workingStyle.setSizeTitle(styles.sizeTitle);
            styles.checkStyleChanged();
        }
        // Text size dropdown
        else if(viewId == R.id.spnWgtStyle_TaskTextSize)
        {
            styles.taskSizeIndex = i;
            styles.textSize = Integer.parseInt(styles.textSizeLessValues[styles.taskSizeIndex]);
            // This only warns, and the small size is still stored. For example, pro with size 10
            // and the other three fields matching shows the toast.
            if(styles.proVersion && styles.textSize < 12 && styles.checkboxes == 1 && styles.scrollableType == 0 && styles.widgetType == 20)
            {
                String s4 = (new StringBuilder("BOOOO size_text = ")).append(styles.textSize).toString();
                Toast.makeText(styles, styles.getString(R.string.textWarnCheckboxTextSize), 0).show();
            }
            styles.workingStyle.setSizeText(styles.textSize);
            styles.initNotesSizeSpinner();
            styles.initAgendaSepSizeSpinner();
            styles.checkStyleChanged();
        }
        // Text lines dropdown
        else if(viewId == R.id.spnWgtStyle_TaskTextLines)
        {
            styles.linesIndex = i;
            styles.titleLines = Integer.parseInt(styles.taskLinesValues[styles.linesIndex].toString());
            styles.updateNotesLayout();
            styles.workingStyle.setTitleLines(styles.titleLines);
            styles.checkStyleChanged();
        }
        // Title text background type dropdown
        else if(viewId == R.id.spnWgtStyle_TitleTextBackType)
        {
            styles.backTitle = i;
            styles.workingStyle.setBackTitle(styles.backTitle);
            styles.checkStyleChanged();
            styles.setTitleBackColorButton(i);
        }
        // Checkbox style dropdown
        else if(viewId == R.id.spnWgtStyle_CheckboxStyle)
        {
            styles.checkboxStyle = i;
            styles.workingStyle.setCheckboxStyle(styles.checkboxStyle);
            styles.checkStyleChanged();
        }
        // Checkbox color dropdown
        else if(viewId == R.id.spnWgtStyle_CheckboxColor)
        {
            styles.checkboxColor = i;
            styles.workingStyle.setCheckboxColor(styles.checkboxColor);
            styles.checkStyleChanged();
        }

        // Checkbox size
        else if(viewId == R.id.spnWgtStyle_CheckboxSize)
        {
            styles.checkboxSize = i;
            styles.workingStyle.setCheckboxSize(styles.checkboxSize);
            styles.checkStyleChanged();
        }
        // Touch action dropdown
        else if(viewId == R.id.spnWgtStyle_TaskClickAction)
        {
            styles.textClickAction = i;
            styles.workingStyle.setTextClickAction(styles.textClickAction);
            styles.checkStyleChanged();
        }
        // Right side action dropdown
        else if(viewId == R.id.spnWgtStyle_RightSideAction)
        {
            // With scrollable above 0, the action is stored only if actionTaskRight is not 2. With
            // scrollable 0 it is always stored, and a negative scrollable stores nothing. In the
            // skipped cases the spinner keeps showing i while no field changes.
            if(styles.scrollable > 0 && styles.actionTaskRight != 2)
            {
                styles.action1 = i;
                styles.workingStyle.setAction1(styles.action1);
                styles.checkStyleChanged();
            } else
            if(styles.scrollable == 0)
            {
                styles.action1 = i;
                styles.workingStyle.setAction1(styles.action1);
                styles.checkStyleChanged();
            }
        }
        // Task notes size dropdown
        else if(viewId == R.id.spnWgtStyle_TaskNotesSize)
        {
            styles.notesSizeIndex = i;
            int notesSize = 0;
            // Position 0 stores -2 instead of parsing notesSizeNames[0]; at any other position an
            // entry such as "12" stores 12.
            if(styles.notesSizeIndex == 0)
                notesSize = -2;
            else
                notesSize = Integer.parseInt(styles.notesSizeNames[styles.notesSizeIndex]);
            styles.sizeNotes = notesSize;
            styles.workingStyle.setSizeNotes(styles.sizeNotes);
            styles.checkStyleChanged();
        }
        // Subtask indicator dropdown
        else if(viewId == R.id.spnWgtStyle_SubtaskIndicator)
        {
            styles.indicatorPosition = i;
            styles.workingStyle.setIndicatorPosition(styles.indicatorPosition);
            styles.checkStyleChanged();
        }
        // Due date colouring dropdown
        else if(viewId == R.id.spnWgtStyle_DueDateDisplay)
        {
            // The position maps through dueDateValues rather than being stored as it is.
            styles.dueDateColouring = styles.dueDateValues[i];
            styles.workingStyle.setDueDateColouring(styles.dueDateColouring);
            styles.checkStyleChanged();
        }
        // Agenda separator text size dropdown
        else if(viewId == R.id.spnWgtStyle_AgendaSepTextSize)
        {
            // A separator size is taken only when scrollable is above 0, and position 0 stores -1
            // here, not -2 as for notes. Otherwise the index is forced to 0 and workingStyle is
            // left unchanged.
            if(styles.scrollable > 0)
            {
                styles.agendaSepSizeIndex = i;
                int sepSize = 0;
                if(styles.agendaSepSizeIndex == 0)
                    sepSize = -1;
                else
                    sepSize = Integer.parseInt(styles.agendaSepSizeValues[styles.agendaSepSizeIndex]);
                styles.agendaSepTextSize = sepSize;
                styles.workingStyle.setAgendaSepTextSize(styles.agendaSepTextSize);
                styles.checkStyleChanged();
            } else
            {
                styles.agendaSepSizeIndex = 0;
            }
        }
        // Agenda separator background type dropdown
        else if(viewId == R.id.spnWgtStyle_AgendaSepBgStyle)
        {
            styles.agendaSepBgStyle = i;
            styles.workingStyle.setAgendaSepBgStyle(styles.agendaSepBgStyle);
            styles.setAgendaBackColorButton();
            styles.checkStyleChanged();
        }
    }

    /**
     * Nothing is done when the selection clears, so the fields keep their last values.
     */
    public final void onNothingSelected(AdapterView<?> adapterview)
    {
    }
}
