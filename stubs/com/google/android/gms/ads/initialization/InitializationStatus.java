/* Stand-in for the mobile ads SDK's initialisation status (ad services are not rebuilt). */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
