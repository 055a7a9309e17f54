/*
 * Shows saved display entries, each a map with MapKey and MapDat, in list_item_history rows. Every
 * bind parses MapDat through CfgInfo. It then fills the key, a shortened message and the created
 * and updated dates, and sets up a live ScrollTextView preview. The preview takes its colours,
 * speed, size, direction, blinking, LED tile and font from that config. Tapping the preview passes
 * the raw key and data to the OnShareClickedListener. The delete button asks for confirmation,
 * removes the entry, refreshes the list and writes the whole list to mFilePath. mWidth and mHeight
 * scale both the preview box and the font.
 */
package net.fendara.edisplay.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.fendara.edisplay.R;
import net.fendara.edisplay.common.BizCom;
import net.fendara.edisplay.common.CfgInfo;
import net.fendara.edisplay.view.ScrollTextView;

public class HistoryBaseAdapter extends BaseAdapter implements ListAdapter {

	private final String TAG = "HistoryBaseAdapter";
	private Context context;
	private ArrayList<HashMap<String, String>> mHistoryList = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> mHistoryMap;
	private String mFilePath;
	private float mWidth;
	private float mHeight;

	public HistoryBaseAdapter(Context context, String filePath, ArrayList<HashMap<String, String>> arrayList, int width, int height) {
		this.context = context;
		mFilePath = filePath;
		// The caller's list is kept by reference, so a deletion also changes the caller's list.
		// The empty list created at the field declaration is replaced here.
		mHistoryList = arrayList;

		mWidth = width;
		mHeight = height;
	}

	@Override
	public int getCount() {
		return mHistoryList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mHistoryList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.list_item_history, null);
		} else {
			view = convertView;
		}

		final String mapkey = mHistoryList.get(position).get("MapKey");
		final String mapdat = mHistoryList.get(position).get("MapDat");
		CfgInfo info = new CfgInfo(mapdat);

		TextView textView_MapKey = (TextView) view.findViewById(R.id.lih_tv_mapkey);
		textView_MapKey.setText(mapkey);

		TextView textView_Msg = (TextView) view.findViewById(R.id.lih_tv_msg);
		{
			int maxlen = 100;
			int msglen = info.Msg.length();
			String msg = info.Msg;
			if (msglen > maxlen) {
				msg = info.Msg.substring(0, maxlen);
			}
			// For example, a 150-character message shows as "[150]" followed by its first 100
			// characters, because the count is taken from the full message.
			String str = String.format("[%d]%s", info.Msg.length(), msg);
			textView_Msg.setText(str);
		}
		textView_Msg.setTextColor(info.ForeColor);
		textView_Msg.setBackgroundColor(info.BackColor);

		TextView textView_CDate = (TextView) view.findViewById(R.id.lih_tv_cdate);
		String str_cdate = String.format("%s : %s", context.getResources().getText(R.string.msg_created), info.CDate);
		textView_CDate.setText(str_cdate);

		TextView textView_MDate = (TextView) view.findViewById(R.id.lih_tv_mdate);
		String str_mdate = String.format("%s : %s", context.getResources().getText(R.string.msg_updated), info.MDate);
		textView_MDate.setText(str_mdate);

		FrameLayout layout = (FrameLayout) view.findViewById(R.id.lih_ll_preview);
		View viewTile = view.findViewById(R.id.lih_v_tile);

		ScrollTextView preview = (ScrollTextView) view.findViewById(R.id.lih_stv_preview);
		// setOnShareClickedListener must be called before the user taps a preview, because
		// mCallback is used without a check.
		preview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCallback.ShareClicked(mapkey, mapdat);
			}
		});

		// Resize preview to the given width, keeping the height ratio
		ViewGroup.LayoutParams viewParams = preview.getLayoutParams();
		viewParams.width = (int) mWidth;
		// The height is width squared divided by height. For example, width 300 and height 600
		// give a preview 300 wide and 150 high, and the tile view gets the same size.
		viewParams.height = (int) (mWidth * mWidth / mHeight);
		preview.setLayoutParams(viewParams);
		viewTile.setLayoutParams(viewParams);

		preview.setText(info.Msg);
		preview.setRndDuration(info.Speed);
		preview.setTextColor(info.ForeColor);

		// font size setting.		

		preview.setTextSize(getPreviewSize(info.Size));
		// The font size comes from getPreviewSize, which shrinks it in the same proportion as the
		// box when the width is below the height.
		preview.setDirection(info.Direction);

		if (info.Blinked == true) {
			BizCom.startBlink(preview);
		} else {
			BizCom.stopBlink(preview);
		}
		
		// led effect.
		if (info.LedEffect == true) {
			viewTile.setBackgroundResource(R.drawable.repeat_tile);
		} else {
			viewTile.setBackgroundColor(Color.TRANSPARENT);
		}

		layout.setBackgroundColor(info.BackColor);

		// font face
		try {
			// A Font name containing ".ttf" is skipped and the current typeface stays. Otherwise
			// the file fonts/<name>.ttf is loaded from assets.
			if (info.Font.contains(".ttf") == false) {
				String font = String.format("fonts/%s.ttf", info.Font);

				// A missing asset throws here. The empty catch swallows it, so the preview keeps
				// whatever typeface it already had.
				Typeface typeface = Typeface.createFromAsset(context.getAssets(), font);
				preview.setTypeface(typeface);
			}
		} catch (Exception e) {
		}

		preview.startScroll();
		preview.setText(info.Msg);

		ImageButton imageButton_Delete = (ImageButton) view.findViewById(R.id.button_delete);
		imageButton_Delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDeleteAlert(position);
			}
		});

		return view;
	}

	public interface OnShareClickedListener {
		public void ShareClicked(String mapkey, String mapdat);
	}

	OnShareClickedListener mCallback;

	public void setOnShareClickedListener(OnShareClickedListener listener) {
		mCallback = listener;
	}

	/**
	 * Scales only in portrait proportions. For example, size 40 with width 300 and height 600
	 * becomes 20, while any width at or above the height returns the size unchanged.
	 */
	private int getPreviewSize(int size) {
		int newSize = size;

		if (mWidth < mHeight) {
			newSize = (int) (size * mWidth / mHeight);
		}

		return newSize;
	}

	private void showDeleteAlert(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getString(R.string.msg_delete_ques)).setCancelable(true).setPositiveButton(context.getResources().getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// position is the index captured when the row was bound. After
						// notifyDataSetChanged the rows bind again with their new indexes.
						mHistoryList.remove(position);
						notifyDataSetChanged();
						// The full remaining list is written out after every single deletion.
						BizCom.SaveHistoryList(mFilePath, mHistoryList);
					}
				}).setNegativeButton(context.getResources().getString(R.string.msg_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling changes nothing, and the dialog closes as buttons normally
						// do. setCancelable(true) also lets the back key close it.
						return;
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
