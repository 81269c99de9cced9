/*
 * Exercises the donate screen through MainActivity. A billing service registered with Robolectric
 * for the billing bind intent answers the purchase. The test feeds the purchase result to
 * MainActivity.onActivityResult with request code 1001, fills the message form that appears, and
 * reads back the donate node of the database. Tests that register no service use whatever
 * StartApp.host() bound, and with it a purchase fails.
 */
package com.belderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.android.vending.billing.IInAppBillingService;
import com.belderel.Fragments.Helpus;
import com.belderel.tfhelper.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The donate screen (purchase, message form, ad). */
public class DonateJobsTest extends AppTestBase {
    /** Test-only billing service that answers paid. */
    static class PaidBilling extends IInAppBillingService.Stub {
        /**
         * Purchase tokens passed to consumePurchase, in call order; each call returns 0.
         */
        final List<String> consumed = new ArrayList<>();

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            // Helpus.purchase launches the flow only with a response code of 0 and a non-null
            // BUY_INTENT.
            bundle.putInt("RESPONSE_CODE", 0);
            // The test never sends this intent; it only checks the request code the shadow
            // activity recorded.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            return 0;
        }
    }

    /**
     * Opens Home, taps its donate button and returns the fragment now in the frame.
     */
    private Helpus donateScreen() throws Exception {
        start();
        click(find(R.id.bt_donate));
        return (Helpus) screen();
    }

    /** Registers the paid service after the host's stand-in (it replaces it) and opens the donate screen. */
    private PaidBilling paidDonateScreen() throws Exception {
        PaidBilling paid = new PaidBilling();
        // Must run before donateScreen(), because Helpus binds in onCreate and the shadow has to
        // answer that bind with this service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "PaidBilling"), paid);
        donateScreen();
        return paid;
    }

    private void purchased(int resultCode, String token) throws Exception {
        // The extras carry RESPONSE_CODE 0 and purchase data whose purchaseToken is the given
        // token; the consumed list later shows that this token reached consumePurchase.
        main.onActivityResult(1001, resultCode, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"" + token + "\"}"));
        StartApp.settle();
    }

    /** The `donate` node of the data server, read as the app's own API does. */
    private Map<?, ?> donations() throws Exception {
        final Object[] value = new Object[1];
        // The listener fires once settle() runs. The value stays null when the node does not
        // exist, which the tests read as nothing stored.
        FirebaseDatabase.getInstance().getReference().child("donate").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Map.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        StartApp.settle();
        return (Map<?, ?>) value[0];
    }

    /** Fills the open message form and taps one of its buttons; the form closes. */
    private void form(String email, String msg, int button) throws Exception {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Fails at once if no form opened.
        assertTrue(form.isShowing());
        assertEquals(main.getString(R.string.send_msg), shadowOf(form).getTitle().toString());
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.msg)).setText(msg);
        click(form.findViewById(button));
        assertFalse(form.isShowing());
    }

    @Test
    public void purchaseWithTheStandInBuysNothing() throws Exception {
        donateScreen();
        click(find(R.id.donate));
        // With the service from the base setup the purchase fails: a toast appears, no intent
        // sender is started, and nothing is written to the database.
        assertEquals(main.getString(R.string.purchase_failed), toast());
        assertNull(shadowOf(main).getLastIntentSenderRequest());
        assertNull(donations());
    }

    @Test
    public void paidPurchaseIsConsumedAndTheMessageIsStored() throws Exception {
        PaidBilling paid = paidDonateScreen();
        click(find(R.id.donate));
        // 1001 is the request code Helpus passes to startIntentSenderForResult.
        assertEquals(1001, shadowOf(main).getLastIntentSenderRequest().requestCode);
        purchased(Activity.RESULT_OK, "token-1");
        assertEquals("[token-1]", paid.consumed.toString());
        form("fan@example.com", "Thanks!", R.id.button_save_user_data);
        // Checks the exact toast text the save shows.
        assertEquals("\u2665", toast());
        Map<?, ?> stored = donations();
        // Exactly one entry is written under donate.
        assertEquals(1, stored.size());
        // TreeMap sorts the entry's keys, so its string form is stable.
        assertEquals("{email=fan@example.com, msg=Thanks!}", new TreeMap<>((Map<?, ?>) stored.values().iterator().next()).toString());
    }

    @Test
    public void cancelledPurchaseOrFormStoresNothingAndEmptyFieldsStoreEmptyStrings() throws Exception {
        PaidBilling paid = paidDonateScreen();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A cancelled result consumes nothing and opens no form, so the latest dialog is still the
        // one from before.
        purchased(Activity.RESULT_CANCELED, "token-0");
        assertTrue(paid.consumed.isEmpty());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        purchased(Activity.RESULT_OK, "token-1");
        // Cancel closes the form without writing anything, even though the purchase was already
        // consumed.
        form("fan@example.com", "Thanks!", R.id.button_cancel_user_data);
        assertNull(donations());
        purchased(Activity.RESULT_OK, "token-2");
        form("", "", R.id.button_save_user_data);
        Map<?, ?> stored = donations();
        // Both OK results consumed their tokens, including the one whose form was cancelled.
        assertEquals("[token-1, token-2]", paid.consumed.toString());
        assertEquals(1, stored.size());
        // Blank fields are stored as empty strings, not left out.
        assertEquals("{email=, msg=}", new TreeMap<>((Map<?, ?>) stored.values().iterator().next()).toString());
    }

    @Test
    public void watchAdShowsAdError() throws Exception {
        donateScreen();
        click(find(R.id.watch_ad));
        // No interstitial is ready in the test, so the button takes the ad error branch.
        assertEquals(main.getString(R.string.ad_error), toast());
    }
}
