/*
 * Extracts the character text found directly inside <string> elements of an XML document using a
 * pull parser, joining the pieces with no separator.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BasicXMLParser {
	/**
	 * Returns an empty string when no such element exists. It returns null only when the parser
	 * factory or the parsing fails, including on null content.
	 */
	public static String parseFeed( String content ) {
		String value = null;

		try {
			StringBuilder builder = new StringBuilder();
			String tag = "";
			boolean isStringTag = false;

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput( new StringReader( content ) );
			int eventType = parser.getEventType();

			while ( eventType != XmlPullParser.END_DOCUMENT ) {
				String name;
				switch ( eventType ) {
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						if ( tag.equals( "string" ) ) isStringTag = true;
						break;
					case XmlPullParser.TEXT:
						if( isStringTag ) {
							switch ( tag ) {
								case "string":
									builder.append(parser.getText());
									break;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if ( name.equals( "string" ) ) isStringTag = false;
						// The tag is cleared on every end tag, so text that follows a nested child
						// element inside <string> is no longer appended.
						tag = "";
						break;
				}

				eventType = parser.next();
			}

			value = builder.toString();

		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return value;
	}
}
