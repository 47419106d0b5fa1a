/*
 * Receives the alarm broadcasts and forwards them: the four extras, each 0 when absent, are copied
 * with the same action into a new intent that is passed to
 * ResetNotificationService.ShowNotification. Broadcasts without an action are dropped, and any
 * exception is printed and swallowed.
 */
package com.dranevia.mudras.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
	
	private String TAG = "MyReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent notificationServiceIntent = null;
		if(intent.getAction() == null){
			return;
		}
		
		try{
			int cId = intent.getIntExtra("cId",0);
			int randomNum = intent.getIntExtra("randomNum",0);
			int aId = intent.getIntExtra("aId",0);
			int day = intent.getIntExtra("day",0);
			
			notificationServiceIntent = new Intent();
			notificationServiceIntent.setAction(intent.getAction());
			notificationServiceIntent.putExtra("cId",cId);
			notificationServiceIntent.putExtra("randomNum",randomNum);
			notificationServiceIntent.putExtra("aId",aId);
			notificationServiceIntent.putExtra("day",day);
			ResetNotificationService.ShowNotification(context, notificationServiceIntent);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

}
