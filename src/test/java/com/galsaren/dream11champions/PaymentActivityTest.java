package com.galsaren.dream11champions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaymentActivityTest extends AppTestCase {

    /**
     * Builds the intent by hand, so the screen is tested without going through home; the extra
     * keys must match those HomeActivity sends.
     */
    private PaymentActivity pay() {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("packageName", "Monthly");
        intent.putExtra("packagePrice", "499");
        intent.putExtra("packageValidity", "30");
        return launch(PaymentActivity.class, intent);
    }

    @Test
    public void showsTheChosenPackage() {
        PaymentActivity payment = pay();
        assertEquals("Monthly", ((TextView) payment.findViewById(R.id.payment_pack_name)).getText().toString());
        assertEquals("₹ 499", ((TextView) payment.findViewById(R.id.payment_pack_price)).getText().toString());
        assertEquals("30 Days", ((TextView) payment.findViewById(R.id.payment_pack_validity)).getText().toString());
    }

    @Test
    public void copyButtonPutsThePayeeIdOnTheClipboardAndTellsTheUser() {
        PaymentActivity payment = pay();
        payment.findViewById(R.id.bh_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("examplepay@upi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Please Add your Registered Mobile Number and Name on Remarks while Making Payment",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void iconOfAnAppNotInstalledOpensItsStorePage() {
        PaymentActivity payment = pay();
        payment.findViewById(R.id.phonepe_icon).performClick();
        // Pops the intent Robolectric recorded for the last startActivity; the test expects the
        // store page because the icon's app is not installed on the test device.
        Intent store = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.phonepe.app", store.getDataString());
    }
}
