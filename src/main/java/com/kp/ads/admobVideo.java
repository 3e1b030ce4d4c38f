/*
 * Holds whether the shared rewarded video ad has loaded; dfpVideo reads and writes it.
 */
package com.kp.ads;

public class admobVideo {

    public static boolean loaded;

}
