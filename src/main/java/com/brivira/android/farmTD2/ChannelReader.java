/*
 * Reads the mmiap.xml resource through the context's class loader and returns the text of its
 * channel element. It returns null when the resource is missing or unreadable, or has no such
 * element. The whole resource is first copied into a string line by line, then fed to an XML pull
 * parser as UTF-8.
 */
package com.brivira.android.farmTD2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ChannelReader {
	public static String readChannel(Context context) {
		String channel = null;
		InputStream in = context.getClass()
				.getClassLoader().getResourceAsStream("mmiap.xml");
		if (in != null) {
			StringBuilder text = new StringBuilder();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			try {
				while (reader.ready())
					text.append(reader.readLine()).append('\n');
				reader.close();
			} catch (IOException e) {
				// A read failure returns null at once, and no parsing is attempted.
				return channel;
			}
			try {
				XmlPullParser parser = XmlPullParserFactory
						.newInstance().newPullParser();
				byte[] bytes = text.toString().getBytes();
				parser.setInput(new ByteArrayInputStream(
						bytes), "utf-8");
				for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
						.next()) {
					switch (eventType) {
					default:
						break;
					case XmlPullParser.START_TAG:
						// If several channel elements appear, the last one wins, because the loop
						// keeps parsing to the end of the document.
						if ("channel".equals(parser.getName()))
							channel = parser.nextText();
						break;
					}
				}
			} catch (Exception e) {
			}
		}
		return channel;
	}
}
