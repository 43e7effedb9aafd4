/*
 * Reads the SMS retriever result out of the intent. On a success status it finds the first run of
 * exactly five digits in the message text and posts it as a sticky SmsCodeEvent on the eventBus
 * inherited from the base receiver. Any other status, such as a timeout, posts nothing, and so
 * does a message without such a run.
 */
package ru.allazo;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.allazo.eventbus.SmsCodeEvent;

/**
 * Receives the SMS that Play services' SMS retriever hands over (started by the registration,
 * password reset and phone change jobs), takes the five-digit confirmation code out of it and
 * posts it to the code screens as a sticky SmsCodeEvent.
 */
public class SmsCodeReceiver extends BaseBroadcastReceiver {
	/**
	 * The lookarounds keep the five digits from being part of a longer number: "code 123456"
	 * matches nothing, while "code 12345." yields "12345".
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{5}(?!\\d)");

	@Override
	protected void handleReceive(Context context, Intent intent) {
		Status status = (Status) intent.getExtras().get(SmsRetriever.EXTRA_STATUS);
		if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
			Matcher code = CODE.matcher(intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE));
			if (code.find()) {
				// The event is sticky, so a code screen that subscribes after the SMS arrived
				// still receives it.
				eventBus.postSticky(new SmsCodeEvent(code.group()));
			}
		}
	}
}
