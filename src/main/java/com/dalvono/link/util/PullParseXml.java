/*
 * Reads a plist-style XML stream into a VideoInfo, where each key element names a field and the
 * next string or integer element holds its value. The key text stays in tag until another key is
 * read, and a matching value element then sets the field. Parse errors are printed and end the
 * walk, and the VideoInfo is returned with whatever fields were already set.
 */
package com.dalvono.link.util;

import com.dalvono.link.bean.VideoInfo;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullParseXml {
	public static VideoInfo PullParseXML(InputStream is) {
		VideoInfo videoInfo = new VideoInfo();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String tag = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
					// getName is null for text and document events, so only tag events match
					// below.
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("key".equals(nodeName)) {
							// nextText moves the parser to the key's end tag, so the next() below
							// steps past it.
							tag = parser.nextText();
						}
						// On a key's own start tag nodeName is key, so no value check fires; for
						// example <key>Duration</key><integer>95</integer> sets the duration to
						// 95.
						if ("category".equals(tag)) {
							if ("string".equals(nodeName)) {
								videoInfo.setCategory(parser.nextText());
							}
						} else if ("sessionID".equals(tag)) {
							if ("integer".equals(nodeName)) {
								videoInfo.setSessionID(Integer.valueOf(parser.nextText()));
							}
						} else if ("state".equals(tag)) {
							if ("string".equals(nodeName)) {
								videoInfo.setState(parser.nextText());
							}
						} else if ("Duration".equals(tag)) {
							if ("integer".equals(nodeName)) {
								videoInfo.setDuration(Integer.valueOf(parser.nextText()));
							}
						} else if ("vdlist".equals(tag)) {
							if ("string".equals(nodeName)) {
								videoInfo.setVdlist(parser.nextText());
							}
						} else if ("vdnumber".equals(tag)) {
							if ("integer".equals(nodeName)) {
								// vdnumber is kept as text, unlike the other integer fields.
								videoInfo.setVdnumber(parser.nextText());
							}
						} else if ("Position".equals(tag)) {
							if ("integer".equals(nodeName)) {
								videoInfo.setPosition(Integer.valueOf(parser.nextText()));
							}
						} else if ("reason".equals(tag)) {
							if ("string".equals(nodeName)) {
								videoInfo.setReason(parser.nextText());
							}
						} else if ("packagename".equals(tag)) {
							if ("string".equals(nodeName)) {
								videoInfo.setPackagename(parser.nextText());
							}
						} else if ("volumemax".equals(tag)) {
							if ("integer".equals(nodeName)) {
								videoInfo.setVolumemax(Integer.valueOf(parser.nextText()));
							}
						} else if ("currentvolume".equals(tag)) {
							if ("integer".equals(nodeName)) {
								videoInfo.setCurrentvolume(Integer.valueOf(parser.nextText()));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}catch(NumberFormatException e){
					e.printStackTrace();
					return videoInfo;
				}catch(IOException e1){
					e1.printStackTrace();
					return videoInfo;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return videoInfo;
	}

}
