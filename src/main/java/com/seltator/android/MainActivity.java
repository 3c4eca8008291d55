/*
 * Shows a mobile plan's data, SMS and expiry figures, refreshes them by placing a call and parsing
 * the SMS reply, and hosts banner and interstitial ads, Firebase sign-in and share actions. The
 * FAB runs a Dexter check with this activity as listener, and once all four permissions are
 * granted callJio dials, shows a blocking dialog and brings the activity back to front after 2 s.
 * SmsBroadcastReceiver forwards each SMS body as a local "otp" broadcast, which otpReceiver splits
 * with regular expressions, converts to megabytes for the donut percentage, shows and saves in
 * UserDataStore. onCreate restores the screen from those saved keys, so both paths must agree on
 * the key names.
 */
package com.seltator.android;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, MultiplePermissionsListener {
    /**
     * Looked up in onCreate after setContentView; otpReceiver and the restore code both write into
     * these views.
     */
    TextView tvData, tvSms, tvCall, tvLastCheck, tvDataTotal, tvPack, tvWaiting, tvNumber;
    DonutProgress donutProgress;
    UserDataStore prefs;
    AlertDialog progressDialog;

    CardView cvWaiting, cvMain, cvInfo, cvError, cvSignIn, cvLastCheck;
    FloatingActionButton fab;
    /**
     * Used and total data in megabytes from the last parsed SMS; both feed percentage() and are
     * overwritten on each successful parse.
     */
    double dataUsedMb, dataTotalMb;
    //For ads
    AdView adView;
    /**
     * Built once in setupAds and reused for the banner and for every interstitial load.
     */
    AdRequest interstitialAdRequest;
    FirebaseAuth auth;
    /**
     * Read once in onCreate; it decides the sign-in card and the log-out menu item.
     */
    FirebaseUser user;
    /**
     * Any Dexter error from either permission check ends here: a toast, then the dialog that
     * points to app settings.
     */
    PermissionRequestErrorListener permissionErrorListener = new PermissionRequestErrorListener() {
        @Override
        public void onError(DexterError error) {
            Toast.makeText(getApplicationContext(), "Please enable permissions ", Toast.LENGTH_SHORT).show();
            showPermissionDialog();
        }
    };

    /**
     * Returns the text of the first match of regExp, or "" when nothing matches; the pattern is
     * compiled on every call. Callers use lookarounds to keep labels out of the result, e.g.
     * "(?<=plan: )(.*)(?= out of)" on "plan: 1.2 GB out of 2 GB" returns "1.2 GB".
     */
    private String extractMatch(String response, String regExp) {
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(response);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }

    //Broadcast receiver that updates the UI when a new SMS is received
    private BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The time of receipt, not a time from the message, becomes the last-check time; it is
            // shown and saved as epoch milliseconds before any parsing, so it changes even when
            // parsing later fails.
            if (intent.getAction().equalsIgnoreCase("otp")) {
                cvWaiting.setVisibility(View.GONE);
                Date date = new Date();
                // A resolution of 60000 ms rounds to minutes; beyond WEEK_IN_MILLIS an absolute
                // date is shown instead.
                String time = (String) DateUtils.getRelativeDateTimeString(getApplicationContext(),
                        date.getTime(), // The time to display
                        60000, // Minimum resolution to display
                        DateUtils.WEEK_IN_MILLIS,
                        0);

                tvLastCheck.setText(time);
                cvLastCheck.setVisibility(View.VISIBLE);
                prefs.putString("LAST_CHECK", String.valueOf(date.getTime()));
                String message = intent.getStringExtra("message");
                // extractMatch returns the phrase itself when it occurs (case-sensitively) and ""
                // otherwise, so comparison is true exactly when the message contains it.
                String check = "no active plan";
                String checkResult = extractMatch(message, check);
                boolean comparison = TextUtils.equals(checkResult, "no active plan");
                if (!comparison) {
                    // Each pair of lookarounds cuts the value between two labels; .* is greedy up
                    // to the last matching lookahead and . does not cross line breaks. With "plan:
                    // 1.2 GB out of 1.5 GB Data and 100 SMS", data is "1.2 GB", dataTotal "1.5 GB"
                    // and smsTotal "100".
                    String data = extractMatch(message, "(?<=plan: )(.*)(?= out of)");
                    String dataTotal = extractMatch(message, "(?<=out of )(.*)(?= Data)");
                    String smsTotal = extractMatch(message, "(?<=Data and )(.*)(?= SMS)");
                    // Two steps: take the label plus the next 11 characters, then drop the label
                    // with a lookbehind; the empty lookahead (?=) always matches, so the rest of
                    // the first match is kept.
                    String expiryMatch = extractMatch(message, "Plan expires on (.{11})");
                    String expiresOn = extractMatch(expiryMatch, "(?<=Plan expires on )(.*)(?=)");
                    // Same two steps: 11 characters follow the label, and since the lookbehind
                    // includes a trailing space, 10 remain when a space follows the label; without
                    // that space the second match is "".
                    String mobile = extractMatch(message, "Jio Number(.{11})");
                    String jioNumber = extractMatch(mobile, "(?<=Jio Number )(.*)(?=)");
                    // Whole match of the seven characters directly before " plan", the word
                    // included.
                    String plan = extractMatch(message, "(.{7}) plan"); // Plan name

                    Log.d("ZXC", "DATA USed " + data);
                    Log.d("ZXC", "DATA total " + dataTotal);
                    Log.d("ZXC", "Message Left " + smsTotal);
                    Log.d("ZXC", "Expirry" + expiresOn);
                    Log.d("ZXC", "Number " + jioNumber);
                    Log.d("ZXC", "Plan " + plan);
                    // Units of the used and total amounts
                    String usedUnitMatch = extractMatch(message, "(.{2}) out of");
                    String usedUnit = extractMatch(usedUnitMatch, "(?<=)(.*)(?= out of)");
                    String totalUnitMatch = extractMatch(message, "(.{2}) Data");
                    String totalUnit = extractMatch(totalUnitMatch, "(?<=)(.*)(?= Data)");
                    Log.d("ZXC", "inmetric used " + usedUnitMatch);
                    Log.d("ZXC", "inmetric final used " + usedUnit);
                    Log.d("ZXC", "inmetric total  " + totalUnitMatch);
                    Log.d("ZXC", "inmetric total final " + totalUnit);

                    //Now we will convert all into MB
                    String dataUsed, dataTotalAmount;
                    // The number is whatever precedes "MB", falling back below to whatever
                    // precedes "GB"; "1.2 GB" gives "1.2 ", whose trailing space
                    // Double.parseDouble ignores.
                    try {
                        dataUsed = extractMatch(data, "(?<=)(.*)(?=MB)");
                    } catch (Exception e) {
                        dataUsed = extractMatch(data, "(?<=)(.*)(?=GB)");
                    }
                    // No MB amount found, so the amount is given in GB
                    if (dataUsed.isEmpty()) {
                        dataUsed = extractMatch(data, "(?<=)(.*)(?=GB)");
                    }
                    try {
                        dataTotalAmount = extractMatch(dataTotal, "(?<=)(.*)(?=MB)");
                    } catch (Exception e) {
                        dataTotalAmount = extractMatch(dataTotal, "(?<=)(.*)(?=GB)");

                    }
                    if (dataTotalAmount.isEmpty()) {
                        dataTotalAmount = extractMatch(dataTotal, "(?<=)(.*)(?=GB)");
                    }

                    // Any unit other than exactly "MB", an empty one included, is taken as GB and
                    // multiplied by 1024: 1.2 GB becomes about 1228.8 MB, while 500 MB stays 500.
                    try {
                        if (!isMegabyteUnit(usedUnit)) {
                            dataUsedMb = gigabytesToMegabytes(Double.parseDouble(dataUsed));
                        } else {
                            dataUsedMb = Double.parseDouble(dataUsed);
                        }
                        if (!isMegabyteUnit(totalUnit)) {
                            dataTotalMb = gigabytesToMegabytes(Double.parseDouble(dataTotalAmount));
                        } else {
                            dataTotalMb = Double.parseDouble(dataTotalAmount);
                        }
                    } catch (NumberFormatException e) {
                        // An empty or non-numeric amount makes parseDouble throw; returning here
                        // leaves every field and stored figure except the last-check time
                        // unchanged, and the ad request below is made here instead.
                        Log.d("ZXC", "Unreadable data amount " + e.getMessage());
                        loadInterstitial(interstitialAdRequest);
                        return;
                    }
                    //Assigninig to Main Activity FIelds
                    tvCall.setText(expiresOn);
                    tvData.setText(data);
                    tvSms.setText(smsTotal + " Messages");
                    tvPack.setText(plan);
                    tvDataTotal.setText(dataTotal);
                    tvNumber.setText(jioNumber);

                    // The cast truncates toward zero, e.g. 512 of 2048 MB gives 25; the donut's
                    // label shows the used text while its arc animates to the percentage.
                    int percentage = (int) percentage(dataUsedMb, dataTotalMb);
                    donutProgress.setText(data);
                    Log.d("XCV", "PErcent " + percentage);
                    animateProgress(percentage);

                    //Now save the data to DataStore
                    prefs.putString("DATA_USED", data);
                    prefs.putString("DATA_TOTAL", dataTotal);
                    prefs.putString("MOBILE", jioNumber);
                    prefs.putString("MESSAGES_LEFT", smsTotal + " Messages");
                    prefs.putString("EXPIRES_ON", expiresOn);
                    prefs.putString("PLAN", plan);
                    prefs.putInt("PERCENTAGE_DATA_USED", percentage);

                } else {
                    // This branch stores nothing, so the previous figures stay on screen and in
                    // storage.
                    Toast.makeText(MainActivity.this, "No active plan", Toast.LENGTH_SHORT).show();

                }
                // A fresh interstitial is created and loaded; its listener shows it once loaded.
                loadInterstitial(interstitialAdRequest);
            }
        }
    };
    /**
     * Replaced on each loadInterstitial call; showInterstitialIfLoaded looks only at the latest
     * instance.
     */
    private InterstitialAd interstitialAd;

    /*
      * 1 GB = 1024 MB
      * */
    public double gigabytesToMegabytes(double gb) {
        // 2 gives 2048.0.
        return gb * 1024.00d;
    }


    /*
       * This method will return the percentage of MB passed to it
       * */
    public double percentage(double partialValue, double totalValue) {
        // Fraction times 100, e.g. 512 and 2048 give 25.0; a zero total gives Infinity or NaN from
        // double division rather than an exception.
        return (partialValue / totalValue) * 100;
    }

    /**
     * The ad unit id comes from a string resource; this runs at startup via setupAds and again
     * after each parsed or failed SMS.
     */
    public void loadInterstitial(AdRequest interstitialAdRequest) {
        //For Interstitial ad
        /* initialize interstitial ad */
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        /* request for interstitial ad */
        interstitialAd.loadAd(interstitialAdRequest);
        /* ad listener */
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // for showing interstitial ads
                showInterstitialIfLoaded();
            }
        });
    }

    /* To check if the measuring unit is MB or GB
     * IF not the we will convert the unit to Megabytes
     * */
    public boolean isMegabyteUnit(String unit) {
        // Exact, case-sensitive comparison: "mb", "GB" and "" all count as not megabytes.
        return TextUtils.equals(unit, "MB");

    }


    /**
     * Used only by the startup check in onCreate: it never calls callJio and acts only on a
     * permanent denial, by offering the settings dialog.
     */
    MultiplePermissionsListener permissionsListener = new MultiplePermissionsListener() {
        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
            // Lets the system prompt appear without an app rationale first.
            token.continuePermissionRequest();
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            if (report.isAnyPermissionPermanentlyDenied()) {
                showPermissionDialog();

            }
        }
    };

    public void animateProgress(int percent) {
        // ObjectAnimator sets the "progress" property through the view's setter, from 0 to percent
        // over 2000 ms with easing out, so each call restarts the arc from empty.
        ObjectAnimator anim = ObjectAnimator.ofFloat(donutProgress, "progress", 0f, percent);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(2000);
        anim.start();
    }

    //For initailing the ads
    public void setupAds() {
        //Ad view detupl
        adView = findViewById(R.id.adView);
        //AD Code
        interstitialAdRequest = new AdRequest
                .Builder()
                .build();
        // request for normal banner ad
        adView.loadAd(interstitialAdRequest);

        //Interstital Add setup
        loadInterstitial(interstitialAdRequest);
    }

    public void updateSignInVisibility() {
        // The card stays hidden for a signed-in user and is shown otherwise.
        int visible = user != null ? View.GONE : View.VISIBLE;
        cvSignIn.setVisibility(visible);
    }

    //Handle button click event
    @Override
    public void onClick(View v) {
        // The FAB starts the permission check that dials once everything is granted; the sign-in
        // card opens LoginActivity.
        switch (v.getId()) {

            case R.id.fab:
                requestPermissions();
                break;
            case R.id.sign_btn:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current user is read before the layout so updateSignInVisibility and the menu can
        // use it.
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Register to receive messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver,
                new IntentFilter("otp"));

        // Must precede setupAds and the findViewById calls below, which look views up in this
        // layout.
        setContentView(R.layout.activity_main);
        setupAds();
        cvSignIn = findViewById(R.id.sign_btn);
        cvSignIn.setOnClickListener(this);
        updateSignInVisibility();
        setTitle(getString(R.string.app_name));
        // One preferences file named by a string resource; otpReceiver and the restore code below
        // share this instance. The startup permission check that follows uses permissionsListener,
        // so it never dials.
        prefs = new UserDataStore(MainActivity.this, getString(R.string.user_data));

        //Dexter.Permissons Setup start here
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.SEND_SMS).withListener(permissionsListener).withErrorListener(permissionErrorListener).onSameThread()
                .check();

        cvLastCheck = findViewById(R.id.cv_last_check);//Last Check here
        tvLastCheck = findViewById(R.id.tv_last_check);
        cvError = findViewById(R.id.cv_error);
        cvMain = findViewById(R.id.cv_main);
        cvInfo = findViewById(R.id.cv_info);
        cvWaiting = findViewById(R.id.cv_waiting);
        fab = findViewById(R.id.fab);
        tvWaiting = findViewById(R.id.tv_waiting2);
        fab.setOnClickListener(this);
        //TextViews
        tvData = findViewById(R.id.tv_data);
        tvCall = findViewById(R.id.tv_call);
        tvSms = findViewById(R.id.tv_sms);
        tvPack = findViewById(R.id.tv_pack);
        tvNumber = findViewById(R.id.tv_number);
        tvDataTotal = findViewById(R.id.tv_data_total);

        //For progress Bar
        donutProgress = findViewById(R.id.donut_progress);

        //Strings to display
        String savedDataUsed, savedDataTotal, savedMobile, savedMessagesLeft, savedExpiresOn, savedPlan, savedLastCheck;

        //Now we have to update all the field with saved data
        savedDataUsed = prefs.getString("DATA_USED");
        savedDataTotal = prefs.getString("DATA_TOTAL");
        savedMobile = prefs.getString("MOBILE");
        savedMessagesLeft = prefs.getString("MESSAGES_LEFT");
        savedExpiresOn = prefs.getString("EXPIRES_ON");
        savedPlan = prefs.getString("PLAN");
        savedLastCheck = prefs.getString("LAST_CHECK");

        // The store returns "Not Available" for a missing key, so the card stays hidden until a
        // first SMS has been handled; otherwise the saved epoch milliseconds are formatted as in
        // otpReceiver.
        if (!TextUtils.equals(savedLastCheck, "Not Available")) {
            String time = (String) DateUtils.getRelativeDateTimeString(getApplicationContext(),
                    Long.parseLong(savedLastCheck), // The time to display
                    60000, // Minimum resolution to display
                    DateUtils.WEEK_IN_MILLIS,
                    0);
            tvLastCheck.setText(time);
            cvLastCheck.setVisibility(View.VISIBLE);

        }

        // Missing keys appear as "Not Available" in each field.
        tvPack.setText(savedPlan);
        tvData.setText(savedDataUsed);
        tvCall.setText(savedExpiresOn);
        tvSms.setText(savedMessagesLeft);
        tvDataTotal.setText(savedDataTotal);
        tvNumber.setText(savedMobile);
        donutProgress.setText(savedDataUsed);

        // Updating Progress bar as we go
        int savedPercentage = prefs.getInt("PERCENTAGE_DATA_USED");
        // -1 is the store's default for a missing int, meaning no percentage was saved yet.
        if (savedPercentage != -1) {
            animateProgress(savedPercentage);

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem logOutUser = menu.findItem(R.id.action_log_out);
        // Log-out is offered only when onCreate found a signed-in user.
        logOutUser.setVisible(user != null);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Signs out and replaces this activity with SplashActivity; finish removes it from the
        // back stack.
        if (id == R.id.action_log_out) {
            auth.signOut();
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
        // Shares a plain-text invitation with this package's store link through any app that
        // accepts ACTION_SEND.
        if (id == R.id.action_share) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out seltaTor - An App to check Jio Balance." + "Download app at: https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
        token.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // The call is placed only when all four permissions are granted; otherwise the request is
        // repeated while the system prompt can still appear.
        if (report.areAllPermissionsGranted()) {
            callJio();
        } else if (report.isAnyPermissionPermanentlyDenied()) {
            showPermissionDialog();
        } else {
            requestPermissions();
        }

    }

    @Override
    protected void onResume() {
        // The receiver is also registered in onCreate and onStart; onStop unregisters it, so
        // replies arriving while the activity is stopped are not processed.
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver,
                new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    protected void onStart() {
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver,
                new IntentFilter("otp"));
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unregister since the activity is not visible
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Closed while its window still exists; the 6 s timer in callJio then finds it closed.
        dismissProcessingDialog();
        super.onDestroy();
    }

    public void showInterstitialIfLoaded() {
        // Called from the ad listener; shows the ad only if loading finished.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }

    /**
     * Same four permissions as the startup check, but with this activity as listener, so a full
     * grant leads to callJio.
     */
    public void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.SEND_SMS).withListener(this).withErrorListener(permissionErrorListener).onSameThread()
                .check();

    }

    // Dials the balance enquiry number and waits for the reply SMS
    public void callJio() {
        // ACTION_CALL dials without a confirmation step and needs CALL_PHONE, which is checked
        // again right before starting it; if it is missing the permission flow restarts instead.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + "1299"));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
            return;
        }
        // The dialog cannot be cancelled by the user and stays up for 6 s.
        showProcessingDialog();
        startActivity(callIntent);
        cvWaiting.setVisibility(View.VISIBLE);
        // After 2 s the activity brings itself back in front of the call screen; REORDER_TO_FRONT
        // reuses this instance instead of stacking a new one, and onStart and onResume then
        // register the receiver again for the reply.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent i = new Intent(MainActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);

            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The dialog closes on this timer whether or not a reply has arrived.
                dismissProcessingDialog();
            }
        }, 6000);
    }

    /**
     * Shown on a permanent denial or a Dexter error; only the positive button leads on, to
     * settings, since a permanently denied permission can no longer be requested from the app.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to get your data usage information from Jio. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void openAppSettings() {
        // Opens this app's own details page, identified by a package: URI built from the package
        // name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    public void showProcessingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.dialogjioprocessing, null);
        builder.setView(view);

        progressDialog = builder.create();
        // Not cancelable, so Back and outside taps leave it open until dismissProcessingDialog
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    public void dismissProcessingDialog() {
        // Covers onDestroy running before any call was placed.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
