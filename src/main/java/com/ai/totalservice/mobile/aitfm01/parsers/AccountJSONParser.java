/*
 * Turns a JSON response whose top-level "List" array holds account records into a list of Account
 * objects, one per element and in array order. The core fields, ID through Remarks, are read with
 * strict getters. If any of them is absent or has the wrong type, a JSONException abandons the
 * whole batch and the method yields null rather than a partial list. Every later field has its own
 * try block that falls back to an empty string, zero or flag 0, so an account lacking those fields
 * still parses.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountJSONParser {
    /**
     * An empty "List" gives an empty list. Malformed content, a missing "List" key or a non-object
     * element returns null after the stack trace is printed.
     */
    public static List<Account> parseFeedVer2( String content ) {

        try {
            JSONObject jObj = new JSONObject( content );
            JSONArray accountList = jObj.getJSONArray( "List" );

            List<Account> accountArray = new ArrayList<>();
            for ( int i = 0; i < accountList.length(); i++ ) {
                JSONObject accountObj = accountList.getJSONObject( i );

                Account account = new Account();
                account.setId( accountObj.getInt( "ID" ) );
                account.setCustomer( accountObj.getString( "Customer" ) );
                account.setAccountId( accountObj.getString( "AccountID" ) );
                account.setAccountTag( accountObj.getString( "AccountTag" ) );
                account.setAddress( accountObj.getString( "Address" ) );
                account.setCity( accountObj.getString( "City" ) );
                account.setState( accountObj.getString( "State" ) );
                account.setZipcode( accountObj.getString( "ZipCode" ) );
                account.setContact( accountObj.getString( "Contact" ) );
                account.setPhone( accountObj.getString( "Phone" ) );
                account.setRemarks( accountObj.getString( "Remarks" ) );

                // Each optional field catches Exception, which includes JSONException, so a
                // failure here never reaches the outer handler and never drops the account.
                try { account.setCustomerName( accountObj.getString( "CustomerName" ) ); }
                catch ( Exception e ) { account.setCustomerName( "" ); }
                
                // The JSON boolean is stored as an int flag: true becomes 1 and false becomes 0. A
                // missing or non-boolean value also becomes 0.
                try { if (accountObj.getBoolean( "OnMaintenance" )) {account.setOnMaintenance( 1 );} else {account.setOnMaintenance( 0 );}}
                catch ( Exception e ) {account.setOnMaintenance( 0 );}

                try {if (accountObj.getBoolean( "HasDispatchAlert" )) {account.setHasDispatchAlert( 1 );} else {account.setHasDispatchAlert( 0 );}}
                catch ( Exception e ) {account.setHasDispatchAlert( 0 );}

                try { account.setDispatchAlertID( accountObj.getLong( "DispatchAlertID" ) ); }
                catch ( Exception e ) { account.setDispatchAlertID( 0 ); }

                try { account.setDispatchAlertType( accountObj.getString( "DispatchAlertType" ) ); }
                catch ( Exception e ) { account.setDispatchAlertType( "" ); }

                // The key is read exactly as spelled here. A payload using any other spelling
                // falls into the catch and leaves the comments empty.
                try { account.setDispatchAlertComments( accountObj.getString( "DispatchAlertCommments" ) ); }
                catch ( Exception e ) { account.setDispatchAlertComments( "" ); }

                try {if (accountObj.getBoolean( "OnCreditHold" )) {account.setOnCreditHold( 1 );} else {account.setOnCreditHold( 0 );}}
                catch ( Exception e ) { account.setOnCreditHold( 0 );}

                try { account.setAccountCustom1( accountObj.getString( "Custom1" ) ); }
                catch ( Exception e ) { account.setAccountCustom1( "" ); }

                try { account.setAccountCustom2( accountObj.getString( "Custom2" ) ); }
                catch ( Exception e ) { account.setAccountCustom2( "" ); }

                try { account.setAccountCustom3( accountObj.getString( "Custom3" ) ); }
                catch ( Exception e ) { account.setAccountCustom3( "" ); }

                try { account.setAccountCustom4( accountObj.getString( "Custom4" ) ); }
                catch ( Exception e ) { account.setAccountCustom4( "" ); }

                try { account.setAccountCustom5( accountObj.getString( "Custom5" ) ); }
                catch ( Exception e ) { account.setAccountCustom5( "" ); }

                // Coordinates are narrowed from double to float, which keeps roughly seven
                // significant digits, and a missing value becomes 0.
                try { account.setLongitude( (float)accountObj.getDouble( "Longitude" ) ); }
                catch ( Exception e ) { account.setLongitude( 0 ); }

                try { account.setLattitude( (float)accountObj.getDouble( "Lattitude" ) ); }
                catch ( Exception e ) { account.setLattitude( 0 ); }

                accountArray.add( account );
            }

            return accountArray;

        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return null;
    }
}
