// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be had here. Only the members
// that the game calls, under the SDK's names.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
