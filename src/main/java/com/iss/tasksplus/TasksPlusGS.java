package com.iss.tasksplus;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.Utilities;

import java.util.Locale;

/**
 * Application subclass that owns the shared TaskDatabase and applies the user's chosen locale to
 * the base context resources at startup and on configuration changes.
 */
public class TasksPlusGS extends Application {
    private TaskDatabase db;

    private Locale locale = null;

    /**
     * Lazily creates one TaskDatabase per process and reopens it if it has been closed, so callers
     * always receive an open instance.
     */
    public TaskDatabase getDB() {
        if (db == null) {
            db = new TaskDatabase(this);
            if (!db.isOpen()) {
                db.open();
            }
        }

        if (!db.isOpen()) {
            db.open();
        }

        return db;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The database is opened lazily, so a run that never asked for it has none to close.
        if (db != null) {
            db.close();
        }
    }

    /**
     * Repeats the onCreate locale logic so that a system configuration change does not leave
     * resources in a locale other than the one chosen in preferences.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // An "app_locale" of "0" means follow the phone. Any other value is an explicit user
        // choice.
        String uiV1 = PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this)
                .getString("app_locale", "0");

        Locale currentLocale = getBaseContext().getResources().getConfiguration().locale;
        String currentLanguage = currentLocale.getDisplayLanguage();
        String currentLanguageCode = currentLocale.getLanguage();


        String currentCountry = getBaseContext().getResources().getConfiguration().locale.getCountry();

        currentLanguage = getBaseContext().getResources().getConfiguration().locale.getDisplayName();

        currentLanguage = getApplicationContext().getResources().getConfiguration().locale.getDisplayName();

        currentLanguage = Locale.getDefault().getDisplayName();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this);
        Configuration config = TasksPlusGS.this.getBaseContext().getResources().getConfiguration();
        String savedPrefLangod = prefs.getString("app_locale", "0");
        String Other_Locale = prefs.getString("default_locale", null);

        // add for portuguese


        if (Other_Locale == null) {
            // When following a phone set to Portuguese (Brazil), "pt-BR" is stored as the default
            // locale.
            if (uiV1.equals("0") && currentLanguageCode.equals("pt") && currentCountry.equals("BR")) {
                Other_Locale = "pt-BR";
                PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", Other_Locale).commit();
            }
        } else if (!Other_Locale.equals("pt-BR")) {
            if (uiV1.equals("0") && currentLanguageCode.equals("pt") && currentCountry.equals("BR")) {
                if (Other_Locale.equals("pt")) {
                    // a stored "pt" is only rewritten for older installed versions
                    if (Utilities.getVersionCode(getApplicationContext()) <= 197) {
                        PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", "pt-BR").commit();
                    }
                }
                Other_Locale = "pt-BR";
            } else if (uiV1.equals("0") && currentLanguageCode.equals("pt") && !currentCountry.equals("BR")) {
                Other_Locale = "en-us";
            }
        }


        // With no stored default, it is derived from the device language. GB maps to "en-rgb" and
        // BR maps to "pt-BR", and the result is saved so later runs reuse it.
        if (Other_Locale == null || Other_Locale.equals("")) {

            Other_Locale = getBaseContext().getResources().getConfiguration().locale.getLanguage();

            if (currentCountry.equals("GB")) {
                Other_Locale = "en-rgb";
            } else if (currentCountry.equals("BR"))// add for portuguese
            {
                Other_Locale = "pt-BR";
            }

            PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", Other_Locale).commit();
        }


        if (savedPrefLangod.equals("0"))// default for phone
        {
            // "en-rgb" is a special value for English (GB) and does not follow the "ll-CC" layout.
            if (Other_Locale.equals("en-rgb")) {
                this.locale = new Locale("en", "GB");
            } else {
                // Strings with a "-" after a 2-letter language must be "ll-CC": "pt-BR" splits into
                // ("pt", "BR"). Any other value, such as a 3-letter code, is used as a bare language.
                if (Other_Locale.length() > 2 && Other_Locale.charAt(2) == '-') {
                    String lang = Other_Locale.substring(0, 2);
                    String cc = Other_Locale.substring(3, 5);


                    this.locale = new Locale(lang, cc);
                } else {
                    this.locale = new Locale(Other_Locale);
                }

            }

            // Resources are updated for both branches, but only this branch leaves
            // Locale.getDefault() unchanged.
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            // An empty "app_locale" applies nothing.
            if (!"".equals(savedPrefLangod)) {
                // The two-letter language is compared with the whole preference string. A value
                // with a region, such as "pt-BR", never matches, so it is reapplied on every call.
                if (!config.locale.getLanguage().equals(savedPrefLangod)) {
                    if (savedPrefLangod.equals("en-rgb")) {
                        this.locale = Locale.UK;
                        Locale.setDefault(Locale.UK);
                    } else {
                        if (savedPrefLangod.length() > 2) {
                            String lang = savedPrefLangod.substring(0, 2);
                            String cc = savedPrefLangod.substring(3, 5);

                            this.locale = new Locale(lang, cc);
                        } else {
                            this.locale = new Locale(savedPrefLangod);
                        }
                        Locale.setDefault(this.locale);
                    }
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                }
            }
        }
    }

    /**
     * Applies the locale before any activity starts, using the same rules as
     * onConfigurationChanged.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this);
        Configuration config = TasksPlusGS.this.getBaseContext().getResources().getConfiguration();

        String uiV1 = prefs.getString("app_locale", "0");

        uiV1 = PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this)
                .getString("app_locale", "0");

        Locale currentLocale = getBaseContext().getResources().getConfiguration().locale;
        String currentLanguage = currentLocale.getDisplayLanguage();
        String currentLanguageCode = currentLocale.getLanguage();

        currentLanguage = getBaseContext().getResources().getConfiguration().locale.getDisplayName();

        String currentCountry = getBaseContext().getResources().getConfiguration().locale.getCountry();

        String Other_Locale = prefs.getString("default_locale", null);

        // add for portuguese

        if (Other_Locale == null) {
            if (uiV1.equals("0") && currentLanguageCode.equals("pt") && currentCountry.equals("BR")) {
                Other_Locale = "pt-BR";
                PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", Other_Locale).commit();
            }
        } else if (!Other_Locale.equals("pt-BR")) {
            if (uiV1.equals("0") && currentLanguageCode.equals("pt") && currentCountry.equals("BR")) {
                if (Other_Locale.equals("pt")) {
                    // a stored "pt" is only rewritten for older installed versions
                    if (Utilities.getVersionCode(getApplicationContext()) <= 197) {
                        PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", "pt-BR").commit();
                    }
                }
                Other_Locale = "pt-BR";
            } else if (uiV1.equals("0") && currentLanguageCode.equals("pt") && !currentCountry.equals("BR")) {
                Other_Locale = "en-us";
            }
        }

        if (Other_Locale == null || Other_Locale.equals("")) {

            Other_Locale = getBaseContext().getResources().getConfiguration().locale.getLanguage();

            if (currentCountry.equals("GB")) {
                Other_Locale = "en-rgb";
            } else if (currentCountry.equals("BR"))// add for portuguese
            {
                Other_Locale = "pt-BR";
            }

            PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", Other_Locale).commit();
        }


        if (uiV1.equals("0"))// default for phone
        {
            // Same parsing as in onConfigurationChanged: "en-rgb" becomes en_GB, "ll-CC" is split
            // at positions 0-2 and 3-5, and anything else is used as a bare language.
            if (Other_Locale.equals("en-rgb")) {
                this.locale = new Locale("en", "GB");
            } else if (Other_Locale.length() > 2 && Other_Locale.charAt(2) == '-') {
                String lang = Other_Locale.substring(0, 2);
                String cc = Other_Locale.substring(3, 5);

                this.locale = new Locale(lang, cc);
            } else {
                this.locale = new Locale(Other_Locale);
            }

            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            if (!"".equals(uiV1)) {
                // Skipped when the current configuration language already equals the chosen code,
                // for example "de". Codes with a region are always reapplied.
                if (!config.locale.getLanguage().equals(uiV1)) {
                    if (uiV1.equals("en-rgb")) {
                        this.locale = Locale.UK;
                        Locale.setDefault(Locale.UK);
                    } else {
                        if (uiV1.length() > 2) {
                            String lang = uiV1.substring(0, 2);
                            String cc = uiV1.substring(3, 5);


                            this.locale = new Locale(lang, cc);
                        } else {
                            this.locale = new Locale(uiV1);
                        }
                        Locale.setDefault(this.locale);
                    }
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                }
            }
        }
    }
}
