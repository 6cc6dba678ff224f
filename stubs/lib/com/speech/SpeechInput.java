package com.speech;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the phone's speech input (microphone and recogniser, a device). There is no
 * microphone here: what is "said" is the text that the system property speech.text holds (typed),
 * or else the content of the text file that speech.file names, read at each start. While it
 * "listens" it reports a sound level per character, then the text; nothing given is heard as "".
 */
public class SpeechInput {
	public static final String TEXT_PROPERTY = "speech.text";
	public static final String FILE_PROPERTY = "speech.file";
	/** About the time a recogniser takes per spoken character. */
	private static final long CHAR_MS = 100;

	public interface Listener {
		/** Sound level 0..9. */
		void onVolume(int level);

		/** What was recognised, "" when nothing was heard. */
		void onResult(String text);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void start(final Listener listener) {
		stop();
		final String text = heard();
		for (int i = 0; i < text.length(); i++) {
			final int level = text.charAt(i) % 10;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listener.onVolume(level);
				}
			}, i * CHAR_MS);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onResult(text);
			}
		}, (text.length() + 1) * CHAR_MS);
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	private static String heard() {
		String text = System.getProperty(TEXT_PROPERTY);
		String file = System.getProperty(FILE_PROPERTY);
		if (text == null && file != null) {
			try {
				text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
			} catch (IOException e) {
				text = null;
			}
		}
		return text == null ? "" : text.trim();
	}
}
