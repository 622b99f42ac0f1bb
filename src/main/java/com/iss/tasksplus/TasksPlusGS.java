/*
 * Application object that hands out one lazily opened TaskDatabase through getDB, closes it in
 * onTerminate, and chooses the UI locale at startup and after each configuration change. The
 * locale choice reads two preferences: "app_locale", where "0" means follow the phone, and
 * "default_locale", a cached code derived from the phone's locale. onCreate and
 * onConfigurationChanged run the same steps. They drop a cached default whose language no longer
 * matches the phone, apply the Brazilian Portuguese cases, derive and store a default if none is
 * left, then build a Locale and write it into the base context's resource configuration.
 */
package com.iss.tasksplus;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.Utilities;

import java.util.Locale;

public class TasksPlusGS extends Application {
    /**
     * Created on the first getDB call and shared by every caller after that.
     */
    private TaskDatabase db;

    private Locale locale = null;

    /**
     * Creates the database on first use and reopens it whenever it is found closed, so callers
     * always get the same open instance; UltimaProvider synchronizes on this object.
     */
    public TaskDatabase getDB() {
        if (db == null) {
            db = new TaskDatabase(this);
            if (!db.isOpen()) {
                db.open();
            }
        }

        // Covers a database that was created earlier but has since been closed.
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reruns the locale choice so that the app's chosen locale is written again into the
        // configuration that has just changed.
        super.onConfigurationChanged(newConfig);

        String appLocale = PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this)
                .getString("app_locale", "0");

        Locale currentLocale = getBaseContext().getResources().getConfiguration().locale;
        String currentLanguage = currentLocale.getDisplayLanguage();
        String currentLanguageCode = currentLocale.getLanguage();


        // An empty string when the current locale has no country, and then neither the "GB" nor
        // the "BR" case matches.
        String currentCountry = getBaseContext().getResources().getConfiguration().locale.getCountry();

        currentLanguage = getBaseContext().getResources().getConfiguration().locale.getDisplayName();

        currentLanguage = getApplicationContext().getResources().getConfiguration().locale.getDisplayName();

        currentLanguage = Locale.getDefault().getDisplayName();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this);
        Configuration config = TasksPlusGS.this.getBaseContext().getResources().getConfiguration();
        // Reads the same key as appLocale, so the two always hold the same value here.
        String savedLocale = prefs.getString("app_locale", "0");
        String defaultLocale = prefs.getString("default_locale", null);
        // While following the phone, a cached default whose language part differs from the phone's
        // is dropped and derived again. Stored "pt-BR" with a phone now in "de": "pt" differs from
        // "de", so the default becomes null; "en-rgb" splits to "en".
        if (appLocale.equals("0") && defaultLocale != null && !currentLanguageCode.equals(defaultLocale.split("-")[0])) defaultLocale = null;

        // add for portuguese


        if (defaultLocale == null) {
            // No cached default and a phone set to Portuguese (Brazil): "pt-BR" is both used and
            // stored.
            if (appLocale.equals("0") && currentLanguageCode.equals("pt") && currentCountry.equals("BR")) {
                defaultLocale = "pt-BR";
                PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", defaultLocale).commit();
            }
        } else if (!defaultLocale.equals("pt-BR")) {
            // A cached default other than "pt-BR" is overridden for this run on a pt_BR phone. On
            // a Portuguese phone outside Brazil, "en-us" is used for this run but not stored.
            if (appLocale.equals("0") && currentLanguageCode.equals("pt") && currentCountry.equals("BR")) {
                if (defaultLocale.equals("pt")) {
                    // a stored "pt" is only rewritten for older installed versions
                    if (Utilities.getVersionCode(getApplicationContext()) <= 197) {
                        PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", "pt-BR").commit();
                    }
                }
                defaultLocale = "pt-BR";
            } else if (appLocale.equals("0") && currentLanguageCode.equals("pt") && !currentCountry.equals("BR")) {
                defaultLocale = "en-us";
            }
        }


        // Nothing usable is cached: the phone's language is used, with GB mapped to "en-rgb" and
        // BR to "pt-BR", and the result is stored. A phone in en_GB stores "en-rgb"; one in fr_FR
        // stores "fr".
        if (defaultLocale == null || defaultLocale.equals("")) {

            defaultLocale = getBaseContext().getResources().getConfiguration().locale.getLanguage();

            if (currentCountry.equals("GB")) {
                defaultLocale = "en-rgb";
            } else if (currentCountry.equals("BR"))// add for portuguese
            {
                defaultLocale = "pt-BR";
            }

            PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", defaultLocale).commit();
        }


        if (savedLocale.equals("0"))// default for phone
        {
            // "en-rgb" needs its own branch: the "ll-CC" split below would turn it into ("en",
            // "rg").
            if (defaultLocale.equals("en-rgb")) {
                this.locale = new Locale("en", "GB");
            } else {
                // Strings with a "-" after a 2-letter language must be "ll-CC": "pt-BR" splits into
                // ("pt", "BR"). Any other value, such as a 3-letter code, is used as a bare language.
                if (defaultLocale.length() > 2 && defaultLocale.charAt(2) == '-') {
                    String lang = defaultLocale.substring(0, 2);
                    String cc = defaultLocale.substring(3, 5);


                    this.locale = new Locale(lang, cc);
                } else {
                    this.locale = new Locale(defaultLocale);
                }

            }

            // This branch changes only the resource configuration; unlike the explicit-choice
            // branch, it never calls Locale.setDefault.
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            // The explicit choice is applied only when the configuration's language code differs
            // from the saved code. A code such as "pt-BR" never equals a bare language such as
            // "pt", so it is applied on every call.
            if (!"".equals(savedLocale)) {
                if (!config.locale.getLanguage().equals(savedLocale)) {
                    if (savedLocale.equals("en-rgb")) {
                        this.locale = Locale.UK;
                        Locale.setDefault(Locale.UK);
                    } else {
                        // Splits longer codes at fixed positions: "pt-BR" gives ("pt", "BR").
                        if (savedLocale.length() > 2) {
                            String lang = savedLocale.substring(0, 2);
                            String cc = savedLocale.substring(3, 5);

                            this.locale = new Locale(lang, cc);
                        } else {
                            this.locale = new Locale(savedLocale);
                        }
                        // Sets the process-wide default locale as well as the resource
                        // configuration.
                        Locale.setDefault(this.locale);
                    }
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // Runs the same locale steps as onConfigurationChanged at startup, before any activity
        // starts.
        super.onCreate();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this);
        Configuration config = TasksPlusGS.this.getBaseContext().getResources().getConfiguration();

        String appLocale = prefs.getString("app_locale", "0");

        appLocale = PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this)
                .getString("app_locale", "0");

        Locale currentLocale = getBaseContext().getResources().getConfiguration().locale;
        String currentLanguage = currentLocale.getDisplayLanguage();
        String currentLanguageCode = currentLocale.getLanguage();

        currentLanguage = getBaseContext().getResources().getConfiguration().locale.getDisplayName();

        String currentCountry = getBaseContext().getResources().getConfiguration().locale.getCountry();

        // null when nothing has been cached yet, which leads to the derivation step below.
        String defaultLocale = prefs.getString("default_locale", null);
        // Following the phone, a default stored for another language than the phone's now has is
        // derived again.
        if (appLocale.equals("0") && defaultLocale != null && !currentLanguageCode.equals(defaultLocale.split("-")[0])) defaultLocale = null;

        // add for portuguese

        if (defaultLocale == null) {
            // Same Portuguese (Brazil) handling as in onConfigurationChanged: a missing default on
            // a pt_BR phone is stored as "pt-BR".
            if (appLocale.equals("0") && currentLanguageCode.equals("pt") && currentCountry.equals("BR")) {
                defaultLocale = "pt-BR";
                PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", defaultLocale).commit();
            }
        } else if (!defaultLocale.equals("pt-BR")) {
            if (appLocale.equals("0") && currentLanguageCode.equals("pt") && currentCountry.equals("BR")) {
                if (defaultLocale.equals("pt")) {
                    // a stored "pt" is only rewritten for older installed versions
                    if (Utilities.getVersionCode(getApplicationContext()) <= 197) {
                        PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", "pt-BR").commit();
                    }
                }
                defaultLocale = "pt-BR";
            } else if (appLocale.equals("0") && currentLanguageCode.equals("pt") && !currentCountry.equals("BR")) {
                defaultLocale = "en-us";
            }
        }

        // Derives the default from the phone's language and country and stores it, as in
        // onConfigurationChanged.
        if (defaultLocale == null || defaultLocale.equals("")) {

            defaultLocale = getBaseContext().getResources().getConfiguration().locale.getLanguage();

            if (currentCountry.equals("GB")) {
                defaultLocale = "en-rgb";
            } else if (currentCountry.equals("BR"))// add for portuguese
            {
                defaultLocale = "pt-BR";
            }

            PreferenceManager.getDefaultSharedPreferences(TasksPlusGS.this).edit().putString("default_locale", defaultLocale).commit();
        }


        if (appLocale.equals("0"))// default for phone
        {
            if (defaultLocale.equals("en-rgb")) {
                this.locale = new Locale("en", "GB");
            } else if (defaultLocale.length() > 2 && defaultLocale.charAt(2) == '-') {
                String lang = defaultLocale.substring(0, 2);
                String cc = defaultLocale.substring(3, 5);

                this.locale = new Locale(lang, cc);
            } else {
                this.locale = new Locale(defaultLocale);
            }

            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            if (!"".equals(appLocale)) {
                // Skipped when the configuration language already equals the chosen code, which
                // only a plain two-letter choice can do.
                if (!config.locale.getLanguage().equals(appLocale)) {
                    if (appLocale.equals("en-rgb")) {
                        this.locale = Locale.UK;
                        Locale.setDefault(Locale.UK);
                    } else {
                        // "pt-BR" gives ("pt", "BR"), and the result also becomes the JVM default
                        // below.
                        if (appLocale.length() > 2) {
                            String lang = appLocale.substring(0, 2);
                            String cc = appLocale.substring(3, 5);


                            this.locale = new Locale(lang, cc);
                        } else {
                            this.locale = new Locale(appLocale);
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
