/*
 * Displays one of many help, tutorial, about, what's-new, sync and restore screens as a single
 * activity, and reports back to its caller which page should come next. The caller passes
 * "calledFrom" and "helpPage" in the intent extras, and onCreate picks a theme, a layout and the
 * text for that screen from this pair. Saved instance state takes the place of the extras after a
 * re-creation, so the pair and the checkbox state survive rotation. Taps on buttons or on the
 * background go through onClick, and most paths end in doExitHelp. doExitHelp works out the next
 * page and sets the activity result, or cancels it after a back press.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.Utilities;

/**
 * Registers itself as the click listener for every interactive view it finds, so onClick tells
 * taps apart by comparing the tapped view against the stored view fields.
 */
public class HelpActivity2 extends Activity implements View.OnClickListener, View.OnKeyListener, Animation.AnimationListener {
	
	/**
	 * The application object cast to TasksPlusGS, which supplies the shared TaskDatabase in
	 * onCreate.
	 */
	TasksPlusGS app;
	Resources resources;
	Context context;
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	private boolean isPro;
	private float density;
	private int screenHeight;
	private int screenWidth;
	private boolean lowDensity;
	
	/**
	 * Selects the family of screens: 1 for tutorial and info pages, 3 and 4 for edit-task help
	 * text, 8 for widget configuration, and 170 and 171 for restore instructions, among other
	 * values.
	 */
	int calledFrom;
	private boolean isTip;
	/**
	 * Free text shown on the sync detail, login error and update report screens; it is saved with
	 * instance state so re-creation keeps it.
	 */
	private String details;

	/**
	 * Page index within the calledFrom family. For families 3 and 4 it also indexes
	 * helpPageStrings, so there it must be 0 to 12 or 100.
	 */
	int helpPage;
	private int maxPage=6;
	
	boolean repeatAnim;
	int animIconCount;
	int repeatAnimCount;
	private ImageView animImage;
	
	/**
	 * Set only on tutorial page 7. It guards updateCheckBoxStyle, because checkBoxButton is looked
	 * up only on that page.
	 */
	private boolean useCheckBox;
	/**
	 * Current tick state of the sample-lists checkbox; doExitHelp returns it as
	 * "createsamplelists".
	 */
	private boolean checkBox;

	private RelativeLayout helpLayoutFull;
	private RelativeLayout layoutSTop;
	private RelativeLayout layoutTop;
	private ScrollView layoutSView;
	private Button bottomButton;
	private TextView bottomText;
	private TextView line1Text;
	private TextView titleText;
	private TextView line2Text;
	private TextView line4Text;
	private Button checkBoxButton;
	private RelativeLayout bottomButtonsLayout;
	private TextView fullText;
	
	/**
	 * Set by onBackPressed so that doExitHelp returns RESULT_CANCELED instead of a next page.
	 */
	public boolean cancelled;
	public boolean dismissed=false;

	private int resultCode;

	private Button primaryButton;
	private Button secondaryButton;
	
	private TaskDatabase db = null;

	// for translated help page strings
	public static final int[] helpPageStrings =
		{R.string.help_edittask_page00,
		R.string.help_edittask_page01,
		R.string.help_edittask_page02,
		R.string.help_edittask_page03,
		R.string.help_edittask_page04,
		R.string.help_edittask_page05,
		R.string.help_edittask_page06,
		R.string.help_edittask_page07,
		R.string.help_edittask_page08,
		R.string.help_edittask_page09,
		R.string.help_edittask_page10,
		R.string.help_edittask_page11,
		R.string.help_edittask_page12};
	
	/**
	 * Builds the whole screen before super.onCreate runs. The order of steps is: read the extras,
	 * overlay any saved state, choose the layout in the switch, then attach click listeners to
	 * whichever shared container views the chosen layout has.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The cast assumes the manifest declares TasksPlusGS as the application class; any other
		// application class throws ClassCastException here.
		app = (TasksPlusGS) this.getApplicationContext();
	   	db = app.getDB();
		
		resources = getResources();
		context  = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		isPro = Utilities.getVersion(getApplicationContext());
		density = resources.getDisplayMetrics().density;
		screenHeight = resources.getDisplayMetrics().heightPixels;
		screenWidth = resources.getDisplayMetrics().widthPixels;
		// Marks screens scaled below 1.4x as low density. For example, a 1.0 scale gives true and
		// a 1.5 scale gives false; edit-task page 6 then moves its text to the bottom slot.
		lowDensity =  (density < 1.4f) ? true : false;
		String dbg = "DENSITY_SCALE = " + density + 
					", screenHeight = " + screenHeight + 
					", screenWidth = " + screenWidth;
					
		// Default family when the activity starts with no extras at all, which shows the widget
		// configuration help. If extras exist but lack "calledFrom", getInt returns 0 instead, and
		// no case of the switch below sets a layout.
		calledFrom = 8;
		Bundle bun = null;
		cancelled = false;
		
		// Reads the optional keys only when present, so a missing "helpPage" or "isTip" leaves the
		// field at its default of 0 or false.
		bun = getIntent().getExtras();
		if (bun != null) {
			calledFrom = bun.getInt("calledFrom");
			if (bun.containsKey("helpPage"))
				helpPage = bun.getInt("helpPage");
			if (bun.containsKey("isTip"))
				isTip = bun.getBoolean("isTip");
			if (bun.containsKey("upgradeBackup"))
				bun.getBoolean("upgradeBackup");
		}
		// Restored values override the intent extras. This also recovers the user's checkbox
		// choice and the details text after a configuration change.
		if (savedInstanceState != null) {
			calledFrom = savedInstanceState.getInt("calledFrom");
			helpPage = savedInstanceState.getInt("helpPage");
			isTip = savedInstanceState.getBoolean("isTip");
			useCheckBox = savedInstanceState.getBoolean("useCheckBox");
			checkBox = savedInstanceState.getBoolean("checkBox");
			cancelled = savedInstanceState.getBoolean("cancelled");
			animIconCount = savedInstanceState.getInt("animIconCount");
			repeatAnim = savedInstanceState.getBoolean("repeatAnim");
			repeatAnimCount = savedInstanceState.getInt("repeatAnimCount");
			details = savedInstanceState.getString("details");
		}

		// Each case must call setTheme before setContentView, because the theme applies only to
		// views inflated after it is set.
		switch (calledFrom) {
			case 1:
				switch (helpPage) {
					case 1:
					    // Page 1 is the first tutorial page, and the only one with a fade-in on
					    // its image.
					    setTheme(R.style.HelpDialogNewTransTheme);
						setContentView(R.layout.help_layout_main_tut);
						// animate the image
						animIconCount = 1;
						animImage = (ImageView)findViewById(R.id.animImage01);
						// Passes true as the direction flag to HelpFadeListener; the view is made
						// visible right after the animation starts.
						startViewAnimation(animImage, R.anim.fadein, true);
						animImage.setVisibility(View.VISIBLE);
						break;
					case 2:
					    setTheme(R.style.HelpDialogNewTransTheme);
						setContentView(R.layout.help_layout_main_tut_030);
						break;
					case 3:
					    setTheme(R.style.HelpDialogNewTransTheme);
						setContentView(R.layout.help_layout_main_tut_020);
						break;
					case 4:
					    setTheme(R.style.HelpDialogNewTransTheme);
						setContentView(R.layout.help_layout_main_tut_040);
						break;
					case 5:
					    setTheme(R.style.HelpDialogNewTransTheme);
						setContentView(R.layout.help_layout_main_tut_045);
						break;
					case 6:
					    setTheme(R.style.HelpDialogNewTransTheme);
						setContentView(R.layout.help_layout_main_tut_050);
						// animate text
						line4Text = (TextView)findViewById(R.id.textLine4);
			        	// Fades the fourth text line in from transparent over 800 ms after a 400
			        	// ms delay. Because fillAfter is false, the view returns to its normal
			        	// opaque state when the fade ends.
			        	Animation anim = new AlphaAnimation(0.0f, 1.0f);
			        	anim.setStartOffset(400);
			        	anim.setDuration(800);
			        	anim.setFillAfter(false);
			        	line4Text.startAnimation(anim);
						break;
					case 7:
					    setTheme(R.style.HelpDialogNewTransTheme);
						setContentView(R.layout.help_layout_main_tut_060);
						// Last tutorial page: a toggle button that doExitHelp later reports as
						// "createsamplelists".
						checkBoxButton = (Button)findViewById(R.id.btnCheckBox);
						checkBoxButton.setOnClickListener(this);
						// add check box button
						useCheckBox = true;
						// Defaults the box to ticked only on a fresh start, so a restored unticked
						// choice is not overwritten.
						if (savedInstanceState == null)
							checkBox = true;
						updateCheckBoxStyle();
						break;
					// About screen: version text, edition label, an EULA button and a list of
					// translation credits built as styled spans.
					case 100: // About
					    setTheme(R.style.HelpDialogNewTransTheme);
						setContentView(R.layout.help_layout_about);
						line1Text = (TextView)findViewById(R.id.textLine1);
						// Shows the version name followed by the numeric code in parentheses, for
						// example "v2.1 (45)".
						int vc = Utilities.getVersionCode(getApplicationContext());
						String vn = Integer.toString(vc);
						String vc_s = Utilities.getVersionName(getApplicationContext());
						line1Text.setText("v" + vc_s + " (" + vn + ")");
						line2Text = (TextView)findViewById(R.id.textLine2);
						boolean bp = Utilities.getVersion(getApplicationContext());
						if (bp)
							line2Text.setText("Pro Version");
						else
							line2Text.setText("Lite Version");
						// view eula
						primaryButton = (Button)findViewById(R.id.btnViewEULA);
						primaryButton.setOnClickListener(this);
						secondaryButton = (Button)findViewById(R.id.btnLineTrans3aright);
						secondaryButton.setOnClickListener(this);
						// start translated by
						TextView tt1 = (TextView)findViewById(R.id.textLineTrans);
						String s1 = getString(R.string.textTranslations);
						String s2 = getString(R.string.help_about_trans_thanks);
						// Builds a two-line block of a bold heading, a newline, then the thanks
						// text. Each part gets its own style and size span.
						SpannableStringBuilder spna = new SpannableStringBuilder();
						spna.append(s1).append("\n").append(s2);
						// AbsoluteSizeSpan with dip set to true sizes the text in
						// density-independent units, so 12 scales with screen density.
						spna.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(12, true), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Starts at s1.length() + 1 to skip the newline inserted between the two
						// parts.
						spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), s1.length() + 1, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(12, true), s1.length() + 1, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tt1.setText(spna);
						// 1st line
						tt1 = (TextView)findViewById(R.id.textLineTrans1);
						s1 = getString(R.string.langGerman);
						s2 = getString(R.string.help_about_trans_german);
						spna = new SpannableStringBuilder();
						spna.append(s1).append(": ").append(s2);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), 0, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, s1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), s1.length() + 2, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), s1.length() + 2, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tt1.setText(spna);
						// 2nd line
						tt1 = (TextView)findViewById(R.id.textLineTrans2);
						s1 = getString(R.string.langItalian);
						s2 = getString(R.string.help_about_trans_italian);
						spna = new SpannableStringBuilder();
						spna.append(s1).append(": ").append(s2);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), 0, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, s1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), s1.length() + 2, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), s1.length() + 2, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tt1.setText(spna);
						// 3rd line
						tt1 = (TextView)findViewById(R.id.textLineTrans3);
						s1 = getString(R.string.langSwedish);
						s2 = getString(R.string.help_about_trans_swedish);
						spna = new SpannableStringBuilder();
						spna.append(s1).append(": ").append(s2);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), 0, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, s1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), s1.length() + 2, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), s1.length() + 2, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tt1.setText(spna);
						// 4th/5th lines spanish / brazilian
						if (Utilities.isAllowSpanish()) {
							tt1 = (TextView)findViewById(R.id.textLineTrans3a);
							s1 = getString(R.string.langSpanish);
							s2 = getString(R.string.help_about_trans_spanish);
							spna = new SpannableStringBuilder();
							spna.append(s1).append(": ").append(s2).append(", ");
							spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), 0, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, s1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), s1.length() + 2, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), s1.length() + 2, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tt1.setText(spna);
						} else {
							// Looks the secondary button up again so that it can be hidden; it is
							// the same view that was wired above.
							tt1 = (TextView)findViewById(R.id.textLineTrans3a);
							tt1.setVisibility(View.GONE);
							secondaryButton = (Button)findViewById(R.id.btnLineTrans3aright);
							secondaryButton.setVisibility(View.GONE);
						}
						if (Utilities.isAllowBrazilian()) {
							tt1 = (TextView)findViewById(R.id.textLineTrans3b);
							s1 = getString(R.string.langBrazilianPortuguese);
							s2 = getString(R.string.help_about_trans_brazilian);
							spna = new SpannableStringBuilder();
							spna.append(s1).append(": ").append(s2);
							spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), 0, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, s1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spna.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), s1.length() + 2, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spna.setSpan(new android.text.style.AbsoluteSizeSpan(11, true), s1.length() + 2, spna.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tt1.setText(spna);
						} else {
							tt1 = (TextView)findViewById(R.id.textLineTrans3b);
							tt1.setVisibility(View.GONE);
						}
						break;
					case 101: // What's New
					    setTheme(R.style.HelpDialogNewTransTheme);
						setContentView(R.layout.help_layout_whatsnew);
						// On tablets the window is resized to 75% of the screen in each direction.
						// For example, a 1280x800 screen gives a 960x600 window.
						if (Utilities.isTablet(context)) {
				        	// get screen width
				        	int w = screenWidth;
				        	int h = screenHeight;
			        		w = (int) (w * 0.75);
			        		h = (int) (h * 0.75);
				        	getWindow().setLayout(w, h);
						}
						// tap for older
						primaryButton = (Button)findViewById(R.id.btnTapForOlder);
						primaryButton.setOnClickListener(this);
						break;
					case 103: // update error report
					    setTheme(R.style.HelpDialogTransTheme);
						setContentView(R.layout.help_layout);
						helpLayoutFull = (RelativeLayout)findViewById(R.id.helpLayoutFull);
						// Reads the stored update error report, and falls back to a "No errors"
						// message when none was saved. The Finished button in onClick clears this
						// key.
						details = prefs.getString("update_errors_text", "\n\n\nNo errors.\nPlease tap Finished button.");
						details = "Update details:\n" + details + "\n\nYou may return to this screen from the options menu by exiting using the Keep button.\nTap the Finished button to exit and clear this error report.";
						bottomButtonsLayout = (RelativeLayout)findViewById(R.id.layoutBottomButtons);
						bottomButtonsLayout.setVisibility(View.VISIBLE);
						fullText = (TextView)findViewById(R.id.textFull);
						fullText.setVisibility(View.VISIBLE);
						fullText.setGravity(Gravity.LEFT);
						fullText.setTextSize(15.0f);
						fullText.setText(details);
						// adjust max rows to the display height
						int h = this.getWindowManager().getDefaultDisplay().getHeight();
						if (h <= 320) {
							fullText.setMaxLines(15);
						} else if (h <= 480) {
							fullText.setMaxLines(18);
						} else {
							fullText.setMaxLines(30);
						}
						fullText.setMovementMethod(new ScrollingMovementMethod());
						// On this page the left button keeps the report and closes the screen,
						// while the right button clears it and closes.
						primaryButton = (Button)findViewById(R.id.btnLeft);
						primaryButton.setOnClickListener(this);
						secondaryButton = (Button)findViewById(R.id.btnRight);
						secondaryButton.setOnClickListener(this);
						break;
					case 120: // tip
					    setTheme(R.style.HelpDialogTransTheme);
						setContentView(R.layout.help_layout);
						bottomText = (TextView)findViewById(R.id.textBottom);
						bottomText.setText(getString(R.string.textTip) + ": " + getString(R.string.help_tip_draggable));
						bottomText.setTextSize(15.0f);
						bottomText.setVisibility(View.VISIBLE);
						break;
					default:
						setContentView(R.layout.help_layout_main_tut);
						break;
				}
				break;
			// Edit-task help text. Pages 2, 7 to 12, 100, and 6 on low-density screens use the
			// bottom text slot; all other pages use the middle slot.
			case 3:
				setTheme(R.style.HelpDialogTransTheme);
				setContentView(R.layout.help_layout);
				if ((helpPage == 2) || 
					((helpPage == 6) && lowDensity) ||
					(helpPage == 7) || 
					(helpPage == 8) || 
					(helpPage == 9) || 
					(helpPage == 10) || 
					(helpPage == 11) || 
					(helpPage == 12) || 
					(helpPage == 100)) {
					bottomText = (TextView)findViewById(R.id.textBottom);
				} else {
					bottomText = (TextView)findViewById(R.id.textMiddle);
				}
				// Pages 9 to 11 use 15sp text, page 100 later switches to 16sp, and all other
				// pages use 17sp.
				if (helpPage == 9)
					bottomText.setTextSize(15.0f);
				else if (helpPage == 10)
					bottomText.setTextSize(15.0f); // reduced text size
				else if (helpPage == 11)
					bottomText.setTextSize(15.0f); // reduced text size
				else
					bottomText.setTextSize(17.0f);
				// intro page from TaskManager?
				if ((helpPage == 100) || (helpPage == 100)) {
					bottomText.setTextSize(16.0f);
					if (calledFrom == 4) 
						bottomText.setText(getString(R.string.textTip) + ": " + getString(R.string.help_edittask_page_intro));
					else 
						bottomText.setText(getString(R.string.textTip) + ": " + getString(R.string.help_edittask_page00));
				} else
					bottomText.setText(getString(helpPageStrings[helpPage]));
				bottomText.setVisibility(View.VISIBLE);
				
				break;
			// Same placement, sizing and text choice as family 3. Here the calledFrom == 4 test
			// holds, so page 100 shows the intro tip.
			case 4:
				setTheme(R.style.HelpDialogTransTheme);
				setContentView(R.layout.help_layout);
				if ((helpPage == 2) || 
					((helpPage == 6) && lowDensity) ||
					(helpPage == 7) || 
					(helpPage == 8) || 
					(helpPage == 9) || 
					(helpPage == 10) || 
					(helpPage == 11) || 
					(helpPage == 12) || 
					(helpPage == 100)) {
					bottomText = (TextView)findViewById(R.id.textBottom);
				} else {
					bottomText = (TextView)findViewById(R.id.textMiddle);
				}
				if (helpPage == 9)
					bottomText.setTextSize(15.0f);
				else if (helpPage == 10)
					bottomText.setTextSize(15.0f);
				else if (helpPage == 11)
					bottomText.setTextSize(15.0f);
				else
					bottomText.setTextSize(17.0f);
				// intro page from TaskManager?
				if ((helpPage == 100) || (helpPage == 100)) {
					bottomText.setTextSize(16.0f);
					if (calledFrom == 4) 
						bottomText.setText(getString(R.string.textTip) + ": " + getString(R.string.help_edittask_page_intro));
					else 
						bottomText.setText(getString(R.string.textTip) + ": " + getString(R.string.help_edittask_page00));
				} else
					bottomText.setText(getString(helpPageStrings[helpPage]));
				bottomText.setVisibility(View.VISIBLE);
				break;
			// Widget configuration help. On tablets only the width is set to 75%, while the height
			// wraps the content.
			case 8:
			    setTheme(R.style.HelpDialogNewTransTheme);
				setContentView(R.layout.help_layout_widget_configure);
				if (Utilities.isTablet(context)) {
		        	// get screen width
		        	int w = screenWidth;
		        		w = (int) (w * 0.75);
			        	getWindow().setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
				}
				break;
			case 18:
			    setTheme(R.style.HelpDialogNewTransTheme);
				setContentView(R.layout.help_layout_sort);
				break;
			case 19:
			    setTheme(R.style.HelpDialogNewTransTheme);
				setContentView(R.layout.help_layout_repeat);
				((TextView)findViewById(R.id.textLine1)).setText("1. " + getString(R.string.textRepeatAtDueTime));
				((TextView)findViewById(R.id.textLine2)).setText("2. " + getString(R.string.textRepeatUntilComplete));
				((TextView)findViewById(R.id.textLine3)).setText("3. " + getString(R.string.textRepeatIfComplete));
				((TextView)findViewById(R.id.textLine4)).setText("* " + getString(R.string.textUponCompletion));
				((TextView)findViewById(R.id.textLine4i)).setText("(1 & 3)");
				((TextView)findViewById(R.id.textLine4b)).setText(" - " + getString(R.string.textRptRemainCompleteUntilDueTime));
				((TextView)findViewById(R.id.textLine4c)).setText(" - " + getString(R.string.textUponCompletionSummary2));
				((TextView)findViewById(R.id.textLine5)).setText("4. " + getString(R.string.textRepeatAtComplete));
				break;
			// Opened from the What's New page to show older release notes. Any other page in this
			// family sets no layout.
			case 25:
			    setTheme(R.style.HelpDialogNewTransTheme);
				if (helpPage == 102) {
					setContentView(R.layout.help_layout_whatsnew_older);
					if (Utilities.isTablet(context)) {
			        	// get screen width
			        	int w = screenWidth;
			        	int h = screenHeight;
		        		w = (int) (w * 0.75);
		        		h = (int) (h * 0.75);
			        	getWindow().setLayout(w, h);
					}
				}
				break;
			// What's New entry point. Page 101 shows the current notes with a button to the older
			// ones, and page 102 shows the older notes directly.
			case 50:
			    setTheme(R.style.HelpDialogNewTransTheme);
				if (helpPage == 101) {
					setContentView(R.layout.help_layout_whatsnew);
					if (Utilities.isTablet(context)) {
			        	// get screen width
			        	int w = screenWidth;
			        	int h = screenHeight;
		        		w = (int) (w * 0.75);
		        		h = (int) (h * 0.75);
			        	getWindow().setLayout(w, h);
					}
					// tap for older
					primaryButton = (Button)findViewById(R.id.btnTapForOlder);
					primaryButton.setOnClickListener(this);
				} else if (helpPage == 102) {
					setContentView(R.layout.help_layout_whatsnew_older);
					if (Utilities.isTablet(context)) {
			        	// get screen width
			        	int w = screenWidth;
			        	int h = screenHeight;
		        		w = (int) (w * 0.75);
		        		h = (int) (h * 0.75);
			        	getWindow().setLayout(w, h);
					}
				}
				break;
			// Restore help, whose single button opens family 171 on top of this screen.
			case 170:
			    setTheme(R.style.HelpDialogNewTransTheme);
				setContentView(R.layout.help_layout_restore);
			    primaryButton = (Button) findViewById(R.id.btnRestoreFromReinstall);
			    primaryButton.setText(getString(R.string.helpBackupRestoreFromReinstall) + ", " + 
			    						getString(R.string.helpTapHereForInstructions));
			    primaryButton.setOnClickListener(this);
				break;
			case 171:
			    setTheme(R.style.HelpDialogNewTransTheme);
				// Numbers the reinstall-restore steps across three text views. The second and
				// third blocks each restart at 4 and reuse steps 007 and 008, giving two
				// alternative continuations of steps 1 to 3.
				setContentView(R.layout.help_layout_restore_reinstall);
				// set text from strings
				String s1 = 
					"1. " + getString(R.string.helpRestoreReinstall001) + "\n" +
					"2. " + getString(R.string.helpRestoreReinstall002) + "\n" +
					"3. " + getString(R.string.helpRestoreReinstall003) + "\n" +
					"i. " + getString(R.string.helpRestoreReinstall004) + "\n" +
					"ii. " + getString(R.string.helpRestoreReinstall005);
				String s2 = 
					"4. " + getString(R.string.helpRestoreReinstall007) + "\n" +
					"5. " + getString(R.string.helpRestoreReinstall008);
				String s3 = 
					"4. " + getString(R.string.helpRestoreReinstall010) + "\n" +
					"5. " + getString(R.string.helpRestoreReinstall007) + "\n" +
					"6. " + getString(R.string.helpRestoreReinstall008) + "\n" +
					"7. " + getString(R.string.helpRestoreReinstall013) + "\n" +
					"8. " + getString(R.string.helpRestoreReinstall014);
				((TextView)findViewById(R.id.textLine1)).setText(s1);
				((TextView)findViewById(R.id.textLine3)).setText(s2);
				((TextView)findViewById(R.id.textLine5)).setText(s3);
				break;
			// The sync preferences help picks its second line by edition, using the isPro flag
			// read at the top of onCreate.
			case 52:
			    setTheme(R.style.HelpDialogNewTransTheme);
				setContentView(R.layout.help_layout_prefs_sync);
				line2Text = (TextView)findViewById(R.id.textLine2);
				if (isPro) {
					line2Text.setText(R.string.help_prefs_sync_line02);
				} else {
					line2Text.setText(R.string.help_prefs_sync_lite_line02);
				}
				break;
			case 54:
			    setTheme(R.style.HelpDialogNewTransTheme);
				// process intent extras to get string details
				details = bun.getString("details");
				setContentView(R.layout.help_layout_prefs_syncdetails);
				line1Text = (TextView)findViewById(R.id.textLine1);
				line1Text.setText(details);
				break;
			// Generic info dialog with a fixed "Login Error" title and the caller's details as the
			// body.
			case 56:
			    setTheme(R.style.HelpDialogNewTransTheme);
				// process intent extras to get string details
				details = bun.getString("details");
				setContentView(R.layout.help_layout_info);
				titleText = (TextView)findViewById(R.id.textViewTitle);
				titleText.setText("Login Error");
				line1Text = (TextView)findViewById(R.id.textLine1);
				line1Text.setText(details);
				break;
			case 51:
			    setTheme(R.style.HelpDialogNewTransTheme);
				setContentView(R.layout.help_layout_prefs_sync_firstrun);
				break;
		}
		
		// The shared container views exist only in some layouts. Each one is wired only if the
		// inflated layout contains it, and onClick treats a tap on any of them as a request to
		// exit.
		if ((RelativeLayout)findViewById(R.id.helpLayoutFull) != null) {
			helpLayoutFull = (RelativeLayout)findViewById(R.id.helpLayoutFull);
			helpLayoutFull.setOnClickListener(this);
		}
		if ((RelativeLayout)findViewById(R.id.layoutSTop) != null) {
			layoutSTop = (RelativeLayout)findViewById(R.id.layoutSTop);
			layoutSTop.setOnClickListener(this);
		}
		if ((RelativeLayout)findViewById(R.id.layoutTop) != null) {
			layoutTop = (RelativeLayout)findViewById(R.id.layoutTop);
			layoutTop.setOnClickListener(this);
		}
		if ((ScrollView)findViewById(R.id.layoutSView) != null) {
			layoutSView = (ScrollView)findViewById(R.id.layoutSView);
			layoutSView.setOnClickListener(this);
		}
		// The bottom text view is wired as a tappable button only outside families 3 and 4. In
		// those families the same id holds the help text assigned above.
		if ((calledFrom != 103) &&
			(calledFrom != 120) &&
			(calledFrom != 4) &&
			(calledFrom != 3)) {
			if ((Button)findViewById(R.id.textBottom) != null) {
				bottomButton = (Button)findViewById(R.id.textBottom);
				bottomButton.setOnClickListener(this);
			}
		}
		
		// super.onCreate runs after the content view is set, so the help screen is fully built by
		// the time the base class restores view state.
		super.onCreate(savedInstanceState);
		
		// Calling this a second time has no effect unless page 7 set useCheckBox, and then it
		// reapplies the style for the current checkbox state.
		updateCheckBoxStyle();

	}
	
	/**
	 * Saves the same keys that onCreate restores; any key renamed here must also be renamed there.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("calledFrom", calledFrom);
		outState.putInt("helpPage", helpPage);
		outState.putBoolean("isTip", isTip);
		outState.putBoolean("useCheckBox", useCheckBox);
		outState.putBoolean("checkBox", checkBox);
		outState.putBoolean("cancelled", cancelled);
		outState.putInt("animIconCount", animIconCount);
		outState.putBoolean("repeatAnim", repeatAnim);
		outState.putInt("repeatAnimCount", repeatAnimCount);
		outState.putString("details", details);
	}

	/**
	 * Switches the checkbox button between its ticked and unticked background and text style. It
	 * must be called only after checkBoxButton is bound, which the useCheckBox guard ensures.
	 */
	private void updateCheckBoxStyle() {
		if (useCheckBox) {
			if (checkBox) {
				checkBoxButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
				checkBoxButton.setTextAppearance(this.getApplicationContext(), R.style.CheckSmallNew);
			} else {
				checkBoxButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
				checkBoxButton.setTextAppearance(this.getApplicationContext(), R.style.UnCheckSmallNew);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}

	/**
	 * Returning false leaves key events to the default handling.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Marks the screen as cancelled so the caller gets RESULT_CANCELED and no page number.
	 */
	@Override
	public void onBackPressed() {
		// finish without updating
		cancelled = true;
		doExitHelp(resultCode);
	}
	
	/**
	 * Ends the screen. On cancel it only sets RESULT_CANCELED. Otherwise it returns RESULT_OK with
	 * the next "helpPage", which the caller can use to open the following page. The parameter is
	 * not read; the result is decided by cancelled, calledFrom and helpPage.
	 */
	public void doExitHelp(int resultCode) {
		
		if (cancelled) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			
			// return the next help page to the caller
			Intent intent = new Intent();
             
			// switch on calledFrom
			switch (calledFrom) {
				// Tutorial page 7 also reports the checkbox state, then falls through to the
				// increment shared by every tutorial page.
				case 1:
					switch (helpPage) {
						case 7:
							intent.putExtra("createsamplelists", checkBox); // for sample lists
							// fall through
						default:
							// Pages below 101 advance by one, so 7 returns 8 and the About page
							// 100 returns 101, the What's New page. Pages 101 and above are
							// returned unchanged.
							if (helpPage < 101) // dont auto increment if one of end pages
								helpPage++;
							break;
					}
					break;
				// Edit-task help always advances, so page 5 returns 6. The caller must stop before
				// the page number passes the end of helpPageStrings.
				case 3:
					helpPage++;
					break;
				case 4:
					helpPage++;
					break;
				// All other families return their current page unchanged.
				default:
					break;
			}
			
			intent.putExtra("helpPage", helpPage);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Dispatches on which stored view was tapped. The same button field can mean different actions
	 * depending on the calledFrom and helpPage pair, so each branch tests that pair again.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		// Flips the tick and restyles the button; the value is read later in doExitHelp.
		if (view == checkBoxButton) {
			checkBox = !checkBox;
			updateCheckBoxStyle();
		} else if (view == primaryButton) {
			// What's New "older" button: opens the older notes in a new instance, then closes this
			// one with a "click" flag in the result.
			if (((calledFrom == 50) && (helpPage == 101)) ||
				(((calledFrom == 1) && (helpPage == 101)))) {
				// show the older what's new page
				Intent i_details = new Intent(this, HelpActivity2.class);
				i_details.putExtra("calledFrom", 25);
				i_details.putExtra("helpPage", 102);
				startActivityForResult(i_details, 16);
				// Finishing right after starting the child means this instance is gone before the
				// child returns a result.
				Intent in1 = new Intent();
				in1.putExtra("helpPage", helpPage);
				in1.putExtra("click", true);
				setResult(RESULT_OK, in1);
				finish();
			} else if ((calledFrom == 1) && (helpPage == 100)) {
				// view eula
				Intent in1 = new Intent();
				// Tells the caller to show the EULA; this screen does not display it.
				in1.putExtra("helpPage", helpPage);
				in1.putExtra("click_eula", true);
				setResult(RESULT_OK, in1);
				finish();
			} else if ((calledFrom == 1) && (helpPage == 103)) { // close report opt
				finish();
			} else if (calledFrom == 170) {
				// Opens the reinstall instructions on top of this screen, and keeps this screen
				// open underneath.
				intent = new Intent(this, HelpActivity2.class);
				intent.putExtra("calledFrom", 171);
				startActivityForResult(intent, 16);
			}
		} else if (view == secondaryButton) {
			// Opens the platform share chooser to email a Spanish translation contact with a fixed
			// subject. This screen stays open so the user returns to it afterwards.
			if ((calledFrom == 1) && (helpPage == 100)) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("application/octet-stream");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"translator@mail.example"});
				intent.putExtra(Intent.EXTRA_SUBJECT, "Re: Tasks+ Traducción al español");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(intent);
				// do not return TAG or finish
			} else if ((calledFrom == 1) && (helpPage == 103)) { // close report opt
				// clear update errors text key - using finished button
				prefsEditor.putString("update_errors_text", "");
				prefsEditor.commit();
				finish();
			}
		} else if (view == helpLayoutFull) {
			// On the update report, taps on the background are ignored so that only its two
			// buttons can close it.
			if ((calledFrom == 1) && (helpPage == 103)) { // close report opt
			} else {
				// debug
				intent = new Intent(HelpActivity2.this, EditTaskActivity2.class);
				// Sends a broadcast aimed at the EditTaskActivity2 component with a fixed action
				// and extra, then exits through doExitHelp. The other background views below
				// repeat this same behaviour.
				intent.setAction("com.iss.tasksplus.intent.TEST");
				intent.putExtra("action", "HELLOMWYFWIEND");
				HelpActivity2.this.context.sendBroadcast(intent);
				doExitHelp(resultCode);
			}
		} else if (view == layoutSView) {
			if ((calledFrom == 1) && (helpPage == 103)) { // close report opt
			} else {
				// debug
				intent = new Intent(HelpActivity2.this, EditTaskActivity2.class);
				intent.setAction("com.iss.tasksplus.intent.TEST");
				intent.putExtra("action", "HELLOMWYFWIEND");
				HelpActivity2.this.context.sendBroadcast(intent);
				doExitHelp(resultCode);
			}
		} else if (view == bottomButton) {
			if ((calledFrom == 1) && (helpPage == 103)) { // close report opt
			} else {
				// debug
				intent = new Intent(HelpActivity2.this, EditTaskActivity2.class);
				intent.setAction("com.iss.tasksplus.intent.TEST");
				intent.putExtra("action", "HELLOMWYFWIEND");
				HelpActivity2.this.context.sendBroadcast(intent);
				doExitHelp(resultCode);
			}
		} else if (view == layoutSTop) {
			if ((calledFrom == 1) && (helpPage == 103)) { // close report opt
			} else {
				// debug
				intent = new Intent(HelpActivity2.this, EditTaskActivity2.class);
				intent.setAction("com.iss.tasksplus.intent.TEST");
				intent.putExtra("action", "HELLOMWYFWIEND");
				HelpActivity2.this.context.sendBroadcast(intent);
				doExitHelp(resultCode);
			}
		} else if (view == layoutTop) {
			if ((calledFrom == 1) && (helpPage == 103)) { // close report opt
			} else {
				// debug
				intent = new Intent(HelpActivity2.this, EditTaskActivity2.class);
				intent.setAction("com.iss.tasksplus.intent.TEST");
				intent.putExtra("action", "HELLOMWYFWIEND");
				HelpActivity2.this.context.sendBroadcast(intent);
				doExitHelp(resultCode);
			}
		}
		
	}

	
	// animators
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Starts a resource-defined animation on a view and hands its lifecycle events to a new
	 * HelpFadeListener built from this activity, the direction flag and the view. A null view is
	 * skipped without error.
	 */
	final void startViewAnimation(View v, int animRes, Boolean inOut) {
		Animation anim = null;
		boolean doIn = inOut;
		if (v != null) {
			// load the animation
			anim = AnimationUtils.loadAnimation(v.getContext(), animRes);
			// With fillAfter false, the animation's final transform is not kept once it ends.
			anim.setFillAfter(false);
			v.setAnimation(anim);
			// The listener is attached before startAnimation, so it receives the start event as
			// well as the later ones.
			anim.setAnimationListener(new HelpFadeListener(this, doIn, v));
			v.startAnimation(anim);
			
		}
	}
	
	
}
