/*
 * Handler bound to the background looper that DravezaCore creates, turning numbered messages into
 * calls on a ScreenTracker built with the activity of the first session. Codes below 100 become
 * screen, touch, view, dialog, content, error and crash calls on the tracker, and unknown codes in
 * that range are ignored. The listed codes of 100 and up are passed as the whole Message to
 * DravezaService, and only while it is reachable and reports isService(); any other code of 100 or
 * more is logged.
 */
package io.draveza.service.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.e.ActivityRecord;
import io.draveza.service.main.e.EventRecord;
import io.draveza.service.main.e.ViewPagerRecord;
import io.draveza.service.main.e.WebViewRecord;
import io.draveza.service.main.model.CrashModel;
import io.draveza.service.main.model.ObjectModel;
import io.draveza.service.main.model.ValueModel;
import io.draveza.service.main.service.DravezaService;
import io.draveza.service.main.service.screen.ScreenTracker;

public class MessageHandler extends Handler {

	private DravezaService service;
	private ScreenTracker eventHandler;

	public MessageHandler(Activity activity, Looper looper) {
		super(looper);
		// The tracker gets this handler so it can queue its own follow-up messages on the same
		// looper.
		eventHandler = new ScreenTracker(activity, this);
	}

	private boolean isServiceReady() {
		// The cached field is refreshed on every call because the binding can drop or be replaced
		// between messages.
		service = DravezaCore.getService();
		return service != null && service.isService();
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			if (msg.what < 100) {
				switch (msg.what) {
					case 1:
						if (msg.obj instanceof Activity) {
							eventHandler.onActivityScreen((Activity) msg.obj);
						}
						break;
					case 8:
						if (msg.obj instanceof ActivityRecord) {
							ActivityRecord record = (ActivityRecord) msg.obj;
							eventHandler.setUserScreen(record.getActivity(), record.getName(),
									record.isEnabled());
						}
						break;
					case 3:
						if (msg.obj instanceof EventRecord) {
							eventHandler.handleTouchEvent((EventRecord) msg.obj);
						}
						break;
					case 2:
						if (msg.obj instanceof EventRecord) {
							EventRecord event = (EventRecord) msg.obj;
							if (event != null) {
								eventHandler.addOnDownEvent(event);
							}
						}
						break;
					case 4:
						eventHandler.getScreenShot(true);
						eventHandler.getObjectForScreen(true);
						break;
					// Code 10 comes from onStop after the 500 ms recheck and code 6 from the exit
					// listener; both end in appQuitEvent.
					case 10:
						eventHandler.appQuitEvent();
						break;
					case 17:
						eventHandler.addBackgroundEvent();
						break;
					case 6:
						eventHandler.appQuitEvent();
						break;
					case 7:
						eventHandler.setOpenData();
						break;
					case 13:
						if (eventHandler != null) {
							eventHandler.resetState();
						}
						break;
					// Code 5 carries either a View or a resource id from the two makeViewSensitive
					// overloads.
					case 5:
						if (msg.obj instanceof View) {
							eventHandler.addTrackedView((View) msg.obj);
						} else if (msg.obj instanceof Integer) {
							eventHandler.addIgnoredViewId(((Integer) msg.obj).intValue());
						}
						break;
					case 18:
						if (msg.obj instanceof View) {
							eventHandler.addSecretView((View) msg.obj);
						}
						break;
					case 11:
						if (msg.obj instanceof ObjectModel) {
							eventHandler.addContentEvent((ObjectModel) msg.obj);
						}
						break;
					case 15:
						if (msg.obj instanceof Integer) {
							eventHandler.addKeyButtonEvent((Integer) msg.obj);
						}
						break;
					case 19:
						if (msg.obj instanceof WebViewRecord) {
						}
						break;
					case 14:
						if (msg.obj instanceof ViewPagerRecord) {
							eventHandler.setViewPager((ViewPagerRecord) msg.obj);
						}
						break;
					case 20:
						if (msg.obj instanceof Dialog) {
							eventHandler.showDialog((Dialog) msg.obj);
						}
						break;
					case 21:
						eventHandler.dismissDialog();
						break;
					case 16:
						if (msg.obj instanceof ValueModel) {
							eventHandler.addErrorEvent((ValueModel) msg.obj);
						}
						break;
					case 9:
						if (msg.obj instanceof CrashModel) {
							eventHandler.addCrashEvent((CrashModel) msg.obj);
						}
						break;
				}
			} else {
				switch (msg.what) {
					case 120:
					case 121:
					case 122:
					case 123:
					case 125:
					case 127:
					case 128:
						// When the service is not ready the message is dropped, not kept for
						// later.
						if (isServiceReady()) {
							service.addEvent(msg);
						}
						break;
					default:
						ErrorReporter.logException("handleMessage" + msg.what, null);
						break;
				}
			}
		} catch (Exception e) {
			// Exceptions raised while handling code 16 are swallowed without being reported; all
			// others are logged.
			if (msg.what != 16) {
				ErrorReporter.logException("handleMessage2", e);
			}
		}
	}
}
