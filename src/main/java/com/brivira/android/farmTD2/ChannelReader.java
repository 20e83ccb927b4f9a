package com.brivira.android.farmTD2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Returns the text of the last "channel" element in mmiap.xml on the classpath. It returns null
 * when the resource is missing, unreadable or has no such element.
 */
public final class ChannelReader {
	public static String readChannel(Context paramContext) {
		String str2 = null;
		InputStream localInputStream = paramContext.getClass()
				.getClassLoader().getResourceAsStream("mmiap.xml");
		if (localInputStream != null) {
			StringBuilder localStringBuilder = new StringBuilder();
			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(localInputStream));
			try {
				while (localBufferedReader.ready())
					localStringBuilder.append(localBufferedReader.readLine()).append('\n');
				localBufferedReader.close();
			} catch (IOException localIOException) {
				return str2;
			}
			try {
				XmlPullParser localXmlPullParser = XmlPullParserFactory
						.newInstance().newPullParser();
				byte[] arrayOfByte = localStringBuilder.toString().getBytes();
				localXmlPullParser.setInput(new ByteArrayInputStream(
						arrayOfByte), "utf-8");
				// In XmlPullParser, 1 is END_DOCUMENT and 2 is START_TAG.
				for (int i = localXmlPullParser.getEventType(); i != 1; i = localXmlPullParser
						.next()) {
					switch (i) {
					default:
						break;
					case 2:
						if ("channel".equals(localXmlPullParser.getName()))
							str2 = localXmlPullParser.nextText();
						break;
					}
				}
			} catch (Exception localException) {
			}
		}
		return str2;
	}
}
