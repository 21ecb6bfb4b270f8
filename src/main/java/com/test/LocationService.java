/*
 * Contract for a location component with service-style lifecycle calls (initialize, intent
 * handling, bind, start command, destroy) plus a radius query.
 */
package com.test;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public interface LocationService {
	double getRadius();
	
	void initialize(Context context);
	
	boolean handleIntent(Intent intent);
	
	public IBinder onBind(Intent intent);
	
    public int onStartCommand(Intent intent, int flags, int startId); 
    
    public void onDestroy(); 
}
