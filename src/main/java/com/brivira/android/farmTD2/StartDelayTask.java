/*
 * Runnable that the log activity runs at most twice in a useful way: the first run schedules the
 * activity's splashRunnable after 2000 ms, and the second loads the log state, opens the teaching
 * screen unless that state equals 100001 (the splash otherwise), and finishes the activity. Later
 * runs do nothing, and any exception is printed.
 */
package com.brivira.android.farmTD2;

final class StartDelayTask implements Runnable {
	final LogActivity activity;
	
	StartDelayTask(LogActivity host){
		activity = host;
    }
		
	@Override
	public final void run() {
		try{
			activity.delayCount++;
			// The count is raised before it is checked, so the first run sees 1 and schedules, the
			// second sees 2 and navigates.
			if(activity.delayCount <= 1){
				activity.handler.postDelayed(activity.splashRunnable, 2000);
			}else if(activity.delayCount == 2){
				activity.loadMmLogState();
				if(activity.mmLogState != 100001){
					LogActivity.openTeach(activity);
				}else{
					LogActivity.openSplash(activity);
				}
				activity.finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
