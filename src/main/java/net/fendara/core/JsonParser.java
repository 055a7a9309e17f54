/*
 * Sends an HTTP POST with Apache HttpClient, reads the response body as UTF-8 text and parses it
 * into a JSONObject. Both overloads follow the same three steps: request, then read the text, then
 * parse. The second overload can also send a JSON string as the request body. Every failure is
 * logged and turned into a null return, so callers cannot tell a network error from a parse error.
 * The stream, the text and the result live in instance fields, and each call overwrites them.
 */
package net.fendara.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	final String TAG = "JsonParser";
 
    /**
     * Each instance has its own, and each call overwrites the previous response.
     */
    InputStream is = null;
    JSONObject jObj = null;
    String json  = "";
 
    // constructor
    public JsonParser() {  }
 
    public JSONObject GetJSONFromUrl(String url) {
    	Log.i(TAG,"Parsing URL:" + url);
    	
        DefaultHttpClient httpClient = new DefaultHttpClient();
        
        try {
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // The body is copied into memory here because the finally block shuts the connection
            // manager down before the stream is read below.
            HttpEntity httpEntity = new BufferedHttpEntity(httpResponse.getEntity());
            is = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "ERROR:UnsupportedEncodingException-"+e.getMessage() );
            return null;
        } catch (ClientProtocolException e) {
            Log.e(TAG, "ERROR:ClientProtocolException-"+e.getMessage() );
            return null;
        } catch (IOException e) {
            Log.e(TAG, "ERROR:IOException "+e.getMessage() );
            return null;
        } catch (Exception e) {
            Log.e(TAG, "ERROR:Exception "+e.getMessage() );
            return null;
        }
        finally{
            // This runs on success as well, before the body is read, which is why the response is
            // buffered first.
            httpClient.getConnectionManager().shutdown();
        }
 
        try {
            // readLine drops line endings and the loop adds "\n" back, so a one-line body such as
            // {"a":1} becomes {"a":1} followed by a newline. An empty body leaves json as "",
            // which JSONObject rejects, and the method returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "ERROR:Get Json String " + e.toString());
            return null;
        }
 
        try {
            // The top level must be an object. A body such as [1,2] or plain text throws
            // JSONException and ends in null.
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            // The whole response text goes into the log, so large bodies produce long log lines.
            Log.e(TAG, "ERROR:Parsing Json String ["+ json +"]" + e.toString());
            return null;
        }
 
        return jObj;
    }
    
    
    /**
     * When jsonStr is null, no body or content-type header is added and the request is the same as
     * the one-argument overload.
     */
    public JSONObject GetJSONFromUrl(String url, String jsonStr) {
    	Log.i(TAG,"Parsing URL:" + url);
    	
        
        DefaultHttpClient httpClient = new DefaultHttpClient();
        
        try {
            HttpPost httpPost = new HttpPost(url);
            
            if (jsonStr != null) {
            	// Adds the JSON String to the request body data.
                httpPost.addHeader("content-type", "application/json");
                // Every request body is written to the log at error level.
                Log.e(TAG, "jsonstr: "+jsonStr );
                    // The StringEntity constructor declares UnsupportedEncodingException, which is
                    // what the first catch below handles.
                    StringEntity stringEntity = new StringEntity(jsonStr);
                	
                    httpPost.setEntity(stringEntity);
            }
            
            
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = new BufferedHttpEntity(httpResponse.getEntity());
            is = httpEntity.getContent();
            
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "ERROR:UnsupportedEncodingException-"+e.getMessage() );
            return null;
        } catch (ClientProtocolException e) {
            Log.e(TAG, "ERROR:ClientProtocolException-"+e.getMessage() );
            return null;
        } catch (IOException e) {
            Log.e(TAG, "ERROR:IOException "+e.getMessage() );
            return null;
        } catch (Exception e) {
            Log.e(TAG, "ERROR:Exception "+e.getMessage() );
            return null;
        }
        finally{
            httpClient.getConnectionManager().shutdown();
        }
 
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "ERROR:Get Json String " + e.toString());
            return null;
        }
 
        try {
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "ERROR:Parsing Json String ["+ json +"]" + e.toString());
            return null;
        }
 
        return jObj;
 
    }    
}
