/*
 * Screen shown after a valid reference number is entered, with two buttons that hand the general
 * or industrial bill page to another app through ACTION_VIEW. It reads two statics, MainActivity's
 * company id and ShowBill.refNum. It restores both from its saved state before they are used, so
 * the title and number still show after the process was ended. Its menu restarts MainActivity on a
 * cleared task to switch company.
 */
package pakistan.electricitybill;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FullBill extends AppCompatActivity {

    private AdView mAdView;
    Button btn_general,btn_industrial;
    BillManager manager;
    FloatingActionButton back,home;
    Toolbar toolbar;
    TextView num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both statics are restored before the title and number are set below; toUpperCase on a
        // null id would throw.
        MainActivity.restoreImageID(savedInstanceState);
        if (savedInstanceState != null) {
            ShowBill.refNum = savedInstanceState.getString("refNum");
        }
        setContentView(R.layout.activity_full_bill);

        toolbar = findViewById(R.id.toolbar);
        // The company id chosen in MainActivity, or the one kept in the saved state.
        toolbar.setTitle(MainActivity.getImageID().toUpperCase());
        toolbar.setOverflowIcon(ContextCompat.getDrawable(FullBill.this, R.drawable.ic_vert));
        setSupportActionBar(toolbar);

        mAdView = findViewById(R.id.adView4);

        manager=new BillManager();
        back=findViewById(R.id.back);
        home=findViewById(R.id.home);
        btn_general=findViewById(R.id.button);
        btn_industrial=findViewById(R.id.button2);
        num=findViewById(R.id.textView7);
        // The reference number was stored statically by ShowBill before it opened this screen, or
        // comes back from the saved state.
        num.setText("("+ShowBill.getRefNum()+")");

        manager.initAds(mAdView,this);
        manager.setBack_Home(back,home,this);

        btn_general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                String url=manager.getURL("general");
                // An http address with ACTION_VIEW goes to whatever app handles web links, leaving
                // this screen on the stack.
                Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });

        btn_industrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url=manager.getURL("industrial");
                Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MainActivity.saveImageID(outState);
        // The reference number is saved next to the company id, since both are statics that a new
        // process starts without.
        outState.putString("refNum", ShowBill.getRefNum());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu1,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item's title, lowercased, becomes the pending company id that MainActivity reads in
        // onCreate after the cleared-task restart. The titles must therefore match the image ids
        // MainActivity uses, such as "lesco", for the same form and bill address to follow.
        String key=item.getTitle().toString().toLowerCase();
        MainActivity.setMenuID(key);
        Intent intent=new Intent(FullBill.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return super.onOptionsItemSelected(item);
    }
}
