// Stand-in for the GDPR consent library's ConsentStatus (the library is not served here).
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
