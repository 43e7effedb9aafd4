/*
 * Forwards lifecycle events to App: ON_STOP calls app.onAppBackgrounded(), ON_START calls
 * app.onAppForegrounded(), and every other event does nothing.
 */
package ru.allazo;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 * Реализация Адаптера для {@link android.arch.lifecycle.LifecycleOwner}, который связан с
 * {@link App}.
 */
public class App_LifecycleAdapter implements GeneratedAdapter {

	final App app;

	App_LifecycleAdapter(App app){
		this.app = app;
	}

	@Override
	public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger){
		boolean hasLogger = logger != null;
		// The catch-all pass returns at once, so App only reacts to the two specific events.
		if(onAny){
			return;
		}
		if(event == Lifecycle.Event.ON_STOP){
			// With no logger the call always runs; otherwise it runs only when approveCall returns
			// true.
			if(!hasLogger || logger.approveCall("onAppBackgrounded", 1)){
				app.onAppBackgrounded();
			}
			return;
		}
		if(event == Lifecycle.Event.ON_START){
			if(!hasLogger || logger.approveCall("onAppForegrounded", 1)){
				app.onAppForegrounded();
			}
			return;
		}
	}
}
