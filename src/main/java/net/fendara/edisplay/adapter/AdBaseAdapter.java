/*
 * Binds a list of string maps to rows built from list_item_info. The maps use the keys AppName,
 * AppTitle, AppDesc, PkgId, LinkUrl and ImgSrc. getView inflates a row or reuses one through
 * ViewHolder, fills the text views, and hides the title or description when it is empty. For each
 * bind with a usable ImgSrc it starts a SimpleImageloader task, which downloads the picture off
 * the UI thread and sets it on that row's ImageView when done. The list is held by reference, and
 * setArrayList only swaps that reference without notifying the list view.
 */
package net.fendara.edisplay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import net.fendara.edisplay.R;
import net.fendara.edisplay.common.Utils;

public class AdBaseAdapter extends BaseAdapter {
	private final String TAG = "AdBaseAdapter";
	/**
	 * An AppDesc longer than this is cut to this length and given " ...". Utils.strlength and
	 * Utils.substring decide how the length is counted.
	 */
	final int MAX_DATA_LEN = 1000;
	/**
	 * A LinkUrl or ImgSrc shorter than this is shown as empty.
	 */
	final int MIN_URL_LEN = 10;
	
	/**
	 * This field is reassigned on every getView call and holds the holder of the row bound last.
	 */
	private ViewHolder mViewHolder = null;
	private LayoutInflater mLayoutInflater = null;
	private ArrayList<HashMap<String, String>> mArrayListArticleInfo = null;
	private Context mContext;
	private String mSearch;

	public AdBaseAdapter(Context context, ArrayList<HashMap<String, String>> arrayListArticleInfo, String search) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mArrayListArticleInfo = arrayListArticleInfo;
		mSearch = search;
	}

	@Override
	public int getCount() {
		return mArrayListArticleInfo.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		HashMap<String, String> hashmap = null;
		
		try{
			
			// An out-of-range position is logged and gives null instead of throwing.
			hashmap = mArrayListArticleInfo.get(position);
		}catch(Exception e) {
			Log.e(TAG, "ERROR:getItem " + e.getMessage());
		}
		return hashmap;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position reports its own view type, so the list only hands back a recycled row that
		// last showed the same position.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// View types must stay below this count, and getItemViewType returns the position, so this
		// sets the number of rows the adapter can serve.
		return 5000;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// When the list has been emptied, the incoming view is returned unchanged, and it may be
		// null.
		if(mArrayListArticleInfo.size() == 0){
			Log.e(TAG, "DATA MIGHT BE CLEARED.");
			return convertView;
		}
		
		if (convertView == null) {
			mViewHolder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.list_item_info, null);

			mViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.adlist_layout);
			mViewHolder.image_data = (ImageView) convertView.findViewById(R.id.list_iv_imgsrc);
			mViewHolder.appname = (TextView) convertView.findViewById(R.id.list_tv_appname);
			mViewHolder.apptitle = (TextView) convertView.findViewById(R.id.list_tv_apptitle);
			mViewHolder.appdesc = (TextView) convertView.findViewById(R.id.list_tv_appdesc);
			mViewHolder.imgsrc = (TextView) convertView.findViewById(R.id.list_tv_imgsrc);
			mViewHolder.pkgid = (TextView) convertView.findViewById(R.id.list_tv_pkgid);
			mViewHolder.linkurl = (TextView) convertView.findViewById(R.id.list_tv_linkurl);

			convertView.setTag(mViewHolder);
		} 
		else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.appname.setText( getItem(position).get("AppName") );
		
		
		// Html.fromHtml strips markup and entities before the title's length is checked.
		String sAppTitle = Html.fromHtml(getItem(position).get("AppTitle")).toString();
		int nCount = sAppTitle.length();
		// The literal text "null" is treated the same as an empty title.
		if (sAppTitle.equals("null") || sAppTitle.isEmpty() || nCount == 0 ) {
			mViewHolder.apptitle.setVisibility(View.GONE);
		} else {			
			mViewHolder.apptitle.setVisibility(View.VISIBLE);
			mViewHolder.apptitle.setText( sAppTitle );
		}
		
		String sAppDesc = getItem(position).get("AppDesc");
		if (Utils.strlength(sAppDesc) > MAX_DATA_LEN){
			// For example, a 1200-character description shows its first 1000 characters followed
			// by " ...".
			sAppDesc = Utils.substring(sAppDesc, MAX_DATA_LEN) + " ...";
		}
		if (sAppDesc == null || sAppDesc.equals("null") || sAppDesc.isEmpty() == true) {
			mViewHolder.appdesc.setVisibility(View.GONE);
		} else {
			mViewHolder.appdesc.setVisibility(View.VISIBLE);
			mViewHolder.appdesc.setText( sAppDesc );
		}
		
		mViewHolder.pkgid.setText( getItem(position).get("PkgId") );
				
		String linkurl = getItem(position).get("LinkUrl");
		if (linkurl != null && linkurl != "" && linkurl.length() >= MIN_URL_LEN) {
			mViewHolder.linkurl.setText( getItem(position).get("LinkUrl") );
		} else {
			mViewHolder.linkurl.setText( "" );
		}
		
		String imgsrc = getItem(position).get("ImgSrc");
		if (imgsrc != null && imgsrc != "" && imgsrc.length() >= MIN_URL_LEN) {
			mViewHolder.imgsrc.setText( getItem(position).get("ImgSrc") );
			// A new task starts on every bind. The ImageView keeps whatever bitmap it had until
			// the task delivers one.
			SimpleImageloader mSimpleImageloader = new SimpleImageloader(mViewHolder.image_data);
			mSimpleImageloader.execute(imgsrc);
		} else {
			mViewHolder.imgsrc.setText( "" );
			// A short or missing ImgSrc also hides the text view, and the ImageView is left
			// untouched.
			mViewHolder.imgsrc.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	public void setArrayList(ArrayList<HashMap<String, String>> list) {
		mArrayListArticleInfo = list;
	}
	
	public ArrayList<HashMap<String, String>> getArrayList() {
		return mArrayListArticleInfo;
	}
	
	private void free(){
		Log.d(TAG,"AdBaseAdapter free...");	
		mViewHolder = null;
		mLayoutInflater = null;
		mArrayListArticleInfo = null;
		mContext = null;
	}
	
	class ViewHolder {
		public LinearLayout layout = null;
		public ImageView image_data = null;
		public TextView appname = null;
		public TextView apptitle = null;
		public TextView appdesc = null;
		public TextView imgsrc = null;		
		public TextView pkgid = null;
		public TextView linkurl = null;
		public ViewHolder(){
			
		}
	}
	
	/**
	 * Downloads one image URL on a background thread and delivers the decoded bitmap to the
	 * ImageView on the UI thread.
	 */
	class SimpleImageloader extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
	
		public SimpleImageloader(ImageView bmImage) {
			this.bmImage = bmImage;
		}
	
		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				// On any failure the result is null, and onPostExecute then clears the image.
				bitmap = null;
			}
			return bitmap;
		}
	
		@Override
		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}	

}
