/*
 * Edits a scrolling-message configuration (CfgInfo) with a live ScrollTextView preview, and stores
 * it through BizCom in the app's files directory. onResume reloads the saved configuration and
 * calls initControls, which finds each view and attaches its listener. setLedStatus then pushes
 * the configuration into the widgets, and startPreview restarts the scroll. Most listeners write
 * straight into the shared mCfgInfo and update the preview. onPause, the Start button and a double
 * tap on the preview save the configuration, and the last two also finish the activity. Save and
 * Load work on a history list keyed by CurrentKey, and two AsyncTasks upload the configuration for
 * sharing or fetch a shared one named by a VIEW intent's shid.
 */
package net.fendara.edisplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import net.fendara.core.JsonParser;
import net.fendara.edisplay.adapter.SpinnerBaseAdapter;
import net.fendara.edisplay.common.BizCom;
import net.fendara.edisplay.common.CfgInfo;
import net.fendara.edisplay.common.Utils;
import net.fendara.edisplay.view.ScrollTextView;

public class ConfigActivity extends AppCompatActivity {
    private final String TAG = "ConfigActivity";

    /**
     * Outer-activity reference for use inside anonymous listeners and inner tasks, where `this`
     * would mean the inner object.
     */
    Activity mActivity = this;

    private EditText mEditText;
    private TextView mTextView_Len;
    private CheckBox mCheckBox_Blink;
    private CheckBox mCheckBox_Ledeffect;

    private SeekBar mSeekBar_Speed;
    private Button mButton_Clear;
    private LinearLayout mLinearLayout_ForeColor;
    private LinearLayout mLinearLayout_BackColor;

    private View mView_ForeColor;
    private View mView_BackColor;

    private ImageButton mImageButton_Back;
    private ImageButton mImageButton_Pause;
    private ImageButton mImageButton_Forward;
    private ImageButton mImageButton_New;
    private ImageButton mImageButton_Load;
    private ImageButton mImageButton_Save;
    private ImageButton mImageButton_Share;

    private Spinner mSpinner_Font;
    private ImageButton mImageButton_Zoomin;
    private ImageButton mImageButton_Zoomout;

    private Button mButton_Start;

    private ScrollTextView mScrollTextView;
    private FrameLayout mFrameLayout;
    private View mView_Tile;

    private GestureDetector mGestureDetector;
    private ImageButton mImageButton_Info;
    private TextView mTextView_Updated;

    private void showToast(String msg) {
        Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The single working configuration read and written by every listener, both tasks and all save
     * paths. It is replaced outright in onResume, onActivityResult and on accepting a share, so
     * the listeners read the field each time instead of keeping a reference.
     */
    private CfgInfo mCfgInfo;
    /**
     * Lets the first onItemSelected callback pass without writing to Font; Spinner fires that
     * callback on setup without user action. It is never reset, so only the first callback in this
     * activity instance is skipped.
     */
    private boolean IsFirstSpinner = true;
    /**
     * getIntent keeps returning the same launching intent on every resume; comparing against this
     * stops one shared link from being fetched again each time the activity resumes.
     */
    private String mLastShid = null;

    /**
     * Screen size in pixels, refreshed on each initControls call; width < height is treated as
     * portrait by the preview layout and by getPreviewSize.
     */
    int mWidth;
    int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide Action Bar in this activity only
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_config);

        //----------------------------------------------------------------------
        // 테스트 기기 ID 등록
        //----------------------------------------------------------------------
        String deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ANDROID_ID is hashed with BizCom.md5 and upper-cased before it is stored in the
        // static field.
        BizCom.TEST_DEVICE_ID = BizCom.md5(deviceid).toUpperCase();

        // initControls runs here and again from onResume; its null checks keep the second run from
        // looking up views again or attaching a second listener.
        initControls();
    }

    /**
     * Each view is looked up and wired only while its field is null, so repeated calls attach a
     * listener once per view. The two checkboxes are the exception: they are re-found and given a
     * new listener on every call, which replaces the previous one. Screen size and preview height
     * are recomputed on every call.
     */
    private void initControls() {
        mWidth = this.getResources().getDisplayMetrics().widthPixels;
        mHeight = this.getResources().getDisplayMetrics().heightPixels;

        // mCfgInfo is null here only on the onCreate path; onResume has already loaded it before
        // calling initControls.
        if (mCfgInfo == null) {
            String cfgstring = BizCom.LoadCfgInfo(getApplicationContext().getFilesDir().getAbsolutePath());
            mCfgInfo = new CfgInfo(cfgstring);
        }
        // Runs on every resume too, which reads the settings again: no saved message gives the default one.
        if (mCfgInfo.Msg.length() == 0) {
            mCfgInfo.Msg = getResources().getString(R.string.msg_deault);
        }
        if (mFrameLayout == null) {
            mFrameLayout = (FrameLayout)findViewById(R.id.ca_ll_preview);
        }
        if (mScrollTextView == null) {
            mScrollTextView = (ScrollTextView) findViewById(R.id.ca_stv_preview);
            mScrollTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Always consume the event so the gesture detector receives the whole touch sequence
                    mGestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
        if (mView_Tile == null) {
            mView_Tile = findViewById(R.id.ca_v_tile);
        }
        if (mWidth < mHeight) { // 세로 모드인 경우
            ViewGroup.LayoutParams params = mScrollTextView.getLayoutParams();
            // Portrait height keeps the landscape aspect ratio at portrait width, e.g. 1080x1920
            // gives 1080*1080/1920 = 607 px.
            params.height = mWidth * mWidth / mHeight;
            mScrollTextView.setLayoutParams(params);
            // The tile overlay gets the same params object, so it covers exactly the preview area.
            mView_Tile.setLayoutParams(params);
        }
        if (mButton_Start == null) {
            mButton_Start = (Button)findViewById(R.id.start_button);
            mButton_Start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDisplay();
                }
            });
        }
        if (mEditText == null) {
            mEditText = (EditText)findViewById(R.id.ca_et_message);
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The whole text is re-read rather than the changed range. setText in
                    // setLedStatus also lands here, which keeps Msg, the preview and the counter
                    // in step. The counter shows, e.g., "[12][x]" for 12 characters.
                    mCfgInfo.Msg = mEditText.getText().toString();
                    mScrollTextView.setText(mCfgInfo.Msg);
                    mTextView_Len.setText(String.format("[%d][x]", mCfgInfo.Msg.length()));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        if (mSeekBar_Speed == null) {
            mSeekBar_Speed = (SeekBar)findViewById(R.id.ac_sb_speed);
            mSeekBar_Speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires for user drags and also for setProgress in setLedStatus; the progress
                    // value is used as Speed unchanged. Each change to the duration is followed by
                    // a pause/resume of the running scroll.
                    mCfgInfo.Speed = progress;
                    mScrollTextView.setRndDuration(mCfgInfo.Speed);
                    mScrollTextView.pauseScroll();
                    mScrollTextView.resumeScroll();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        if (mImageButton_Zoomin == null) {
            mImageButton_Zoomin = (ImageButton)findViewById(R.id.ac_btn_zoomin);
            mImageButton_Zoomin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No upper bound; only the displayed size is scaled, through getPreviewSize,
                    // while Size keeps the unscaled value.
                    mCfgInfo.Size = mCfgInfo.Size + 10;
                    mScrollTextView.setTextSize(getPreviewSize(mCfgInfo.Size));
                }
            });
        }
        if (mImageButton_Zoomout == null) {
            mImageButton_Zoomout = (ImageButton)findViewById(R.id.ac_btn_zoomout);
            mImageButton_Zoomout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCfgInfo.Size = mCfgInfo.Size - 10;
                    // Floor of 10, e.g. Size 15 becomes 5 and is raised back to 10.
                    if (mCfgInfo.Size < 10) {
                        mCfgInfo.Size = 10;
                    }
                    mScrollTextView.setTextSize(getPreviewSize(mCfgInfo.Size));
                }
            });
        }
        if (mLinearLayout_ForeColor == null) {
            mLinearLayout_ForeColor = (LinearLayout)findViewById(R.id.ac_ll_forecolor);
            mLinearLayout_ForeColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // showColorPicker treats section 1 as text colour and 2 as background colour.
                    showColorPicker(1);
                }
            });
        }
        if (mLinearLayout_BackColor == null) {
            mLinearLayout_BackColor = (LinearLayout)findViewById(R.id.ac_ll_backcolor);
            mLinearLayout_BackColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showColorPicker(2);
                }
            });
        }
        if (mView_ForeColor == null) {
            mView_ForeColor = findViewById(R.id.ac_v_forecolor);
        }
        if (mView_BackColor == null) {
            mView_BackColor = findViewById(R.id.ac_v_backcolor);
        }
        if (mImageButton_Back == null) {
            mImageButton_Back = (ImageButton)findViewById(R.id.ac_ib_back);
            // ACTION_DOWN is consumed so that ACTION_UP reaches this listener; other actions
            // return false. Because the view's own touch handling is bypassed, the setPressed
            // calls stay in effect and mark the chosen direction: 1 for this button, 0 for pause,
            // -1 for forward.
            mImageButton_Back.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        return true;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mCfgInfo.Direction = 1;
                        mImageButton_Back.setPressed(true);
                        mImageButton_Pause.setPressed(false);
                        mImageButton_Forward.setPressed(false);
                        // The preview restarts at once with the new direction, which startPreview
                        // reads from mCfgInfo.
                        startPreview();
                        return true;
                    }
                    return false;
                }
            });
        }
        if (mImageButton_Pause == null) {
            mImageButton_Pause = (ImageButton)findViewById(R.id.ac_ib_pause);
            mImageButton_Pause.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        return true;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mCfgInfo.Direction = 0;
                        mImageButton_Back.setPressed(false);
                        mImageButton_Pause.setPressed(true);
                        mImageButton_Forward.setPressed(false);
                        startPreview();
                        return true;
                    }
                    return false;
                }
            });
        }
        if (mImageButton_Forward == null) {
            mImageButton_Forward = (ImageButton)findViewById(R.id.ac_ib_forward);
            mImageButton_Forward.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        return true;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mCfgInfo.Direction = -1;
                        mImageButton_Back.setPressed(false);
                        mImageButton_Pause.setPressed(false);
                        mImageButton_Forward.setPressed(true);
                        startPreview();
                        return true;
                    }
                    return false;
                }
            });
        }
        // The listener fires only when the checked state changes, including through setChecked in
        // setLedStatus. It then writes the same value back into mCfgInfo.
        mCheckBox_Blink = (CheckBox)findViewById(R.id.ac_cb_blink);
        mCheckBox_Blink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mCheckBox_Blink.isChecked()) {
                    mCfgInfo.Blinked = true;
                    BizCom.startBlink(mScrollTextView);
                }
                else {
                    mCfgInfo.Blinked = false;
                    BizCom.stopBlink(mScrollTextView);
                }
            }
        });
        mCheckBox_Ledeffect = (CheckBox)findViewById(R.id.ac_cb_ledeffect);
        mCheckBox_Ledeffect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The LED look is the repeat_tile drawable on the overlay view; transparent
                // removes it.
                if (mCheckBox_Ledeffect.isChecked()) {
                    mCfgInfo.LedEffect = true;
                    mView_Tile.setBackgroundResource(R.drawable.repeat_tile);
                }
                else {
                    mCfgInfo.LedEffect = false;
                    mView_Tile.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        if (mSpinner_Font == null) {
            mSpinner_Font = (Spinner)findViewById(R.id.ac_sp_font);
            // setLedStatus matches the adapter items' toString values against Font to restore the
            // selection.
            SpinnerBaseAdapter fontAdapter = new SpinnerBaseAdapter(this);
            mSpinner_Font.setAdapter(fontAdapter);
            fontAdapter.notifyDataSetChanged();
            mSpinner_Font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (IsFirstSpinner) {
                        IsFirstSpinner = false;
                    }
                    else {
                        // Names that contain ".ttf" are stored but not applied. Others load from
                        // assets as fonts/<name>.ttf, e.g. "Gothic" gives "fonts/Gothic.ttf". A
                        // failed load is swallowed, so the old typeface stays while Font holds the
                        // new name.
                        mCfgInfo.Font = mSpinner_Font.getSelectedItem().toString();
                        try {
                            if (!mCfgInfo.Font.contains(".ttf")) {
                                Typeface customTypeface = Typeface.createFromAsset(getAssets(), String.format("fonts/%s.ttf", mCfgInfo.Font));
                                mScrollTextView.setTypeface(customTypeface);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        if (mImageButton_Info == null) {
            mImageButton_Info = (ImageButton)findViewById(R.id.ac_btn_info);
            mImageButton_Info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
                    startActivity(intent);
                }
            });
        }
        if (mTextView_Len == null) {
            mTextView_Len = (TextView)findViewById(R.id.ca_tv_len);
            // Tapping the length counter clears the message, as the Clear button does. setText("")
            // goes through onTextChanged, which empties Msg and the preview.
            mTextView_Len.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEditText.setText("");
                }
            });
        }
        if (mTextView_Updated == null) {
            mTextView_Updated = (TextView)findViewById(R.id.ac_tv_updated);
        }
        if (mButton_Clear == null) {
            mButton_Clear = (Button) findViewById(R.id.ca_btn_clear);
            mButton_Clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEditText.setText("");
                }
            });
        }

        if (mImageButton_New == null) {
            mImageButton_New = (ImageButton) findViewById(R.id.ac_btn_new);
            mImageButton_New.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The content stays as it is; only the history link is dropped, so the next
                    // Save appends a new entry.
                    clearState();
                }
            });
        }
        if (mImageButton_Load == null) {
            mImageButton_Load = (ImageButton) findViewById(R.id.ac_btn_load);
            mImageButton_Load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
                    // Request code 1 is the one onActivityResult accepts.
                    startActivityForResult(intent, 1);
                }
            });
        }
        if (mImageButton_Save == null) {
            mImageButton_Save = (ImageButton) findViewById(R.id.ac_btn_save);
            mImageButton_Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String filename = getApplicationContext().getFilesDir().getAbsolutePath();
                    ArrayList<HashMap<String, String>> Arr = new ArrayList<HashMap<String, String>>();
                    // The whole history list is read into Arr, and SaveHistoryList rewrites it
                    // whole in both branches below.
                    BizCom.LoadHistoryList(filename, Arr);

                    // 저장한다.
                    if (mCfgInfo.CurrentKey == null || mCfgInfo.CurrentKey.equals("")) {
                        // A fresh timestamp key cannot match any existing entry, so the loop below
                        // finds nothing and the append branch runs.
                        mCfgInfo.CurrentKey = Utils.GetFormatDateTimeMs();
                    }
                    // Linear search on "MapKey". The first match is overwritten in place,
                    // refreshing only MDate, and CDate is kept. MDate is set before toString so
                    // the stored text carries it.
                    for (int i=0; i < Arr.size(); i++) {
                        if (Arr.get(i).get("MapKey").equals(mCfgInfo.CurrentKey)) {
                            mCfgInfo.MDate = Utils.getFormattedDateTime();
                            Arr.get(i).put("MapDat", mCfgInfo.toString());
                            BizCom.SaveHistoryList(filename, Arr);
                            showToast( getResources().getString(R.string.msg_update_completed));

                            // 저장후 Load할 파일명: CurrentKey
                            mTextView_Updated.setVisibility(View.VISIBLE);
                            mTextView_Updated.setText(String.format("%s : %s", getResources().getString(R.string.msg_last_updated), mCfgInfo.MDate));
                            return;
                        }
                    }

                    // 아직 파일의 리스트에 없으면 추가한다.
                    String now = Utils.getFormattedDateTime();
                    // CDate and MDate are set before serialising so the new entry records both.
                    // The map uses the same "MapKey"/"MapDat" names that onActivityResult reads
                    // back.
                    mCfgInfo.CDate = now;
                    mCfgInfo.MDate = now;

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("MapKey", mCfgInfo.CurrentKey);
                    map.put("MapDat", mCfgInfo.toString());
                    Arr.add(map);
                    BizCom.SaveHistoryList(filename, Arr);

                    // 저장후 Load할 파일명: CurrentKey
                    mTextView_Updated.setVisibility(View.VISIBLE);
                    mTextView_Updated.setText(String.format("%s : %s", getResources().getString(R.string.msg_last_updated), mCfgInfo.MDate));
                    showToast( getResources().getString(R.string.msg_save_completed));
                }
            });
        }
        if (mImageButton_Share == null) {
            mImageButton_Share = (ImageButton) findViewById(R.id.ac_btn_share);
            mImageButton_Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Called with no arguments: the task reads mCfgInfo itself while it runs.
                    new AsyncTaskUpdateShareJson(mActivity, getWindow().getDecorView().findViewById(android.R.id.content)).execute();
                }
            });
        }

        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(this, gestureListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for request 1 with RESULT_OK and both extras is applied. onActivityResult
        // runs before onResume, which reloads the configuration from file, so saving the parsed
        // entry here is what brings it onto the screen.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String currentKey = data.getStringExtra("MapKey");
            String contents = data.getStringExtra("MapDat");
            if (currentKey != null && contents != null) {
                mCfgInfo.CurrentKey = currentKey;
                mCfgInfo = new CfgInfo(contents);
                if (mCfgInfo != null) {
                    BizCom.SaveCfgInfo(getApplicationContext().getFilesDir().getAbsolutePath(), mCfgInfo.toString());
                }
            }
        }
    }

    /**
     * The configuration is saved before finish, so the saved state matches what was on screen when
     * leaving.
     */
    void startDisplay() {
        if (mCfgInfo != null) {
            BizCom.SaveCfgInfo(getApplicationContext().getFilesDir().getAbsolutePath(), mCfgInfo.toString());
        }
        finish();
    }

    /**
     * The current content stays, but an empty CurrentKey hides the "last updated" label here and
     * in setLedStatus, and makes the next Save create a new history entry.
     */
    private void clearState() {
        mTextView_Updated.setText("");
        mTextView_Updated.setVisibility(View.GONE);

        mCfgInfo.CurrentKey = "";
        showToast(getResources().getString(R.string.msg_save_new));
    }

    /**
     * The dialog always opens on white rather than the current colour. The live onColorSelected
     * does nothing, so colours apply only on the positive button. A section other than 1 or 2
     * changes nothing.
     */
    private void showColorPicker(int section) {
        ColorPickerDialogBuilder
                .with(mActivity)
                .setTitle(getResources().getString(R.string.msg_choose))
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.msg_ok), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        if (section == 1) {
                            mCfgInfo.ForeColor = selectedColor;
                            mScrollTextView.setTextColor(mCfgInfo.ForeColor);
                            mView_ForeColor.setBackgroundColor(mCfgInfo.ForeColor);
                        }
                        else if (section == 2) {
                            mCfgInfo.BackColor = selectedColor;
                            mView_BackColor.setBackgroundColor(mCfgInfo.BackColor);
                            mFrameLayout.setBackgroundColor(mCfgInfo.BackColor);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.msg_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume means the screen shows whatever was last saved, including
        // entries saved by onActivityResult or onPause.
        String cfgstring = BizCom.LoadCfgInfo(getApplicationContext().getFilesDir().getAbsolutePath());
        mCfgInfo = new CfgInfo(cfgstring);
        BizCom.loadAdmobInterstitial(mActivity, mCfgInfo.RewardTimeLimit);

        // initControls must run before setLedStatus, which dereferences the views it finds.
        initControls();

        // Receive the Share.
        // Get the intent that started this activity
        Intent intent = getIntent();

        // A VIEW intent carries the share id as the "shid" query parameter of its data URI.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // Figure out what to do based on the intent type
            String shid = intent.getData().getQueryParameter("shid");
            Log.e(TAG, String.format("RECEIVED: %s", shid));

            try {
                if (mLastShid == null || !mLastShid.equals(shid)) {
                    mLastShid = shid;
                    // The shid is URL-encoded so characters such as '&' or spaces cannot change
                    // the query. The encoder's checked exception is caught by the catch below.
                    String encodedShid = (mLastShid == null) ? null : URLEncoder.encode(mLastShid, "UTF-8");
                    String url = String.format("%s?msgType=SHARE&shid=%s", "http://share.example/api", encodedShid);
                    new AsyncTaskSelectShareJson(mActivity, getWindow().getDecorView().findViewById(android.R.id.content)).execute(url);
                }
            } catch (Exception ex) {
            }
        }

        // This applies the file's configuration right away. A shared one arrives later,
        // asynchronously, and replaces it only if the user accepts the dialog.
        setLedStatus();
        super.onResume();
    }

    /**
     * Pushes mCfgInfo into every control, then restarts the preview. setProgress, setChecked and
     * setText fire the listeners in initControls, which write the same values back into mCfgInfo.
     */
    private void setLedStatus() {
        // 1. LED의 설정
        mSeekBar_Speed.setProgress(mCfgInfo.Speed);

        // Any Direction other than 1 or -1 shows the pause button as pressed.
        if (mCfgInfo.Direction == 1) {
            mImageButton_Back.setPressed(true);
            mImageButton_Pause.setPressed(false);
            mImageButton_Forward.setPressed(false);
        }
        else if (mCfgInfo.Direction == -1) {
            mImageButton_Back.setPressed(false);
            mImageButton_Pause.setPressed(false);
            mImageButton_Forward.setPressed(true);
        }
        else {
            mImageButton_Back.setPressed(false);
            mImageButton_Pause.setPressed(true);
            mImageButton_Forward.setPressed(false);
        }

        if (mCfgInfo.Blinked) {
            mCheckBox_Blink.setChecked(true);
        }
        else {
            mCheckBox_Blink.setChecked(false);
        }
        if (mCfgInfo.LedEffect) {
            mCheckBox_Ledeffect.setChecked(true);
        }
        else {
            mCheckBox_Ledeffect.setChecked(false);
        }

        mEditText.setText(mCfgInfo.Msg);
        mFrameLayout.setBackgroundColor(mCfgInfo.BackColor);
        mScrollTextView.setTextColor(mCfgInfo.ForeColor);

        mView_ForeColor.setBackgroundColor(mCfgInfo.ForeColor);
        mView_BackColor.setBackgroundColor(mCfgInfo.BackColor);

        // Linear search by the item's toString; if no item matches Font, the spinner keeps its
        // current selection.
        for(int i = 0; i < mSpinner_Font.getAdapter().getCount(); i++){
            if(mSpinner_Font.getAdapter().getItem(i).toString().equals(mCfgInfo.Font)){
                mSpinner_Font.setSelection(i);
                break;
            }
        }
        // Currentkey : 현재 저장된 파일인지 여부를 판단하는 구분자로 활용한다.
        if (mCfgInfo.CurrentKey == null || mCfgInfo.CurrentKey.equals("")) {
            mTextView_Updated.setVisibility(View.GONE);
        }
        else {
            mTextView_Updated.setVisibility(View.VISIBLE);
            mTextView_Updated.setText(String.format("%s : %s", getResources().getString(R.string.msg_last_updated), mCfgInfo.MDate));
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        // Saving here is what onResume's reload relies on: edits made through the listeners only
        // live in memory until now.
        if (mCfgInfo != null) {
            BizCom.SaveCfgInfo(getApplicationContext().getFilesDir().getAbsolutePath(), mCfgInfo.toString());
        }
        super.onPause();
    }

    /**
     * Reapplies every setting from mCfgInfo and restarts the scroll. It is called from
     * setLedStatus and after each direction button, so it must not depend on the previous preview
     * state.
     */
    private void startPreview() {
        mScrollTextView.setLineSpacing(0f, 0f);
        mScrollTextView.setText(mCfgInfo.Msg);
        mScrollTextView.setRndDuration(mCfgInfo.Speed);
        mScrollTextView.setTextColor(mCfgInfo.ForeColor);
        mScrollTextView.setTextSize(getPreviewSize(mCfgInfo.Size));

        mScrollTextView.setDirection(mCfgInfo.Direction);
        if (mCfgInfo.Blinked) {
            BizCom.startBlink(mScrollTextView);
        }
        else {
            BizCom.stopBlink(mScrollTextView);
        }
        if (mCfgInfo.LedEffect) {
            mView_Tile.setBackgroundResource(R.drawable.repeat_tile);
        }
        else {
            mView_Tile.setBackgroundColor(Color.TRANSPARENT);
        }
        try {
            if (!mCfgInfo.Font.contains(".ttf")) {
                Typeface customTypeface = Typeface.createFromAsset(getAssets(), String.format("fonts/%s.ttf", mCfgInfo.Font));
                mScrollTextView.setTypeface(customTypeface);
            }
        } catch (Exception ex) {
        }
        mScrollTextView.startScroll();
    }

    private int getPreviewSize(int baseSize) {
        // Portrait scales by width/height, e.g. Size 100 on 1080x1920 gives 100*1080/1920 = 56
        // after integer truncation. Multiplying first matters: width/height alone would truncate
        // to 0.
        return (mWidth < mHeight) ? baseSize * mWidth / mHeight : baseSize;
    }

    /**
     * onDown returns true so the detector keeps tracking the sequence. The double-tap handler acts
     * only on the second tap's ACTION_UP, because onDoubleTapEvent also receives its down and move
     * events.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                startDisplay();
            }
            return false;
        }
    };

    /**
     * The dialog is not cancelable, so the user must choose. OK replaces the configuration with
     * the shared text and refreshes every control; that text is written to file only by a later
     * onPause, Save or Start. Cancel leaves the current configuration untouched.
     */
    protected void showAlertCheckShare(final String contents) {
        new AlertDialog.Builder(mActivity)
                .setMessage(getResources().getString(R.string.msg_view_share))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCfgInfo = new CfgInfo(contents);
                        setLedStatus();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.msg_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Uploads the current configuration as JSON, then hands either the returned short URL or a
     * link built from the returned shid to BizCom.sendMsgForSharing.
     */
    public class AsyncTaskUpdateShareJson extends AsyncTask<String, String, String> {
        private Context context;
        private View rootView;

        ProgressDialog progress;

        String sharetitle = "";
        String sharesubj = "";
        String sharebody = "";
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask guarantees that writes made
         * in the background are visible to onPostExecute.
         */
        Boolean hasShortUrl = false;

        public AsyncTaskUpdateShareJson(Context context, View rootView) {
            this.context = context;
            this.rootView = rootView;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(context);
            progress.setMessage(context.getResources().getString(R.string.msg_create_share));
            progress.setIndeterminate(true);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(true);
            progress.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String value = null;

            // Build JSON string
            sharetitle = String.format("(%s)%s", getResources().getString(R.string.app_name), getResources().getString(R.string.msg_send_share));
            if (Locale.getDefault().getLanguage().equals("ko")) {
                sharesubj = String.format(getResources().getString(R.string.msg_send_contents), mCfgInfo.Msg);
            }
            else {
                sharesubj = String.format(getResources().getString(R.string.msg_send_contents), mCfgInfo.Msg);
            }
            // The full serialised configuration is what a receiver later loads via
            // showAlertCheckShare.
            sharebody = mCfgInfo.toString();

            JSONObject json = new JSONObject();
            try {
                String title = getResources().getString(R.string.app_name);
                // Each string's UTF-8 bytes are re-decoded as ISO-8859-1, one char per byte, e.g.
                // "é" (C3 A9) becomes "Ã©". Encoding these fields as ISO-8859-1 recovers the
                // original UTF-8 bytes.
                json.put("title", new String(title.getBytes("UTF-8"), Charset.forName("ISO-8859-1")));
                json.put("contents", new String(sharebody.getBytes("UTF-8"), Charset.forName("ISO-8859-1")));
                // This scheme and host are repeated in the SLINK link built in onPostExecute.
                json.put("scheme", "sampleapp");
                json.put("host", "simpleled");
                json.put("packagename", getPackageName());
            } catch (Exception e) { }

            String url_request = String.format("%s?msgType=SHAREU", "http://share.example/api");
            Log.e(TAG, "DEBUG: SHARE_UPDATE_URL: " + url_request);

            String params = json.toString();
            try {
                // The JSON text is passed as the second argument; a null result means no usable
                // reply, and the task returns null.
                JSONObject jobj = new JsonParser().GetJSONFromUrl(url_request, params);
                if (jobj == null) {
                    Log.e(TAG, "ERROR: Failed to access server. Please try again.");
                    return value;
                }
                Log.e(TAG, "DEBUG Received " + jobj.toString());
                // "url" is preferred. Without it, getString("shid") is required and throws
                // JSONException when absent, which is logged and yields null, so nothing is
                // shared.
                value = jobj.optString("url", null);
                if (value != null) {
                    hasShortUrl = true;
                }
                else {
                    value = jobj.getString("shid");
                }
            } catch (JSONException e) {
                Log.e(TAG, "ERROR: Failed to get shid " + e.getMessage());
                return value;
            }
            return value;
        }

        @Override
        protected void onPostExecute(String value) {
            // The share link appends the shid unencoded after the scheme, host and package name.
            // The progress dialog is dismissed whatever the outcome.
            final String packageName = getPackageName();
            if (value != null) {
                if (hasShortUrl) {
                    BizCom.sendMsgForSharing(mActivity, sharetitle, sharesubj, value);
                }
                else {
                    String SHARE_URL = String.format("%s?msgType=SLINK&scheme=%s&host=%s&appid=%s&shid=", "http://share.example/api", "sampleapp", "simpleled", packageName) + value;
                    Log.e(TAG, "SHARE_URL: " + SHARE_URL);
                    BizCom.sendMsgForSharing(mActivity, sharetitle, sharesubj, SHARE_URL);
                }
            }

            if ((progress != null) && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Fetches a shared configuration from the URL given to execute and, on success, asks the user
     * through showAlertCheckShare whether to load it.
     */
    public class AsyncTaskSelectShareJson extends AsyncTask<String, String, String> {
        private Context context;
        private View rootView;

        ProgressDialog progress;

        String sharetitle = "";
        String sharecontents = "";

        public AsyncTaskSelectShareJson(Context context, View rootView) {
            this.context = context;
            this.rootView = rootView;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(context);
            progress.setMessage(context.getResources().getString(R.string.msg_select_share));
            progress.setIndeterminate(true);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(true);
            progress.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // execute must be given at least one argument; onResume passes exactly one URL.
            String url_request = args[0];
            String value = null;

            try {
                JSONObject jobj = new JsonParser().GetJSONFromUrl(url_request);
                if (jobj == null) {
                    Log.e(TAG, "ERROR: Failed to access server. Please try again.");
                    return value;
                }
                // Only the "contents" field is used; a missing field throws JSONException and
                // gives null.
                value = jobj.getString("contents");
            } catch (JSONException e) {
                Log.e(TAG, "ERROR: Failed to get contents " + e.getMessage());
                return value;
            }
            return value;
        }

        @Override
        protected void onPostExecute(String value) {
            // A null result, whether from no reply or a missing field, shows no dialog; the
            // progress dialog is still dismissed.
            if (value != null) {
                // Ask if you want to load?
                showAlertCheckShare(value);
            }

            if ((progress != null) && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

}
