/*
 * Form where the user types a 14-character reference number, with earlier numbers from a local
 * database offered as suggestions. On a valid entry the number stays in the static refNum, is
 * recorded if new, and FullBill opens after an interstitial ad, or at once if none can be had.
 * Three flags link the ad callbacks to the click: isWanted marks a click waiting for an ad, and
 * isResume marks that the first click has passed. isFailed records a preload that failed while no
 * click was waiting.
 */
package pakistan.electricitybill;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ShowBill extends AppCompatActivity {

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    AutoCompleteTextView input;
    FloatingActionButton back,home;
    Button button;
    /**
     * Static so FullBill and BillManager can read the number after this screen starts FullBill.
     */
    static String refNum;
    ProgressDialog pd;
    BillManager manager;
    DBHelper DB;
    ArrayList<String> refList;
    ArrayAdapter<String> adapter;
    Toolbar toolbar;
    /**
     * True while a click waits for an interstitial; the load callback shows the ad only then.
     */
    boolean isWanted;
    /**
     * False only until the first valid click; later clicks request a new ad instead of using the
     * preloaded one.
     */
    boolean isResume;
    /**
     * Set when the preload fails with no click waiting, so the next click skips the ad and opens
     * the bill at once.
     */
    boolean isFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.restoreImageID(savedInstanceState);
        setContentView(R.layout.activity_show_bill);
        // The interstitial is preloaded when the screen is created, so the first click can usually
        // show it without a wait.
        loadAd();
        toolbar= findViewById(R.id.toolbar2);
        toolbar.setTitle(MainActivity.getImageID().toUpperCase());
        toolbar.setOverflowIcon(ContextCompat.getDrawable(ShowBill.this, R.drawable.ic_vert));
        setSupportActionBar(toolbar);
        isWanted=false;
        isResume=false;
        mAdView = findViewById(R.id.adView);
        manager=new BillManager();
        input=findViewById(R.id.refNum);
        button=findViewById(R.id.showBl);
        pd=new ProgressDialog(this);
        back=findViewById(R.id.back);
        home=findViewById(R.id.home);
        DB=new DBHelper(this);
        refList=new ArrayList<>();
        // Must follow the creation of refList, which it fills.
        setSuggestions();
        manager.initAds(mAdView,this);
        manager.setBack_Home(back,home,this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                 // Stored before validation, so the static holds whatever was typed last, valid or
                 // not.
                 refNum = input.getText().toString();
                if(isValid(refNum)){
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(),0);

                    // Only numbers absent from the list read in onCreate are recorded; the toast
                    // shows when recordRef reports success.
                    if(refList.isEmpty()||!refList.contains(refNum)) {
                        if (DB.recordRef(refNum)) {
                            Toast.makeText(ShowBill.this, "Your Reference Number is saved", Toast.LENGTH_SHORT).show();
                        }
                    }
                    pd.show();
                    // Back and outside touches can't close the dialog; it is dismissed only by the
                    // ad callbacks or the direct-open branches below.
                    pd.setCancelable(false);

                    // Show the interstitial before the bill; go straight on when it can't load
                    if(isFailed){
                        // Setting isResume makes later clicks request a fresh ad rather than take
                        // this path again.
                        isResume=true;
                        isFailed=false;
                        mInterstitialAd=null;
                        isWanted=false;
                        pd.dismiss();
                        Intent intent=new Intent(ShowBill.this, FullBill.class);
                        startActivity(intent);
                    }
                    else if (isResume) {
                        // Because isWanted is set, the new ad is shown as soon as it loads, or the
                        // bill opens directly if it fails.
                        isWanted=true;
                        loadAd();
                    } else {
                        isResume=true;
                        if (mInterstitialAd!=null) {
                            mInterstitialAd.show(ShowBill.this);
                        }
                        else {
                            // The preload hasn't finished, so its callback will either show the ad
                            // or, on failure, open the bill.
                            isWanted=true;
                        }
                    }
                }
            }
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The saved numbers drop down as soon as the field gains focus, before anything is
                // typed.
                if (b)
                    input.showDropDown();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu1,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same as FullBill: the lowercased title becomes MainActivity's pending company id.
        String key=item.getTitle().toString().toLowerCase();
        MainActivity.setMenuID(key);
        Intent intent=new Intent(ShowBill.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return super.onOptionsItemSelected(item);
    }


    private boolean isValid(String entry){
        boolean valid=true;
        // Checks run in order and only the first failing rule's message shows; for example "123
        // 45" gets the spaces message, not the length one. Only length and spaces are checked, so
        // any 14 characters without a space pass.
        if(entry.isEmpty() || entry.equals(null)){
            Toast.makeText(this, "Please Enter Reference Number!", Toast.LENGTH_LONG).show();
            valid=false;
        }else if(entry.contains(" ")){
            Toast.makeText(this, "Please Try Without Spaces!", Toast.LENGTH_LONG).show();
            valid=false;
        }
        else if(entry.length()!=14){
            Toast.makeText(this, "Please Enter 14 Digits!", Toast.LENGTH_LONG).show();
            valid=false;
        }
        return valid;
    }

    public void setSuggestions(){
        Cursor numbers=DB.getNumbers();
        // With no saved numbers the adapter is never set, so the field offers no suggestions.
        if(numbers.getCount()==0){
            numbers.close();
            return;
        }
        else{
            while (numbers.moveToNext()) {
                // Column index 1 of each row is taken as the reference number.
                refList.add(numbers.getString(1));
            }
        }
        adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, refList);
        input.setAdapter(adapter);
        numbers.close();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the company id is saved here; FullBill saves refNum in its own state.
        MainActivity.saveImageID(outState);
    }

    public static String getRefNum(){
        return refNum;
    }

    private void loadAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                // Whether the ad is dismissed or fails to show, the ad is cleared and the bill
                // opened, so each loaded ad is shown at most once.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd=null;
                        isWanted=false;
                        pd.dismiss();
                        Intent intent=new Intent(ShowBill.this, FullBill.class);
                        startActivity(intent);
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError e) {
                        mInterstitialAd=null;
                        isWanted=false;
                        pd.dismiss();
                        Intent intent=new Intent(ShowBill.this, FullBill.class);
                        startActivity(intent);
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
                // A preloaded ad is held until a click sets isWanted; on the first click, the
                // click handler shows it itself.
                if(isWanted){
                    if(mInterstitialAd!=null){
                        mInterstitialAd.show(ShowBill.this);
                    }
                }
            }
            @Override
            public void onAdFailedToLoad(LoadAdError ad) {
                // With a click waiting, a failed load opens the bill directly; without one,
                // isFailed tells the next click to skip the ad.
                if(isWanted){
                    isResume=true;
                    isFailed=false;
                    mInterstitialAd=null;
                    isWanted=false;
                    pd.dismiss();
                    Intent intent=new Intent(ShowBill.this, FullBill.class);
                    startActivity(intent);
                }
                else{
                    isFailed=true;
                }
            }
        });
    }
}
