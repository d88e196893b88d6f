/*
 * Fetches a URL through CustomHttpClient, parses the body as a JSON array and returns the
 * "location" string of its first element. Any failure along the way yields "N/A".
 */
package com.belrevik.livenewst.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocode {
	public static String getFromLocation(String urll) {
	String results = new String("N/A");
	String httpResp4 = "N/A";
	
	try {	
		JSONArray jArray1 = null;
		try {
			// On an exception httpResp4 stays "N/A". That is not a JSON array, so the parse below
			// fails and "N/A" is returned.
			httpResp4 = CustomHttpClient.executeHttpGet(urll);
			
		} catch (Exception e) {
			httpResp4 = "N/A";
			e.printStackTrace();
		}
	try {
		  jArray1 = new JSONArray(httpResp4);

	    
	} catch (Exception e) {
	
	System.out.println("result catch="+results);
	return results;
	}
	
	try
	{
	JSONObject jo = null;
	// only the first entry is used
	for(int m=0;m<1;m++)
	{
		try {
			// An empty array makes getJSONObject(0) throw JSONException, which returns "N/A".
			jo =jArray1.getJSONObject(m);
	try {
		results = jo.getString("location").toString();	

	} catch (Exception e) {
		e.printStackTrace();
		return results;
	}
		} catch (JSONException e) {
			e.printStackTrace();
			return results;
		}
	}
	return results;	
	}
	catch (Exception e){
	return results;
	}		
	}
	
	catch (Exception e){ return results; }
	
	}
}
