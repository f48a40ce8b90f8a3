/*
 * Parses a JSON response's top-level "List" array into Audit objects, one per element in array
 * order. Each audit records the AuditCategoryID it belongs to alongside its own ID, description,
 * sort order and flags.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.Audit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditJSONParser {
    /**
     * Every field uses a strict getter, so any bad record makes the method print the exception and
     * return null. An empty array returns an empty list.
     */
    public static List<Audit> parseFeed( String content ) {

        try {
            JSONObject jObj = new JSONObject( content );
            JSONArray auditList = jObj.getJSONArray( "List" );

            List<Audit> auditArray = new ArrayList<>();
            for ( int i = 0; i < auditList.length(); i++ ) {
                JSONObject auditObj = auditList.getJSONObject( i );

                Audit audit = new Audit();
                audit.setAuditID( auditObj.getLong( "AuditID" ) );
                audit.setCategoryID( auditObj.getLong( "AuditCategoryID" ) );
                audit.setAuditDescr( auditObj.getString( "AuditDescription" ) );
                audit.setAuditSort( auditObj.getInt( "AuditSort" ) );
                audit.setRequired( auditObj.getBoolean( "IsRequired" ) );
                audit.setInactive( auditObj.getBoolean( "Inactive" ) );
                audit.setDeleted( auditObj.getBoolean( "Deleted" ) );
                audit.setModifiedOn( auditObj.getString( "ModifiedOn" ) );

                auditArray.add( audit );
            }

            return auditArray;

        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return null;
    }
}
