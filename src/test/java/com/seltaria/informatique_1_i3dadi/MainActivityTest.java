/*
 * Drives MainActivity under Robolectric, running the paused main looper by hand after each step so
 * that tasks posted by the activity and by the ad and consent stubs take effect. Every test
 * launches through start(), then moves between screens with tap(), click() and press(), which act
 * on list rows, views and the buttons of the latest dialog. Ads are checked through the banner's
 * text, and the rating prompt through the launch count "season_id" in the default preferences.
 * Robolectric gives each test a fresh application, so preferences start empty, while later start()
 * calls within one test see what earlier ones stored.
 */
package com.seltaria.informatique_1_i3dadi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

/** Starts MainActivity in Robolectric and goes through its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The page that the rate option and a high rating must open; the share text must carry the
     * same page with https in place of http.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.altaalim.informatique_1_i3dadi";

    /**
     * The app's default preferences hold the launch count "season_id"; the consent stub keeps its
     * status apart, in a file named "consent".
     */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity and waits, polling its own views, until the splash count ends. */
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls at most 500 times, about 10 seconds of wall-clock time: each round runs the queued
        // main-looper tasks, then sleeps 20 ms so work that needs real time can advance. If
        // start_btn_layout never shows, the loop simply ends and later assertions fail.
        for (int tick = 0; tick < 500 && activity.start_btn_layout.getVisibility() != View.VISIBLE; tick++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs what the last round posted, such as the callbacks the consent and ad stubs post to
        // the main looper.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private void tap(ListView list, int position) {
        // performItemClick needs a row view, so one is built through the adapter with nothing to
        // reuse; the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(getMainLooper()).idle();
    }

    private void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Dialog dialog() {
        // The last dialog shown in this test, even if already closed, or null if none was shown.
        return ShadowDialog.getLatestDialog();
    }

    private void press(int button) {
        // The cast fails for any latest dialog that is not an AlertDialog.
        click(((android.app.AlertDialog) dialog()).getButton(button));
    }

    /** Opens lesson K of home item N, closing the interstitial ad shown first. */
    private void openLesson(MainActivity activity, int n, int k) {
        // n and k count from 1 and list positions from 0, so openLesson(activity, 1, 2) taps home
        // row 0, then lesson row 1.
        tap(activity.btn_listview, n - 1);
        tap(activity.list_view, k - 1);
        // While the interstitial is up the page stays hidden; its positive button closes the ad,
        // after which callers expect the page to be visible.
        assertEquals(View.GONE, activity.webview_layout.getVisibility());
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private String banner(MainActivity activity) {
        // The banner is the stub AdView, a TextView whose text says whether a personalized or a
        // non-personalized ad was requested.
        return ((TextView) activity.findViewById(R.id.adView)).getText().toString();
    }

    @Test
    public void startCountsTheLaunchAndShowsHomeAfterTheSplash() throws Exception {
        MainActivity activity = start();
        // The absent key reads as 0, so a fresh test's first launch must store 1.
        assertEquals(1, preferences().getInt("season_id", 0));
        assertEquals("100/100", activity.txtView.getText().toString());
        assertEquals(View.INVISIBLE, activity.txtView.getVisibility());
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
        assertEquals(activity.getResources().getStringArray(R.array.btn_listview).length, activity.btn_listview.getCount());
        for (View shown : new View[] {activity.icon_layout, activity.button_layout, activity.footer}) {
            assertEquals(View.VISIBLE, shown.getVisibility());
        }
        for (View hidden : new View[] {activity.listview_layout, activity.webview_layout, activity.header_layout}) {
            assertEquals(View.GONE, hidden.getVisibility());
        }
    }

    @Test
    public void homeItemListsItsCategoriesWithIconsInAlternatingColours() throws Exception {
        MainActivity activity = start();
        // Position 1 is the second home item, whose rows come from the categories_2 array.
        tap(activity.btn_listview, 1);
        String[] categories = activity.getResources().getStringArray(R.array.categories_2);
        assertEquals(categories.length, activity.list_view.getCount());
        for (int row = 0; row < categories.length; row++) {
            View view = activity.list_view.getAdapter().getView(row, null, activity.list_view);
            assertEquals(categories[row], ((TextView) view.findViewById(R.id.row_text)).getText().toString());
            ImageView icon = view.findViewById(R.id.row_icon);
            assertEquals(R.drawable.pic, shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Row 0 is white (0xFFFFFFFF), row 1 grey (0xFFE2E6EA), row 2 white again, and so on.
            assertEquals(row % 2 == 1 ? 0xFFE2E6EA : 0xFFFFFFFF, ((ColorDrawable) view.getBackground()).getColor());
        }
        assertEquals(View.VISIBLE, activity.header_layout.getVisibility());
        assertEquals(View.VISIBLE, activity.btn_back.getVisibility());
        assertEquals(View.INVISIBLE, activity.page_txt.getVisibility());
    }

    @Test
    public void everyLessonOpensItsPageAfterTheAdIsClosed() throws Exception {
        MainActivity activity = start();
        String[] home = activity.getResources().getStringArray(R.array.btn_listview);
        for (int n = 1; n <= home.length; n++) {
            // Each home item N needs an array named categories_N; a missing one gives id 0, and
            // getStringArray then throws Resources.NotFoundException.
            int array = activity.getResources().getIdentifier("categories_" + n, "array", activity.getPackageName());
            String[] lessons = activity.getResources().getStringArray(array);
            for (int k = 1; k <= lessons.length; k++) {
                openLesson(activity, n, k);
                assertEquals(View.VISIBLE, activity.webview_layout.getVisibility());
                // The title is the trimmed lesson name, while the asset must contain the name as
                // stored.
                assertEquals(lessons[k - 1].trim(), activity.page_txt.getText().toString());
                // For example, n = 2 and k = 3 give "2/cour_3.html" under the asset URL prefix.
                String page = n + "/cour_" + k + ".html";
                assertEquals("file:///android_asset/" + page, shadowOf(activity.webView).getLastLoadedUrl());
                try (InputStream html = activity.getAssets().open(page)) {
                    // With "\\A" as the delimiter, the Scanner returns the whole file as one
                    // token.
                    assertTrue(new Scanner(html, "UTF-8").useDelimiter("\\A").next().contains(lessons[k - 1]));
                }
                // Two backs go from the lesson to its list, then home, so the next lesson starts
                // from the home screen.
                click(activity.btn_back);
                click(activity.btn_back);
            }
        }
        // A lesson tapped while the next ad is still loading opens at once.
        tap(activity.btn_listview, 0);
        // From here on, plain performClick calls leave posted tasks in the queue instead of idling
        // the looper.
        tap(activity.list_view, 0);
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued tasks one at a time, at most 10, and stops as soon as the page shows, so the
        // next ad's load can still be pending.
        for (int task = 0; task < 10 && activity.webview_layout.getVisibility() != View.VISIBLE; task++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        activity.btn_back.performClick();
        // The view argument is null, so the item listener must not need it; row 1 of home item 1
        // is lesson 2.
        activity.list_view.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, activity.webview_layout.getVisibility());
        assertEquals("file:///android_asset/1/cour_2.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesFromLessonToItsListThenHome() throws Exception {
        MainActivity activity = start();
        openLesson(activity, 1, 2);
        click(activity.btn_back);
        assertEquals(View.VISIBLE, activity.listview_layout.getVisibility());
        assertEquals(View.GONE, activity.webview_layout.getVisibility());
        // The list is rebuilt from categories_1, the item the lesson came from.
        assertEquals(activity.getResources().getStringArray(R.array.categories_1).length, activity.list_view.getCount());
        click(activity.btn_back);
        assertEquals(View.GONE, activity.listview_layout.getVisibility());
        assertEquals(View.VISIBLE, activity.button_layout.getVisibility());
    }

    @Test
    public void settingsDialogRatesShowsMoreAppsSharesAndMessages() throws Exception {
        MainActivity activity = start();
        click(activity.btn_setting);
        Dialog settings = dialog();
        click(settings.findViewById(R.id.rate_app));
        // getNextStartedActivity removes the intent it returns, so each check sees the intent
        // started by the click just before it.
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        click(settings.findViewById(R.id.more_app));
        assertEquals("https://play.google.com/store/apps/developer?id=Seltaria", shadowOf(activity).getNextStartedActivity().getDataString());
        click(settings.findViewById(R.id.share_btn));
        // Sharing goes through a chooser, so the share intent itself is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE.replace("http:", "https:")));
        click(settings.findViewById(R.id.message_us));
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("mailto:seltaria@example.com", message.getDataString());
        assertEquals(activity.getString(R.string.app_name), message.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void privacyPolicyButtonOpensTheUrl() throws Exception {
        MainActivity activity = start();
        click(activity.privcy_policy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.url), intent.getDataString());
    }

    /**
     * Robolectric's default locale has a country outside the stub's EEA list, so no form opens,
     * personalized ads are requested, and the ads settings button only shows a toast.
     */
    @Test
    public void outsideTheEeaUnknownConsentGetsPersonalizedAdsAndNoForm() throws Exception {
        MainActivity activity = start();
        assertNull(dialog());
        assertEquals("Ad (personalized)", banner(activity));
        click(activity.settingsAds_btn);
        assertEquals("This option is available only for European Users", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void inTheEeaTheFormChoiceDecidesTheAdsAndIsReadAtTheNextStart() throws Exception {
        // With country FR the stub places the request in the EEA, so the form opens; its negative
        // button stores NON_PERSONALIZED.
        MainActivity first = start();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Ad (non-personalized)", banner(first));
        openLesson(first, 1, 1);
        assertEquals("Ad (non-personalized)", banner(first));
        // The second launch reads the stored choice and opens no form, so the latest dialog is an
        // earlier, closed one.
        MainActivity second = start();
        assertFalse(dialog().isShowing());
        assertEquals("Ad (non-personalized)", banner(second));
        // In the EEA this button reopens the form; its positive button stores PERSONALIZED, which
        // the third launch reads.
        click(second.settingsAds_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ad (personalized)", banner(second));
        assertEquals("Ad (personalized)", banner(start()));
    }

    @Test
    @Config(qualifiers = "fr")
    public void withUnknownLocationClosingTheFormWithoutChoiceGetsNonPersonalizedAds() throws Exception {
        // The "fr" qualifier has no region, so the country is empty and the stub counts the
        // location as unknown, which still shows the form; cancelling stores nothing.
        MainActivity activity = start();
        assertTrue(dialog().isShowing());
        dialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals("Ad (non-personalized)", banner(activity));
    }

    /** Opens the first lesson, then waits the 5 seconds after which the rating dialog may come. */
    private MainActivity launchAndReadALesson() throws Exception {
        MainActivity activity = start();
        openLesson(activity, 1, 1);
        // Advances the looper clock 5 seconds, so tasks delayed by up to that long run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void ratingPromptComesOnTheThirdLaunchOnlyThenTheCountStartsAgain() throws Exception {
        // A stored 1 stands for one earlier launch, so the two calls below are launches 2 and 3.
        preferences().edit().putInt("season_id", 1).commit();
        launchAndReadALesson();
        assertFalse(dialog().isShowing());
        launchAndReadALesson();
        assertTrue(dialog().isShowing());
        // The rating bar tells the prompt apart from the other dialogs.
        assertTrue(dialog().findViewById(R.id.ratingBar) != null);
        // Showing the prompt resets the count to 0, so the next start stores 1 and the cycle
        // repeats.
        assertEquals(0, preferences().getInt("season_id", -1));
        start();
        assertEquals(1, preferences().getInt("season_id", -1));
    }

    @Test
    public void ratingStepsSetTheirLabelAndCloseOrOpenTheStorePage() throws Exception {
        // A stored 2 makes this launch the third, so the prompt is up after the lesson wait.
        preferences().edit().putInt("season_id", 2).commit();
        MainActivity activity = launchAndReadALesson();
        Dialog rating = dialog();
        RatingBar bar = rating.findViewById(R.id.ratingBar);
        TextView label = rating.findViewById(R.id.txtRatingValue);
        // Each row gives the rating, the expected label text and colour, and whether the store
        // must open: ratings up to 3 only close the prompt, while 3.5 and above also open the
        // store.
        Object[][] steps = {
                {1f, R.string.start_rating_verybad, R.color.start_rating_verybad, false},
                {2f, R.string.start_rating_bad, R.color.start_rating_bad, false},
                {3f, R.string.start_rating_medium, R.color.start_rating_medium, false},
                {3.5f, R.string.start_rating_good, R.color.start_rating_good, true},
                {4f, R.string.start_rating_verygood, R.color.start_rating_verygood, true},
                {5f, R.string.start_rating_awesome, R.color.start_rating_awesome, true}};
        for (Object[] step : steps) {
            rating.show();
            bar.setRating((Float) step[0]);
            assertEquals(activity.getString((Integer) step[1]), label.getText().toString());
            assertEquals(activity.getResources().getColor((Integer) step[2]), label.getCurrentTextColor());
            // The prompt must have closed within 2 seconds of looper time after the rating is set.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(rating.isShowing());
            Intent store = shadowOf(activity).getNextStartedActivity();
            // With no new activity, store is null, which counts as the store not being opened.
            assertEquals(step[3], store != null && STORE.equals(store.getDataString()));
        }
        rating.show();
        click(rating.findViewById(R.id.ratelater_btn));
        assertFalse(rating.isShowing());
    }
}
