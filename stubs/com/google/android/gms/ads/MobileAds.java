/* Stand-in for the mobile ads SDK (ad services are not rebuilt): initialising reports completion, nothing more. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Reports completion before initialize returns; the SDK reports it later.
        if (listener != null) listener.onInitializationComplete(new InitializationStatus());
    }
}
