/*
 * Signs in to Google Tasks through device accounts. onCreate hides the manual login widgets and
 * gets the device accounts through a credentials callback. When account names are present, it
 * creates an auth manager for the goanna_mobile service and then either shows an account chooser
 * or refreshes that manager. Results arrive in onActivityResult by request code: 220 reports
 * whether permission was granted and then calls doLogin2 with code 3, and a code-3 result fetches
 * the auth token and starts a LoginThread. onStop returns an OK result and finishes once
 * returnCode is 1.
 */
package com.iss.tasksplus;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

public class GTasksLoginActivity extends Activity
{
  /**
   * Set by getCredentials and invoked again when a request-code-10 result arrives, so
   * getCredentials must have run before such a result.
   */
  private CredentialsCallback credentialsCallback;

  Button signInButton;
  CheckBox domainCheckBox;
  EditText emailEdit;
  EditText passwordEdit;
  TextView titleView;
  TextView errorView;

  String email;
  String password;
  /**
   * Filled from the auth manager on a request-code-3 result and passed on to the login thread.
   */
  private String authToken;
  /**
   * Package-private; when it equals 1 at onStop, the activity reports RESULT_OK and closes.
   */
  int returnCode;
  private int errorCode;

  com.iss.tasksplus.gtasks.SyncPrefs gtasksHelper;
  boolean hasAccounts;
  String[] accountNames;

  /**
   * Auth managers cached by service name; the map starts empty for each activity instance.
   */
  private HashMap<String, com.iss.tasksplus.gtasks.auth.AuthManager> authManagers =
      new HashMap<String, com.iss.tasksplus.gtasks.auth.AuthManager>();
  private com.iss.tasksplus.gtasks.auth.AuthManager authManager;
  /**
   * Must be set before a request-code-220 result for the permission flow to continue into a login.
   */
  Account selectedAccount;

  com.iss.tasksplus.gtasks.auth.AccountChooser authHelper =
      new com.iss.tasksplus.gtasks.auth.AccountChooser();

  int selectedIndex = 0;

  String selectedAccountName;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gtasks_login);
    setTitle(getString(R.string.GoogleTasks) + " " + getString(R.string.textLogin));

    gtasksHelper = new com.iss.tasksplus.gtasks.SyncPrefs(this);
    hasAccounts = false;

    titleView = (TextView) findViewById(R.id.textTitleLoginTitle);
    errorView = (TextView) findViewById(R.id.error);

    emailEdit = (EditText) findViewById(R.id.editEmail);
    passwordEdit = (EditText) findViewById(R.id.editPassword);
    domainCheckBox = (CheckBox) findViewById(R.id.isDomain);
    signInButton = (Button) findViewById(R.id.btnSignIn);
    signInButton.setOnClickListener(new LoginButtonListener(this));

    titleView.setText(R.string.GT_PleaseSelect);
    titleView.setVisibility(View.INVISIBLE);
    emailEdit.setVisibility(View.INVISIBLE);
    passwordEdit.setVisibility(View.INVISIBLE);
    signInButton.setVisibility(View.INVISIBLE);

    // On API 7 and above, the callback is invoked before getCredentials returns, so whatever it
    // records is in place before accountNames is checked below; below API 7 nothing is invoked
    // here.
    getCredentials(new CredentialsReceiver(this));

    if (accountNames != null)
    {
      int len = accountNames.length;

      String dbg = "";
      if (accountNames.length > 0)
      {
        for (int i = 0; i < len; i++)
        {
          dbg = "Account names " + i + " - " + accountNames[i].toString();

          if (i > 0)
          {
            dbg += ", ";
          }
          dbg += accountNames[i].toString();
        }
      }
    }

    // A non-null array counts as having accounts even when it is empty.
    if (accountNames != null)
    {
      hasAccounts = true;
      Intent intent = new Intent();

      // For modern auth manager, show an account chooser if needed.
      authManager = authManagers.get("goanna_mobile");
      if (authManager == null)
      {
        Log.i("GTASKSLOGIN","Creating a new authentication for service: "
            + "goanna_mobile");
        authManager =
            com.iss.tasksplus.gtasks.auth.AuthManagerFactory.getAuthManager(this,
                2, null, true,
                "goanna_mobile");
        authManagers.put("goanna_mobile", authManager);
      }
      if (com.iss.tasksplus.gtasks.auth.AuthManagerFactory.useModernAuthManager())
      {
        runOnUiThread(new AccountChooserRunnable(this, intent,
            "goanna_mobile"));
      }
      else
      {
        // Before Froyo, ensure that the account manager is refreshed (since user might
        // have added account
        // and not have a context that can receive the result Intent) and then login
        // without an intent.
        authManager.invalidateAndRefresh(new NoopRunnable(this));
      }
    }
    else
    {
      hasAccounts = false;
      showLogin("NO ACCOUNTS FOUND");
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  /**
   * Each call starts a new LoginThread; the error TextView is handed over so the thread can report
   * into it.
   */
  void startLoginThread(String email, String password, boolean isDomain, String authToken)
  {
    TextView messages = (TextView) findViewById(R.id.error);
    new LoginThread(this, authToken, email, password, isDomain, messages).start();
  }

  /**
   * Appends a newline and the text to whatever the error view already shows, so messages stack.
   * Empty text plus "NO ACCOUNTS" becomes a blank line followed by NO ACCOUNTS.
   */
  public void showLogin(String text)
  {
    String msg = errorView.getText().toString();
    msg = msg + "\n" + text;
    errorView.setText(msg);
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onStop()
  {
    super.onStop();

    // The result is set only on this path, so it is delivered only when the activity stops with
    // returnCode 1.
    if (returnCode == 1)
    {
      Intent intent = new Intent();
      intent.putExtra("gtasks_login_return_code", returnCode);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @SuppressWarnings ("unused")
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    switch (requestCode)
    {
      case 1:
        showLogin("Error code 02");
      break;
      case 2:
      {
        // The Authstuff handles details here, but this is a wakeup edge for us that it
        // completed.
        if (resultCode == Activity.RESULT_OK && authManager != null)
        {
          // authResult runs only for an OK result with an auth manager present; both outcomes
          // leave the screen as it is.
          if (authManager.authResult(resultCode, intent))
          {
            // Cool, we're connect with the right credentials, we're done!
          }
          else
          {
            // We failed to login again with our newly granted appropriately credentials?
          }
        }
      }
      break;
      case 3:
      {
        if (intent != null && resultCode == Activity.RESULT_OK)
        {
          // authManager must be non-null here, and it is created only in onCreate when account
          // names were found. email and password may still be null, and the domain flag is always
          // false on this path.
          authToken = authManager.getAuthToken();
          authToken = authManager.getAuthToken();
          startLoginThread(email, password, false, authToken);
        }
        else if (intent != null && resultCode == 4)
        {
          showLogin("NO ACCOUNTS");
        }
      }
      break;

      case 10:
      {
        // Requires a result intent carrying extras with an accounts string array; a null intent
        // throws here.
        String[] accounts = intent.getExtras().getStringArray("accounts");
        credentialsCallback.getCredentials(accounts);
      }
      break;

      case 220:
      {
        if (intent == null)
        {
          // A null intent is taken as the user refusing access. The account-manager flag, auth
          // key, email and password are cleared, and the selected index is reset to -1.
          titleView.setText(R.string.textProgressUserDenied);
          titleView.setVisibility(View.VISIBLE);
          gtasksHelper.setUsingAccManager(false);
          gtasksHelper.setAuthKey(null);
          gtasksHelper.setEmail(null);
          gtasksHelper.setPassword(null);
          gtasksHelper.setSelectedAccIndex(-1);
        }
        else
        {
          // A non-null intent must carry extras, since getExtras is dereferenced directly.
          if (!intent.getExtras().isEmpty())
          {
            String results = "results intent : " + intent.getExtras().toString();
          }

          if (selectedAccount != null)
          {
            String titleText;
            titleText = getString(R.string.textProgressPermissionGranted) + "\n"
            + getString(R.string.textProgressAttemptSync);
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
            // Continues straight to login for the chosen account, passing request code 3.
            doLogin2(new Intent(), 3,
                "goanna_mobile", selectedAccount);
          }
          else
          {
            titleView.setText(
                "If doesn't auto-login after granting permission, " + "please try to login again.");
            titleView.setVisibility(View.VISIBLE);
          }
        }
      }
      break;

      default:
      {
      }
    }
  }

  /**
   * Stores the callback first so that a later request-code-10 result can reuse it.
   */
  public void getCredentials(CredentialsCallback aCallback)
  {

    credentialsCallback = aCallback;
    if (Build.VERSION.SDK_INT >= 7)
    {
      credentialsCallback.getCredentials(com.iss.tasksplus.gtasks.auth.AccountUtils.getAccounts(this));
    }
  }

  /**
   * Wraps the follow-up in a LoginSuccessRunnable and has the auth manager log in with the given
   * account; authManager must already exist.
   */
  void doLogin2(Intent intent, int requestCode, String serviceName, Account account)
  {
    Runnable successRunnable =
        new LoginSuccessRunnable(this, serviceName, account, requestCode, intent);
    authManager.doLogin(successRunnable, account);
  }
}
