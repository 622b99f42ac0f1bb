/*
 * Stores an integer preference that is chosen on a seek bar shown in the preference's dialog. A
 * new bar is built each time the dialog opens, starting at the held progress. On OK the change
 * listener may veto the value; otherwise setProgress clamps it, persists it and notifies the
 * views.
 */
package com.iss.tasksplus.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A preference that keeps an int set with a seek bar in its dialog (0 to android:max, 100 when
 * not given). The value is saved when the dialog is closed with OK.
 */
public class SeekBarPreference extends DialogPreference
{
  private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

  private final int max;
  private int progress;
  private SeekBar seekBar;

  public SeekBarPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    max = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
  }

  public int getProgress()
  {
    return progress;
  }

  public void setProgress(int value)
  {
    // Clamps to 0..max: with a max of 100, 300 is stored as 100 and -5 as 0.
    progress = Math.max(0, Math.min(max, value));
    persistInt(progress);
    notifyChanged();
  }

  @Override
  protected View onCreateDialogView()
  {
    seekBar = new SeekBar(getContext());
    seekBar.setMax(max);
    seekBar.setProgress(progress);
    return seekBar;
  }

  @Override
  protected void onDialogClosed(boolean positiveResult)
  {
    if (positiveResult && callChangeListener(seekBar.getProgress()))
      setProgress(seekBar.getProgress());
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    return a.getInt(index, 0);
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
  {
    // When restoring, the current field is only the fallback used if nothing was persisted;
    // otherwise the default parsed by onGetDefaultValue is taken without clamping.
    progress = restoreValue ? getPersistedInt(progress) : (Integer) defaultValue;
  }
}
