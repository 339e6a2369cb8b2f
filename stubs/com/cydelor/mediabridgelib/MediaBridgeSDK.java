// Stand-in for the media bridge native SDK loader: there is no native library to load.
package com.cydelor.mediabridgelib;

public class MediaBridgeSDK {
    public static void load() {
    }
}
