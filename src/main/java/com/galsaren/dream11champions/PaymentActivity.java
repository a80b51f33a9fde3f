/*
 * Shows a chosen package's name, price and validity, read from intent extras, and offers four
 * payment apps, each with an icon and a copy button. Tapping an icon calls openApp with a fixed
 * package name. openApp starts that app if it has a launch intent, and otherwise opens a market
 * details page for it. Tapping a copy button puts a fixed payee string on the clipboard and shows
 * a long toast asking for remarks. The three package fields are set only in onCreate, before the
 * text views are filled from them.
 */
package com.galsaren.dream11champions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.shashank.sony.fancytoastlib.FancyToast;

public class PaymentActivity extends AppCompatActivity {

    /**
     * Tag used by openApp's debug log line.
     */
    private static final String TAG = "PaymentActivity";

    /**
     * Filled from the extras keys packageName, packagePrice and packageValidity; they stay null
     * when the activity is started without extras.
     */
    private String packageName;
    private String packagePrice;
    private String packageValidity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned action bar is used without a check, so the activity theme must provide one
        // or this line throws.
        getSupportActionBar().setTitle(R.string.title_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_payment);

        // The extras are read before the views are filled so the text set below reflects them;
        // with no extras all three fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packageName = extras.getString("packageName");
            packageValidity = extras.getString("packageValidity");
            packagePrice = extras.getString("packagePrice");
        }

        final Button paytmCopy, bhimCopy, tezCopy, phonepeCopy;

        TextView package_name      = findViewById(R.id.payment_pack_name);
        TextView package_price     = findViewById(R.id.payment_pack_price);
        TextView package_validity  = findViewById(R.id.payment_pack_validity);

        // A null name leaves the view empty, but the concatenations below turn a null price or
        // validity into the text null. For example, price 199 and validity 30 give "₹ 199" and "30
        // Days".
        package_name.setText(packageName);
        package_price.setText("\u20b9 " + packagePrice);
        package_validity.setText(packageValidity + " Days");

        // Launch the Installed App
        ImageView paytm_icon        = findViewById(R.id.paytm_icon);
        ImageView bhim_icon         = findViewById(R.id.bhim_icon);
        ImageView tez_icon          = findViewById(R.id.tez_icon);
        ImageView phonepe_icon      = findViewById(R.id.phonepe_icon);

        // The four icon listeners differ only in the package name they hand to openApp, which
        // chooses between launching the app and opening its store page.
        paytm_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("net.one97.paytm");
            }
        });

        bhim_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("in.org.npci.upiapp");
            }
        });

        tez_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("com.google.android.apps.nbu.paisa.user");
            }
        });

        phonepe_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp("com.phonepe.app");
            }
        });

        // Each copy button is bound to its own fixed payee string below.
        paytmCopy = findViewById(R.id.p_copy);
        bhimCopy = findViewById(R.id.bh_copy);
        tezCopy = findViewById(R.id.te_copy);
        phonepeCopy = findViewById(R.id.ph_copy);

        // Copy the payee details to the clipboard
        paytmCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The older android.text.ClipboardManager type works because the clipboard service
                // object extends it. setText replaces whatever text the clipboard held.
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("9000000000");

                // The same reminder follows every copy, so whichever payee string was copied, the
                // payer is asked to put identifying details in the payment remarks.
                FancyToast.makeText(getApplicationContext(),"Please Add your Registered Mobile Number and Name on Remarks while Making Payment",
                        FancyToast.LENGTH_LONG, FancyToast.SUCCESS,true).show();
            }
        });

        bhimCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("examplepay@upi");

                FancyToast.makeText(getApplicationContext(),"Please Add your Registered Mobile Number and Name on Remarks while Making Payment",
                        FancyToast.LENGTH_LONG, FancyToast.SUCCESS,true).show();
            }
        });

        tezCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("examplepay11@okaxis");

                FancyToast.makeText(getApplicationContext(),"Please Add your Registered Mobile Number and Name on Remarks while Making Payment",
                        FancyToast.LENGTH_LONG, FancyToast.SUCCESS,true).show();
            }
        });

        phonepeCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("examplepay@ybl");

                FancyToast.makeText(getApplicationContext(),"Please Add your Registered Mobile Number and Name on Remarks while Making Payment",
                        FancyToast.LENGTH_LONG, FancyToast.SUCCESS,true).show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back and the up arrow both just finish this screen, returning to the one that started
        // it.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Launches the installed app, or opens its store page if it is not installed
     * @param appPackageName package name of the app to open
     */
    private void openApp(String appPackageName){
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry, which selects the store branch below.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appPackageName);
            if (launchIntent != null) {
                // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather than on top
                // of this one.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" +  appPackageName));
                // If no installed app handles market links, startActivity throws
                // ActivityNotFoundException, which the catch below takes.
                startActivity(intent);

            }
        } catch (Exception e) {
            // Failures are only logged at debug level; the user sees no message and stays on this
            // screen.
            Log.d(TAG, "Exception : "+ e.getMessage());
        }
    }
}
