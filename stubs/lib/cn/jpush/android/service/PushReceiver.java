// Plain stand-in for the JPush client's receiver, written for this app: a plain BroadcastReceiver.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push intents; a subclass handles them in onReceive.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
