/*
 * Shows a course-browsing screen for one app, switching one activity between a home view, a
 * category list and a lesson web page by toggling layout visibility. A home button list sets
 * btn_position_id, categories() fills a list from resources for that button, and a row click sets
 * position_id and page_name, after which single() and update() load the matching HTML asset,
 * possibly after an interstitial ad. Consent checking on start decides whether banner and
 * interstitial requests are personalized, and reload_ads() repeats that choice through the
 * personalizedAds flag. A launch counter kept in preferences triggers a delayed rating dialog on
 * the third launch.
 */
package com.seltaria.informatique_1_i3dadi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by the interstitial listener when an ad finishes loading and cleared when it closes; a
     * category row click reads it to choose between showing the ad first and opening the lesson
     * directly.
     */
    private boolean adLoaded;
    /**
     * Records which kind of request was made last, so reload_ads() can repeat the same consent
     * choice after an interstitial closes.
     */
    private boolean personalizedAds;
    private Timer timer;
    private Handler hdlr=new Handler();
    private int i=0;
    private InterstitialAd interstitialAd;
    private static final String TAG = MainActivity.class.getSimpleName();
    private AdView mAdView;
    Button star_btn,privcy_policy,settingsAds_btn;
    /**
     * Launch counter read from the "season_id" preference in onCreate; single() compares it with 3
     * to decide whether to show the rating dialog.
     */
    Integer launch_count;
    TextView txtView,page_txt;
    AlertDialog dailog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Holds "categories" or "single" and is checked by the back button to decide whether to return
     * to the list or to the home view.
     */
    String current_page;
    ImageButton btn_setting,btn_back;
    ListView list_view,btn_listview;
    String[] listItem,text_id;
    Integer[] image_id;
    LinearLayout listview_layout,icon_layout,button_layout,footer,header_layout,start_btn_layout,webview_layout;
    AlertDialog.Builder alert;
    /**
     * btn_position_id is the 1-based home button number, used both as the suffix of the categories
     * array name and as the asset folder name in update().
     */
    int categories_array_id,categories_array_length,btn_position_id,cate_id;
    ProgressBar progressBar;
    String page_name;
    /**
     * 1-based row number in the category list, used as the suffix of the lesson file cour_N.html.
     */
    int position_id;

    /**
     * These pieces join into "com.seltaria.informatique_1_i3dadi", which onCreate compares with
     * the running package name.
     */
    String name = "com.al";
    String apps = "taalim";
    String error = ".";
    String string = "informatique_1_i3dadi";

    WebView webView;
    View mview;
    Intent date;
    Typeface typeface3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts on the home view with button 1 selected, so btn_position_id is never 0 even
        // before any home button is clicked.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btn_position_id=1;
        current_page= "index";

        // Crash on purpose if the package name was changed
        if (getPackageName().compareTo(name + apps + error + string) != 0) {
            ((String) null).getBytes();
        }

        // Each launch adds one to the stored counter and saves it at once with apply(), so if the
        // stored value is 2, this launch makes it 3 and the rating dialog is shown on the first
        // lesson opened.
        sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        editor = sharedPreferences.edit();

        launch_count=sharedPreferences.getInt("season_id",0);
        launch_count=launch_count+1;
        editor.putInt("season_id",launch_count);
        editor.apply();


        // The interstitial is only configured here; its first load happens later, inside
        // showPersonalizedAds or showNonPersonalizedAds, once consent is known.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(){
                adLoaded = true;
            }
            @Override
            public void onAdFailedToLoad(int errorCode){}
            // After the ad closes, the flag is cleared and a new ad is requested, and only then
            // does the lesson chosen before the ad open, so a user who sees an ad lands on that
            // lesson afterwards.
            @Override
            public void onAdClosed() {
                adLoaded = false;
                reload_ads();
                single();
                update();
            }
        });

        // Runs before the views are looked up, but its result arrives through a callback, and the
        // ad-loading methods it calls look up the banner view themselves.
        checkForConsent();

        btn_setting=findViewById(R.id.btn_setting);
        btn_back=findViewById(R.id.btn_back);
        progressBar =findViewById(R.id.ProgressBar);
        txtView=findViewById(R.id.tView);
        page_txt=findViewById(R.id.page_txt);
        list_view = findViewById(R.id.list_view);
        webView=findViewById(R.id.webview);
        listview_layout=findViewById(R.id.listview_layout);
        icon_layout=findViewById(R.id.icon_layout);
        button_layout=findViewById(R.id.button_layout);
        webview_layout=findViewById(R.id.webview_layout);
        header_layout=findViewById(R.id.header_layout);
        start_btn_layout=findViewById(R.id.start_btn_layout);
        footer=findViewById(R.id.footer);

        // Puts the screen into the home state before the progress timer starts; the start button
        // layout only becomes visible when the counter reaches 100.
        index();


       progressBar.setProgress(0);
       progressBar.setMax(100);
       timer=new Timer();

       // Ticks every 20 ms from time 0, so the counter goes from 0 to 100 in about 100 ticks, or
       // roughly 2 seconds. After that the task still runs but does nothing until onDestroy
       // cancels the timer.
       timer.schedule(new TimerTask() {
            @Override
           public void run() {
              if(i<100){
                  i++;
                  runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          txtView.setText(i+"/"+progressBar.getMax());
                          // i is incremented before each post, so the runnable posted on the
                          // last tick always sees it at 100.
                          if(i==100){
                              txtView.setVisibility(View.INVISIBLE);
                              start_btn_layout.setVisibility(View.VISIBLE);
                              progressBar.setVisibility(View.INVISIBLE);
                          }
                      }
                  });
                      progressBar.setProgress(i);

              }
           }
       },0,20);

        // Items come from the btn_listview string array; a click turns row position 0 into button
        // 1, so the first row opens the categories_1 array and asset folder 1.
        btn_listview = findViewById(R.id.btn_listview);
        listItem  =  getResources().getStringArray(R.array.btn_listview);
        ArrayAdapter<String> arrayAdapter =  new ArrayAdapter<String>(this, R.layout.row_btn, R.id.row_textview, listItem);
        btn_listview.setAdapter(arrayAdapter);

        btn_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                btn_position_id=position+1;
                categories();
            }
        });

        // Opens the URL from R.string.url in whatever app handles ACTION_VIEW; the same URL is
        // used as the privacy link in the consent form.
        privcy_policy=findViewById(R.id.privcy_policy);

        privcy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.url)));
                startActivity(intent);
            }
        });

        settingsAds_btn=findViewById(R.id.settings_btn);

        // The consent form can be reopened from here only when the consent library reports the
        // user as in the EEA or of unknown location; others get a toast instead.
        settingsAds_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    requestConsent();
                } else {
                    Toast.makeText(MainActivity.this, "This option is available only for European Users", Toast.LENGTH_LONG).show();
                }
            }
        });
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert();
            }
        });

        // From a lesson the back button returns to the category list; from any other page it
        // returns to the home view.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(current_page=="single"){
                    categories();
                }else{
                     index();
                 }
            }
        });

    }

    /**
     * Cancelling the timer stops the background task, so it no longer posts work to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
    /**
     * Shows only the home layouts and hides the list, lesson and header; current_page is left as
     * it was.
     */
    public void index(){
        listview_layout.setVisibility(View.GONE);
        webview_layout.setVisibility(View.GONE);
        header_layout.setVisibility(View.GONE);
        footer.setVisibility(View.VISIBLE);
        icon_layout.setVisibility(View.VISIBLE);
        button_layout.setVisibility(View.VISIBLE);
    }
    /**
     * Builds the category list for btn_position_id by resource name: for button 2 it loads the
     * array named categories_2 and one image per row named pic_1, pic_2 and so on.
     */
    public void categories(){

        current_page="categories";

        button_layout.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        icon_layout.setVisibility(View.GONE);
        webview_layout.setVisibility(View.GONE);
        btn_back.setVisibility(View.VISIBLE);
        page_txt.setVisibility(View.INVISIBLE);
        listview_layout.setVisibility(View.VISIBLE);
        header_layout.setVisibility(View.VISIBLE);

        // getIdentifier returns 0 when no array has that name, and getStringArray then throws
        // Resources.NotFoundException, so every home button needs a matching categories_N array.
        categories_array_id = getResources().getIdentifier("categories_" + btn_position_id, "array", getPackageName());
        text_id = getResources().getStringArray(categories_array_id);
        categories_array_length=text_id.length;
        image_id=new Integer[categories_array_length];
        // Row i uses drawable pic_(i+1); when that drawable does not exist getIdentifier returns 0
        // and the generic drawable named pic is used instead, so lists longer than the number of
        // numbered images still get an icon.
        for (int i = 0; i < categories_array_length; i++) {
            image_id[i] = getResources().getIdentifier("pic_" + (i + 1), "drawable" , getPackageName());
            if(image_id[i]==0){
                image_id[i] = getResources().getIdentifier("pic" , "drawable" , getPackageName());
            }

        }

        // The anonymous subclass only changes row backgrounds; text and images come from the
        // arrays built above.
        CustomAdapter customAdapter= new CustomAdapter(MainActivity.this,text_id,image_id){
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Rows at odd positions (the second, fourth and so on) get the grey colour and
                // even positions white, giving striped rows.
                if (position % 2 == 1) {
                    // Set a background color for ListView regular row/item
                    view.setBackgroundColor(Color.parseColor("#e2e6ea"));

                } else {
                    // Set the background color for alternate row/item
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                return view;
            }
        };
        list_view.setAdapter(customAdapter);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's trimmed text becomes the lesson title shown by single(), and the row
                // number picks the lesson file.
                position_id=position+1;
                page_name=list_view.getItemAtPosition(position).toString().trim();

                // When an ad is ready it is shown and the lesson opens from onAdClosed; otherwise
                // the lesson opens immediately.
                if (adLoaded) {
                    showInterstitial();
                } else {

                    single();
                    update();
                }
            }
        });
    }
    /**
     * Shows the lesson layout with the title of the clicked row and, when the launch counter is
     * exactly 3, schedules the rating dialog.
     */
    public void single(){
        current_page="single";
        listview_layout.setVisibility(View.GONE);
        button_layout.setVisibility(View.GONE);
        icon_layout.setVisibility(View.GONE);
        webview_layout.setVisibility(View.VISIBLE);
        header_layout.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        page_txt.setVisibility(View.VISIBLE);
        page_txt.setText(page_name);

        // The counter is reset to 0 and saved, so the dialog appears only once per three launches;
        // later lessons in the same run do not match 3.
        if(launch_count==3){
                    rateApp_alert();
                    launch_count=0;
                    editor.putInt("season_id",launch_count);
                    editor.apply();
              }
    }
    public void back(){
        categories();
    }

    public void update()
    {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl("file:///android_asset/"+btn_position_id+"/cour_"+position_id+".html");
    }

    /**
     * Checks both the field and isLoaded() because adLoaded can be true while the ad object
     * reports otherwise; in that case a new request is made instead.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise reload the ads.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            reload_ads();
        }
    }

    private void reload_ads() {
        // Requests the same kind of ads as the last request, which followed the consent choice.
        if (personalizedAds) {
            showPersonalizedAds();
        } else {
            showNonPersonalizedAds();
        }
    }

    /**
     * Builds a fresh settings dialog on every click with rate, more apps, share and contact
     * buttons; the transparent window background lets the inflated layout's own shape show.
     */
    private void alert(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
        View mview = getLayoutInflater().inflate(R.layout.result_message,null);

        Button rate_btn      =  mview.findViewById(R.id.rate_app);
        Button more_app_btn  =  mview.findViewById(R.id.more_app);
        Button share_btn     =  mview.findViewById(R.id.share_btn);
        Button message_us     =  mview.findViewById(R.id.message_us);

        rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String app_url = getPackageName();
                Intent rate_it = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for this app's own package name, so the link follows
                // whatever package the app is installed under.
                rate_it.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + app_url));
                startActivity(rate_it);
            }
        });
        message_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent message = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.developper_email)));
                message.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(message);
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // copy the package name of the app//
                Intent share =  new Intent(Intent.ACTION_SEND);
                String app_url = getPackageName();
                String title = getString(R.string.app_name);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                String symbols ="\n"+title+"\n"+"\n";
                // The shared text is the app name between blank lines followed by the store link
                // for this package.
                share.putExtra(Intent.EXTRA_TEXT,symbols+"https://play.google.com/store/apps/details?id="+ app_url + " \n\n");
                startActivity(Intent.createChooser(share, "share using"));

            }
        });
        more_app_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String developer_name =  getString(R.string.developper_name);

                Intent between_page = new Intent(Intent.ACTION_VIEW);
                // The developer page is addressed by the developper_name string resource, not by
                // package.
                between_page.setData(Uri.parse("https://play.google.com/store/apps/developer?id="+developer_name));
                startActivity(between_page);
            }
        });
        mBuilder.setView(mview);
        AlertDialog dai = mBuilder.create();
        // The window must exist before its background can be changed, so create() comes before
        // this line and show() after it.
        dai.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dai.show();
        dai.setCanceledOnTouchOutside(true);



    }
    // here is th happy face and the rate it //
    private void rateApp_alert() {
        // The Handler is created on the main thread because single() runs there, so the dialog is
        // built there 5000 ms after the lesson opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The dialog is kept in the dailog field so close_rateApp_alert, gotoratepage and
                // the later button can cancel it.
                alert = new AlertDialog.Builder(MainActivity.this);
                mview = getLayoutInflater().inflate(R.layout.rateapp_alert,null);

                alert.setView(mview);
                dailog = alert.create();
                RatingBar ratingBar = mview.findViewById(R.id.ratingBar);
                ProgressBar progressBar = mview.findViewById(R.id.progressBar);
                TextView txtRatingValue = mview.findViewById(R.id.txtRatingValue);
                Button ratelater_btn     = mview.findViewById(R.id.ratelater_btn);

                progressBar.setVisibility(View.INVISIBLE);
                // Ratings map to outcomes: 1 to 3 stars only show a message and close the dialog
                // after a delay, while 3.5 to 5 stars show a message and then open the store page;
                // a rating of 0.5 matches no branch and leaves the dialog open.
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if(rating==1){
                            txtRatingValue.setText(getString(R.string.start_rating_verybad));
                            txtRatingValue.setTextColor(getResources().getColor(R.color.start_rating_verybad));
                            close_rateApp_alert();
                        }
                        if(rating==2||rating==1.5){
                            txtRatingValue.setText(getString(R.string.start_rating_bad));
                            txtRatingValue.setTextColor(getResources().getColor(R.color.start_rating_bad));
                            close_rateApp_alert();
                        }
                        if(rating==2.5||rating==3){
                            txtRatingValue.setText(getString(R.string.start_rating_medium));
                            txtRatingValue.setTextColor(getResources().getColor(R.color.start_rating_medium));
                            progressBar.setVisibility(View.VISIBLE);
                            close_rateApp_alert();
                        }
                        if(rating==3.5){
                            txtRatingValue.setText(getString(R.string.start_rating_good));
                            txtRatingValue.setTextColor(getResources().getColor(R.color.start_rating_good));
                            progressBar.setVisibility(View.VISIBLE);
                            gotoratepage();
                        }
                        if(rating==4||rating==4.5){
                            txtRatingValue.setText(getString(R.string.start_rating_verygood));
                            txtRatingValue.setTextColor(getResources().getColor(R.color.start_rating_verygood));
                            progressBar.setVisibility(View.VISIBLE);
                            gotoratepage();
                        }
                        if(rating==5){
                            txtRatingValue.setText(getString(R.string.start_rating_awesome));
                            txtRatingValue.setTextColor(getResources().getColor(R.color.start_rating_awesome));
                            progressBar.setVisibility(View.VISIBLE);
                            gotoratepage();
                        }
                    }
                });
                // Cancels without rating; because outside touches are disabled below, this button
                // or a rating is the way to close the dialog apart from the back key.
                ratelater_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dailog.cancel();
                    }
                });
                // Background and animation are set on the window before show() so the first
                // display already uses them.
                dailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dailog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dailog.show();
                dailog.setCanceledOnTouchOutside(false);

            }
        },5000);
    }
    /**
     * The 1200 ms delay leaves the rating message visible before the dialog disappears.
     */
    private void close_rateApp_alert(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dailog.cancel();
            }
        },1200);
    }
    /**
     * Waits 1500 ms so the message and progress bar are seen, then closes the dialog and opens
     * this app's store page.
     */
    private void gotoratepage(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dailog.cancel();
                String app_url = getPackageName();
                Intent rate_it = new Intent(Intent.ACTION_VIEW);
                rate_it.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + app_url));
                startActivity(rate_it);
                // Only the in-memory counter changes here; the saved preference is not touched, so
                // this affects only the rest of the current run.
                launch_count=10;
            }
        },1500);
    }
    /**
     * Check for user consent. If user has already selected an option previously, use that
     * or request an update providing an array of publisher ids.
     */
    private void checkForConsent() {
        // Asks the consent library for the stored status for the publisher id in
        // R.string.admob_pub; ads are loaded only from these callbacks or from the consent form.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.admob_pub)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // A known status loads ads of that kind; UNKNOWN shows the form in or possibly in
                // the EEA and otherwise loads personalized ads.
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        showNonPersonalizedAds();

                        break;
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                         }

                        break;

                }
            }

            // When the update fails nothing is loaded, so no banner or interstitial requests are
            // made from this path.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    private ConsentForm form;

    /**
     * Requests consent from the user using the GDPR consent SDK.
     */
    private void requestConsent() {
        // If the URL string is malformed the stack trace is printed and privacyUrl stays null when
        // it is passed to the builder.
        URL privacyUrl = null;
        try {

            privacyUrl = new URL(getString(R.string.url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form offers personalized and non-personalized choices and is shown as soon as it has
        // loaded, through showForm().
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        // Choosing the ad-free option loads no ads at all.
                        if (userPrefersAdFree) {
                            Log.d(TAG, "Requesting Consent: User prefers AdFree");

                        } else {
                            Log.d(TAG, "Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                // A form closed without a choice is treated like a
                                // non-personalized choice.
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()

                .build();
        form.load();
    }
    /**
     * Loads the banner and, only if the interstitial is neither loading nor loaded, requests one
     * too, so repeated calls do not start overlapping interstitial requests.
     */
    private void showPersonalizedAds(){
        personalizedAds = true;
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest interstital_adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstital_adRequest);
        }

    }
    /**
     * Same flow as showPersonalizedAds, but both requests carry the extras bundle built by
     * getNonPersonalizedAdsBundle().
     */
    private void showNonPersonalizedAds(){
        personalizedAds = false;
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
        mAdView.loadAd(adRequest);
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest interstital_adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();

            interstitialAd.loadAd(interstital_adRequest);
        }

    }
    /**
     * The AdMob adapter reads "npa" set to "1" as a request for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    /**
     * Logs the null case and shows the form only when one has been built.
     */
    private void showForm() {
        if (form == null) {
            Log.d(TAG, "Consent form is null");
        }
        if (form != null) {
            Log.d(TAG, "Showing consent form");

            form.show();
        }else{
            Log.d(TAG, "Not Showing consent form");
        }
    }


}
