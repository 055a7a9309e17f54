/*
 * Supplies font names to a spinner, one list_item_font row per name. The names come either from a
 * built-in list of twelve or from a list the caller passes in. The names carry no ".ttf"
 * extension, which matches the fonts/%s.ttf pattern HistoryBaseAdapter uses to load a font from
 * assets. Rows are reused through a ViewHolder that caches the single TextView.
 */
package net.fendara.edisplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.fendara.edisplay.R;

public class SpinnerBaseAdapter extends BaseAdapter {
	private ArrayList<String> mFontList;

	private LayoutInflater mInflater;

	static class ViewHolder {
		TextView textView_Font;
	}

	public SpinnerBaseAdapter(Context context) {
		mFontList = new ArrayList<String>();
		mFontList.add("BlackHanSans-Regular");
		mFontList.add("Swagger");
		mFontList.add("DoHyeon-Regular");
		mFontList.add("GamjaFlower-Regular");
		mFontList.add("Jua-Regular");
		mFontList.add("KirangHaerang-Regular");
		mFontList.add("PoorStory-Regular");
		mFontList.add("SongMyung-Regular");
		mFontList.add("Stylish-Regular");
		mFontList.add("Sunflower-Bold");
		mFontList.add("Sunflower-Light");
		mFontList.add("Sunflower-Medium");

		mInflater = LayoutInflater.from(context);
	}

	public SpinnerBaseAdapter(Context context, Object fontlist) {
		// The argument must be an ArrayList of strings. Any other type throws ClassCastException
		// here, and a null argument fails later when getCount calls size.
		mFontList = (ArrayList<String>) fontlist;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mFontList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFontList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_font, null);
			holder = new ViewHolder();

			holder.textView_Font = (TextView) convertView.findViewById(R.id.lih_tv_font);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder as a tag, so findViewById runs only once
			// per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}

		// Formatting with "%s" leaves the name unchanged, except that a null entry shows as the
		// text "null".
		String font = String.format("%s", mFontList.get(position));
		holder.textView_Font.setText(font);

		return convertView;
	}
}
