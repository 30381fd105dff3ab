/*
 * Supplies no-op lifecycle hooks matching the game activity's callbacks. SDKCXY holds one
 * instance, given to setActivityCallback, and calls it for each event, so a subclass overrides
 * only the events it handles and the rest do nothing.
 */
package com.drarinor.integrate.adapter;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the game activity's lifecycle calls that CXYSDK hands on through SDKCXY. Every method is
 * empty: a channel bridge overrides the ones it needs (SDKImpl).
 */
public class ActivityListenerAdapter {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
