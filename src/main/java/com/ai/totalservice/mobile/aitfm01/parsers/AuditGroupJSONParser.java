/*
 * Converts the records in the top-level "List" array of a JSON response into AuditGroup objects,
 * keeping array order. All eight fields are required: one missing or mistyped value anywhere
 * throws a JSONException, which is printed and turns the whole result into null.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditGroupJSONParser {
    /**
     * Callers should treat null as a parse failure and an empty list as a valid response with no
     * groups.
     */
    public static List<AuditGroup> parseFeed( String content ) {

        try {
            JSONObject jObj = new JSONObject( content );
            JSONArray groupList = jObj.getJSONArray( "List" );

            List<AuditGroup> groupArray = new ArrayList<>();
            for ( int i = 0; i < groupList.length(); i++ ) {
                JSONObject groupObj = groupList.getJSONObject( i );

                AuditGroup group = new AuditGroup();
                group.setGroupID( groupObj.getLong( "AuditGroupID" ) );
                group.setGroupCode( groupObj.getString( "AuditGroupCode" ) );
                group.setGroupDescr( groupObj.getString( "AuditGroupDescription" ) );
                group.setGroupSort( groupObj.getInt( "AuditGroupSort" ) );
                group.setRequired( groupObj.getBoolean( "IsRequired" ) );
                group.setInactive( groupObj.getBoolean( "Inactive" ) );
                group.setDeleted( groupObj.getBoolean( "Deleted" ) );
                group.setModifiedOn( groupObj.getString( "ModifiedOn" ) );

                groupArray.add( group );
            }

            return groupArray;

        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return null;
    }
}
