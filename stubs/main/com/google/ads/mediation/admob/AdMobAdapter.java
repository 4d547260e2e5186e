// Stand-in for the ads library's AdMobAdapter: the key its request extras are kept under.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
