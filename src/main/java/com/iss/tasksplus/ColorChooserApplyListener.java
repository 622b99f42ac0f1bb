/*
 * Dialog button handler that takes the colour from a ColorPickerDialog and saves it into one of
 * the chooser's four custom slots and its colour_customN preference. Slot numbers 1 to 4 pick the
 * field and key. Any other slot skips the saving but still makes the picked colour the chooser's
 * new colour. It then refreshes the custom swatches, looks up the selected colour and redraws the
 * current swatch.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

import com.iss.tasksplus.mcolorpicker.ColorPickerDialog;

final class ColorChooserApplyListener implements DialogInterface.OnClickListener {

  final ColorChooser chooser;
  private final ColorPickerDialog picker;
  private final int colourSlot;

  ColorChooserApplyListener(ColorChooser chooser, int colourSlot, ColorPickerDialog picker) {
    this.chooser = chooser;
    this.colourSlot = colourSlot;
    this.picker = picker;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (colourSlot) {
      case 1:
        chooser.customColour1 = picker.getColor();
        chooser.prefsEditor.putInt("colour_custom1", chooser.customColour1);
        // commit writes synchronously, so the stored preference matches the field as soon as this
        // returns.
        chooser.prefsEditor.commit();
        break;
      case 2:
        chooser.customColour2 = picker.getColor();
        chooser.prefsEditor.putInt("colour_custom2", chooser.customColour2);
        chooser.prefsEditor.commit();
        break;
      case 3:
        chooser.customColour3 = picker.getColor();
        chooser.prefsEditor.putInt("colour_custom3", chooser.customColour3);
        chooser.prefsEditor.commit();
        break;
      case 4:
        chooser.customColour4 = picker.getColor();
        chooser.prefsEditor.putInt("colour_custom4", chooser.customColour4);
        chooser.prefsEditor.commit();
        break;
    }
    chooser.newColour = picker.getColor();
    chooser.updateCustomSwatches();
    // This step runs findSelectedColour on the new colour before the current swatch is redrawn;
    // ColorChooserDismissListener leaves it out.
    chooser.findSelectedColour(chooser.newColour);
    chooser.refreshCurrentSwatch();
  }

}
