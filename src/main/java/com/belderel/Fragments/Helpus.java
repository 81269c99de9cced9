/*
 * Binds the billing service in onCreate. The connection stores the binder in the static
 * MainActivity.mService, which purchase() reads, and onDestroy unbinds while that field is set.
 * purchase() asks the service for a buy intent and launches it from the activity with request code
 * 1001. Every failure path ends in the same purchase_failed toast.
 */
package com.belderel.Fragments;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.vending.billing.IInAppBillingService;
import com.ironsource.mediationsdk.IronSource;
import com.belderel.TFThelper.MainActivity;
import com.belderel.tfhelper.R;

/**
 * The donate screen: buys the "donate" item through the billing service bound into
 * MainActivity.mService, or shows an interstitial ad.
 */
public class Helpus extends Fragment {
    /**
     * This connection writes MainActivity.mService, a static field, so the value is shared with
     * MainActivity and with every Helpus instance.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect so that purchase() shows the failure toast instead of calling
            // a binder that is gone.
            MainActivity.mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stub.asInterface gives null for a null binder and otherwise the interface that the
            // binder has attached locally.
            MainActivity.mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    public Helpus() {
        // Required empty public constructor
    }

    /**
     * Request code 1001 brings the result to MainActivity.onActivityResult, which consumes the
     * purchase and opens the message form. Without the service, or when it refuses, nothing is
     * bought and the user is told.
     */
    public void purchase() {
        if (MainActivity.mService == null) {
            Toast.makeText(getContext(), getString(R.string.purchase_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Passes API version 3, this package, product id "donate" of type "inapp", and an
            // empty developer payload.
            Bundle buyIntentBundle = MainActivity.mService.getBuyIntent(3, getActivity().getPackageName(), "donate", "inapp", "");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Both conditions are needed: Bundle.getInt reads a missing RESPONSE_CODE as 0, so the
            // null check on the intent still guards the launch.
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 0 && pendingIntent != null) {
                // Started on the activity rather than the fragment, so the result reaches
                // MainActivity.onActivityResult; the empty Intent and the zero flags add nothing
                // to the fill-in.
                getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
            } else {
                Toast.makeText(getContext(), getString(R.string.purchase_failed), Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // A failed remote call and an intent that cannot be sent both end in the same toast.
            Toast.makeText(getContext(), getString(R.string.purchase_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the service intent explicit, which bindService requires.
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if it is not running. The connection callbacks
        // arrive later on the main thread, so mService stays null until then.
        getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while the connection has a service stored.
        if (MainActivity.mService != null) {
            getActivity().unbindService(mServiceConn);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_helpus, container, false);
        view.findViewById(R.id.donate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                purchase();
            }
        });
        view.findViewById(R.id.watch_ad).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When no ad is loaded, the user gets the ad error toast and a log line instead.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial("DefaultInterstitial");
                } else {
                    String error = getString(R.string.ad_error);
                    Log.e("tag", "ad error");
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Reports the screen to analytics as "donate" each time the view is built.
        MainActivity.mFirebaseAnalytics.setCurrentScreen(getActivity(), "donate", null);
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
