/*
 * Drives the app with Robolectric as a user would: each test builds MainActivity, taps a company
 * picture, and builds the next screen from the exact intent the previous one started. The helpers
 * chain, pick taps a picture and opens its form, enter types a reference and taps Show Bill, and
 * fullBill does both and opens FullBill. Screens share the app's static fields and its reference
 * database, so restarted clears MainActivity.imageID and ShowBill.refNum to check that saved state
 * alone rebuilds a screen.
 */
package pakistan.electricitybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 7, from the launcher's MainActivity, tapped as a person would. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Keys in the order the toolbar menu lists its items, which choose relies on; each key is also
     * the id name of its picture on the main screen.
     */
    static final String[] KEYS = {"mepco", "gepco", "fesco", "pesco", "hesco", "iesco", "qesco", "lesco", "sepco", "tesco"};

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Every hop checks the started intent's target before building the screen; a null intent
        // throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity from) {
        // Takes the next intent this activity started that no earlier call has taken, or null when
        // there is none, which is how tests prove that no screen opened.
        return shadowOf(from).getNextStartedActivity();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The main screen's picture whose id name is the company key. */
    static View picture(MainActivity main, String key) {
        // The id is looked up by name at run time, so tests can loop over KEYS instead of naming
        // ten R.id fields.
        return main.findViewById(main.getResources().getIdentifier(key, "id", main.getPackageName()));
    }

    /** Taps a company picture on the main screen and opens the form it starts. */
    static <T extends Activity> T pick(String key, Class<T> form) {
        MainActivity main = main();
        picture(main, key).performClick();
        return open(form, next(main));
    }

    static String title(AppCompatActivity activity, int toolbar) {
        return ((Toolbar) activity.findViewById(toolbar)).getTitle().toString();
    }

    static ShowBill enter(ShowBill form, String ref) {
        ((AutoCompleteTextView) form.findViewById(R.id.refNum)).setText(ref);
        form.findViewById(R.id.showBl).performClick();
        return form;
    }

    static FullBill fullBill(String key, String ref) {
        ShowBill form = enter(pick(key, ShowBill.class), ref);
        return open(FullBill.class, next(form));
    }

    @Test
    public void startShowsToolbarAndTenCompanies() {
        MainActivity main = main();
        assertTrue(main.findViewById(R.id.toolbar4) instanceof Toolbar);
        assertTrue(main.getSupportActionBar() != null);
        for (String key : KEYS) {
            View image = picture(main, key);
            // The key is the failure message, so a missing, hidden or empty picture names its
            // company.
            assertTrue(key, image instanceof ImageView && image.isShown() && ((ImageView) image).getDrawable() != null);
        }
        assertTrue(main.findViewById(R.id.adView2).isShown());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = main();
        // Both down and up are sent because an activity acts on the back key when it is released.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's listener runs through a posted message, so the main looper is idled before
        // the activity's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing() || shadowOf(main).isTaskMovedToBack());

        // The second time onBackPressed is called directly; it must open the same dialog as the
        // key events.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Android 12 and newer leave a root activity by moving its task back, older ones finish it
        assertTrue(main.isFinishing() || shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void pickingACompanyOpensItsForm() {
        assertEquals("MEPCO", title(pick("mepco", ShowBill.class), R.id.toolbar2));
        assertEquals("LESCO", title(pick("lesco", ShowLescoBill.class), R.id.toolbar3));
    }

    @Test
    public void badReferencesAreRefused() {
        ShowBill form = pick("mepco", ShowBill.class);
        // An empty field, a space, and 13 digits each get their own toast.
        String[][] cases = {{"", "Please Enter Reference Number!"}, {"1234567 234567", "Please Try Without Spaces!"},
                {"1234567123456", "Please Enter 14 Digits!"}};
        for (String[] c : cases) {
            enter(form, c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(next(form));
        }
        // A refused reference never reaches the database, so the table stays empty.
        assertEquals(0, new DBHelper(form).getNumbers().getCount());
    }

    @Test
    public void goodReferenceIsSavedSuggestedAndOpensTheBill() {
        FullBill bill = fullBill("gepco", "12345671234567");
        assertEquals("Your Reference Number is saved", ShadowToast.getTextOfLatestToast());
        assertEquals("GEPCO", title(bill, R.id.toolbar));
        assertEquals("(12345671234567)", ((TextView) bill.findViewById(R.id.textView7)).getText().toString());

        AutoCompleteTextView again = pick("fesco", ShowBill.class).findViewById(R.id.refNum);
        // A different company's form suggests the number GEPCO's form saved, so all forms share
        // one list; it is item 0 because it is the only row.
        assertEquals("12345671234567", again.getAdapter().getItem(0));

        // A second tap on the same form loads a fresh interstitial; its failure opens the bill too
        ShowBill form = enter(pick("mepco", ShowBill.class), "12345671234567");
        assertEquals(FullBill.class.getName(), next(form).getComponent().getClassName());
        enter(form, "12345671234567");
        // InterstitialAd.load here fails through a posted callback, so the looper must run before
        // that failure can start FullBill.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FullBill.class.getName(), next(form).getComponent().getClassName());
    }

    /** Saves the screen's state, loses the static ids as an ended process does, and restores the screen. */
    static <T extends Activity> T restarted(Class<T> type, Intent intent) {
        Bundle state = new Bundle();
        // This first instance exists only to fill the bundle, as Android does before a process
        // ends.
        Robolectric.buildActivity(type, intent).setup().saveInstanceState(state);
        MainActivity.imageID = null;
        ShowBill.refNum = null;
        // setup(state) hands the bundle to onCreate and onRestoreInstanceState, and with the
        // statics now null the screen has only the bundle to rebuild from.
        return Robolectric.buildActivity(type, intent).setup(state).get();
    }

    @Test
    public void screensKeepTheirCompanyAndReferenceWhenTheProcessEnds() {
        MainActivity main = main();
        picture(main, "lesco").performClick();
        // Each screen passes through restarted, so these assertions prove the saved state alone
        // carries the company and reference.
        assertEquals("LESCO", title(restarted(ShowLescoBill.class, next(main)), R.id.toolbar3));
        picture(main, "gepco").performClick();
        ShowBill form = enter(restarted(ShowBill.class, next(main)), "12345671234567");
        // The bill is restarted from a form that was itself restarted, so the company survives two
        // process ends in a row.
        FullBill bill = restarted(FullBill.class, next(form));
        assertEquals("GEPCO", title(bill, R.id.toolbar));
        assertEquals("(12345671234567)", ((TextView) bill.findViewById(R.id.textView7)).getText().toString());
    }

    @Test
    public void fullBillOpensGeneralAndIndustrialBills() {
        FullBill bill = fullBill("mepco", "12345671234567");
        bill.findViewById(R.id.button).performClick();
        Intent general = next(bill);
        assertEquals(Intent.ACTION_VIEW, general.getAction());
        // The link holds the company key and the reference typed on the form; the industrial one
        // differs only in its last path part.
        assertEquals("http://dbill.pitc.com.pk/mepcobill/general?refno=12345671234567", general.getDataString());
        bill.findViewById(R.id.button2).performClick();
        assertEquals("http://dbill.pitc.com.pk/mepcobill/industrial?refno=12345671234567", next(bill).getDataString());
    }

    @Test
    public void backClosesAndHomeReturnsToAFreshMain() {
        for (AppCompatActivity screen : new AppCompatActivity[]{pick("mepco", ShowBill.class),
                pick("lesco", ShowLescoBill.class), fullBill("mepco", "12345671234567")}) {
            screen.findViewById(R.id.home).performClick();
            Intent home = next(screen);
            // Exactly these two flags: Main starts a new task with the old one cleared, so nothing
            // stays under it.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
            open(MainActivity.class, home);
            // The same screen is then closed with its back view; isFinishing proves that finish
            // was called.
            screen.findViewById(R.id.back).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    /** Chooses the overflow item of menu1 that stands at the company's place among KEYS. */
    static MainActivity choose(AppCompatActivity screen, int toolbar, String key) {
        Menu menu = ((Toolbar) screen.findViewById(toolbar)).getMenu();
        // Ten items in KEYS order, each titled with its key in capitals; for example lesco sits at
        // index 7 with the title LESCO.
        assertEquals(KEYS.length, menu.size());
        MenuItem item = menu.getItem(Arrays.asList(KEYS).indexOf(key));
        assertEquals(key.toUpperCase(), item.getTitle().toString());
        // Calling onOptionsItemSelected directly skips opening the overflow; the screen must
        // answer with an intent to MainActivity.
        screen.onOptionsItemSelected(item);
        return open(MainActivity.class, next(screen));
    }

    @Test
    public void menuSwitchesCompanyThroughMain() {
        MainActivity main = choose(pick("mepco", ShowBill.class), R.id.toolbar2, "lesco");
        // Main passes the choice on by starting that company's form: ShowLescoBill for LESCO and
        // ShowBill for the rest.
        assertEquals("LESCO", title(open(ShowLescoBill.class, next(main)), R.id.toolbar3));
        main = choose(fullBill("mepco", "12345671234567"), R.id.toolbar, "qesco");
        assertEquals("QESCO", title(open(ShowBill.class, next(main)), R.id.toolbar2));
        main = choose(pick("lesco", ShowLescoBill.class), R.id.toolbar3, "iesco");
        assertEquals("IESCO", title(open(ShowBill.class, next(main)), R.id.toolbar2));
    }
}
