// Stand-in for the Google Mobile Ads SDK's AdRequest (the SDK is not served here): a request
// that carries its network extras, such as "npa" for non-personalized ads. Test devices only
// matter to an ad server, which this stand-in has none of.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    boolean isNonPersonalized() {
        return "1".equals(networkExtras.getString("npa"));
    }

    public static class Builder {
        private final Bundle networkExtras = new Bundle();

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putAll(extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
