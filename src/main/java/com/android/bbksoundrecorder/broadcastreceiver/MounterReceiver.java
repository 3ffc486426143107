/*
 * Finishes the activity given at construction when it receives any broadcast whose action is not
 * media-mounted. A mounted action is only logged. An exception thrown while handling is logged and
 * not rethrown.
 */
package com.android.bbksoundrecorder.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.Logger;

public class MounterReceiver extends BroadcastReceiver {

    private final static String TAG = "SR/MounterReceiver";
    private final Activity activity;
    public MounterReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        try{
            String action = intent.getAction();
            Logger.log(TAG,"sAction = " +action);
            if (!Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                activity.finish();
            }    
        }catch(Exception e){
            Logger.log(TAG," Exception  e="+e);
          }      
    }
}
