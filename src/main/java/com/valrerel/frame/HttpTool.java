/*
 * Posts form parameters through one shared async HTTP client and turns the JSON reply into an
 * object of the caller's Type with one shared Gson. A request is sent only when the device reports
 * an available network. With no network, on an HTTP failure or on unparsable JSON, a toast is
 * shown and the caller's onFailure runs. On success the parsed object is cast to BaseResult and
 * its isOk() is passed as the success flag, and the request code is echoed back so one listener
 * can serve several calls. Each request is tagged with its context, which cancelRequest uses.
 */
package com.valrerel.frame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valrerel.zft.R;

import java.lang.reflect.Type;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * 网络请求
 */

public class HttpTool {
	
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static Gson gson = new Gson();
	
	/**
	 * type must describe a BaseResult subclass, because the parsed object is cast to BaseResult.
	 */
	public static void HttpPost(final int requestCode, final Context context, final String url, 
			RequestParams params, final HttpResponseInterface response, final Type type) {
		Log.e("=======网络请求==========","进入" + url);
		Log.e("=======网络请求==========","参数" + params);
		if(!isOpenNetwork(context))
		{
			Toast.makeText(context.getApplicationContext(), context.getString(R.string.network_status_error), Toast.LENGTH_SHORT).show();
			response.onFailure();
			return;
		}else
		{
			Log.e("=======网络请求==========","有网");
		}
		
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("=======网络请求==========","失败" + url);
				Log.e("=======arg1==========",Arrays.toString(headers));
				Log.e("=======arg0==========",statusCode+"");
				Log.e("=======arg2==========",responseString+"");
				Log.e("=======arg3==========",throwable.toString());
					Toast.makeText(context.getApplicationContext(), context.getString(R.string.network_request_error), Toast.LENGTH_SHORT).show();
				response.onFailure();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("=======网络请求==========","成功" + url);
					if(context!=null){
					try{
						Log.e("=======网络请求==========","解析" + responseString);
						Object base = gson.fromJson(responseString, type);
						if (base == null) {
							// Gson returns null for an empty body, so an empty reply is handled
							// the same way as malformed JSON.
							throw new JsonSyntaxException("empty reply");
						}
						response.onResponse(requestCode, ((BaseResult)base).isOk(), base);
						Log.e("=======网络请求==========","解析成功");
						Log.e("=======网络请求==========",base.toString());
					}catch(JsonSyntaxException e){
						e.printStackTrace();
						Toast.makeText(context.getApplicationContext(), context.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
						response.onFailure();
					}catch(JsonIOException e){
						e.printStackTrace();
						Toast.makeText(context.getApplicationContext(), context.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
						response.onFailure();
					}catch(JsonParseException e){
						e.printStackTrace();
						Toast.makeText(context.getApplicationContext(), context.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
						response.onFailure();
					}
				}
			}
		};
		
		client.post(context, url, params, handler);
	}

	public static void cancelRequest(Context mContext) {
		if(client!=null){
			// Cancels every request posted with this context and interrupts the ones already
			// running.
			client.cancelRequests(mContext, true);
		}
	}
	
	/**
	 * 判断是否有网络
	 */
	private static boolean isOpenNetwork(Context context) {  
        ConnectivityManager connManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        // Returns false when there is no active network.
        return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isAvailable() : false;
    } 
	
}
