/*
 * Home screen with one image per company. Tapping an image stores the view's resource entry name
 * as the static company id and opens the matching reference-number form. The other screens read
 * that static for their titles and bill addresses. A second static carries a company picked from
 * another screen's menu into this screen's next onCreate. Back asks for confirmation before
 * leaving.
 */
package pakistan.electricitybill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{


    private AdView mAdView;
    /**
     * Null until a company is picked by a tap or a pending menu id.
     */
    static String imageID = null;
    /**
     * Set by setMenuID just before another screen restarts this activity. It is cleared right
     * after use in onCreate so a later recreation does not open the form again.
     */
    static String menuID = null;
    BillManager manager;
    Toolbar toolbar;
    ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9, image10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar= findViewById(R.id.toolbar4);
        setSupportActionBar(toolbar);
        mAdView = findViewById(R.id.adView2);

        image1 = findViewById(R.id.mepco);
        image1.setOnClickListener(this);
        image2 = findViewById(R.id.gepco);
        image2.setOnClickListener(this);
        image3 = findViewById(R.id.fesco);
        image3.setOnClickListener(this);
        image4 = findViewById(R.id.pesco);
        image4.setOnClickListener(this);
        image5 = findViewById(R.id.hesco);
        image5.setOnClickListener(this);
        image6 = findViewById(R.id.iesco);
        image6.setOnClickListener(this);
        image7 = findViewById(R.id.qesco);
        image7.setOnClickListener(this);
        image8 = findViewById(R.id.lesco);
        image8.setOnClickListener(this);
        image9 = findViewById(R.id.sepco);
        image9.setOnClickListener(this);
        image10 = findViewById(R.id.tesco);
        image10.setOnClickListener(this);
        manager=new BillManager();
        manager.initAds(mAdView,this);
        // A company chosen from another screen's menu opens its form directly
        if(menuID!=null){

            imageID=menuID;
            menuID=null;
            goToForm(imageID);
        }
    }


    @Override
    public void onClick(View view) {
        // Tapping the view with id lesco gives "lesco", so layout ids double as the company codes
        // in bill addresses.
        imageID = view.getResources().getResourceEntryName(view.getId());
        goToForm(imageID);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Are you sure you want to exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Calling the superclass runs the default back handling and finishes this screen;
                // calling onBackPressed here would only show the dialog again.
                MainActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void goToForm(String company){
        // Only lesco gets its own form; every other id shares ShowBill, whose title and bill
        // address come from the id.
        if (company.equals("lesco")) {
            Intent intent = new Intent(this, ShowLescoBill.class);
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(this, ShowBill.class);
            startActivity(intent);
        }
    }
    /**
     * The system may end the process while a screen is away, and the static id with it, so each
     * screen keeps the id in its saved state and restores it from there.
     */
    static void saveImageID(Bundle state) {
        state.putString("imageID", imageID);
    }

    static void restoreImageID(Bundle state) {
        if (state != null) {
            // A saved state without the key gives null, which replaces the current id.
            imageID = state.getString("imageID");
        }
    }

    public static String getImageID(){
        return imageID;
    }

    public static void setMenuID(String key) {
        MainActivity.menuID = key;
    }
}
