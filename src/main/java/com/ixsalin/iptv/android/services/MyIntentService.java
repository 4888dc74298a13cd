/*
 * Turns a fired reminder alarm into a RemainderTVActivity launch. It copies the connection and the
 * channel from the alarm intent, adds fixed values for the group ("all") and the media type
 * ("live_fullscreen"), and starts the activity.
 */
package com.ixsalin.iptv.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixsalin.iptv.android.activities.RemainderTVActivity;

/** The reminder alarm: opens the reminded channel full screen. The alarm's intent carries the connection and the reminder. */
public class MyIntentService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent alarm) {
        Intent intent = new Intent(context, RemainderTVActivity.class);
        // Needed because the start comes from a receiver's Context, not from an Activity; without
        // it the platform refuses the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("connectionInfoModel", alarm.getSerializableExtra("connectionInfoModel"));
        intent.putExtra("currentlySelectedGroupName", "all");
        intent.putExtra("media_type", "live_fullscreen");
        intent.putExtra("currentPlayingChannel", alarm.getSerializableExtra("currentPlayingChannel"));
        context.startActivity(intent);
    }
}
