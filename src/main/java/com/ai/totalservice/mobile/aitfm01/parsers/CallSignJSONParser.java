/*
 * Turns the top-level "List" array of a JSON response into CallSign objects in array order. ID and
 * Name are required, so one bad record aborts parsing and returns null after the exception is
 * printed.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.CallSign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallSignJSONParser {
    public static List<CallSign> parseFeed( String content ) {
        try {
            JSONObject jObj = new JSONObject( content );
            JSONArray callsignList = jObj.getJSONArray( "List" );

            List<CallSign> callsignArray = new ArrayList<>();
            for ( int i = 0; i < callsignList.length(); i++ ) {
                JSONObject callsignObj = callsignList.getJSONObject( i );

                CallSign callsign = new CallSign();
                callsign.setTs_id( callsignObj.getInt( "ID" ) );
                callsign.setName( callsignObj.getString( "Name" ) );

                // UserName is optional: any failure reading it, including a missing key, stores an
                // empty string and keeps the call sign.
                try { callsign.setUserName( callsignObj.getString( "UserName" ) ); }
                catch ( Exception e ) { callsign.setUserName( "" ); }

                callsignArray.add( callsign );
            }

            return callsignArray;

        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return null;
    }
}
