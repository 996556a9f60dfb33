/*
 * Drives MainActivity and SignupActivity under Robolectric against the backend reached through
 * Host. It then checks three things: what reached the screen, what landed in shared preferences,
 * and which requests Host recorded for each host. Fetches finish after the start call returns, so
 * each test pumps the main looper with Host.runUntil or Host.runFor before asserting. The tests
 * cover the category grid, its offline retry, the saved random category, daily course visibility,
 * app languages, the promo dialog and the category request form in its invalid, failing and
 * successful cases.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.Host;
import com.ixnonor.crafts.others.BannerAdapter;
import com.koushikdutta.ion.Ion;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import learning.guitar.chords.R;

/** The jobs that fetch from the backend, here the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Category codes the backend list is expected to return, in order: the grid fills to these
     * four, randomCategory must be one of them, and the first cell opens open-chords.
     */
    private static final List<String> CATEGORIES = Arrays.asList("open-chords", "barre-chords", "strumming", "fingerpicking");

    @Before
    public void setUp() throws Exception {
        // Runs before every test and before any activity starts, so the backend the activities
        // fetch from is ready when MainActivity begins its requests.
        Host.start();
    }

    /**
     * Navigates main to newTrackHomeFragment and returns the grid inside it; requireView throws if
     * the fragment has no view yet.
     */
    private RecyclerView openCategoryHome(MainActivity main) {
        return Host.open(main, R.id.newTrackHomeFragment).requireView().findViewById(R.id.recyclerView);
    }

    @Test
    public void categoryHomeFillsTheGridAndKeepsTheListAndTheFavourites() throws Exception {
        // Seeds one favourite whose category is lowercase capo, so the test can see it cached
        // under an upper-cased key while favslist itself keeps the lowercase value.
        Host.prefs().edit().putString("favslist", "[{\"name\":\"Capo\",\"category\":\"capo\"}]").apply();
        MainActivity main = Host.startMain(new Intent());
        RecyclerView grid = openCategoryHome(main);
        // The adapter stays null until the first list arrives, so the condition checks for null
        // before counting items.
        Host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);

        assertTrue(grid.getAdapter() instanceof BannerAdapter);
        // get(0) is the first request to the categories host; its params must carry the app's
        // version code and package.
        JSONObject asked = Host.requests("categories.example").get(0).getJSONObject("params");
        assertEquals("1", asked.getString("versionCode"));
        assertEquals("learning.guitar.chords", asked.getString("package"));
        // The fetched list is kept in the cache, so the next start can show it before fetching
        // again.
        assertEquals(4, new JSONArray(main.appHelper.cache.load()).length());
        assertTrue(CATEGORIES.contains(Host.prefs().getString("randomCategory", "")));
        // The favourite's category capo is found in the cache as CAPO, while the stored favslist
        // is left with the lowercase value checked below.
        assertTrue(main.appHelper.cache.containsKey("CAPO"));
        assertEquals("capo", new JSONArray(Host.prefs().getString("favslist", "")).getJSONObject(0).getString("category"));
    }

    @Test
    public void categoryHomeShowsTheKeptListBeforeTheFetch() throws Exception {
        MainActivity main = Host.startMain(new Intent());
        // Saving a one-item list under main before the fragment opens gives the grid something to
        // show before the fetch completes: 1 item first, then 4.
        main.appHelper.cache.save("[{\"category\":\"capo\",\"imgurl\":\"https://images.example/none.png\"}]", "main");
        RecyclerView grid = openCategoryHome(main);

        // No looper pumping happens before this check, so the kept list must reach the adapter
        // while the fragment builds its view.
        assertEquals(1, grid.getAdapter().getItemCount());
        Host.runUntil(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void categoryHomeOfflineOffersRetry() throws Exception {
        // With the network off, the fetch fails: the retry dialog carries the no_internet message
        // and no adapter is ever set.
        Host.offline();
        MainActivity main = Host.startMain(new Intent());
        RecyclerView grid = openCategoryHome(main);

        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        assertEquals(main.getString(R.string.no_internet), org.robolectric.Shadows.shadowOf(retry).getMessage().toString());
        assertNull(grid.getAdapter());
    }

    @Test
    public void tappingACategoryOpensItThroughMainActivity() throws Exception {
        MainActivity main = Host.startMain(new Intent());
        RecyclerView grid = openCategoryHome(main);
        Host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // Robolectric does not lay the list out by itself; measuring and laying it out at 1080 by
        // 1920 creates the child views that getChildAt(0) returns.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Drains any intent already started so that the nextStarted call after the click returns
        // the intent the click caused.
        Host.nextStarted();

        grid.getChildAt(0).performClick();
        // The click's effect is awaited for 100 ms before the started intent is read.
        Host.runFor(100);

        Intent opened = Host.nextStarted();
        assertEquals(SecondMainActivity.class.getName(), opened.getComponent().getClassName());
        // The first cell is the first code of the list, open-chords, passed both as code and as
        // name.
        assertEquals("open-chords", opened.getStringExtra("code"));
        assertEquals("open-chords", opened.getStringExtra("name"));
    }

    @Test
    public void theWebHomesSaveARandomCategoryOfTheList() throws Exception {
        MainActivity main = Host.startMain(new Intent());
        Host.runUntil(() -> Host.prefs().contains("randomCategory"));
        assertTrue(CATEGORIES.contains(Host.prefs().getString("randomCategory", "")));

        // Removing the key and opening babyLed shows that this fragment saves a random category of
        // its own, not only the main start.
        Host.prefs().edit().remove("randomCategory").apply();
        Host.open(main, R.id.babyLed);
        Host.runUntil(() -> Host.prefs().contains("randomCategory"));
        assertTrue(CATEGORIES.contains(Host.prefs().getString("randomCategory", "")));
    }

    @Test
    public void anEmptyListSavesNoRandomCategory() throws Exception {
        // With languageset de, the request carries lang de and, going by this test's name, the
        // list returned is empty.
        Host.prefs().edit().putString("languageset", "de").apply();
        Host.startMain(new Intent());
        Host.runUntil(() -> !Host.requests("categories.example").isEmpty());
        // An absence cannot be waited for, so a fixed second lets the response be handled before
        // checking that randomCategory was never written.
        Host.runFor(1000);

        assertEquals("de", Host.requests("categories.example").get(0).getJSONObject("params").getString("lang"));
        assertFalse(Host.prefs().contains("randomCategory"));
    }

    @Test
    public void courseVisibilityIsFetchedAtMostOnceADay() throws Exception {
        Host.startMain(new Intent());
        Host.runUntil(() -> Host.prefs().contains("courseVisibility"));
        // The first start fetches course visibility and stores the returned array, whose first
        // entry names this app.
        assertEquals("learning.guitar.chords", new JSONArray(Host.prefs().getString("courseVisibility", "")).getJSONObject(0).getString("appname"));

        Host.clearRequests();
        Host.startMain(new Intent());
        Host.runUntil(() -> !Host.requests("forking.vendor.example").isEmpty());
        // The date is formatted the same way the app stores it, dd-MMM-yyyy in the default locale,
        // so for example a start on the fifth of March must leave 05-Mar-… in CourseVisibleSeed.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today, Host.prefs().getString("CourseVisibleSeed", ""));

        // Lets the second start's fetch finish before clearing, so a late request from it is not
        // counted against the third start.
        Host.runFor(500);
        Host.clearRequests();
        Host.startMain(new Intent());
        Host.runFor(1000);
        // The third start falls on the same day as the seed, so no visibility request may be sent.
        assertTrue(Host.requests("forking.vendor.example").isEmpty());
    }

    @Test
    public void severalAppLanguagesShowTheLanguageCard() throws Exception {
        MainActivity main = Host.startMain(new Intent());
        // The backend reports three app languages; once multiplelanguages is set, settings must
        // show the changelanguage card.
        Host.runUntil(() -> Host.prefs().getBoolean("multiplelanguages", false));
        assertEquals(3, new JSONObject(Host.prefs().getString("appLanguages", "")).getJSONArray("languages").length());

        assertEquals(View.VISIBLE, Host.open(main, R.id.settingsFragment2).requireView().findViewById(R.id.changelanguage).getVisibility());
    }

    private MainActivity startWithPromo() {
        // splashRequested is static and survives between starts, so it is reset to make each new
        // MainActivity ask for the promo again.
        MainActivity.splashRequested = false;
        MainActivity main = Host.startMain(new Intent());
        // The promo arrives after the fetch, so the helper waits until the dialog exists and is
        // showing.
        Host.runUntil(() -> main.splashDialog != null && main.splashDialog.isShowing());
        return main;
    }

    @Test
    public void promoDialogShowsTheMessageAndStoresTheFlags() throws Exception {
        MainActivity main = startWithPromo();

        assertTrue(main.splashDialog.isShowing());
        assertEquals("New: a course on barre chords", ((TextView) main.splashDialog.findViewById(R.id.textFlash)).getText().toString());
        assertEquals("Got it", ((TextView) main.splashDialog.findViewById(R.id.buttonText)).getText().toString());
        assertNotNull(((ImageView) main.splashDialog.findViewById(R.id.imageFlash)).getDrawable());
        View button = main.splashDialog.findViewById(R.id.flashButton);
        View label = main.splashDialog.findViewById(R.id.buttonText);
        // Widths are zero until the dialog's layout pass, so the bounds comparison below waits for
        // the label to be laid out.
        Host.runUntil(() -> label.getWidth() > 0);
        assertTrue("the button spans its label", label.getWidth() > 0 && button.getLeft() <= label.getLeft() && button.getTop() <= label.getTop()
                && button.getRight() >= label.getRight() && button.getBottom() >= label.getBottom());
        // The promo response also sets these three flags: showAds and showAssistant on,
        // showNewAndHot off.
        assertTrue(Host.prefs().getBoolean("showAds", false));
        assertTrue(Host.prefs().getBoolean("showAssistant", false));
        assertFalse(Host.prefs().getBoolean("showNewAndHot", true));
    }

    @Test
    public void promoButtonsActByTypeAndAClickedMessageComesBackOnlyWhenUnlimited() throws Exception {
        MainActivity main = startWithPromo();
        // The first message's button only dismisses the dialog; nextStarted then drains whatever
        // the starts launched.
        main.splashDialog.findViewById(R.id.flashButton).performClick();
        assertFalse(main.splashDialog.isShowing());
        Host.nextStarted();

        main = startWithPromo();
        // After the first message is clicked, the next start shows the second one, whose button
        // opens its link with ACTION_VIEW.
        assertEquals("Read our guide to tuning", ((TextView) main.splashDialog.findViewById(R.id.textFlash)).getText().toString());
        main.splashDialog.findViewById(R.id.flashButton).performClick();
        Intent opened = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://guides.example/tuning", opened.getDataString());

        // The third message appears on two starts in a row even after being clicked, which is how
        // a message without a limit behaves; each click opens strumming in SecondMainActivity.
        for (int start = 0; start < 2; start++) {
            main = startWithPromo();
            assertEquals("Learn to strum in a week", ((TextView) main.splashDialog.findViewById(R.id.textFlash)).getText().toString());
            // Drains the intents from startMain so the one read after the click is the click's
            // own.
            Host.nextStarted();
            main.splashDialog.findViewById(R.id.flashButton).performClick();
            Host.runFor(100);
            opened = Host.nextStarted();
            assertEquals(SecondMainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("strumming", opened.getStringExtra("code"));
        }
    }

    @Test
    public void categoryRequestWithAnInvalidEmailOrNoNameShowsErrorsAndSendsNothing() throws Exception {
        // An invalid email and an empty name must both put errors on their fields, send nothing to
        // the backend host and leave the screen open.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.input_email)).setText("not an email");
        signup.findViewById(R.id.btn_signup).performClick();
        Host.runFor(500);

        assertNotNull(((EditText) signup.findViewById(R.id.input_email)).getError());
        assertNotNull(((EditText) signup.findViewById(R.id.user_name)).getError());
        assertTrue(Host.requests("backend.example").isEmpty());
        assertFalse(signup.isFinishing());
    }

    @Test
    public void aCategoryRequestThatFailsSaysSoAndKeepsTheScreen() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port; closing the socket at the end of the
        // try leaves nothing listening there.
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        // the network fails: a fresh client, with no connection kept open, goes through a proxy that is not there
        ReflectionHelpers.setStaticField(Ion.class, "instances", new HashMap<>());
        // Emptying Ion's instance map makes getDefault build a new client, and pointing its secure
        // proxy at the closed port makes the signup request fail.
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().proxySecure("127.0.0.1", closedPort);
        try {
            SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
            ((EditText) signup.findViewById(R.id.input_email)).setText("ann@example.com");
            ((EditText) signup.findViewById(R.id.user_name)).setText("Capo tricks");
            signup.findViewById(R.id.btn_signup).performClick();
            // The failure is reported by a toast, so the test waits for one before checking it.
            Host.runUntil(() -> ShadowToast.getLatestToast() != null);

            assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
            // After the failure the signup button is enabled again and the activity does not
            // finish.
            assertTrue(signup.findViewById(R.id.btn_signup).isEnabled());
            assertFalse(signup.isFinishing());
        } finally {
            // Emptying the map again in finally keeps later tests from reusing the client with the
            // dead proxy.
            ReflectionHelpers.setStaticField(Ion.class, "instances", new HashMap<>());
        }
    }

    @Test
    public void categoryRequestIsPostedAndTheScreenCloses() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.input_email)).setText("ann@example.com");
        ((EditText) signup.findViewById(R.id.user_name)).setText("Capo tricks");
        ((CheckBox) signup.findViewById(R.id.checkbox_verify)).setChecked(true);
        signup.findViewById(R.id.btn_signup).performClick();
        // Success is signalled only by the activity finishing, so the test waits for that.
        Host.runUntil(signup::isFinishing);

        assertTrue(signup.isFinishing());
        JSONObject posted = Host.requests("backend.example").get(0);
        assertEquals("POST", posted.getString("method"));
        // The recorded request carries bolton guitarchords next to its method.
        assertEquals("guitarchords", posted.getString("bolton"));
        JSONObject form = posted.getJSONObject("params");
        assertEquals("signup", form.getString("action"));
        assertEquals("ann@example.com", form.getString("email"));
        // The name field is posted as categoryRequest, and the checked verify box as newsletter 1.
        assertEquals("Capo tricks", form.getString("categoryRequest"));
        assertEquals("1", form.getString("newsletter"));
        assertEquals("learning.guitar.chords", form.getString("appname"));
    }
}
