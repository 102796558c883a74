/*
 * Runs the LESCO form against LescoServer on a free local port, sending the app's plain HTTP
 * through it with the JVM's http.proxyHost and http.proxyPort, so the form's request keeps its
 * host, path and query but reaches the local server. Each test starts its own server and clears
 * both properties afterwards, so no server answers another test. fetch fills the form, taps Show
 * Bill, waits for AsyncTask's serial executor, then idles the main looper before the tests read
 * the views.
 */
package pakistan.electricitybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lesco.LescoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: the LESCO form fetches its bill from the site's stand-in, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class LescoBillTest {

    HttpServer site;

    @Before
    public void startSite() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // below.
        site = LescoServer.start(0, Paths.get("stubs/lesco/bills.tsv"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
    }

    @After
    public void stopSite() {
        // stop(0) closes at once without waiting for open exchanges;
        // unknownBillAndFailedConnectionAreTold has already stopped it, so it is stopped twice
        // there.
        site.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Enters a reference on the form that the lesco picture opens, taps Show Bill and waits for the fetch. */
    static ShowLescoBill fetch(String ref, int urbanOrRural) throws Exception {
        ShowLescoBill form = JobsTest.pick("lesco", ShowLescoBill.class);
        ((TextView) form.findViewById(R.id.refNum)).setText(ref);
        // 0 leaves the urban or rural choice unset, which the form must refuse.
        if (urbanOrRural != 0) {
            ((RadioGroup) form.findViewById(R.id.radioGroup)).check(urbanOrRural);
        }
        form.findViewById(R.id.showBl).performClick();
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so this countdown runs only after
        // a fetch queued on it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The result of the wait is ignored: after 20 seconds the test goes on, and the assertions
        // report whatever is on screen.
        done.await(20, TimeUnit.SECONDS);
        // AsyncTask posts its result to the main looper, so idling delivers it to the views.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    static String text(ShowLescoBill form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void knownBillIsShownAndOpensTheFullBill() throws Exception {
        ShowLescoBill form = fetch("12345671234567", R.id.urban);
        assertEquals("Your Reference Number is saved", ShadowToast.getTextOfLatestToast());
        // The progress dialog was shown with this message and closed once the result arrived.
        assertEquals("Loading....", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Bill Details of Reference:", text(form, R.id.text1));
        assertEquals("(12345671234567)", text(form, R.id.text2));
        String[] shown = {text(form, R.id.data1), text(form, R.id.data2), text(form, R.id.data3), text(form, R.id.data4), text(form, R.id.data5)};
        assertEquals("Muhammad Aslam|House 12 Street 4 Gulberg III Lahore|4,520|15 JAN 27|4,970", String.join("|", shown));
        assertEquals(View.VISIBLE, form.findViewById(R.id.mytable).getVisibility());

        ((TextView) form.findViewById(R.id.refNum)).setText("123");
        // A 3-digit reference is refused, yet Show still opens the last fetched bill, so the link
        // is built from the fetched reference and not from the field.
        form.findViewById(R.id.showBl).performClick();
        form.findViewById(R.id.show).performClick();
        Intent pdf = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        // The 14 digits 12345671234567 split into batch 12, subdivision 34567 and reference
        // 1234567, and RU=U comes from the urban choice.
        assertEquals("http://www.lesco.gov.pk:36235/Default1.aspx?BatchNo=12&SubDiv=34567&RefNo=1234567&RU=U&Exec=941N7.pdf", pdf.getDataString());
    }

    @Test
    public void unknownBillAndFailedConnectionAreTold() throws Exception {
        // Only the last digit differs from the known bill, so the server finds no row and sends
        // its ERROR page.
        ShowLescoBill form = fetch("12345671234568", R.id.urban);
        assertEquals("Sorry Bill not found!", text(form, R.id.text1));
        assertEquals("Please try again with correct Reference No", text(form, R.id.text2));

        // A page with neither the bill's table nor an error marker
        site.createContext("/Modules", page -> {
            // A length of -1 sends no body at all.
            page.sendResponseHeaders(200, -1);
            page.close();
        });
        form = fetch("12345671234567", R.id.urban);
        assertEquals("Connection Error!", text(form, R.id.text1));

        // With the server stopped the proxy refuses connections, and the form reports this like
        // the empty page, with the table hidden.
        site.stop(0);
        form = fetch("12345671234567", R.id.rural);
        assertEquals("Connection Error!", text(form, R.id.text1));
        assertEquals("Please Try Again", text(form, R.id.text2));
        assertEquals(View.INVISIBLE, form.findViewById(R.id.mytable).getVisibility());
    }

    @Test
    public void incompleteEntriesFetchNothing() throws Exception {
        // Each case is refused before any fetch: a missing choice, an empty field, a space, or 15
        // digits.
        Object[][] cases = {{"12345671234567", 0, "Please Fill Every Field!"}, {"", R.id.urban, "Please Fill Every Field!"},
                {"1234567 234567", R.id.urban, "Please Try Without Spaces!"}, {"123456712345678", R.id.rural, "Please Enter 14 Digits!"}};
        for (Object[] c : cases) {
            ShowLescoBill form = fetch((String) c[0], (Integer) c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertEquals("", text(form, R.id.text1));
            // No progress dialog was ever made, so no fetch began.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
