/*
 * Plain holder for one custom ad; the click handler reads market, url and ver.
 */
package com.sydelio.mindreader;

public class CustomAd {
    public String image, url, ver;
    public boolean storage, market;
}
