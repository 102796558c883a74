/*
 * Looks up an electricity bill from a 14-character reference and a selected radio option, then
 * shows five returned values in a table. A valid submit hides the keyboard, stores new references
 * through DBHelper and starts FetchData. The static preFetch builds the query URL and shows a
 * blocking progress dialog, and postFetch dismisses it and fills the views. Because both helpers
 * are static, they read the static views, dialog, refNum and rbutton, which onCreate and a valid
 * submit must set first. Saved references feed the autocomplete dropdown, and the full-bill button
 * opens a PDF address in an external viewer.
 */
package pakistan.electricitybill;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ShowLescoBill extends AppCompatActivity {

    /**
     * Static so the static preFetch and postFetch can read the last valid submitted reference and
     * the selected radio button's text.
     */
    static String refNum, rbutton;
    static Button btn_fullBill;
    AutoCompleteTextView input;
    Button button;
    static ProgressDialog pd;
    BillManager manager;
    FloatingActionButton back, home;
    Toolbar toolbar;
    static WebView webpage;
    RadioGroup ur;
    static TextView txt1, txt2, d1, d2, d3, d4, d5;
    private static AdView mAdView;
    DBHelper DB;
    ArrayList<String> refList;
    ArrayAdapter<String> adapter;
    static TableLayout table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the toolbar is set up because its title is read from MainActivity's
        // image ID.
        MainActivity.restoreImageID(savedInstanceState);
        setContentView(R.layout.activity_show_lesco_bill);

        toolbar = findViewById(R.id.toolbar3);
        toolbar.setTitle(MainActivity.getImageID().toUpperCase());
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_vert));
        setSupportActionBar(toolbar);

        // Each onCreate assigns a new dialog to the static field, so preFetch and postFetch use
        // the dialog of the most recently created instance.
        pd = new ProgressDialog(this);

        manager = new BillManager();

        input = findViewById(R.id.refNum);
        button = findViewById(R.id.showBl);
        btn_fullBill = findViewById(R.id.show);
        ur = findViewById(R.id.radioGroup);

        back = findViewById(R.id.back);
        home = findViewById(R.id.home);
        mAdView = findViewById(R.id.adView);
        txt1 = findViewById(R.id.text1);
        txt2 = findViewById(R.id.text2);

        DB = new DBHelper(this);
        refList = new ArrayList<>();

        table = findViewById(R.id.mytable);

        d1 = findViewById(R.id.data1);
        d2 = findViewById(R.id.data2);
        d3 = findViewById(R.id.data3);
        d4 = findViewById(R.id.data4);
        d5 = findViewById(R.id.data5);

        // Called after input is bound, since it attaches the suggestion adapter to that field.
        setSuggestions();

        manager.initAds(mAdView,this);
        manager.setBack_Home(back,home,this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String entry = input.getText().toString();

                if (isValid(entry)) {
                    refNum = entry;
                    // isValid has already rejected an unchecked group, so this lookup finds a
                    // checked button.
                    RadioButton uButton = findViewById(ur.getCheckedRadioButtonId());
                    rbutton = uButton.getText().toString();

                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);


                    // A reference is recorded only if the list loaded at startup does not already
                    // hold it, and recordRef's boolean result decides whether the confirmation
                    // toast appears.
                    if (!refList.isEmpty()) {
                        if (!refList.contains(refNum)) {
                            if (DB.recordRef(refNum)) {
                                Toast.makeText(ShowLescoBill.this, "Your Reference Number is saved", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (DB.recordRef(refNum)) {
                        Toast.makeText(ShowLescoBill.this, "Your Reference Number is saved", Toast.LENGTH_SHORT).show();
                    }

                    // Started only after refNum and rbutton are assigned, because preFetch reads
                    // both to build the request.
                    new FetchData().execute();
                }

            }
        });

        btn_fullBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Splits the 14-character reference into 2 + 5 + 7 characters. For example,
                // "12345671234567" gives BatchNo=12, SubDiv=34567 and RefNo=1234567. refNum only
                // ever holds an entry that passed isValid.
                String webUrl = "http://www.lesco.gov.pk:36235/Default1.aspx?BatchNo="
                        + refNum.substring(0, 2)
                        + "&SubDiv=" + refNum.substring(2, 7)
                        + "&RefNo=" + refNum.substring(7)
                        + "&RU=" + rbutton
                        + "&Exec=941N7.pdf";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                startActivity(intent);
            }
        });

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Opening the dropdown on focus shows saved references before any text is typed.
                if (b) {
                    input.showDropDown();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu1, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The title is lowercased, so a title "Home" is passed as "home". The new-task and
        // clear-task flags then restart MainActivity as the only activity in the task.
        String key = item.getTitle().toString().toLowerCase();

        MainActivity.setMenuID(key);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order and stop at the first failure: no radio selection or empty text, then
     * any space, then a length other than 14. Each failure shows a toast and returns false. Only
     * the length is checked, so any 14 characters without spaces pass.
     */
    private boolean isValid(String entry) {
        int checkedId = ur.getCheckedRadioButtonId();

        if (checkedId == -1 || entry.isEmpty() || entry.equals(null)) {
            Toast.makeText(ShowLescoBill.this, "Please Fill Every Field!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (entry.contains(" ")) {
            Toast.makeText(ShowLescoBill.this, "Please Try Without Spaces!", Toast.LENGTH_LONG).show();
            return false;
        } else if (entry.length() != 14) {
            Toast.makeText(ShowLescoBill.this, "Please Enter 14 Digits!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Splits refNum the same 2 + 5 + 7 way as the full-bill link and shows a non-cancelable
     * dialog. refNum must already hold a validated entry, or substring throws.
     */
    public static String preFetch() {
        String url = "http://www.lesco.gov.pk/Modules/CustomerBill/BillInfo.asp?nBatchNo=" + refNum.substring(0, 2)
                + "&nSubDiv=" + refNum.substring(2, 7)
                + "&nRefNo=" + refNum.substring(7)
                + "&strRU=" + rbutton
                + "&btnViewBill=Proceed";
        pd.setMessage("Loading....");
        pd.setCancelable(false);
        pd.show();
        return url;
    }

    /**
     * Dismisses the dialog first, then picks one of three layouts based on the contents of res.
     */
    public static void postFetch(String[] res) {
        pd.dismiss();

        // An empty array is treated as a connection failure.
        if(res.length == 0)
        {
            txt1.setText("Connection Error!");
            txt2.setText("Please Try Again");
            table.setVisibility(View.INVISIBLE);
            mAdView.setVisibility(View.VISIBLE);
        }
        else if (res[0].equals("Sorry Bill not found!")) {
            txt1.setText(res[0]);
            txt2.setText(res[1]);
            table.setVisibility(View.INVISIBLE);
            mAdView.setVisibility(View.VISIBLE);
        }
        else {
            // The ad is hidden while the table is shown, and it is shown again on either error
            // branch.
            mAdView.setVisibility(View.INVISIBLE);
            table.setVisibility(View.VISIBLE);
            btn_fullBill.setVisibility(View.VISIBLE);
            txt1.setText("Bill Details of Reference:");
            txt2.setText("(" + refNum + ")");
            d1.setText(res[0]);
            d2.setText(res[1]);
            d3.setText(res[2]);
            d4.setText(res[3]);
            d5.setText(res[4]);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the image ID so the restore in onCreate can rebuild the toolbar title after the
        // activity is recreated.
        MainActivity.saveImageID(outState);
    }

    public void setSuggestions()
    {
        Cursor cursor = DB.getNumbers();

        // With no saved rows, the method returns without creating an adapter, so the input field
        // gets no suggestions.
        if(cursor.getCount()== 0) {
            cursor.close();
            return;
        }

        while (cursor.moveToNext()) {
            // Column index 1 is read as the reference text.
            refList.add(cursor.getString(1));
        }

        adapter = new ArrayAdapter<String>(ShowLescoBill.this, android.R.layout.simple_list_item_1, refList);
        input.setAdapter(adapter);
        cursor.close();
    }

}
