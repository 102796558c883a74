/*
 * Shared helpers for the screens, each of which builds its own instance. One method builds a bill
 * page address from two statics: the company id picked in MainActivity and ShowBill's reference
 * number. Another starts the ads SDK and loads a banner, and a third wires the back and home
 * buttons.
 */
package pakistan.electricitybill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BillManager {

    public String getURL(String arg){

        // With id "mepco", arg "general" and number N, this gives the host followed by
        // "mepcobill/general?refno=" and N. A null static is joined in as the text "null".
        return "http://dbill.pitc.com.pk/"+MainActivity.getImageID()+"bill/"+arg+"?refno="+ShowBill.getRefNum();
    }

    public void initAds(AdView adView, Context context)
    {
        // The completion callback is empty, so the banner request below is sent without waiting
        // for initialization to finish.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdRequest adRequest= new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void setBack_Home( FloatingActionButton back, FloatingActionButton home,Activity activity){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity.getBaseContext(),MainActivity.class);
                // Clearing the task drops every screen on the back stack, so MainActivity runs
                // onCreate again, which is where a pending menu id is acted on.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }
}
