/*
 * Static helpers shared across the app. A package-signature check (getVersion) gates ads,
 * scrollable widgets, manual sync and the agenda overview options. Other helpers read
 * connectivity, format repeat and date-range text, and parse colon-separated task ids. Widget
 * refreshes go out either as AlarmManager broadcasts to WidgetUpdateReceiver or as
 * UPDATE_ALL/UPDATE_SINGLE intents to UpdateService. Widget housekeeping runs
 * getAllOnscreenWidgetIds, then getAllDbWidgetIds inside removeUnusedWidgets, deleting database
 * rows whose ids the AppWidgetManager no longer reports. State is shared through the default
 * SharedPreferences and the TaskDatabase held by the TasksPlusGS application object, so several
 * methods need getApplicationContext() to be a TasksPlusGS.
 */
package com.iss.tasksplus.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.iss.tasksplus.AgendaFilterActivity;
import com.iss.tasksplus.AutoBackupReceiver;
import com.iss.tasksplus.R;
import com.iss.tasksplus.Reminder;
import com.iss.tasksplus.Repeat;
import com.iss.tasksplus.SimpleWidget;
import com.iss.tasksplus.Task;
import com.iss.tasksplus.TasksPlusGS;
import com.iss.tasksplus.UpdateService;
import com.iss.tasksplus.WidgetUpdateReceiver;
import com.iss.tasksplus.Widget_4x2;
import com.iss.tasksplus.Widget_4x4;
import com.iss.tasksplus.Widget_Scrollable;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.gtasks.GSyncService2;
import com.iss.tasksplus.gtasks.SyncStats;
import com.iss.tasksplus.WidgetSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static members and no instance state; every method receives the Context, Resources or
 * TaskDatabase it needs as an argument.
 */
public final class Utilities 
{

  // This checks the signatures of this app and that of the "key" version
  // to determine if this is the Pro version or Lite version.
  public static boolean getVersion(Context context)
  {
    long timeStarted = System.currentTimeMillis();

      // The result is true only when PackageManager reports SIGNATURE_MATCH, which needs both
      // packages installed and signed with the same certificates. If the second package is absent
      // the check yields SIGNATURE_UNKNOWN_PACKAGE and so false. Callers such as checkAds,
      // syncCurrentList and getWidget call this repeatedly, and each call queries PackageManager
      // again.
      PackageManager pm = context.getPackageManager();
      // this app's package name
      String packageNameSelf = "com.iss.tasksplus";
      // the key's package name
      String packageNameOther = "com.iss.taskspluskey";

      boolean result = (pm.checkSignatures(packageNameSelf, packageNameOther) == PackageManager.SIGNATURE_MATCH);
      long timeTaken = System.currentTimeMillis() - timeStarted;
      String timeTakenMsg = "CheckPro time taken = " + timeTaken + " millis";
      
      if (result) {
        return true;
      }
      else {
      return false;
      }
  }
  
 /**
  * With getDevMode_NF() returning false the outer else is taken, so this returns false and the
  * branch comments' own-completion path applies.
  */
 public static boolean isUsingGoogleTasksClearCompletedToRepeat() {
    if (getDevMode_NF()) {
      if (getDevMode() == true)
        return true; // use Google Tasks "Clear Completed" command to trigger
                 // repeat
      else
        return false; // use our own Complete to Trigger Repeat
    }
    else
      return false; // use our own Complete to Trigger Repeat
 } 

 /**
  * Every branch returns false, so the result does not depend on the dev switches.
  */
 public static boolean isUsingNewICSTheme() {
   if (getDevMode_NF()) {
     if (getDevMode() == true)
       return false;
     else
       return false;
   }
   else
     return false;
 }   
  
  /**
   * These methods used to dev switch functionality on and off and here just in
   * case we need them again...
   */
  public static boolean getDevMode_NF() {
    // Both switches are constant false, so isUsingGoogleTasksClearCompletedToRepeat and
    // isUsingNewICSTheme follow their false paths.
    return false;
  }
  
  public static boolean getDevMode() {
    return false;
       
  }
  
  /**
   * Use Localizations - a value above 0 means locales are used (otherwise
   * values default will be used).
   */
  public static int getUseLocales() {
    // Only the sign matters to isUseLocales; 7 is above 0, so it reports true.
    return 7;
  }

  /**
   * Spanish/Castellano - Set to True to allow Spanish/Castellano locale.
   */
  public static boolean isAllowSpanish() {
    return true; // turn on.
  }  
  
  /**
   * Brazilian / portugues - Set to True to allow brazilian/portugues locale.
   */
  public static boolean isAllowBrazilian() {
    return true; // turn on.
  }  
  
  public static boolean isUseLocales() {
    return getUseLocales() > 0;
  }

  public static boolean isUseScrollableWidgets() {
    return true;
  }  
  
  public static boolean isUseCustomizableButtons() {
    return true;
  }
  
  /**
   * HONEYCOMB_MR1 is API 12, one level above the HONEYCOMB (API 11) test in updateWidget; the
   * scrollable-type choices in this class go through this stricter test.
   */
  public static boolean isHoneycombPlus() {
    return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1);
  }
  
  public static boolean isICS() {
    return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH);
  }
  
  public static boolean isJellyBean() {
    return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN);
  }  
  
  /**
   * The SCREENLAYOUT_SIZE_MASK bits hold the size class; comparing with >= counts both LARGE and
   * XLARGE as tablets, while SMALL, NORMAL and UNDEFINED do not.
   */
  public static boolean isTablet(Context c) {
    // if these bits are true, this is likely to be a tablet
    return ((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
      >= Configuration.SCREENLAYOUT_SIZE_LARGE);
  }  

  public static int getVersionCode(Context context) {
    // Stays -1 when the app's own package info cannot be found, so callers can tell a failed
    // lookup from a real version code.
    int versionCode = -1;
    try {
      versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;  
    }
    catch (PackageManager.NameNotFoundException e) { } 
    return versionCode;
  }

  public static String getVersionName(Context context) {
    // The fallback is the string "-1", mirroring the int fallback of getVersionCode.
    String versionName = "-1";
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;  
    }
    catch (PackageManager.NameNotFoundException e) { } 
    return versionName;
  }  
  
  public static boolean checkAds(Context context)
  {
    // Decision order: a signature match returns false first. Otherwise the sticky flag stored
    // under notification_led2 returns true without looking at dates. Next, first_run is compared
    // with colour_custom5, and only when they are equal does the install age decide.
    if (getVersion(context))
      return false;
    else {
      boolean advertsUse3ClicksInfo = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification_led2", false);
      if (advertsUse3ClicksInfo)
        return true;      
         
      long firstrun = PreferenceManager.getDefaultSharedPreferences(context).getLong("first_run", 0);
      long cc5 = PreferenceManager.getDefaultSharedPreferences(context).getLong("colour_custom5", 0);

    String firstrun_msg = "firstrun = " + firstrun;
    String cc5_msg = "cc5 = " +cc5;
    
    // Any mismatch between the two stored longs sets the sticky flag and commits it synchronously,
    // so every later call returns true at the earlier flag check and never reaches this comparison
    // again.
    if(firstrun!=cc5){
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
      editor.putBoolean("notification_led2", true);
      editor.commit();
      return true;
    }
    else{      
      
    Date firstRunDate = new Date(firstrun);
    String firstrunDateTxt = "First run was on "+DateTimeUtil.getDateStringWithWeekday(firstRunDate,0)+" at "+DateTimeUtil.getTimeString(firstRunDate,true);

    long now = System.currentTimeMillis();  
      // Ads are shown only while the age (now minus first_run) lies strictly between 14 ×
      // dayMillisValue and 200 × weekMillis. At or below the lower bound, or at or above the upper
      // one, the else branch returns false.
      if ((now - firstrun) > (14L * DateTimeUtil.dayMillisValue) && (now - firstrun) < (200L * DateTimeUtil.weekMillis)) {
        String longTimeMsg = "USE ADVERTS because app has been installed for: " + ((now - firstrun)/1000/60/60/24) + "days.";
        return true;
      }
      else 
      {	
        String shortTimeMsg = "DON't use ADVERTS because app has only been installed for: " + ((now - firstrun)/1000/60/60) + "hours.";          
        return false;
      }  
    }
    }
  }
  
  /**
   * Maps the active network to a SyncStats mode. Wi-Fi gives MODE_LISTS. A non-Wi-Fi network gives
   * MODE_DEFAULT when checkWifiOnly is set; otherwise network type 6 gives MODE_FULL and any other
   * connected type gives MODE_TASKS. No active network, or one not connected, gives MODE_DEFAULT.
   */
  public static int checkConnected(Context context, boolean checkWifiOnly)
  {
    ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = conManager.getActiveNetworkInfo();

    if (netInfo != null && netInfo.isConnected())
    {
      int networkType = netInfo.getType();

      if (networkType == ConnectivityManager.TYPE_WIFI)
      {
        return SyncStats.MODE_LISTS;
      }
      else if (checkWifiOnly)
      {
        return SyncStats.MODE_DEFAULT;
      }
      else if (netInfo.isConnected())
      {
        if (networkType == 6)
        {
          return SyncStats.MODE_FULL;
        }

        return SyncStats.MODE_TASKS;
      }    
      else
      {
        return SyncStats.MODE_DEFAULT;
      }
    }
    else {
      return SyncStats.MODE_DEFAULT;
    }
  }

  
  public static boolean checkWifi(Context context)
  {
    // True only when an active network exists, is of type Wi-Fi and reports connected; a Wi-Fi
    // network that is still connecting returns false.
    ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
    NetworkInfo netInfo = conManager.getActiveNetworkInfo();  
    if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI)  
    {
      if (netInfo.isConnected())  
      {
        return true;
      }  
      else
      { 
        return false;
      }   
    }  
    else {
      return false;
    }  
  }    

  public static boolean checkLiteCanSync(Context context) {
    long now = System.currentTimeMillis();
    // Both values come from the application context's default preferences. gtask_sync_l_s is
    // compared with currentTimeMillis, so it holds epoch milliseconds, with 0 when never written.
    // For example, a count of 6 with a last sync less than dayMillis ago returns false, while the
    // same count with no recorded sync returns true.
    long lastSyncTime = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong("gtask_sync_l_s", 0);
    int lastSyncType = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("gtask_sync_s_c", 0);

    String h = "#*#*#*# SUCCESSFUL SYNC COUNT = " + lastSyncType + "  #*#*#*#";

    // Lite may sync if it never has, if a day (dayMillis) has passed since the last sync, or
    // while the count stored under gtask_sync_s_c is below 5.
    if (lastSyncTime == 0 ||
         ((now - lastSyncTime) > ColumnConstants.dayMillis) ||
           lastSyncType < 5) 
    {
      return true;
    }
    else
    {
      return false;
    }
  }  

  public static void setSystemDateFormat(Context context)
  {
    //lets set the date format to that of the stock android programs
    //user can change it in preferences if they wish.
    String dfo = String.valueOf(DateFormat.getDateFormatOrder(context));
    // getDateFormatOrder gives the locale's day, month and year characters in display order, and
    // String.valueOf turns that char array into a string such as "dMy".
    String msg = "**DateFormat order = " + dfo;

    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    // "dMy" stores "0", "yMd" stores "2", and any other order, such as "Mdy", stores "1". Each
    // call overwrites whatever date_format the user chose, so call it only when the system order
    // should win.
    if (dfo.equals("dMy"))
    {
      editor.putString("date_format", "0");
    }
    else if (dfo.equals("yMd"))
    {
      editor.putString("date_format", "2");
    }
    else
    {
      editor.putString("date_format", "1");
    }  

    editor.commit();
  }  

  public static String capitalizeFirstLetter(String data) {
    // Lowercases everything after the first character, e.g. "hELLO wORLD" becomes "Hello world".
    // An empty string is returned unchanged, and null throws NullPointerException from length().
    return (data.length() != 0) ? data.substring(0, 1).toUpperCase() + data.substring(1).toLowerCase() : data;
  }  
  
  /**
   * Unit codes 1 to 6 stand for minute, hour, day, week, month and year; any other code returns
   * the empty string. singular selects the singular resource, and callers in this class pass count
   * == 1 for it.
   */
  public static String getUnit(Resources res, int unit, boolean shortText, boolean singular) {
    String dayText = "";
    switch (unit) {
      case 1 :  
        dayText = singular ? res.getString(R.string.textMin) : res.getString(R.string.textMins);
        break;
      case 2 :
        dayText = singular ? res.getString(R.string.textHour) : res.getString(R.string.textHours);                  
        break;
      case 3 :
        dayText = singular ? res.getString(R.string.textDay) : res.getString(R.string.textDays);                  
        break;
      case 4 :
        dayText = singular ? res.getString(R.string.textWeek) : res.getString(R.string.textWeeks);                  
        break;
      case 5 :
        dayText = singular ? res.getString(R.string.textMonth) : res.getString(R.string.textMonths);                  
        break;
      case 6 :
        dayText = singular ? res.getString(R.string.textYear) : res.getString(R.string.textYears);
        break;
    }     
    return dayText;
  }  
  
  /**
   * Builds the hours part, then ", " only when both parts are non-zero, then the minutes part. For
   * example, 2 h 30 m gives "2 " plus the plural hour text, ", ", then "30 " plus the plural
   * minute text; 0 h 1 m gives "1 " plus the singular minute text; 0 h 0 m gives "".
   */
  public static String getHoursMinsBit(Resources res, Repeat repeat, int hours, int minutes) {
    StringBuilder repeatStrb = new StringBuilder();
    // Hrs       
    if (hours == 1 && minutes == 0 && 
        (repeat.isFromCompleted() == true && repeat.getNextOccurrenceType() != 1)) { // every hour
      // For a repeat counted from completion whose next-occurrence type is not 1, exactly one hour
      // is shown as the unit text alone with no number. Every other one-hour case is prefixed with
      // "1 ".
      repeatStrb.append(Utilities.getUnit(res, 2, false, hours == 1));
    } 
    else if (hours == 1 && minutes == 0) { // every hour
      repeatStrb.append(hours).append(" ").append(Utilities.getUnit(res, 2, false, hours == 1));
    } 
    else if (hours == 1 && minutes > 0) { // every hour      
      repeatStrb.append(hours).append(" ").append(Utilities.getUnit(res, 2, false, hours == 1));
    } 
    else if (hours > 1) { // every hours - e.g. 2 Hours
      repeatStrb.append(hours).append(" ").append(Utilities.getUnit(res, 2, false, hours == 1));
    }
    if (hours > 0 && minutes > 0)
      repeatStrb.append(", ");
    
    // Mins
    if (minutes > 0) {
    repeatStrb.append(minutes).append(" ").append(Utilities.getUnit(res, 1, false, minutes == 1));
    }
    return repeatStrb.toString();
  }

  public static String getDaysBit(Resources res, Repeat repeat, int repeatInterval) {
    StringBuilder repeatStrb = new StringBuilder();
    // An interval of 1 yields the singular day text alone. Any other value, including 0, yields
    // the number, a space and the plural text; e.g. 3 gives "3 " plus the plural day text.
    if (repeatInterval == 1) {
      repeatStrb.append(Utilities.getUnit(res, 3, false, repeatInterval == 1));      
    } else {
      repeatStrb.append(repeatInterval).append(" ").append(Utilities.getUnit(res, 3, false,  repeatInterval == 1));
    }
  
    return repeatStrb.toString();
  }  
  
  /**
   * Each element goes through Integer.parseInt, so a non-numeric or out-of-range entry throws
   * NumberFormatException and no partial array is returned. An empty input gives an empty array.
   */
  public static int[] convertStringArray(String[] strArray)
  {
    int[] intArray = new int[strArray.length];

    for (int i=0; i < strArray.length; i++)
    {
      intArray[i] = Integer.parseInt(strArray[i]);
    }
    return intArray;
  }
  
  /**
   * Linear scan returning the first matching index, so with duplicates the earliest position wins;
   * -1 means not found.
   */
  public static int getPosInArray(int value, int[] array) {
    for (int i = 0; i < array.length; i++) {
      if (array[i] == value)
        return i;
    }
    return -1;
  }
  
  /**
   * <p>Capitalizes all the delimiter separated words in a String.
   * Only the first letter of each word is changed.</p>
   * 
   * <p>The delimiters represent a set of characters understood to separate words.
   * The first string character and the first non-delimiter character after a
   * delimiter will be capitalized. </p>
   *
   * <p>A <code>null</code> input String returns <code>null</code>.
   * Capitalization uses the Unicode title case, normally equivalent to
   * upper case.</p>
   *
   * @param str  the String to capitalize, may be null
   * @param delimiters  set of characters to determine capitalization, null means whitespace
   * @return capitalized String, <code>null</code> if null String input
   */
  public static String capitalize(String str, char[] delimiters) {
      // delimLen is -1 for null delimiters, so the whitespace default goes ahead. An empty
      // delimiter array means no character can split words, and the input is returned unchanged.
      int delimLen = (delimiters == null ? -1 : delimiters.length);
      if (str == null || str.length() == 0 || delimLen == 0) {
          return str;
      }
      int strLen = str.length();
      StringBuffer buffer = new StringBuffer(strLen);
      // capitalizeNext starts true so the first character is title-cased. Example with delimiters
      // {'-'}: "new-york city" becomes "New-York city", because the space is not a delimiter and
      // "city" never gets the flag.
      boolean capitalizeNext = true;
      for (int i = 0; i < strLen; i++) {
          char ch = str.charAt(i);

          if (isCharInSet(ch, delimiters)) {
              buffer.append(ch);
              capitalizeNext = true;
          } else if (capitalizeNext) {
              buffer.append(Character.toTitleCase(ch));
              capitalizeNext = false;
          } else {
              buffer.append(ch);
          }
      }
      return buffer.toString();
  }

  /**
   * <p>Is the character in the set?</p>
   * 
   * @param ch  the character to check
   * @param delimiters  the delimiters, null means whitespace
   * @return true if the character is in the set
   */
  private static boolean isCharInSet(char ch, char[] delimiters) {
      if (delimiters == null) {
          if (Character.isWhitespace(ch)) {
              return true;
          }
      } else {
          for (int j = 0; j < delimiters.length; j++) {
              if (ch == delimiters[j]) {
                  return true;
              }
          }
      }
      return false;
  }
  
  
  /**
   * Updates the task details, retrying once after retryMillis if the first
   * attempt fails.
   */
  public static boolean updateTaskWithRetry(long unixNow, Task task, TaskDatabase tasksPlusDB, long retryMillis) { 
    // Makes at most two attempts, separated by a blocking Thread.sleep(retryMillis), so a caller
    // on the main thread stalls that long when the first attempt fails. A null task returns false
    // without touching the database. An interrupt during the sleep returns false without a second
    // attempt.
    boolean updated = false;
    
    if (task != null) {
      if (tasksPlusDB.updateTaskDetailsOnly(task, unixNow) == true)
        updated = true;
      else {
        try {
          Thread.sleep(retryMillis);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
          return updated;
        }
        if (tasksPlusDB.updateTaskDetailsOnly(task, unixNow) == true)
          updated = true;
      }
    }  
    return updated;
  }

  /**
   * Same two-attempt pattern as updateTaskWithRetry. Here the database call takes the timestamp
   * first, whereas updateTaskDetailsOnly takes the entity first.
   */
  public static boolean updateReminderWithRetry(long unixNow, Reminder reminder, TaskDatabase tasksPlusDB, long retryMillis) { 
    boolean updated = false;
    
    if (reminder != null) {
      if (tasksPlusDB.updateReminder(unixNow, reminder) == true)
        updated = true;
      else {
        try {
          Thread.sleep(retryMillis);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
          return updated;
        }
        if (tasksPlusDB.updateReminder(unixNow, reminder) == true)
          updated = true;
      }
    }  
    return updated;
  }  
  
  /**
   * Schedules one broadcast to WidgetUpdateReceiver carrying wgtId. With notify true it sends
   * notifyOnly true and no scrollable_type; with notify false it sends notifyOnly false plus
   * scrollable_type.
   */
  public static void updateWidgetDelayWgtId(Context ourContext, long wgtId, long delay, boolean notify, int scrollable_type) {
    String wgtidUpdatedmsg = "****updateWidgetDelayWgtId()*** - wgtId = " + wgtId + ", delay = " + delay + "millis";
    
    Context context = ourContext;       
    Intent intent;
    String wgtidAlarmmsg = "****WidgetUpdateReceiver CALLED*** - wgtId = " + wgtId;

    if (notify == false) {
    intent = new Intent(context, WidgetUpdateReceiver.class);
    intent.setData(Uri.parse("com.iss.tasksplus")); // make each instance different 
    intent.putExtra("wgtId", wgtId);
      intent.putExtra("notifyOnly", false);
    intent.putExtra("scrollable_type", scrollable_type);
    }
    else {
      intent = new Intent(context, WidgetUpdateReceiver.class);
      intent.setData(Uri.parse("com.iss.tasksplus")); // make each instance different 
      intent.putExtra("wgtId", wgtId);
      intent.putExtra("notifyOnly", true);
    }
    
    // The request code and intent data are fixed, so every call resolves to the same
    // PendingIntent. FLAG_UPDATE_CURRENT replaces its extras and AlarmManager.set replaces the
    // pending alarm, so two calls within the window deliver only the second wgtId. Example: a
    // delay of 1000 fires about 1.5 s later, since 500 ms is added to every delay.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 21215454, intent,
                                                             PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    
    // RTC_WAKEUP wakes the device if it is asleep at the trigger time.
    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (500 + delay), pendingIntent); 
  }  
  
  
  
  /**
   * Schedules a widget update for the given list shortly from now.
   */
  public static void updateWidget(Context ourContext, long listid) {
    // Uses a different request code from updateWidgetDelayWgtId, so the two kinds of alarm do not
    // replace each other. Repeated calls here collapse into one alarm carrying the latest listid,
    // fired 500 ms after the last call.
    String listidUpdatedmsg = "****updateWidget()*** - listid = " + listid;
    
    Context context = ourContext; 
    Intent intent = new Intent(context, WidgetUpdateReceiver.class);
    intent.setData(Uri.parse("com.iss.tasksplus")); // make each instance different 
    intent.putExtra("listid", listid);
    
    String listidAlarmmsg = "****WidgetUpdateReceiver CALLED*** - listid = " + listid;

    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 54542121, intent,
                                                             PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    
    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pendingIntent);  
  }  

  /**
   * Broadcasts a request to update Tasks+.
   */
  public static void updateTasksPlus(Context ourContext) {
    // Action "190" is sent as an implicit broadcast with no component, so only receivers
    // registered for that exact action string react.
    Context context = ourContext;       
    Intent i = new Intent();
    i.setAction("190");
    context.sendBroadcast(i);
  }  
    

  /**
   * Broadcasts a request to mark the given task of the given list as completed.
   */
  public static void doMarkCompleted(Context ourContext, long taskId, long listId) {
    // Sends action "191" with taskid and listid extras. The completion happens asynchronously in
    // whichever receiver handles that action, so the task is not yet marked when this returns.
    Context context = ourContext;       
    Intent i = new Intent();

    String k = "doMarkCompleted(" + taskId + ", " + listId;
    
    i.setAction("191");
    i.putExtra("taskid", taskId);
    i.putExtra("listid", listId);
    context.sendBroadcast(i);
  }    
  
  
  
  
  /**
   * Refreshes every widget. Both SDK branches start UpdateService with the same UPDATE_ALL intent,
   * and the method returns true whatever widgetId is.
   */
  public static boolean updateWidget(Context context, TaskDatabase database, long widgetId, boolean popupWarning, boolean backupDb)
  {    
    //use new intentservice
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      Intent iS = new Intent("com.iss.tasksplus.UPDATE_ALL");
      iS.setClass(context, UpdateService.class);
      context.startService(iS);  
    }
    else {
      Intent iS = new Intent("com.iss.tasksplus.UPDATE_ALL");
      iS.setClass(context, UpdateService.class);
      context.startService(iS);     
    } 
    return true;    
  }

	public static boolean updateWidget2(Context context, TaskDatabase database, long listId, boolean popupWarning, boolean backupDb)
	{
	  // listId -1 or 0 means every widget; in that case the database is not queried and UPDATE_ALL
	  // is sent.
	  boolean updateAll = false;
	  
	  if (listId == -1 || listId == 0) {
	    updateAll = true;
	  }
	  
	    boolean updateWidgets = false;
	    int[] widgetids = null;

	    // For a specific list, only widgets showing that list are refreshed:
	    // getWidgetIdIfUsingList supplies their ids, which go on an UPDATE_SINGLE intent as the
	    // widgetids int array. Example: list 5 shown by widgets 12 and 40 sends [12, 40] and
	    // returns true. A list that no widget shows starts nothing and returns false.
	    if (!updateAll) {
	    // Get all the widgetids 
	    widgetids = database.getWidgetIdIfUsingList(listId);

	    // Only update the widget if necessary
	    if (widgetids.length > 0) {
      String k3 = "THERE ARE WIDGETS TO UPDATE. Count = " + (widgetids.length);
      for (int i = 0; i < widgetids.length; i++) {
        String k2 = "WIDGET TO UPDATE FOUND - widgetids[" + i + "] = " + widgetids[i];  
      }

        updateWidgets = true;
	    }
	    }
	    
    if (updateAll)
    {
      //use new intentservice
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
        Intent iS = new Intent("com.iss.tasksplus.UPDATE_ALL");
        iS.setClass(context, UpdateService.class);
        context.startService(iS);  
      }
      else{
        Intent iS = new Intent("com.iss.tasksplus.UPDATE_ALL");
        iS.setClass(context, UpdateService.class);
        context.startService(iS);     
      }  
    }
    else if (updateWidgets) {
      //use new intentservice
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        Intent iS = new Intent("com.iss.tasksplus.UPDATE_SINGLE");
        iS.putExtra("widgetids", widgetids);
        iS.setClass(context, UpdateService.class);
        context.startService(iS);  
      }
      else {
        Intent iS = new Intent("com.iss.tasksplus.UPDATE_SINGLE");
        iS.putExtra("widgetids", widgetids);
        iS.setClass(context, UpdateService.class);
        context.startService(iS);  
      }
    }    
    
		return updateAll || updateWidgets;		
	}
	
  /**
   * Order matters. getAllOnscreenWidgetIds runs first and also releases host ids whose stored list
   * id is 0; then removeUnusedWidgets deletes database rows missing from that on-screen set. The
   * listid argument is passed through as the id to keep, and removeUnusedWidgets compares it
   * against database widget ids.
   */
  public static void checkAndRemoveUnusedWidgetsExcept(Context ourContext, long listid) {
    // Removes widgets stored in the db that are not on the home screen,
    // except the one with the given id.
      
    Context context = ourContext;      
      
    long startTime = System.currentTimeMillis();        

    int[] onScreenWidgetIds = getAllOnscreenWidgetIds(context); // if any? 
    int removedCount = removeUnusedWidgets(context, onScreenWidgetIds, listid);
    
    long endTime = System.currentTimeMillis();
    String k3 = "Time taken = " + (endTime - startTime) + "millis";
  }  
  
  /**
   * Only scrollable_type 2 does anything: the widget id, narrowed from long to int, has all three
   * list views marked as changed so the collection reloads its data. Type 2 is what
   * getScrollableType returns on API 12 and above, which keeps the API 11 call off older devices.
   * The result is true in every case.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static boolean notifyScrollable(Context ourContext, TaskDatabase taskDb, long wgtId, boolean popupWarning, boolean backupDb, int scrollable_type)
  {
    Context context = ourContext;    

  AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    
  if (scrollable_type == 2) {
    // Cast to int
    int widgetType = (int) wgtId;
      appWidgetManager.notifyAppWidgetViewDataChanged(widgetType, R.id.wgtListView);
      appWidgetManager.notifyAppWidgetViewDataChanged(widgetType, R.id.wgtListView1);           
      appWidgetManager.notifyAppWidgetViewDataChanged(widgetType, R.id.wgtListView2);                        
  }
  
    return true;
  }
	
  public static boolean updateWidgetWgtId(Context context, TaskDatabase database, long widgetId, boolean popupWarning, boolean backupDb)
  {
    boolean updateAll = false;
    
    String k3 = "updateWidgetWgtId - " + widgetId;
    
    // widgetId -1 or 0 sends UPDATE_ALL. Any other value is narrowed to int and sent alone in an
    // UPDATE_SINGLE array, so the length check passes and the method returns true on both paths.
    if (widgetId == -1 || widgetId == 0)
    {
      updateAll = true;            
    }
	    boolean updateWidgets = false;
	    int[] widgetids = null;

    // update just this one widget
		if (!updateAll) {
		  widgetids = new int[] {(int) widgetId};

		  if (widgetids.length > 0) {
        String k4 = "THERE ARE WIDGETS TO UPDATE. Count = " + (widgetids.length);
        for (int i = 0; i < widgetids.length; i++) {
          String k2 = "WIDGET TO UPDATE FOUND - widgetids[" + i + "] = " + widgetids[i];  
        }
		    updateWidgets = true;	
		  }
		}
    
    
    if (updateAll)
    {
      //use new intentservice
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
        Intent iS = new Intent("com.iss.tasksplus.UPDATE_ALL");
        iS.setClass(context, UpdateService.class);
        context.startService(iS);  
      }
      else{
        Intent iS = new Intent("com.iss.tasksplus.UPDATE_ALL");
        iS.setClass(context, UpdateService.class);
        context.startService(iS);     
      }  
    }
    else if (updateWidgets) {
      //use new intentservice
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
        Intent iS = new Intent("com.iss.tasksplus.UPDATE_SINGLE");
        iS.putExtra("widgetids", widgetids);
        iS.setClass(context, UpdateService.class);
        context.startService(iS);  
      }  
      else {
        Intent iS = new Intent("com.iss.tasksplus.UPDATE_SINGLE");
        iS.putExtra("widgetids", widgetids);
        iS.setClass(context, UpdateService.class);
        context.startService(iS);  
      }
    }
    
    
    return updateAll || updateWidgets;
  }  	
  
  
  /**
   * Creates an AppWidgetHost with host id 1 only to call deleteAppWidgetId, which frees the id in
   * the AppWidgetManager; the widget's database row is left as it is.
   */
  public static void removeWidget(Context ctx, int widgetId) {
    String k3 = "Removing widget (" + widgetId + ")";

      AppWidgetHost host = new AppWidgetHost(ctx, 1);
      host.deleteAppWidgetId(widgetId);
  }
  
  
  /**
   * Concatenates the ids of the four providers in a fixed order: SimpleWidget, Widget_4x2,
   * Widget_4x4, then Widget_Scrollable, so the array length is the sum of the four counts. A
   * widget whose stored list id is 0 is released through removeWidget yet still included in the
   * result, so removeUnusedWidgets keeps its database row.
   */
  public static int[] getAllOnscreenWidgetIds(Context context) {
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    
    // The cast requires the application object to be a TasksPlusGS; any other type throws
    // ClassCastException.
    TasksPlusGS globalApp = (TasksPlusGS) context.getApplicationContext();
    TaskDatabase db = globalApp.getDB();       
    
    int[] ids_2x2 = appWidgetManager.getAppWidgetIds(new ComponentName(context, SimpleWidget.class));
    int[] ids_4x2 = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_4x2.class));
    int[] ids_4x4 = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_4x4.class));           
    int[] ids_scrollable = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_Scrollable.class));
    
    int[] all_widget_ids = new int[ids_2x2.length + ids_4x2.length + ids_4x4.length + ids_scrollable.length];
    
    int pos = 0;    
    for (int i = 0; i < ids_2x2.length; i++)
    {
      long wgtid = db.getWidgetListId(ids_2x2[i]);
      String k3 = "ids_2x2 - " + ids_2x2[i] + " - " + wgtid + " - " + db.getListTitle(wgtid);
      if (wgtid == 0) {
        String k4 = "Widget (" + ids_2x2[i] + ") does NOT have a valid list_id - REMOVE FROM appWidgetManager";
        removeWidget(context, ids_2x2[i]);
      }
      
      all_widget_ids[pos] = ids_2x2[i];
      pos++;
    }
    
    for (int i = 0; i < ids_4x2.length; i++)
    {
      long wgtid = db.getWidgetListId(ids_4x2[i]);
      String k3 = "ids_4x2 - " + ids_4x2[i] + " - " + wgtid + " - " + db.getListTitle(wgtid);
      if (wgtid == 0) {
        String k4 = "Widget (" + ids_4x2[i] + ") does NOT have a valid list_id - REMOVE FROM appWidgetManager";
        removeWidget(context, ids_4x2[i]);          
      }
      
      all_widget_ids[pos] = ids_4x2[i];
      pos++;
    }

    for (int i = 0; i < ids_4x4.length; i++)
    {
      long wgtid = db.getWidgetListId(ids_4x4[i]);
      String k3 = "ids_4x4 - " + ids_4x4[i] + " - " + wgtid + " - " + db.getListTitle(wgtid);
      if (wgtid == 0) {
        String k4 = "Widget (" + ids_4x4[i] + ") does NOT have a valid list_id - REMOVE FROM appWidgetManager";
        removeWidget(context, ids_4x4[i]);                  
      }      
      all_widget_ids[pos] = ids_4x4[i];
      pos++;
    }
    
    for (int i = 0; i < ids_scrollable.length; i++)
    {
      long wgtid = db.getWidgetListId(ids_scrollable[i]);
      String k3 = "ids_scrollable - " + ids_scrollable[i] + " - " + wgtid + " - " + db.getListTitle(wgtid);
      if (wgtid == 0) {
        String k4 = "Widget (" + ids_scrollable[i] + ") does NOT have a valid list_id - REMOVE FROM appWidgetManager";
        removeWidget(context, ids_scrollable[i]);                  
      }      
      all_widget_ids[pos] = ids_scrollable[i];
      pos++;
    } 
    
    return all_widget_ids;    
  }
  
  
  /**
   * Returns column 0 of each widgets row, narrowed to int, in cursor order. The one-element array
   * {-2} marks no rows or a failed query, and removeUnusedWidgets checks for it before deleting
   * anything.
   */
  public static int[] getAllDbWidgetIds(Context context) {
    TasksPlusGS globalApp = (TasksPlusGS) context.getApplicationContext();
    TaskDatabase db = globalApp.getDB();   
    
    Cursor cWidget = null;
    
    int[] allWidgetIds = null;
    
    try {           
    cWidget = db.fetchWidgets();
    if (cWidget!=null && cWidget.getCount()>0) {
        String k1 = "DbWidget count = " + cWidget.getCount();
          
      allWidgetIds = new int[cWidget.getCount()];
      int pos = 0;
      final int idRow = 0;
      final int wgtIdRow = 1;
      
      cWidget.moveToFirst();
      String k2 = "DbWidget (" + cWidget.getLong(idRow) + ") - " + cWidget.getLong(wgtIdRow) + " - " + db.getListTitle(cWidget.getLong(wgtIdRow));
      allWidgetIds[pos] = (int) cWidget.getLong(idRow);      
      pos++;
      while (cWidget.moveToNext()) {
        k2 = "DbWidget (" + cWidget.getLong(idRow) + ") - " + cWidget.getLong(wgtIdRow) + " - " + db.getListTitle(cWidget.getLong(wgtIdRow));
        allWidgetIds[pos] = (int) cWidget.getLong(idRow);
        pos++;
      }
      cWidget.close();
      // Returning here still runs the finally block, so the cursor's close is reached on the
      // normal path and on the exception path.
      return allWidgetIds;
    }  
      
    }
    catch (Exception e) {
     String k1 = "Exception " + e.getMessage();
    }
    finally {
      if (cWidget != null)
        cWidget.close();
    }
    
    
    allWidgetIds = new int[] { -2 };
    
    return allWidgetIds;
  }
  

  /**
   * The third argument is a widget id to keep, not a list id. Example: database {3, 7, 9}, on
   * screen {3, 9}, keep 0: row 7 is deleted and 1 is returned. With keep 7, nothing is deleted and
   * 0 is returned.
   */
  public static int removeUnusedWidgets(Context ourContext, int[] widgetsOnScreen, long thisIsWidgetIdNotListId) {
    Context context = ourContext;     
    
    int deletedCount = 0; 
      
    TasksPlusGS globalApp = (TasksPlusGS) context.getApplicationContext();
    TaskDatabase db = globalApp.getDB();         
    
    for (int i = 0; i < widgetsOnScreen.length; i++) {
      String k3 = "On screen - " + i + " - " + widgetsOnScreen[i];
    }
    
    int[] widgetsInDatabase = getAllDbWidgetIds(context);

    // The {-2} marker from getAllDbWidgetIds leaves nothing to compare, so no row is deleted and 0
    // is returned.
    if (widgetsInDatabase.length != 1 || widgetsInDatabase[0] != -2) {
      // check whats in db but not shown, these are candidates for deletion
      
      for (int i = 0; i < widgetsInDatabase.length; i++) {
        String k3 = "In database - " + i + " - " + widgetsInDatabase[i];

        if (widgetsInDatabase[i] != thisIsWidgetIdNotListId && containsValue(widgetsOnScreen, widgetsInDatabase[i]) == false) {
          String k4 = " --- " + widgetsInDatabase[i] + " is NOT shown on screen --- DELETE IT";

            // delete row from db
            db.deleteWidget(widgetsInDatabase[i]);
            deletedCount++;
          
        }
        
      }
      
      String k3 = "DbWidgetCount = " + widgetsInDatabase.length + ", OnScreenWidgetCount = " + widgetsOnScreen.length;
      
      k3 = "deletedCount = " + deletedCount;
    }
    
    
    return deletedCount;
  }
  
  /**
   * Linear scan that stops at the first match; an empty array gives false.
   */
  public static boolean containsValue(int[] array, int n){
    boolean isFound = false;
    
    for ( int i=0; i < array.length; i++) {
      if (array[i] == n) {
        isFound = true;
        break;
      }
    }
    
    return isFound;
  }
  
  /**
   * Parses the URI's last path segment as a long, so a last segment "42" gives 42. A missing or
   * non-numeric segment gives -1, which then reaches queryWidget as the id.
   */
  private static long getIdFromUri(Uri uri) {
    String idStr = uri.getLastPathSegment();
    long id = -1;
    try {
      if (idStr != null)
        id = Long.parseLong(idStr);
    } catch (NumberFormatException e) {
      // Invalid URI isn't fatal
    }
    return id;
  }
  
  /**
   * Returns 0 unless getVersion matches and uri is non-null. Otherwise it reads column 41 of the
   * widget row: a positive value becomes 2 when tryHoneycombFirst is set and 1 when not, while a
   * stored 0 or below is returned as it is. A null column, a missing row or any exception gives 0.
   */
  public static int getWidgetScrollable(Context ctx, Uri uri, boolean tryHoneycombFirst) {    
    int scrollableType = 0;
    
    String msg = "getWidgetScrollableFromUri(" + uri + ")";

    long startTime = System.currentTimeMillis();       
    
    if (Utilities.getVersion(ctx)) {    
      
      if (uri != null) {
        TasksPlusGS globalApp = (TasksPlusGS) ctx.getApplicationContext();
        TaskDatabase tasksPlusDB = globalApp.getDB();      
        
        // Get all the settings stored for the specified widget 
        Cursor c= null;
      
        try {
          // Column 41 is a position in ColumnConstants.agendaColumnNames, so that array's order
          // must stay in step with this index and with the same index in the other overload and in
          // getWidget.
          c = tasksPlusDB.queryWidget(ColumnConstants.agendaColumnNames, null, null, null, Utilities.getIdFromUri(uri));
          
          if (c!=null && c.moveToFirst()) {
            int useScrollable = 0;
            
              if (Utilities.isUseScrollableWidgets() && c.isNull(41) == false)
                useScrollable = c.getInt(41);
              
              scrollableType = useScrollable;
              if (useScrollable > 0) {
              
                if (tryHoneycombFirst)
                  scrollableType = 2;
                else
                  scrollableType = 1;
              }
          }
        } catch (Exception e) {
          String k1 = "Exception " + e.getMessage();
          scrollableType = 0;
        }
        finally {
          if (c != null)
            c.close();
        }         
      }  
    }
    
    long timeTaken = System.currentTimeMillis() - startTime;
    String mTimeTaken = "getWidgetScrollableFromUri = " + scrollableType + ". Time taken = " + timeTaken + "millis";
    
    return scrollableType;
  }  
  
  /**
   * SimpleWidget is 2x2
   * Widgets 4x2 and 4x4 use the same code
   */

  public static int getWidgetScrollable(Context ctx, TaskDatabase tasksPlusDB, int wgtId) {    
    // Unlike the URI overload, the 1/2 choice here comes from isHoneycombPlus, so API 12 and above
    // gives 2. wgtId must be positive; otherwise the database is not queried and 0 is returned.
    int scrollableType = 0;
    
    long startTime = System.currentTimeMillis();       
    
    if (Utilities.getVersion(ctx) && wgtId > 0) {     

      // Get all the settings stored for the specified widget 
      Cursor c= null;
    
      try {
        String msg = "getWidgetScrollableFromId(" + wgtId + ")";
          c = tasksPlusDB.queryWidget(ColumnConstants.agendaColumnNames, null, null, null, wgtId);
        
        if (c!=null && c.moveToFirst()) {
          int useScrollable = 0;
                      
          if (Utilities.isUseScrollableWidgets() && c.isNull(41) == false)
            useScrollable = c.getInt(41);
          
          scrollableType = useScrollable;
          if (useScrollable > 0) {
                      
            if (Utilities.isHoneycombPlus())
              scrollableType = 2;
            else
              scrollableType = 1;
          }
          
        }
      } catch (Exception e) {
        String k1 = "Exception " + e.getMessage();
      }
      finally {
        if (c != null)
          c.close();
      }               
    }
    
    long timeTaken = System.currentTimeMillis() - startTime;
    String mTimeTaken = "getWidgetScrollableFromId = " + scrollableType + ". Time taken = " + timeTaken + "millis";
    
    return scrollableType;
  }
  
  /**
   * SimpleWidget is 2x2
   * Widgets 4x2 and 4x4 use the same code
   */

  public static int getScrollableType(int useScrollableWidgetSetting) {    
    // A positive setting gives 2 on API 12 and above and 1 below it; 0 or a negative setting gives
    // 0. Example: setting 1 on API 16 gives 2.
    int scrollableType = 0;
    
    if (useScrollableWidgetSetting > 0) {
      if (Utilities.isHoneycombPlus())
        scrollableType = 2;
      else
        scrollableType = 1;
    }
    
    String mTimeTaken = "SCROLLABLE TYPE = " + scrollableType;
    
    return scrollableType;
  }
  
  public static WidgetSettings getWidget(Context ctx, int wgtId, boolean setAgendaTimes) {
    // Fetches the shared TaskDatabase from the TasksPlusGS application and delegates, so the
    // result matches the four-argument overload.
    TasksPlusGS globalApp = (TasksPlusGS) ctx.getApplicationContext();
    return getWidget(ctx, globalApp.getDB(), wgtId, setAgendaTimes);
  }
  
  public static WidgetSettings getWidget(Context ctx, TaskDatabase tasksPlusDB, int wgtId, boolean setAgendaTimes) {
    String msg = "getWidget() " + wgtId;
    
    long startTime = System.currentTimeMillis();
    
    // The WidgetSettings is built before the query, so a missing row or an exception still returns
    // an object carrying wgtId, with its other fields as the constructor left them.
    WidgetSettings wgt = new WidgetSettings(wgtId);
    
    // Every read uses a fixed column position in ColumnConstants.agendaColumnNames; reordering or
    // inserting columns there shifts these reads without any error.
    try {
      // Get all the settings stored for the specified widget 
      Cursor c = tasksPlusDB.queryWidget(ColumnConstants.agendaColumnNames, null, null, null, wgtId);
      
      if (c != null && c.moveToFirst()) {
        wgt.listId = c.getLong(1);
        String k1 = "Widget listid = " + wgt.listId;
        wgt.topDisplayedTask = c.getInt(2);
        wgt.sortBy = c.getInt(9);
        wgt.sortAscending = c.getInt(10) == 1;
        wgt.thenBy = c.getInt(24);
        wgt.thenByAscending = c.getInt(25) == 1;
        wgt.showNested = c.getInt(11) == 1;
        wgt.showSubTasks = c.getInt(20) == 1;
        wgt.transparent = !c.isNull(40) && c.getInt(40) != 0;
        wgt.showCompleted = c.getInt(22) == 1;
        wgt.checkboxesEnabled = (!c.isNull(23) && c.getInt(23) != 0) ? 1 : 0;
        wgt.checkboxQuestionId = c.getLong(36);
        wgt.checkboxQuestionTime = c.getLong(37);
        wgt.numRows = c.getInt(8);
        String k2 = "**num_rows = " + wgt.numRows + " **";
        wgt.rowCountDelta = c.getInt(15);
        wgt.styleId = c.getLong(13);
        wgt.scrollItems = (Utilities.isUseScrollableWidgets() && Utilities.getVersion(ctx) && !c.isNull(41)) ? c.getInt(41) : 0;
        String k3 = "wgt.use_scrollable = " + wgt.scrollItems;
        wgt.setScrollableType();
        String k4 = "wgt.scrollable_type = " + wgt.getScrollableType();
        // Null columns fall back here: -1 subtask levels, priority 0, a 4 × 4 cell size and
        // recalibrate mode 0.
        wgt.subtaskLevels = c.isNull(48) ? -1 : c.getInt(48);
        wgt.minimumPriority = c.isNull(49) ? 0 : c.getInt(49);
        wgt.cellsWidth = c.isNull(44) ? 4 : c.getInt(44);
        wgt.cellsHeight = c.isNull(45) ? 4 : c.getInt(45);
        wgt.recalibrateMode = c.isNull(46) ? 0 : c.getInt(46);
        
        // setStartDay and setTimes are called before wgt.agenda.todayStart is read by the from and
        // to calculations. A null option column passes -1 to AgendaFilterActivity.
        if (setAgendaTimes) {
          wgt.agenda.setStartDay(ctx);
          wgt.agenda.setTimes();
          wgt.agenda.setFromTime(AgendaFilterActivity.getFromTime(c.isNull(30) ? -1 : c.getInt(30), wgt.agenda.todayStart));
          wgt.agenda.setToTime(AgendaFilterActivity.getToTime(c.isNull(31) ? -1 : c.getInt(31), wgt.agenda.todayStart));
        }
        
        // Without a signature match the stored overview options are ignored and setLiteDefaults
        // applies. With a match, a null column 28 or 27 passes true, a null 39 or 29 passes false,
        // and a null 35 passes 2.
        if (Utilities.getVersion(ctx)) {
          wgt.agenda.setOverviewShowOverdue(c.isNull(28) || c.getInt(28) == 1);
          wgt.agenda.setOverviewShowNoDueDate(c.isNull(27) || c.getInt(27) == 1);
          wgt.agenda.setOverviewCollapseNoDueDate(!c.isNull(39) && c.getInt(39) != 0);
          wgt.agenda.setExpandNextWeek(!c.isNull(29) && c.getInt(29) != 0);
          wgt.agenda.setSeparatorDisplayOption(c.isNull(35) ? 2 : c.getInt(35));
        }
        else {
          wgt.agenda.setLiteDefaults();
        }
      }
      
      if (c != null)
        c.close();
    } catch (Exception e) {
      String k1 = "Exception " + e.getMessage();
    }
    
    long timeTaken = System.currentTimeMillis() - startTime;
    String mTimeTaken = "getWidget() Time Taken = " + timeTaken + "millis";
    
    return wgt;
  }
  
  /**
   * Nothing is read unless checkQuietTime is true. Quiet hours come from notification_quiet_start
   * and notification_quiet_end as hour strings, defaulting to 0 and 6; a non-numeric stored value
   * throws NumberFormatException.
   */
  public static boolean isQuietTime(Context context, boolean checkQuietTime, long startTime, long endTime) {
    boolean isQuietTime = false;
    
    if (checkQuietTime) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      prefs.getBoolean("notification_quiet_time", false);
      int quietStartHour = Integer.parseInt(prefs.getString("notification_quiet_start", "0"));
      int quietEndHour = Integer.parseInt(prefs.getString("notification_quiet_end", "6"));
      
      // Both bounds are placed on today's date at minute, second and millisecond 0, so start 22
      // and end 6 give today 22:00 and today 06:00.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.HOUR_OF_DAY, quietStartHour);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      long quietStartMillis = cal.getTimeInMillis();
      cal.set(Calendar.HOUR_OF_DAY, quietEndHour);
      long quietEndMillis = cal.getTimeInMillis();
      
      String k1 = "actual_quiet_start_time = " + getTimeText(quietStartMillis);
      String k2 = "actual_quiet_end_time = " + getTimeText(quietEndMillis);
      
      // When the end hour is earlier than the start hour, the window wraps midnight. With 22 and
      // 6, the current time is quiet from today 22:00 up to tomorrow 00:00, or from today 00:00 up
      // to 06:00. Equal hours make both tests fail, so nothing is quiet.
      if (quietEndHour < quietStartHour) {
        // quiet time runs over midnight
        cal.set(Calendar.HOUR_OF_DAY, 0);
        long midnightGone = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        long midnightComingUp = cal.getTimeInMillis();
        
        String k3 = "midnight_gone = " + getTimeText(midnightGone);
        String k4 = "midnight_coming_up = " + getTimeText(midnightComingUp);
        
        if ((System.currentTimeMillis() >= quietStartMillis && System.currentTimeMillis() < midnightComingUp)
            || (System.currentTimeMillis() >= midnightGone && System.currentTimeMillis() < quietEndMillis)) {
          isQuietTime = true;
        }
      }
      else if (System.currentTimeMillis() >= quietStartMillis && System.currentTimeMillis() < quietEndMillis) {
        isQuietTime = true;
      }
    }
    
    return isQuietTime;
  }
  
  private static String getTimeText(long millis) {
    // Values of 0 or less print "No time" instead of a date.
    return millis > 0 ? DateTimeUtil.getDateStringWithTimeAndWeekday24MediumSec(DateTimeUtil.unixtimeToDate(millis), 0) : "No time";
  }
  
  /**
   * Scales a screen width for the four-cell widget. density is compared with == on the float, so
   * only exactly 2 takes the first branch. Examples: 800 at density 2 gives (int)(800 × 0.44) =
   * 352; 480 at density 1.5 gives (int)(480 × 0.66) = 316.
   */
  public static int getWidgetWidth4(int width, float density) {
    int newWidth = 0;
    
    if (width > 700 && density == 2) {
      newWidth = (int) (width * 0.44);
    }
    else {
      newWidth = (int) (width * 0.66 * (1.5F / density));
    }
    
    return newWidth; 
  }
  
  /**
   * Same density test as getWidgetWidth4, but both branches scale by 1.5 / density. Example: 480
   * at density 1.5 gives (int)(480 × 0.32) = 153.
   */
  public static int getWidgetWidth2(int width, float density) {
    int newWidth = 0;

    if (width > 700 && density == 2) {
      newWidth = (int) (width * 0.29 * (1.5F / density));
    }
    else {
      newWidth = (int) (width * 0.32 * (1.5F / density));
    }    
    return newWidth; 
  }  
  
  /**
   * Tiers by height alone, and the two lowest tiers share the 0.9 factor. Examples: 1000 falls in
   * the tier up to 1000 and gives 500; 1200 gives (int)(1200 × 0.4) = 480.
   */
  public static int getWidgetHeight4(int height, float density) {
    int newHeight = 0;
      
    if (height <= 320) {
      newHeight = (int) (height * 0.9);
    }
    else if (height <= 480) {
      newHeight = (int) (height * 0.9);
    }      
    else if (height <= 860) {
      newHeight = (int) (height * 0.6);
    }
    else if (height <= 1000) {
      newHeight = (int) (height * 0.5);
    }      
    else {
      newHeight = (int) (height * 0.4);
    }      
    return newHeight; 
  }
  
  /**
   * Heights up to 480 get a fixed 220; above that the share drops by tier to 0.3, 0.25, then 0.2.
   * Example: 1000 gives 250.
   */
  public static int getWidgetHeight2(int height, float density) {
    int newHeight = 0;
      
    if (height <= 320) {
      newHeight = 220;
    }
    else if (height <= 480) {
      newHeight = 220;
    }      
    else if (height <= 860) {
      newHeight = (int) (height * 0.3);
    }
    else if (height <= 1000) {
      newHeight = (int) (height * 0.25);
    }      
    else {
      newHeight = (int) (height * 0.2);
    }    
    return newHeight; 
  }
  
  /**
   * The result is seven signed decimal ints joined by ", ", starting "-1, -16724992, -1".
   */
  public static String getDefaultDueDateColoringString() {
    return Integer.toString(-1) + ", " +
           Integer.toString(-16724992) + ", " +
           Integer.toString(-1) + ", " +
           Integer.toString(-4521984) + ", " +
           Integer.toString(-1179648) + ", " +
           Integer.toString(-3355648) + ", " +
           Integer.toString(-1179648);
  }
  
  public static String getDefaultButtonAppearanceString() {
    // The result is "4,4,4,4,4,4, 4": the first six separators are bare commas and the last has a
    // following space, so splitting on "," leaves " 4" as the last field.
    return Integer.toString(4) + "," +
           Integer.toString(4) + "," +
           Integer.toString(4) + "," +
           Integer.toString(4) + "," +
           Integer.toString(4) + "," +
           Integer.toString(4) + ", " +
           Integer.toString(4);
  }  
  
  /**
   * FileOutputStream creates or truncates dest, and transferTo copies from position 0 for the
   * source's size at that moment. A missing source throws FileNotFoundException before the try, so
   * dest is not opened.
   */
  public static void copyFile(File source, File dest)
      throws IOException {

      FileChannel in = new FileInputStream(source).getChannel();
      FileChannel out = null;

      try {
        out = new FileOutputStream(dest).getChannel();
        in.transferTo(0, in.size(), out);
      } 
      finally {
          if (in != null)
              in.close();
          if (out != null)
              out.close();
      }
  }
  
  /**
   * Tries three directories in order and returns the first that holds the file, or null when none
   * does; backup picks the .bak name instead of .xml. The first path is relative, so it resolves
   * against the process working directory. The second steps up from getFilesDir() to its sibling
   * shared_prefs folder.
   */
  public static File getSharedPreferenceFile(Context context, boolean backup)
  {
    String sharedPrefsFile = backup ? "com.iss.tasksplus_preferences.bak" : "com.iss.tasksplus_preferences.xml";
    File pathNoContext = new File("dbdata/databases/com.iss.tasksplus/shared_prefs");
    File pathFromFilesDir = new File(context.getFilesDir(), "../shared_prefs");
    File pathFromDataDir = new File(Environment.getDataDirectory(), "data/com.iss.tasksplus/shared_prefs");
    
    // use the first location where the preferences file exists
    File prefsfile = new File(pathNoContext, sharedPrefsFile);
    if (!prefsfile.exists()) {
      prefsfile = new File(pathFromFilesDir, sharedPrefsFile);
      if (!prefsfile.exists()) {
        File f = new File(pathFromDataDir, sharedPrefsFile);
        prefsfile = f.exists() ? f : null;
      }
    }
    
    return prefsfile;
  }  
  
  /**
   * Checks whether the first_run date and time stamp has been reset, i.e. it
   * is missing from the file or stored as 0.
   * 
   * @param context
   * @param file the shared preferences file, may be null
   * @return true if no file is given, first_run is missing or is 0
   */
  public static boolean preferencesHaveBeenReset(Context context, File file) {
   // reset starts true, so a null file and an IOException both report a reset.
   boolean reset = true;
   
   if (file != null) 
   {   
            FileSearcher searcher = new FileSearcher();
       try {
            // First looks for any long entry named first_run; if none is found, the result is a
            // reset. If one is present, a value written as "0" or "0L" also counts as a reset, and
            // only a present, other value returns false. A null or empty search result counts as
            // no match.
            ArrayList<Integer> offsetList = searcher.searchString( file, "long name=\"first_run" );
            
              if ((offsetList != null) && !offsetList.isEmpty()) {
                offsetList = searcher.searchString( file, "long name=\"first_run\" value=\"0\"" );
                if ((offsetList == null) || offsetList.isEmpty()) {
                  offsetList = searcher.searchString( file, "long name=\"first_run\" value=\"0L\"" );
                  if ((offsetList == null) || offsetList.isEmpty()) {
                    reset = false;
                  }
                }
              }  
            } catch (IOException e) {
              e.printStackTrace();
            }
   }
      
   if (reset == true)
     return true;
   else
     return false;
  }
  
  /**
   * Starts GSyncService2 with sync_action 12 and manual_sync only when all of these hold: the
   * signature check matches, gtasks_syncing is not set, the list id is -1 (all lists) or positive
   * (that list, via single_list_id), and checkConnected reports a mode above 0. Ids of 0 or below
   * -1 do nothing and return false. Toast.makeText needs a thread with a Looper, so call this from
   * the UI thread.
   */
  public static boolean syncCurrentList(Context context, long currentListId) {
    boolean syncedOk = false;
    
    if (!Utilities.getVersion(context))
      return false;
    
    Resources res = context.getResources();    

    boolean gtasksSyncing = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gtasks_syncing", false);    
    
    if (gtasksSyncing == false) {    
      String k = "syncCurrentList(" + currentListId + ")"; 
      
      if (currentListId == -1) {
        // sync ALL lists
        
        int nwConnected = Utilities.checkConnected(context, false);
        if (nwConnected > 0) {
        // Show a toast saying that sync has started
        Toast.makeText(context, res.getString(R.string.sync_progress_toast), Toast.LENGTH_SHORT).show(); 
        
        Intent intent = new Intent(context, GSyncService2.class);
        intent.putExtra("sync_action", 12);
        intent.putExtra("manual_sync", true);
        context.startService(intent);
        syncedOk = true;
        }
        else {
          Toast.makeText(context, res.getString(R.string.sync_not_connected_please_check), Toast.LENGTH_SHORT).show(); 
        }
      }
      else if (currentListId > 0) {
        // sync ONE list only
        
        int nwConnected = Utilities.checkConnected(context, false);
        if (nwConnected > 0) {
        Toast.makeText(context, res.getString(R.string.sync_progress_toast_single), Toast.LENGTH_SHORT).show(); 
        
        Intent intent = new Intent(context, GSyncService2.class);
        intent.putExtra("sync_action", 12);
        intent.putExtra("manual_sync", true);
        intent.putExtra("single_list_id", currentListId);
        context.startService(intent);
        syncedOk = true;
        }
        else {
          Toast.makeText(context, res.getString(R.string.sync_not_connected_please_check), Toast.LENGTH_SHORT).show(); 
        }
      }
    }
    
    return syncedOk;
  }  
  
  /**
   * @return 1 if sync is enabled for the account, 0 if disabled, -11 if the
   *         account is not found, -10 if there are no Google accounts
   */
  public static int isAccountEnabledForSync(Context context, int accountIndex) {
    // Uses the automatic-sync flag of the contacts authority on the chosen "com.google" account as
    // the signal. accountIndex must not be negative: a negative value passes the < accounts_count
    // test and then throws ArrayIndexOutOfBoundsException. isCurrentAccountEnabledForSync checks
    // >= 0 before calling.
    int accountIsEnabledForSync;
    
    String k = "isAccountEnabledForSync() account# = " + accountIndex; 
    
    Account accounts[]= AccountManager.get(context).getAccountsByType("com.google");
    
    int accounts_count = accounts.length;
    
    String j = "accounts_count = " + accounts_count;
    
    if (accounts_count > 0) {     
      if (accountIndex < accounts_count) {
       boolean syncEnabled = ContentResolver.getSyncAutomatically(accounts[accountIndex], ContactsContract.AUTHORITY);

       if (syncEnabled) {
         String h = "SYNC IS ENABLED FOR ACCOUNT " + accountIndex + " - " + accounts[accountIndex].name; 
         accountIsEnabledForSync = 1;
       }
       else {
         String h = "SYNC DISABLED FOR ACCOUNT " + accountIndex + " - " + accounts[accountIndex].name; 
         accountIsEnabledForSync = 0;
       }
      }
      else {    
        String h = "ACCOUNT " + accountIndex + " NOT FOUND!"; 
        accountIsEnabledForSync = -11;
      }
    }
    else {
      accountIsEnabledForSync = -10;
    }
    
    return accountIsEnabledForSync;
  }  
  
  public static boolean isCurrentAccountEnabledForSync(Context context) {
    
    boolean currentAccountOk = true;
    // The stored index defaults to -1, so no chosen account gives false. Any result from
    // isAccountEnabledForSync other than 1, including -10 and -11, also gives false.
    int accountIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("gtasks_selected_account_index", -1);
    
    String h = "Current Account index = " + accountIndex; 

    if (accountIndex >= 0) {
      int accountSyncOn = Utilities.isAccountEnabledForSync(context, accountIndex);      
      if (accountSyncOn != 1)
        currentAccountOk = false;
    }
    else
      currentAccountOk = false;
    
    return currentAccountOk;
  }  
  
  /**
   * Any package that PackageManager can resolve counts as installed; NameNotFoundException is the
   * only not-installed signal.
   */
  public static boolean isAppInstalled(Context context, String packageName) {
    boolean installed;
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      installed = false;
    }
    return installed;
  }  
  
  public static boolean isExternalStorageAvailable() {
      boolean external_storage_available = false;
      
      // Only MEDIA_MOUNTED returns true; read-only media and every other state return false.
      String state = Environment.getExternalStorageState();   

      if (Environment.MEDIA_MOUNTED.equals(state)) {

          // We can read and write the media 

          external_storage_available  = true;
      } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

          // We can only read the media 

          external_storage_available  = false;
      } else {

          // we can neither read nor write

          external_storage_available  = false;
      }      
      
      return external_storage_available;
  }
  
  /**
   * A value of 0 or less cancels the pending backup alarm, and a positive value sets one for now
   * plus that many milliseconds. Both paths build an identical PendingIntent with request code
   * 6868, which lets cancel match an alarm set earlier and lets each new set replace the old one.
   */
  public static void setNextAutoBackupTime(Context context, long timeFromNowMillis) {
    
    String k = "setNextAutoBackupTime() millis = " + timeFromNowMillis; 
    
    if (timeFromNowMillis <= 0) {
    Intent intent = new Intent(context, AutoBackupReceiver.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 6868, intent,
              PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(pendingIntent);    
    }
    else {
      long nextsync =  System.currentTimeMillis() + timeFromNowMillis; 
      String k1 = "AutoBackupReceiver, Next sync time is " +
          DateTimeUtil.getDateStringWithTime24(
          DateTimeUtil.unixtimeToDate(nextsync), 0); 
      Intent intent = new Intent(context, AutoBackupReceiver.class);
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 6868, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      // RTC does not wake the device; if it is asleep at the trigger time, the broadcast is
      // delivered when it next wakes.
      alarmManager.set(AlarmManager.RTC, nextsync, pendingIntent); 
    }
  }
  
  /**
   * Creates a bitmap 96 pixels tall filled with bgColour, then filters it by sortOrder. 0 uses a
   * SRC_ATOP filter, 20 and 40 share one OVERLAY colour, and 10 and 30 share another; any other
   * value keeps the plain fill. widthParam must be positive or createBitmap throws
   * IllegalArgumentException.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static Drawable getActionBarBackgroundDrawable(Resources res,
      int widthParam, int bgColour, int sortOrder) {
    Bitmap charred = Bitmap.createBitmap(widthParam, 96,
        Bitmap.Config.ARGB_8888);

    Bitmap charredMutable = charred.copy(Bitmap.Config.ARGB_8888, true);

    charredMutable.eraseColor(bgColour);

    Drawable gradDrawable = new BitmapDrawable(res, charredMutable);

    if (sortOrder == 0) {
      /*
       * Color the drawable. The top byte of the colour sets the transparency,
       * then choose colour and mode.
       */
      gradDrawable.setColorFilter(new PorterDuffColorFilter(0x22000000, PorterDuff.Mode.SRC_ATOP));
    }
    else if (sortOrder == 20 || sortOrder == 40) {
      gradDrawable.setColorFilter(new PorterDuffColorFilter(0x33DDDDDD, PorterDuff.Mode.OVERLAY));
    }
    else if (sortOrder == 10) {
      gradDrawable.setColorFilter(new PorterDuffColorFilter(0x33333333, PorterDuff.Mode.OVERLAY));
    }      
    else if (sortOrder == 30) {
      gradDrawable.setColorFilter(new PorterDuffColorFilter(0x33333333, PorterDuff.Mode.OVERLAY));
    } 
    return gradDrawable;
  } 
  
  /**
   * 1 and 2 map to 4, 4 maps to 2, and every other value, including 3, maps to 1.
   */
  public static int getDefaultThenBy(int thenBy) {
    int thenByint = 1;

    switch (thenBy) {
      case 1:
        thenByint = 4;
        break;
      case 2:
        thenByint = 4;
        break;
      case 4:
        thenByint = 2;
        break;
    }
    
    return thenByint;
  }
  
  /**
   * Only orders 2, 3 and 6 are descending; every other value, including unknown ones, is
   * ascending.
   */
  public static boolean isSortOrderAscending(int sortOrder) {
    // Handle ascending/descending
    boolean ascending = true;
    
    switch (sortOrder) {
      case 2:
        ascending = false;
        break;
      case 3:
        ascending = false;
        break;
      case 6:
        ascending = false;        
        break;
    }  
    
    return ascending;
}
  
  /**
   * Turns from/to option codes into range text relative to l. If both dates format as empty, the
   * capitalized "all" text is returned. Otherwise, when sortDisplayMode is above 0, the option
   * names come first as "From - To"; mode 2 stops there, and other positive modes add "  :  " and
   * the dates. A from option of -1 uses the "All past" wording for the from date. A to option of
   * -1 gives "<from> onwards" instead of "<from> - <to>".
   */
  public static String getRangeText(Resources res, int fromOption, int toOption, long l, int dateFormat, int sortDisplayMode) {
    StringBuilder wgtrangetext = new StringBuilder();    
    
    long fromTime = AgendaFilterActivity.getFromTime(fromOption, l);
    long toTime = AgendaFilterActivity.getToTime(toOption, l);
    
    String fromString = DateTimeUtil.getDateStrForButton(fromTime, dateFormat); 
    String toString = DateTimeUtil.getDateStrForButton(toTime, dateFormat);     

    if (fromString.length() == 0 && toString.length() == 0) {
      wgtrangetext.append(Utilities.capitalizeFirstLetter(res.getString(R.string.all)));
    }
    else {
      if (sortDisplayMode > 0) {
        // show the names of the range options
        String[] fromDatesArray = AgendaFilterActivity.createFromArray(res);
        String[] toDatesArray = AgendaFilterActivity.createToArray(res);
        
        int[] fromDatesArrayInt = AgendaFilterActivity.createFromValues();
        int[] toDatesArrayInt = AgendaFilterActivity.createToValues();
        
        // The getFromOption and getToOption results are used directly as array indexes, so they
        // must fall inside the name arrays built alongside them.
        int fromNum = AgendaFilterActivity.getFromOption(fromDatesArrayInt, fromOption);
        int toNum = AgendaFilterActivity.getToOption(toDatesArrayInt, toOption);               
        
        String fromName = fromDatesArray[fromNum];

        
        String toName = toDatesArray[toNum];
                  
        wgtrangetext.append(fromName + " - " + toName);
        
        if (sortDisplayMode == 2) {
          String s1 = "SORTDISPLAY: RANGE TEXT (JUST RANGE TEXT) = " + wgtrangetext.toString();
          return wgtrangetext.toString();
        }
        
        wgtrangetext.append("  :  "); 
      }
      
      if ((fromOption == -1)) {
        fromString = Utilities.capitalizeFirstLetter(res.getString(R.string.all)) + " " + res.getString(R.string.textPast).toLowerCase();
      }
      
      if (toOption == -1)
        wgtrangetext.append(fromString + " " + res.getString(R.string.textOnwards));
      else
        wgtrangetext.append(fromString + " - " + toString);      
    }
    
    String s1 = "RANGE TEXT = " + wgtrangetext.toString();
    
    return wgtrangetext.toString();   
  }  
  
 /*
  * A Google task id has the form '<account>:<list id>:...'.
  * 
  * GoogleListId = the part between the first and the second colon.
  * GoogleAccount = everything up to the first colon.
  */
  
  public static boolean isListTheDefaultList(String gTaskId) {
    // True only when the list part of the id is exactly "0", e.g. "acct:0:xyz"; null gives false.
    // An id with a single colon throws from getGListIdFromGTaskId.
    boolean isListTheDefaultList = false;
    
        if (gTaskId != null) {
          if (Utilities.getGListIdFromGTaskId(gTaskId).equals("0")) {
            String s = "IS THE DEFAULT LIST ('" + gTaskId + "'"; 
            isListTheDefaultList = true;
          }
          else {    
            String s = "IS *NOT* THE DEFAULT LIST ('" + gTaskId + "'"; 
          }
        }
        
        return isListTheDefaultList;
  }
  
  
  /**
   * Returns the text between the first and second colons, e.g. "acct:list:task" gives "list".
   * Null, empty, no colon or a leading colon give "". With a single colon, such as "acct:list",
   * the second indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
   */
  public static String getGListIdFromGTaskId(String gTaskId) {
    String gListId = "";
    
      if (gTaskId == null)
        return gListId;
      
      String s = "getGListIdFromGTaskId ('" + gTaskId + "'"; 
      
      if (gTaskId.length() > 0) {
        // separate by colon
      
        if (gTaskId.indexOf(":") > 0) { // greater than 0 when there is an account bit followed by a colon
          String end_bit = gTaskId.substring(gTaskId.indexOf(":") + 1);                          
          String s1 = "end_bit = '" + end_bit + "'"; 
          
          String list_id = end_bit.substring(0, end_bit.indexOf(":"));
          String s2 = "list_id = '" + list_id + "'"; 
          
          gListId = end_bit.substring(0, end_bit.indexOf(":"));
          String s3 = "List part of GListId is '" + gListId + "'"; 
        }
      }
    
    return gListId;
  }
  
  /**
   * Returns the text before the first colon, e.g. "acct:list:task" gives "acct"; null, empty, a
   * leading colon or no colon give "". Unlike the list-id parser, a single colon is enough here.
   */
  public static String getGAccountFromGTaskId(String gTaskId) {
    String account_bit = "";
    
      if (gTaskId == null)
        return account_bit;
      
      String s = "getGAccountFromGTaskId ('" + gTaskId + "'"; 
      
      if (gTaskId.length() > 0) {
        // separate by colon
      
        if (gTaskId.indexOf(":") > 0) { // greater than 0 when there is an account bit followed by a colon
          account_bit = gTaskId.substring(0, gTaskId.indexOf(":"));
          String s1 = "account bit = '" + account_bit + "'"; 
        }
      }
    
    return account_bit;
  }
  
  /**
   * Checks three sources in order and returns true at the first yes: the notification vibrate
   * setting, the ringer vibrate setting, then the system setting vibrate_when_ringing, which
   * counts as 0 when missing. Any exception is logged and gives false.
   */
  public static boolean shouldVibrate(Context context) {
    
    try {
      // Get the audio manager for the current context
      AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      
      // should_vibrate_normal
      boolean should_vibrate_normal = audiomanager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION) == true;
      
      if (should_vibrate_normal) {
        return true;
      }
      
      // should_vibrate_ringer
      boolean should_vibrate_ringer = audiomanager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER) == true;
      
      if (should_vibrate_ringer) {
        return true;
      }
      
      int vibrate_int = Settings.System.getInt(context
          .getContentResolver(), "vibrate_when_ringing", 0);
      
      if (vibrate_int > 0)  {   
        return true;
      }
      
    } catch (Exception e) {
      Log.e("Utilities", "REPEAT R_REC: Dead object in getRingerMode", e);
    }    
    
    return false;
  }  

}
