/*
 * Runs the settings screen, where each row on the page sends its tap to one onClick switch. That
 * switch either opens an in-app dialog or starts another activity or an external intent. The
 * language and notification rows open a custom AlertDialog; on API 24 and above, a full-screen
 * Dialog first shows a blurred screenshot with a pattern on top behind it. The IS_DIALOG_OPEN
 * flag, the two dialog fields and the four bitmap fields are shared by the dialog builders, their
 * close, cancel and dismiss listeners, changeAppLanguage and onDestroy. The chosen language is
 * kept under the "lang" key in default SharedPreferences, and attachBaseContext applies it
 * whenever the activity is created.
 */
package com.dranevia.mudras;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.font.ContextWrapper;
import com.dranevia.font.FontCache;
import com.dranevia.mudras.donate.CheckPurchase;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.BlurBackground;
import com.dranevia.utils.GoogleAnalyticsApp;
import com.onesignal.OneSignal;

import java.util.Locale;
import java.util.Random;

/**
 * Handles the settings rows itself through OnClickListener. onCreate must set blurBackground and
 * sharedpreferences before any dialog can open, because both dialog builders read them.
 */
public class SettingsActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Analytics screen name passed to TrackGoogleAnalytics in onCreate and used as the first
     * argument of every tracked button event.
     */
    public static final String PAGE_NAME = "SETTINGS";
    /**
     * Action label used for every row event sent from onClick.
     */
    public static final String BUTTON_ACTION = "button_press";
    private SharedPreferences sharedpreferences;
    private GoogleAnalyticsApp analyticsApp;
    /**
     * Switches inside the notification dialog, assigned each time NotificationSettings inflates it
     * and read back through getCanNotify and getNotifySound.
     */
    private SwitchCompat can_notify, notify_sound;
    private TextView current_selected_language;
    BlurBackground blurBackground;
    /**
     * Holds the screenshot of the screen taken just before a dialog opens on API 24 and above.
     */
    private Bitmap map  = null;
    /**
     * Holds the dialog pattern after it has been scaled by scaleToActualAspectRatio.
     */
    private Bitmap resizedBitmap = null;
    /**
     * Holds the blurred screenshot with the scaled pattern laid over it, which becomes the
     * background of the full-screen Dialog.
     */
    private Bitmap fast = null;
    /**
     * Holds the dialog pattern as decoded from resources, before scaling.
     */
    private Bitmap pattern = null;
    /**
     * Guard flag: 1 while the language or notification dialog is showing, 0 otherwise. onClick
     * opens a dialog only at 0, so a fast second tap can't stack a second dialog, and every close
     * path sets it back to 0.
     */
    private int IS_DIALOG_OPEN = 0;
    /**
     * Full-screen dialog that only shows the blurred background. It is created only on API 24 and
     * above and stays null on older versions.
     */
    private Dialog fakeDialogUseToGetWindowForBlurEffect;
    /**
     * The visible language or notification dialog. Each builder replaces it, and the close, cancel
     * and dismiss handlers all act on whichever one was created last.
     */
    private AlertDialog dialogWhichDisplayAlert;
    /**
     * Language code read from preferences in onCreate, defaulting to "en".
     */
    private String lang = "en";

    /**
     * Shows the language picker with the current language highlighted. Each language entry passes
     * its view to changeAppLanguage, which uses the view's tag as the new language code.
     */
    private void ChooseLanguage() {
        SharedPreferences langpref = PreferenceManager.getDefaultSharedPreferences(this);
        // The check is strictly greater than M, so the blur layer is built only on API 24 (N) and
        // later. On API 23 and below, the plain dialog is shown alone and the bitmap fields stay
        // null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Full-screen dialog showing a blurred screenshot behind the actual dialog
            fakeDialogUseToGetWindowForBlurEffect = new Dialog(this);
            fakeDialogUseToGetWindowForBlurEffect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The screenshot is taken before any dialog is shown, so it captures the settings
            // screen itself.
            map = blurBackground.takeScreenShot(this);
            pattern=BitmapFactory.decodeResource(this.getResources(),R.drawable.dialogue_pattern);
            resizedBitmap=blurBackground.scaleToActualAspectRatio(pattern,this);
            // Blurs the screenshot with radius 25 and draws the scaled pattern over it. The result
            // is kept in fast so clearBitMapMemory can drop it later.
            fast=blurBackground.overlay(blurBackground.blurBitmap(map,25f,SettingsActivity.this),resizedBitmap);
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(),fast);
            Window window = fakeDialogUseToGetWindowForBlurEffect.getWindow();
            window.setBackgroundDrawable(drawable);
            // MATCH_PARENT in both directions makes the blurred image cover the whole screen
            // behind the real dialog.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            // Shown before the AlertDialog below, so the real dialog ends up on top of the blur
            // layer.
            fakeDialogUseToGetWindowForBlurEffect.show();
        }
        // The transparent theme lets the blur layer show around the dialog's own layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Transparent_Theme);
        View v = getLayoutInflater().inflate(R.layout.dialog_language, null);
        builder.setView(v);
        builder.setCancelable(true);
        // Each language label is set in its own script's font, so every name renders correctly
        // whatever the app's current language is.
        Typeface english_font = FontCache.getTypeface("fonts/brandon-text-bold.ttf", this);
        Typeface tamil_font = FontCache.getTypeface("fonts/NotoSansTamil-Bold.ttf",this);
        Typeface hindi_font = FontCache.getTypeface("fonts/NotoSansDevanagariUI-Bold.ttf",this);
        Typeface spanish_font = FontCache.getTypeface("fonts/NotoSansSpanish-Bold.ttf",this);
        Typeface portuguese_font = FontCache.getTypeface("fonts/NotoSansPortuguese-Bold.ttf",this);
        Typeface french_font = FontCache.getTypeface("fonts/NotoSansFrench-Bold.ttf",this);
        Typeface italy_font = FontCache.getTypeface("fonts/NotoSansItalian-Bold.ttf",this);
        Typeface german_font = FontCache.getTypeface("fonts/NotoSansGerman-Bold.ttf",this);
        TextView tv_english = v.findViewById(R.id.english);

        tv_english.setTypeface(english_font);
        TextView tv_tamil = v.findViewById(R.id.tamil);
        tv_tamil.setTypeface(tamil_font);
        TextView tv_hindi = v.findViewById(R.id.hindi);
        tv_hindi.setTypeface(hindi_font);
        TextView tv_spanish = v.findViewById(R.id.spanish);
        tv_spanish.setTypeface(spanish_font);
        TextView tv_portuguese = v.findViewById(R.id.portuguese);
        tv_portuguese.setTypeface(portuguese_font);
        TextView tv_french = v.findViewById(R.id.french);
        tv_french.setTypeface(french_font);
        TextView tv_italy = v.findViewById(R.id.italy);
        tv_italy.setTypeface(italy_font);
        TextView tv_german = v.findViewById(R.id.german);
        tv_german.setTypeface(german_font);
        LinearLayout french_ll = v.findViewById(R.id.french_layout);
        LinearLayout italy_ll = v.findViewById(R.id.italy_layout);
        LinearLayout german_ll = v.findViewById(R.id.german_layout);
        // Uses the same "lang" key and "en" default as attachBaseContext and changeAppLanguage, so
        // the highlight matches the language actually in use.
        String currentLang = langpref.getString("lang", "en");

        // The comparison ignores case, so a stored "EN" still highlights English. An unknown code
        // leaves every entry at the default colour.
        tv_english.setBackgroundColor(ContextCompat.getColor(this,
                currentLang.equalsIgnoreCase("en") ? R.color.button_selected : R.color.button_default));
        tv_tamil.setBackgroundColor(ContextCompat.getColor(this,
                currentLang.equalsIgnoreCase("ta") ? R.color.button_selected : R.color.button_default));
        tv_hindi.setBackgroundColor(ContextCompat.getColor(this,
                currentLang.equalsIgnoreCase("hi") ? R.color.button_selected : R.color.button_default));
        tv_spanish.setBackgroundColor(ContextCompat.getColor(this,
                currentLang.equalsIgnoreCase("es") ? R.color.button_selected : R.color.button_default));
        tv_portuguese.setBackgroundColor(ContextCompat.getColor(this,
                currentLang.equalsIgnoreCase("pt") ? R.color.button_selected : R.color.button_default));
        // French, Italian and German are highlighted on their LinearLayout containers, not on
        // their TextViews, and changeAppLanguage gets the container as its view.
        french_ll.setBackgroundColor(ContextCompat.getColor(this,
                currentLang.equalsIgnoreCase("fr") ? R.color.button_selected : R.color.button_default));
        italy_ll.setBackgroundColor(ContextCompat.getColor(this,
                currentLang.equalsIgnoreCase("it") ? R.color.button_selected : R.color.button_default));
        german_ll.setBackgroundColor(ContextCompat.getColor(this,
                currentLang.equalsIgnoreCase("de") ? R.color.button_selected : R.color.button_default));

        // Every entry hands its own clicked view to changeAppLanguage. That view's tag must hold
        // the language code, or the toString call there fails.
        tv_english.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);

            }
        });
        tv_tamil.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);

            }
        });

        tv_hindi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);

            }
        });

        tv_spanish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);

            }
        });

        tv_portuguese.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);

            }
        });
        french_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);

            }
        });
        italy_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);

            }
        });
        german_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAppLanguage(v);

            }
        });

        // The close icon dismisses the blur layer and cancels the dialog. Dialog.cancel also runs
        // the cancel listener and then dismisses, so the dismiss listener below runs as well.
        ImageView dialog_close = v.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // On API 24 and above, the AlertDialog is cancelled only when the blur layer
                    // exists. In that branch both are closed together.
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                }else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });
        // Runs on back press or an outside touch, since the builder is cancelable. It closes the
        // blur layer and resets the guard flag.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });
        // Every close path ends here. On API 24 and above it also drops the bitmap references.
        // That is not needed below API 24 because no bitmaps were created there.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                    // Sits outside the null check, so the flag resets and the bitmaps are released
                    // even if the blur layer was never assigned.
                    IS_DIALOG_OPEN = 0;
                    clearBitMapMemory();
                } else {
                    dialogWhichDisplayAlert.cancel();
                    IS_DIALOG_OPEN = 0;
                }
            }
        });
        // The listeners above read dialogWhichDisplayAlert when they run, not when they are built,
        // so assigning it here makes them act on this new dialog.
        dialogWhichDisplayAlert = builder.create();
        // requestWindowFeature must come before show; once the content is installed, the window
        // rejects feature requests.
        dialogWhichDisplayAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogWhichDisplayAlert.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialogWhichDisplayAlert.show();

    }

    /**
     * Shows the notification dialog with the same blur layer and close handling as ChooseLanguage.
     * Its two rows toggle the "NOTIFY" and "NOTIFY_SOUND" preferences, and push opt-in follows
     * "NOTIFY".
     */
    private void NotificationSettings() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            fakeDialogUseToGetWindowForBlurEffect = new Dialog(this);
            fakeDialogUseToGetWindowForBlurEffect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            map = blurBackground.takeScreenShot(this);
            pattern=BitmapFactory.decodeResource(this.getResources(),R.drawable.dialogue_pattern);
            resizedBitmap=blurBackground.scaleToActualAspectRatio(pattern,this);
            fast=blurBackground.overlay(blurBackground.blurBitmap(map,25f,SettingsActivity.this),resizedBitmap);
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(),fast);
            Window window = fakeDialogUseToGetWindowForBlurEffect.getWindow();
            window.setBackgroundDrawable(drawable);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            fakeDialogUseToGetWindowForBlurEffect.show();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Transparent_Theme);
        View v = getLayoutInflater().inflate(R.layout.dialog_notification, null);
        builder.setView(v);
        builder.setCancelable(true);
        ImageView dialog_close = v.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                } else {
                    dialogWhichDisplayAlert.cancel();
                }
                IS_DIALOG_OPEN = 0;
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (fakeDialogUseToGetWindowForBlurEffect != null) {
                        fakeDialogUseToGetWindowForBlurEffect.dismiss();
                        dialogWhichDisplayAlert.cancel();
                    }
                    IS_DIALOG_OPEN = 0;
                    clearBitMapMemory();
                } else {
                    dialogWhichDisplayAlert.cancel();
                    IS_DIALOG_OPEN = 0;
                }
            }
        });
        // The click listeners are set on the row containers, not on the switches. Each switch only
        // shows the stored value, which is re-read after every toggle.
        RelativeLayout can_notify_ll = v.findViewById(R.id.can_notify_container);
        RelativeLayout notify_sound_ll = v.findViewById(R.id.notify_sound_container);
        can_notify = (SwitchCompat) v.findViewById(R.id.can_notify);
        notify_sound = (SwitchCompat) v.findViewById(R.id.notify_sound);
        // Both keys default to true, so before any toggle both switches start checked and
        // notifications count as on.
        can_notify.setChecked(sharedpreferences.getBoolean("NOTIFY", true));
        notify_sound.setChecked(sharedpreferences.getBoolean("NOTIFY_SOUND", true));
        can_notify_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored "NOTIFY" value. For example, stored true becomes false and the
                // push subscription is opted out; stored false becomes true and it is opted back
                // in.
                if (getPrefs(SettingsActivity.this).getBoolean("NOTIFY", true)) {
                    getPrefs(SettingsActivity.this).edit().putBoolean("NOTIFY", false).apply();
                    OneSignal.getUser().getPushSubscription().optOut();
                } else {
                    getPrefs(SettingsActivity.this).edit().putBoolean("NOTIFY", true).apply();
                    OneSignal.getUser().getPushSubscription().optIn();
                }
                // SharedPreferences.apply updates the in-memory values at once, so reading right
                // after the edit already returns the new value for the switch.
                getCanNotify(SettingsActivity.this).setChecked(getPrefs(SettingsActivity.this).getBoolean("NOTIFY", true));
            }
        });
        notify_sound_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips "NOTIFY_SOUND" the same way. Only the preference changes; no push
                // subscription call is made here.
                if (getPrefs(SettingsActivity.this).getBoolean("NOTIFY_SOUND", true)) {
                    getPrefs(SettingsActivity.this).edit().putBoolean("NOTIFY_SOUND", false).apply();
                } else {
                    getPrefs(SettingsActivity.this).edit().putBoolean("NOTIFY_SOUND", true).apply();
                }
                getNotifySound(SettingsActivity.this).setChecked(getPrefs(SettingsActivity.this).getBoolean("NOTIFY_SOUND", true));
            }
        });
        // The builder's listeners use this field, so it must be set to the new notification dialog
        // before show.
        dialogWhichDisplayAlert = builder.create();
        dialogWhichDisplayAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogWhichDisplayAlert.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialogWhichDisplayAlert.show();


    }

    /**
     * Opens the user details screen as a normal activity on top of this one.
     */
    private void OpenUserPreference() {
        Intent intent = new Intent(this, UserDetailsActivity.class);
        startActivity(intent);
    }
    /**
     * Only drops this activity's references to the four blur bitmaps. It does not call recycle,
     * and the window's BitmapDrawable keeps its own reference to fast.
     */
    private void clearBitMapMemory () {

        if (map != null) {
            map = null;
        }
        if (resizedBitmap != null) {
            resizedBitmap = null;
        }
        if (fast != null) {
            fast = null;
        }
        if(pattern != null){
            pattern = null;
        }
    }
    /**
     * Builds the intent for the page link. If the app package lookup succeeds, it returns an
     * app-scheme page URI; if the lookup throws, it returns the web page.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // the general catch below handles that case.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
        } catch (ActivityNotFoundException e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/samplepage"));
        } catch (Exception e){
            // Catches every other failure of the lookup, including a missing package, and falls
            // back to the web address.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/samplepage"));
        }
    }

    /**
     * Opens an email chooser with the device and app details already filled in above a space for
     * the user's text.
     */
    public void OpenFeedback() {
        AppDetails appDetails = new AppDetails(this);
        String deviceName = appDetails.getDeviceName();
        String deviceOSVersion = appDetails.getDeviceOsVersion();
        String appVersionCode = String.valueOf(appDetails.getAppVersionCode());
        String appVersionName = appDetails.getAppVersionName();
        String width = String.valueOf(appDetails.getDeviceScreenWidth());
        String height = String.valueOf(appDetails.getDeviceScrrenHeight());
        String density = String.valueOf(appDetails.getDeviceDensity());
        String language = appDetails.getAppLanguage();
        // Each detail is on its own line ahead of the user's text, so the receiver can read the
        // device and app values without asking.
        String message = "Device Name: " + deviceName +
                "\nAndroid Version: " + deviceOSVersion +
                "\nApp Version: " + appVersionName +
                "\nApp Version Code: " + appVersionCode +
                "\nDevice Width: " + width +
                "\nDevice Height: " + height +
                "\nDevice Density: " + density +
                "\nApp Language: " + language +
                "\n-- Above details will help us to serve you better --" +
                "\n\nType your feedback here...";


        Intent intent = new Intent(Intent.ACTION_SEND);
        // The "text/email" type together with EXTRA_EMAIL narrows the chooser to apps that handle
        // send intents of that type.
        intent.setType("text/email");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});

        // The subject carries the app name and version name, for example "Feedback on <app name> -
        // v<version name>".
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + getString(R.string.app_name) + " - v" + appVersionName);

        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The chooser lets the user pick the email app each time and does not fix a default.
        SettingsActivity.this.startActivity(Intent.createChooser(intent, "Send Feedback:"));


    }

    /**
     * Opens the store search for the publisher's apps. If no app handles the market scheme, the
     * exception is logged and nothing else happens.
     */
    public void OpenMoreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://search?q=pub:Sample+Publisher&c=apps"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's own store page, built from the runtime package name. If no store app is
     * installed, the exception is only logged.
     */
    public void OpenRateUs() {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="
                + getApplicationContext().getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a purchase restore through CheckPurchase.
     */
    public void RestorePurchase() {
        new CheckPurchase(this).InitPurchaseRestore();

        // The success toast appears as soon as InitPurchaseRestore returns. It does not wait for
        // or check any result from that call.
        Toast.makeText(SettingsActivity.this, getString(R.string.restore_success), Toast.LENGTH_SHORT).show();

    }



    /**
     * Shares a randomly picked promo line with the promo URL appended, using a plain-text send
     * intent.
     */
    public void ShareApp() {
        String[] share_text = getResources().getStringArray(R.array.share_text_array);
        Random rand = new Random();
        // nextInt returns an index from 0 to length minus 1; with four entries the index is 0, 1,
        // 2 or 3. The array must not be empty, because nextInt(0) throws IllegalArgumentException.
        int rand_int1 = rand.nextInt(share_text.length);
        String randomitem = share_text[rand_int1];
        // Two newlines separate the chosen text from the URL, so the link sits on its own line in
        // the shared message.
        randomitem += "\n\n" + getResources().getString(R.string.app_promo_url);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, randomitem);
        startActivity(intent);

    }

    /**
     * Opens the in-app BrowserActivity, using the application context.
     */
    public void privacyPolicy() {
        Intent i = new Intent(getApplicationContext(), BrowserActivity.class);
        startActivity(i);
    }

    /**
     * Opens the company site in whatever app handles ACTION_VIEW for that URI.
     */
    public void aboutUs() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
        startActivity(browserIntent);
    }

    /**
     * Replaces every field of the requested override with the base context's configuration except
     * uiMode. That keeps the locale set in attachBaseContext while still applying the requested
     * night-mode setting.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // setTo copies all fields, including the locale from the wrapped base context, so
            // uiMode has to be saved first and put back afterwards.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        // A null override is passed through unchanged.
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Runs before onCreate on every creation, so a relaunch after a language change picks up the
     * new "lang" value with no extra step.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences langpref = PreferenceManager.getDefaultSharedPreferences(newBase);
        // Builds the Locale straight from the stored code, for example "ta" becomes new
        // Locale("ta"). A missing key falls back to English.
        super.attachBaseContext(ContextWrapper.wrap(newBase, new Locale(langpref.getString("lang", "en"))));
    }
    /**
     * Called with the tapped language view. Its tag holds the new code. If that code matches the
     * stored one, the dialog just closes; otherwise the code is saved and the app's launch
     * activity is restarted in a fresh task.
     */
    public void changeAppLanguage(View v) {
        SharedPreferences langpref = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the language code from the view's tag, so every clickable language view needs a
        // non-null tag.
        String newLang = v.getTag().toString();
        String currentLang = langpref.getString("lang", "en");
        // The match ignores case, so tapping the language already in use causes no restart.
        if (currentLang.equalsIgnoreCase(newLang)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (fakeDialogUseToGetWindowForBlurEffect != null) {
                    fakeDialogUseToGetWindowForBlurEffect.dismiss();
                    dialogWhichDisplayAlert.cancel();
                }
            } else {
                dialogWhichDisplayAlert.cancel();
            }
            IS_DIALOG_OPEN = 0;
        } else {
            // The new code is saved before the restart, so attachBaseContext reads it when the
            // relaunched activities are created.
            langpref.edit().putString("lang", newLang).apply();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (fakeDialogUseToGetWindowForBlurEffect != null) {
                    fakeDialogUseToGetWindowForBlurEffect.dismiss();
                    dialogWhichDisplayAlert.cancel();
                }
            } else {
                dialogWhichDisplayAlert.cancel();
            }
            IS_DIALOG_OPEN = 0;
            // finish runs before the relaunch. The new task is started from this activity's
            // context while it is finishing.
            finish();
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            // NEW_TASK with CLEAR_TASK removes every activity in the current task, so none of them
            // keeps the old locale.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Updates the summary label on this screen from the stored code. An unknown code leaves
        // the label as it was.
        if (langpref.getString("lang", "en").equalsIgnoreCase("en")) {
            current_selected_language.setText(R.string.english);
        } else if (langpref.getString("lang", "en").equalsIgnoreCase("ta")) {
            current_selected_language.setText(R.string.tamil);
        } else if (langpref.getString("lang", "en").equalsIgnoreCase("hi")) {
            current_selected_language.setText(R.string.hindi);
        } else if (langpref.getString("lang", "en").equalsIgnoreCase("es")) {
            current_selected_language.setText(R.string.spanish);
        } else if (langpref.getString("lang", "en").equalsIgnoreCase("pt")) {
            current_selected_language.setText(R.string.portuguese);
        } else if (langpref.getString("lang", "en").equalsIgnoreCase("fr")) {
            current_selected_language.setText(R.string.french);
        } else if (langpref.getString("lang", "en").equalsIgnoreCase("it")) {
            current_selected_language.setText(R.string.italy);
        }else if (langpref.getString("lang", "en").equalsIgnoreCase("de")) {
            current_selected_language.setText(R.string.german);
        }
        try {
            String onesignal_regid = langpref.getString("ONESIGNAL_REGID", "");
            if (onesignal_regid != null && !onesignal_regid.isEmpty()) {
                AppDetails appDetails = new AppDetails(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets up the toolbar, reads the app version, links every row to this activity's onClick and
     * shows the current language in the language row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        // blurBackground is created here because both dialog builders call it. onDestroy sets it
        // to null.
        blurBackground= new BlurBackground(this);
        analyticsApp = new GoogleAnalyticsApp(this);
        // Records one screen view each time the activity is created.
        analyticsApp.TrackGoogleAnalytics(PAGE_NAME);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // The default title is hidden; the custom toolbar_title view shows the screen name
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        TextView mod_title = myToolbar
                .findViewById(R.id.toolbar_title);
        mod_title.setText(getResources().getString(R.string.setting_screen_title));
        // The toolbar's up arrow behaves like the back button, so it simply leaves the screen.
        myToolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        LinearLayout language_settings = (LinearLayout) findViewById(R.id.language_settings);
        LinearLayout notification_settings = (LinearLayout) findViewById(R.id.notification_settings);
        LinearLayout rate_settings = (LinearLayout) findViewById(R.id.rate_settings);
        LinearLayout share_settings = (LinearLayout) findViewById(R.id.share_settings);
        LinearLayout like_settings = (LinearLayout) findViewById(R.id.like_settings);
        LinearLayout feedback_settings = (LinearLayout) findViewById(R.id.feedback_settings);
        LinearLayout privacy_settings = (LinearLayout) findViewById(R.id.privacy_settings);
        LinearLayout about_settings = (LinearLayout) findViewById(R.id.about_settings);
        LinearLayout moreapps_settings = (LinearLayout) findViewById(R.id.moreapps_settings);
        LinearLayout user_preferences = (LinearLayout) findViewById(R.id.user_preference);
        LinearLayout restore_purchase = (LinearLayout) findViewById(R.id.restore);
        current_selected_language = (TextView) findViewById(R.id.current_selected_language);
        AppDetails appDetails = new AppDetails(this);
        String versionname = appDetails.getAppVersionName();
        // An empty version name hides the whole version row; otherwise it shows as "<version
        // label>: <name>".
        if (!versionname.isEmpty()) {
            TextView version_tv = (TextView) findViewById(R.id.appVersion);
            versionname = getResources().getString(R.string.version) + ": " + versionname;
            version_tv.setText(versionname);
        } else {
            View version_ll = findViewById(R.id.version_settings);
            version_ll.setVisibility(View.GONE);
        }
        language_settings.setOnClickListener(this);
        notification_settings.setOnClickListener(this);
        rate_settings.setOnClickListener(this);
        share_settings.setOnClickListener(this);
        privacy_settings.setOnClickListener(this);
        feedback_settings.setOnClickListener(this);
        like_settings.setOnClickListener(this);
        about_settings.setOnClickListener(this);
        moreapps_settings.setOnClickListener(this);
        user_preferences.setOnClickListener(this);
        restore_purchase.setOnClickListener(this);
        // Reads the same default preferences file that holds "lang", "NOTIFY", "NOTIFY_SOUND" and
        // "isOldUser".
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isOldUser = sharedpreferences.getBoolean("isOldUser", false);
        // The language row shows only when "isOldUser" is stored as true; a missing key hides it.
        if (! isOldUser) {
            language_settings.setVisibility(View.GONE);
        }
        // Reads the stored code with an "en" default, the same default attachBaseContext uses.
        lang = sharedpreferences.getString("lang", "en");

            // Each preference read uses the "en" default, so a missing key shows English. A code
            // outside the eight handled ones leaves the label as the layout set it.
            if (sharedpreferences.getString("lang", "en").equalsIgnoreCase("en")) {
                current_selected_language.setText(R.string.english);
            } else if (sharedpreferences.getString("lang", "en").equalsIgnoreCase("ta")) {
                current_selected_language.setText(R.string.tamil);
            } else if (sharedpreferences.getString("lang", "en").equalsIgnoreCase("hi")) {
                current_selected_language.setText(R.string.hindi);
            } else if (sharedpreferences.getString("lang", "en").equalsIgnoreCase("es")) {
                current_selected_language.setText(R.string.spanish);
            } else if (sharedpreferences.getString("lang", "en").equalsIgnoreCase("pt")) {
                current_selected_language.setText(R.string.portuguese);
            } else if (sharedpreferences.getString("lang", "en").equalsIgnoreCase("fr")) {
                current_selected_language.setText(R.string.french);
            } else if (sharedpreferences.getString("lang", "en").equalsIgnoreCase("it")) {
                current_selected_language.setText(R.string.italy);
            } else if (sharedpreferences.getString("lang", "en").equalsIgnoreCase("de")) {
                current_selected_language.setText(R.string.german);
            }


    }

    /**
     * Only passes back presses to the default handling; the toolbar's up arrow comes here as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On API 24 and above, closes both dialogs if a blur layer was ever created, so neither window
     * is still attached once the activity is gone. The references are then cleared.
     */
    @Override
    protected void onDestroy() {
        // Below API 24 nothing is dismissed here, and blurBackground is left as it is.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (fakeDialogUseToGetWindowForBlurEffect != null) {
                fakeDialogUseToGetWindowForBlurEffect.dismiss();
                dialogWhichDisplayAlert.cancel();
                fakeDialogUseToGetWindowForBlurEffect = null;
                dialogWhichDisplayAlert = null;
            }
            // Set to null whether or not a dialog was ever opened.
            blurBackground = null;
        }
        super.onDestroy();
    }

    /**
     * Sends each row tap to its action by view id. Most rows record an analytics event first; the
     * language and notification rows instead check the dialog guard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_settings:
                // Setting the flag before building the dialog means a second tap during setup or
                // while the dialog is showing is ignored.
                if(IS_DIALOG_OPEN == 0) {
                    IS_DIALOG_OPEN = 1;
                    ChooseLanguage();
                }
                break;
            case R.id.privacy_settings:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "PRIVACY", 0);
                privacyPolicy();
                break;
            case R.id.about_settings:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "ABOUT US", 0);
                aboutUs();
                break;
            case R.id.share_settings:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "SHARE", 0);
                ShareApp();
                break;
            case R.id.rate_settings:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "RATE", 0);
                OpenRateUs();
                break;
            case R.id.moreapps_settings:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "MORE_APPS", 0);
                OpenMoreApps();
                break;
            case R.id.restore:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "RESTORE_PURCHASE", 0);
                RestorePurchase();
                break;
            case R.id.feedback_settings:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "FEEDBACK", 0);
                OpenFeedback();
                break;
            // getOpenFacebookIntent may return an app-scheme intent that no activity handles. If
            // starting it throws, the catch opens the web page instead.
            case R.id.like_settings:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "FB", 0);
                try {
                    startActivity(getOpenFacebookIntent(SettingsActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/samplepage")));
                }
                break;
            case R.id.notification_settings:
                // Shares the same guard flag as the language dialog, so only one of the two
                // dialogs can be open at a time.
                if(IS_DIALOG_OPEN == 0) {
                    IS_DIALOG_OPEN = 1;
                    NotificationSettings();
                }
                break;
            case R.id.user_preference:
                analyticsApp.TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "USER_PREFERENCE", 0);
                OpenUserPreference();
                break;

        }
    }


    /**
     * Package-level static accessors that expose this activity's private preferences, switches,
     * dialogs, guard flag and bitmap release to code outside the instance.
     */
    static SharedPreferences getPrefs(SettingsActivity activity) {
        return activity.sharedpreferences;
    }

    static SwitchCompat getCanNotify(SettingsActivity activity) {
        return activity.can_notify;
    }
    static SwitchCompat getNotifySound(SettingsActivity activity) {
        return activity.notify_sound;
    }
    static AlertDialog getDialogWhichDisplayAlert(SettingsActivity activity) {
        return activity.dialogWhichDisplayAlert;
    }
    static Dialog getFakeDialogUseToGetWindowForBlurEffect(SettingsActivity activity) {
        return activity.fakeDialogUseToGetWindowForBlurEffect;
    }
    /**
     * Sets the dialog guard directly. Only 0 lets onClick open the language or notification
     * dialog.
     */
    static void setDialogOpen (SettingsActivity activity,int open) {
        activity.IS_DIALOG_OPEN = open;
    }
    /**
     * Calls clearBitMapMemory on the given activity, dropping its four bitmap references.
     */
    static void  releaseBitmaps(SettingsActivity activity) {
        activity.clearBitMapMemory();
    }

}
