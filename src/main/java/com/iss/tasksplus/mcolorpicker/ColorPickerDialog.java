package com.iss.tasksplus.mcolorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The full colour picker that ColorChooser opens for its custom and current swatches: a preview
 * swatch above an alpha, a red, a green and a blue slider (0 to 255 each). The alpha slider is
 * hidden until setAlphaSliderVisible(true); while hidden the starting alpha is kept. The caller
 * adds the buttons and reads getColor() in their listeners.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener
{
  // alpha, red, green and blue, in that order
  private final SeekBar[] bars = new SeekBar[4];
  private final View swatch;
  private int color;

  public ColorPickerDialog(Context context, int initialColor, String title)
  {
    super(context);
    color = initialColor;
    setTitle(title);

    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    swatch = new View(context);
    swatch.setBackgroundColor(color);
    int height = (int) (48 * context.getResources().getDisplayMetrics().density);
    layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

    int[] values = { Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color) };
    for (int i = 0; i < 4; i++)
    {
      bars[i] = new SeekBar(context);
      bars[i].setMax(255);
      bars[i].setProgress(values[i]);
      layout.addView(bars[i]);
    }
    for (SeekBar bar : bars)
      bar.setOnSeekBarChangeListener(this);
    bars[0].setVisibility(View.GONE);
    setView(layout);
  }

  public void setAlphaSliderVisible(boolean visible)
  {
    bars[0].setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public int getColor()
  {
    return color;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    color = Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
    swatch.setBackgroundColor(color);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
