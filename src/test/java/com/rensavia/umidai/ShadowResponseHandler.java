package com.rensavia.umidai;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * loopj 1.4.4 hands its replies to the main thread through a Handler that holds the response
 * handler only weakly, so a garbage collection between a reply and the main looper's next turn
 * drops that reply. A device's main thread takes the message at once; the tests' looper turns
 * in steps, so this shadow keeps each response handler reachable once it has sent a message.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler", isInAndroidSdk = false)
public class ShadowResponseHandler {

	static final List<Object> SENT = Collections.synchronizedList(new ArrayList<Object>());

	@RealObject
	private Object real;

	@Implementation
	protected void sendMessage(Message msg) {
		SENT.add(real);
		reflector(Sender.class, real).sendMessage(msg);
	}

	@ForType(className = "com.loopj.android.http.AsyncHttpResponseHandler")
	interface Sender {
		@Direct
		void sendMessage(Message msg);
	}
}
