package com.zentezo.ad;

import android.os.Message;

import java.util.TimerTask;

/**
 * Periodically sends a refresh message (what = 3) to the AdManager handler.
 */
class RefreshTimerTask extends TimerTask
{
	final AdManager manager;
	
	RefreshTimerTask(AdManager manager)
	{
		this.manager = manager;
	}
	
	public void run()
	{
		// run executes on the Timer thread; posting through the handler moves the work to the
		// handler's thread.
		Message msg = new Message();
		msg.what = 3;
		manager.handler.sendMessage(msg);
	}
}
