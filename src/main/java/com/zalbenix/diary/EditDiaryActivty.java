/*
 * Lets the user write a new diary entry or edit an existing one, with photos, a mood icon,
 * weather, a place and text, and then save it. onCreate reads the intent extras: a "diary" extra
 * switches to edit mode and fills the views, while "diaryBook" is the book whose id, title and
 * description are copied into the entry. On save, fillDiary copies the views into the entry. If
 * photos are queued, the image uploader's callback passes its result map to submitDiary; otherwise
 * submitDiary is called at once, and diaryCallback ends the flow by setting a result and
 * finishing. The uploading flag, picPaths and the adapter's path list are shared by these steps
 * and by onActivityResult, while location fixes rebuild myAddress and start a weather query.
 */
package com.zalbenix.diary;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.yangxiaolong.commonlib.widget.ConfirmTipsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.jkyssocial.activity.PhotoDeleteSliderActivity;
import com.zalbenix.jkyssocial.activity.PhotoSelectedThumbnailActivity;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.util.Const;
import com.zalbenix.util.DateUtils;
import com.zalbenix.util.UploadDiarysUtil2;
import com.zalbenix.util.UploadImagesToQiniuUtil2;
import com.zalbenix.widget.MyGridView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑日记本日记、添加日记
 */
public class EditDiaryActivty extends TaskActivity implements OnClickListener {

    /**
     * Created in initLocation, which onCreate calls before fillDiaryData. It is stopped once a fix
     * with an address arrives, in fillDiaryData, and in onDestroy.
     */
    private LocationClient locationClient = null;
    private TextView timeText;
    private TextView weekText;
    private TextView hourText;
    private ImageView moodImage;
    private TextView weatherText;
    private TextView temperatureText;
    private EditText contentEdit;
    private RelativeLayout infoSetLayout;//底部功能栏布局

    private LinearLayout mainLayout;
    private RelativeLayout touchLayout;
    private ImageView weatherButton;
    private ImageView emojiButton;
    private CheckBox syncCheckBox;
    private ImageView addressIcon;
    private TextView syncText;
    private RelativeLayout syncLayout;
    private RelativeLayout emojiLayout;

    private MyGridView photoGrid;
    private MyGridView emojiGrid;

    private DiaryImageAdapter imageAdapter;

    /**
     * The book the entry belongs to, taken from the "diaryBook" extra. fillDiary reads its ids,
     * title and description without a null check, so saving needs this extra.
     */
    private Diary originalDiary;
    /**
     * A fresh Diary in write mode, or the "diary" extra in edit mode. fillDiary fills it from the
     * views before either upload path sends it.
     */
    private Diary diary;
    private UploadImagesToQiniuUtil2 imageUploader;
    private UploadDiarysUtil2 diaryUploader;
    /**
     * Set when a save starts. It is cleared by either upload callback, by onResume or by the back
     * key; while it is true, the save button only shows a toast.
     */
    private boolean uploading = false;

    public int maxPhotoCount = 9;
    /**
     * Decides whether fillDiary stamps creation and update times and which toast diaryCallback
     * shows.
     */
    boolean isEditMode = false;
    /**
     * Mirrors whether emojiLayout is visible; every click that hides the layout resets it to
     * false.
     */
    boolean emojiPanelShown = false;
    private TextView addressText;

    private BDLocation lastLocation;

    /**
     * Replaced by each location fix and by the address picker's result. fillDiary saves its
     * address text, and an empty value or "不显示" is stored as an empty string.
     */
    private MyAddress myAddress;

    /**
     * Key into Const.Diary_Emojo. It comes from the edited entry or from emojiHandler as "/" plus
     * the grid position, so tapping the third icon gives "/2".
     */
    private String selectedMood = "";

    /**
     * Paths handed to the image uploader on save. Picker results are appended, and a deletion
     * replaces the list with the one the delete screen returns.
     */
    private ArrayList<String> picPaths = new ArrayList<String>();
    private Map<String, File> pendingFiles = new HashMap<String, File>();

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private int position;//某日记在列表中的位置
    private boolean fromDiaryBook = false;//是从日记本返回还是详情跳转过来

    private boolean saveDone = false;//是否保存完毕

    /**
     * Shows a placeholder while loading, skips memory and disk caching, honours EXIF orientation,
     * scales to the view exactly, and decodes as RGB_565, which uses half the memory of ARGB_8888.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.social_bg_select_image)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /*表情文本*/
    private String[] emojiNames = {"开心", "高兴", "惬意", "得意", "兴奋", "生气", "愤怒",
            "饥饿", "晕", "衰", "发呆", "震惊"};
    /*表情图标*/
    private int[] emojiIcons = {R.drawable.kaixin, R.drawable.gaoxin,
            R.drawable.qieyi, R.drawable.deyi, R.drawable.xingfen,
            R.drawable.shengqi, R.drawable.fenlu, R.drawable.jie,
            R.drawable.yun, R.drawable.shuai, R.drawable.fadai,
            R.drawable.zhengjing};

    /**
     * Scratch reference reused while toggleEmojiPanel builds one map per icon.
     */
    private Map<String, Object> emojiItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMainContentView(R.layout.activity_edit_diary);

        photoGrid = (MyGridView) findViewById(R.id.gridView);
        emojiGrid = (MyGridView) findViewById(R.id.grid);
        // Starts a location request right away, so a new entry can get its place and weather
        // without user action.
        initLocation();
        syncText = (TextView) findViewById(R.id.tv_tongbu);
        timeText = (TextView) findViewById(R.id.diary_creat_time);
        weekText = (TextView) findViewById(R.id.diary_week);
        hourText = (TextView) findViewById(R.id.diary_hour);
        moodImage = (ImageView) findViewById(R.id.diary_emojo);
        weatherText = (TextView) findViewById(R.id.diary_weather);
        temperatureText = (TextView) findViewById(R.id.diary_weather_temperature);
        contentEdit = (EditText) findViewById(R.id.content);
        syncCheckBox = (CheckBox) findViewById(R.id.diary_day_check);
        emojiButton = (ImageView) findViewById(R.id.diary_iv_emojo);
        infoSetLayout = (RelativeLayout) findViewById(R.id.rele_info_set);
        touchLayout = (RelativeLayout) findViewById(R.id.touch_line);
        mainLayout = (LinearLayout) findViewById(R.id.mainArea);
        addressText = (TextView) findViewById(R.id.diary_tv_address);
        weatherButton = (ImageView) findViewById(R.id.diary_iv_weather);
        addressIcon = (ImageView) findViewById(R.id.diary_iv_address);
        syncLayout = (RelativeLayout) findViewById(R.id.rele_tongbu_diary);
        emojiLayout = (RelativeLayout) findViewById(R.id.emojo_line);
        // Built once with uploadCallback and reused for each save attempt. The save button passes
        // it action 1, which uploadCallback checks for success.
        imageUploader = new UploadImagesToQiniuUtil2(EditDiaryActivty.this, uid, token, uploadCallback, "diary");
        //由boolean值控制是否是编辑日记，当diary为null时为写，不为null时为编辑

        diaryUploader = new UploadDiarysUtil2(context, diaryCallback);

        myAddress = new MyAddress();
        imageAdapter = new DiaryImageAdapter();
        photoGrid.setAdapter(imageAdapter);

        // Write mode shows the current date, time and weekday; in edit mode fillDiaryData
        // overwrites them with the entry's update time.
        timeText.setText(DateUtils.nowToTimeString("MM月dd日"));
        hourText.setText(DateUtils.nowToTimeString("HH：mm"));
        weekText.setText(DateUtils.getWeekOfDate(new Date()));

        originalDiary = (Diary) getIntent().getSerializableExtra("diaryBook");
        // Defaults to -1 and is only passed back in the result intent after a successful save.
        position = getIntent().getIntExtra("position", -1);
        fromDiaryBook = getIntent().getBooleanExtra("fromDiaryBook", false);
        diary = (Diary) getIntent().getSerializableExtra("diary");

        if (diary == null) {
            this.isEditMode = false;
            diary = new Diary();
            setTitle("写日记");
        } else {
            this.isEditMode = true;
            setTitle("编辑日记");
            fillDiaryData();
        }

        // Every listener registered here is this activity, so its onClick dispatches by view id.
        getRightView("保存").setOnClickListener(this);
        getImgBackView().setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        syncCheckBox.setOnClickListener(this);
        addressIcon.setOnClickListener(this);
        weatherButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        addressText.setOnClickListener(this);
        touchLayout.setOnClickListener(this);
    }

    /**
     * Copies the entry being edited into the views and into the fields that fillDiary reads back.
     * The times use updtime in Unix seconds, the unit fillDiary writes.
     */
    private void fillDiaryData() {
        timeText.setText(DateUtils.intToTime(diary.getUpdtime(), "MM月dd日"));
        hourText.setText(DateUtils.intToTime(diary.getUpdtime(), "HH:mm"));
        weekText.setText(DateUtils.getWeekOfInt(diary.getUpdtime()));
        // Const.Diary_Emojo maps a key such as "/3" to a drawable; the check skips the lookup for
        // entries saved with no mood.
        if (!TextUtils.isEmpty(diary.getMood()))
            moodImage.setImageResource(Const.Diary_Emojo.get(diary.getMood()));
        // The entry keeps its mood, place and weather unless the user changes them; no fix is
        // asked for until the weather button is pressed.
        selectedMood = diary.getMood();
        // Only the address text is restored into myAddress; fillDiary reads it back on save.
        myAddress.setAddress(diary.getAddr());
        addressText.setText(diary.getAddr());
        weatherText.setText(diary.getWeather());
        locationClient.stop();
        if (!TextUtils.isEmpty(diary.getContent()))
            contentEdit.setText(diary.getContent());
        if (!TextUtils.isEmpty(diary.getPic())) {
            // Stored pictures form one comma-separated string, the format joinPaths builds, so
            // "a.jpg,b.jpg" yields two entries.
            String[] ps = diary.getPic().split(",");
            if (ps != null && ps.length > 0) {
                for (int i = 0; i < ps.length; i++) {
                    picPaths.add(ps[i]);
                }
            }
        }

        // The adapter gets a copy because setPaths keeps the list it receives and appends its null
        // placeholder, which must not end up in picPaths.
        imageAdapter.setPaths(new ArrayList<String>(picPaths));
    }

    //按下返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during an upload only clears the flag and hides the keyboard; the next press asks
        // for confirmation before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (uploading) {
                uploading = false;
                hideKeyBoard();
            } else {
                new ConfirmTipsDialog(EditDiaryActivty.this,
                        "退出本次编辑？",
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Confirming also closes the book-editing screen, through its
                                // static instance, when this screen was opened from it.
                                if (fromDiaryBook && EditDiaryBookActivity.instance != null)
                                    EditDiaryBookActivity.instance.finish();
                                EditDiaryActivty.this.finish();
                            }
                        }).show();
            }
            // Consuming the key stops the default back handling from finishing the activity
            // without the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //上传日记
    private void submitDiary(Map<String, String> paths) {
        // paths is the image upload's result map, or null when there are no photos. It goes to the
        // diary uploader with action -1, which diaryCallback treats as the save action.
        if (diary != null) {
            // A previous upload still running is interrupted before a fresh thread replaces it.
            if (diaryUploader.isAlive()) {
                diaryUploader.interrupt();
            }

            diaryUploader = new UploadDiarysUtil2(context, diaryCallback);
            diaryUploader.set(-1, diary, paths);
            diaryUploader.start();
        }
    }

    //获取天气信息
    private void loadWeather() {
        // The button stays disabled until the success path or resetWeatherView enables it again,
        // so repeated taps don't send duplicate queries.
        weatherButton.setEnabled(false);

        if (myAddress != null) {
            params = new HashMap<String, String>();
            String p = myAddress.getProvince();
            String c = myAddress.getCity();
            // The last character is cut when the city contains 市, so "杭州市" is sent as "杭州".
            if (!TextUtils.isEmpty(c) && c.contains("市"))
                c = c.substring(0, c.length() - 1);
            // When the province contains 省, its suffix is cut too, and a district containing 区
            // replaces the city value. For example, province "浙江省" with district "西湖区" sends
            // province "浙江" and city "西湖".
            if (!TextUtils.isEmpty(p) && p.contains("省")) {
                p = p.substring(0, p.length() - 1);
                String d = myAddress.getDistrict();
                if (!TextUtils.isEmpty(d) && d.contains("区"))
                    c = d.substring(0, d.length() - 1);
            }

            try {
                // Values are URL-encoded as UTF-8, and empty ones are left out of the query.
                if (!TextUtils.isEmpty(p))
                    params.put("province", URLEncoder.encode(p, "utf-8"));
                if (!TextUtils.isEmpty(c))
                    params.put("city", URLEncoder.encode(c, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("key", "YOUR_MOB_API_KEY");

            get("http://apicloud.mob.com/v1/weather/query", "weather/query", false, false,
                    new Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            onWeatherResult(response);
                        }

                        public void onWeatherResult(String result) {
                            if (result != null) {
                                try {
                                    // The first element of the "result" array supplies weather and
                                    // temperature. A missing or empty array throws JSONException,
                                    // which resets the view.
                                    JSONObject res = new JSONObject(result).getJSONArray("result").getJSONObject(0);
                                    // The reply is parsed a second time to read retCode; any code
                                    // other than "200" resets the view.
                                    String retCode = new JSONObject(result).getString("retCode");
                                    if (retCode.equals("200") && res != null) {
                                        weatherText.setText(res.getString("weather"));
                                        temperatureText.setText(res.getString("temperature"));
                                        weatherText.setVisibility(View.VISIBLE);
                                        weatherButton.setSelected(true);
                                        weatherButton.setEnabled(true);
                                    } else
                                        resetWeatherView();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    resetWeatherView();
                                }
                            }


                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error restores the button so the user can query
                            // again.
                            resetWeatherView();
                        }

                    });
        }
    }

    //表情(表情布局用同一套)
    private void toggleEmojiPanel() {
        LayoutInflater inflater = (LayoutInflater) EditDiaryActivty.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Toggles the panel. Each time it opens, the grid's adapter and item listener are built
        // again.
        if (emojiPanelShown) {
            emojiPanelShown = false;
            emojiLayout.setVisibility(View.GONE);
        } else {
            emojiPanelShown = true;
            emojiButton.setImageResource(R.drawable.feeling_emojo);
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            // emojiIcons and emojiNames are read by the same index, so both arrays must keep the
            // same length and order. Index i is also the mood key "/i".
            for (int i = 0; i < emojiIcons.length; i++) {
                //生成动态数组，并且转入数据
                emojiItem = new HashMap<String, Object>();
                emojiItem.put("imageView", emojiIcons[i]);
                emojiItem.put("title", emojiNames[i]);
                items.add(emojiItem);
            }
            emojiLayout.setVisibility(View.VISIBLE);
            //生成适配器的ImageItem <====> 动态数组的元素，两者一一对应  
            SimpleAdapter adapter = new SimpleAdapter(
                    EditDiaryActivty.this,
                    items,//数据源  
                    R.layout.diary_gridview_item,//显示布局  
                    new String[]{"imageView", "title"},//数据流的Key 
                    new int[]{R.id.iv_emojo, R.id.tv});//数据流映射到哪些控件上
            emojiGrid.setAdapter(adapter);

            emojiGrid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View selectedView, int position, long id) {
                    // The tap goes through a worker thread to emojiHandler, so the mood icon is
                    // changed on the thread that owns the handler.
                    new Thread(new EmojiSelectRunnable(position)).start();

                }
            });
        }
    }

    //Resets weather view to initial state.
    private void resetWeatherView() {
        // Enables and deselects the button and hides the temperature; weatherText stays visible
        // with whatever text it holds.
        weatherButton.setEnabled(true);
        weatherText.setVisibility(View.VISIBLE);
        temperatureText.setVisibility(View.GONE);
        weatherButton.setSelected(false);
    }

    /**
     * Carries the tapped position off the main thread and posts it to emojiHandler as message 1.
     */
    class EmojiSelectRunnable implements Runnable {
        int position;

        EmojiSelectRunnable(int p) {
            this.position = p;
        }

        @Override
        public void run() {
            Message msg = new Message();
            Bundle data = new Bundle();
            // The key has the format Const.Diary_Emojo is looked up with; position 5 gives "/5".
            data.putString("key", "/" + position);
            msg.setData(data);
            msg.what = 1;
            emojiHandler.sendMessage(msg);
        }


    }

    /**
     * Created during construction on the main thread with no looper argument, so it binds to that
     * thread's looper. Message 1 sets selectedMood and the mood icon there.
     */
    Handler emojiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    selectedMood = msg.getData().getString("key");
                    moodImage.setImageResource(Const.Diary_Emojo.get(selectedMood));
                    break;
            }
        }
    };

    /**
     * Opens the delete screen with the tapped index, read from the tag getView sets, and with the
     * photo list minus the trailing null placeholder. The result returns as request code 1.
     */
    class DeleteImageListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Intent intent = new Intent(EditDiaryActivty.this,
                    PhotoDeleteSliderActivity.class);
            intent.putExtra("imageList", new ArrayList<String>(imageAdapter.paths.subList(0, imageAdapter.paths.size() - 1)));
            intent.putExtra("index", position);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.img_back_view:
                new ConfirmTipsDialog(EditDiaryActivty.this,
                        "退出本次编辑？",
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (fromDiaryBook && EditDiaryBookActivity.instance != null)
                                    EditDiaryBookActivity.instance.finish();
                                EditDiaryActivty.this.finish();
                            }
                        }).show();
                break;

            // Saving needs non-empty text. fillDiary runs first with the adapter's joined paths.
            // With queued photos the image uploader runs and its callback calls submitDiary;
            // otherwise submitDiary gets null.
            case R.id.tv_right:
                if (!uploading) {
                    if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                        showLoadDialog();
                        uploading = true;
                        fillDiary(joinPaths(imageAdapter.getPaths()));
                        if (picPaths != null && picPaths.size() > 0) {

                            // An uploader still running is interrupted before it gets the current
                            // list with action 1.
                            if (imageUploader != null && imageUploader.isAlive()) {
                                imageUploader.interrupt();
                            }
                            imageUploader.set(1, picPaths);
                            imageUploader.run();

                        } else {

                            submitDiary((Map<String, String>) null);
                        }
                    } else {
                        Toast("您还没有添加任何内容");
                    }

                } else {
                    Toast("正在上传");
                }
                break;

            case R.id.diary_iv_emojo:
                toggleEmojiPanel();
                break;

            // Taps outside the panel hide the emoji panel and reset the flag.
            case R.id.touch_line:
                if (emojiPanelShown)
                    emojiLayout.setVisibility(View.GONE);
                emojiPanelShown = false;
                break;

            case R.id.mainArea:
                emojiLayout.setVisibility(View.GONE);
                emojiPanelShown = false;
                break;

            // The whole row toggles the checkbox, and the label colour follows the new state.
            case R.id.rele_tongbu_diary:
                syncCheckBox.setChecked(!syncCheckBox.isChecked());
                if (syncCheckBox.isChecked())
                    syncText.setTextColor(getResources().getColor(R.color.title_prompt_text));
                else
                    syncText.setTextColor(getResources().getColor(R.color.light_gray2));
                emojiLayout.setVisibility(View.GONE);
                emojiPanelShown = false;
                break;

            // Asks for a new fix, because the listener stops the client after each address. The
            // weather query then runs from the listener, and its result sets the button's selected
            // state again.
            case R.id.diary_iv_weather:
                requestLocation();
                if (weatherButton.isSelected()) {
                    weatherButton.setSelected(false);
                } else {
                    weatherButton.setSelected(true);
                }
                emojiLayout.setVisibility(View.GONE);
                emojiPanelShown = false;
                break;

            // Both address views open the picker with the current myAddress; the choice returns as
            // request code 3.
            case R.id.diary_tv_address:
            case R.id.diary_iv_address:
                addressText.setTextColor(getResources().getColor(R.color.title_prompt_text));
                Intent intent = new Intent(EditDiaryActivty.this, AddressInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("myAddress", myAddress);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
                break;
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard on every exit path, including the one after a successful save.
        super.finish();
        hideKeyBoard();
    }

    //用","分隔图片路径 拼接
    private String joinPaths(List<String> paths) {
        String paths_str = "";
        // A list of size one holds only the placeholder, so an entry without photos gets an empty
        // string.
        if (paths != null && paths.size() > 1) {
            for (int i = 0; i < paths.size(); i++) {
                String s = paths.get(i);
                if (!TextUtils.isEmpty(s) && !s.equals("null"))
                    paths_str += s + ",";
            }
        }
        // Removes the single trailing comma the loop leaves.
        if (!TextUtils.isEmpty(paths_str) && paths_str.endsWith(","))
            paths_str = paths_str.substring(0, paths_str.length() - 1);
        return paths_str;
    }

    /**
     * Copies the screen state into diary before any upload; both upload paths send this object.
     */
    private void fillDiary(String pic) {

        // Times are Unix seconds cast to int. New entries get the same creation and update time,
        // and edited entries keep the times they had.
        long timestamp = new Date().getTime() / 1000;
        int creatTime = (int) timestamp;
        diary.setPic(pic);
        if (!isEditMode) {
            diary.setCtime(creatTime);
            diary.setUpdtime(creatTime);
        }
        // The server id wins over the local id; when both are 0, the parent id keeps whatever
        // value the entry already had.
        if (originalDiary.getServerid() != 0)
            diary.setParentid(originalDiary.getServerid()); //日记本的parentId应对应该日记本的id,若为分享日记则为日记本serverid
        else if (originalDiary.getId() != 0)
            diary.setParentid(originalDiary.getId());
        diary.setContent(contentEdit.getText().toString());
        if (TextUtils.isEmpty(myAddress.getAddress()))//没获取位置到显示为""
        {
            diary.setAddr("");
        } else if (myAddress.getAddress().equals("不显示")) {
            diary.setAddr("");
        } else {
            diary.setAddr(myAddress.getAddress());
        }
        if (!TextUtils.isEmpty(selectedMood))
            diary.setMood(selectedMood);//表情
        else
            diary.setMood("");
        diary.setSharecode("");//日记单独无分享码
        diary.setTitle(originalDiary.getTitle());
        diary.setDescription(originalDiary.getDescription());
        // Weather is the trimmed text of the weather view, whether it was restored, fetched or
        // never set.
        diary.setWeather(weatherText.getText().toString().trim());
        diary.setOwner(Integer.valueOf(uid));
        int time = (int) (new Date().getTime() / 1000);
        originalDiary.setUpdtime(time);
    }


    /**
     * Gets the image upload result. Action 1 with status 0 passes the returned map to submitDiary;
     * any other result ends the save with a toast and clears uploading and the load dialog, so the
     * user can retry.
     */
    ApiCallbacks.ResultCallback<Map<String, String>> uploadCallback = new ApiCallbacks.ResultCallback<Map<String, String>>() {

        @Override
        public void processResult(int action, int status, Map<String, String> data) {
            handleResult(action, status, data);
        }

        public void handleResult(int action, int status, Map<String, String> data) {
            if (action == 1 && status == 0) {
                submitDiary(data);
            } else {
                Toast("上传失败");
                uploading = false;
                hideLoadDialog();

            }
        }
    };

    //定位
    public void initLocation() {
        locationClient = new LocationClient(context);
        //设置定位条件
        configureLocationOption();
        //注册定位监听
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                try {
                    if (location != null) {
                        lastLocation = location;
                        Address addr = location.getAddress();
                        if (addr != null) {
                            myAddress = new MyAddress(addr);
                            loadWeather();
                            // An empty address clears the label and shows the plain pin. Otherwise
                            // the address is shown, and the fix's semantic tag is cached under
                            // "defaultAddress".
                            if (TextUtils.isEmpty(myAddress.getAddress())) {
                                addressText.setText("");
                                addressIcon.setImageResource(R.drawable.address_pic);
                            } else {
                                addressText.setText(myAddress.getAddress());
                                addressText.setTextColor(getResources().getColor(R.color.title_prompt_text));
                                addressIcon.setImageResource(R.drawable.address);
                                Log.d("EditDiaryActivty ", " bdLocation.getBuildingName()" + location.getSemaAptag() + "bdLocation.getLocationDescribe()" + location.getLocationDescribe());
                                CacheManager.getInstance(EditDiaryActivty.this).put("defaultAddress", location.getSemaAptag());
                            }
                            locationClient.stop();
                        }
                    }
                } catch (NotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        try {
            // A client that is already running is stopped before it is started again and asked for
            // a fix.
            if (locationClient != null) {
                if (locationClient.isStarted())
                    locationClient.stop();
                requestLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start must come before requestLocation; the weather button calls this again after the
     * listener has stopped the client.
     */
    private void requestLocation() {
        if (locationClient != null) {
            locationClient.start();
            locationClient.requestLocation();
        }
    }

    private void configureLocationOption() {
        // Asks for a single fix (scan span 0) in bd09ll coordinates, with address and location
        // description, which the listener reads.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(1);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setProdName("LocationDemo"); // 设置产品线名称
        option.setScanSpan(0);

        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        try {
            locationClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter whose list ends in a null placeholder shown as the add-photo cell. The
     * constructor, setPaths and addPath each keep that placeholder last; every other cell shows a
     * photo.
     */
    public class DiaryImageAdapter extends BaseAdapter {
        /**
         * Photo limit. The number of real photos is paths.size() - 1, so 9 photos plus the
         * placeholder give a size of 10.
         */
        public int maxCount = 9;
        private EmptyClickListener emptyListener = new EmptyClickListener();
        private TakePhotoListener takePhotoListener = new TakePhotoListener();
        DeleteImageListener deleteListener = new DeleteImageListener();

        private ArrayList<String> paths = new ArrayList<String>();

        public DiaryImageAdapter() {
            paths.add(null);
        }

        /**
         * The given list becomes the adapter's list and gets the null placeholder appended.
         */
        public void setPaths(ArrayList<String> paths) {
            this.paths = paths;
            this.paths.add(null);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case 0:
                    if (convertView == null) {
                        convertView = ((LayoutInflater) EditDiaryActivty.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.social_publish_dynamic_grid_take_photo, parent, false);
                        convertView.setOnClickListener(takePhotoListener);
                    }
                    // At the limit the add cell turns invisible instead of being removed, so the
                    // cell positions don't change.
                    if (paths.size() - 1 >= maxCount)
                        convertView.setVisibility(View.INVISIBLE);
                    else
                        convertView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    ImageViewHolder holder;
                    if (convertView == null) {
                        convertView = ((LayoutInflater) EditDiaryActivty.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.social_publish_dynamic_grid, parent, false);
                        holder = new ImageViewHolder();
                        holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                        convertView.setTag(holder);
                    } else
                        holder = (ImageViewHolder) convertView.getTag();
                    String image = paths.get(position);
                    if (image != null && image.startsWith("daywork") || image.startsWith("uid") || image.startsWith("diary"))
                        image = "http://static.images.example/" + image;
                    else
                        image = "file://" + image;
                    imageLoader.displayImage(image, holder.imageView, displayOptions);
                    // DeleteImageListener reads this position tag to open the delete screen at
                    // that photo.
                    holder.imageView.setTag(position);
                    holder.imageView.setOnClickListener(deleteListener);
                    // The cell's own listener does nothing, so taps outside the image are consumed
                    // without action.
                    convertView.setOnClickListener(emptyListener);
                    break;
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public Object getItem(int position) {

            return paths.get(position);
        }

        @Override
        public int getCount() {

            return paths.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position, the placeholder, uses view type 0.
            if (position == paths.size() - 1)
                return 0;
            return 1;
        }

        @Override
        public int getViewTypeCount() {

            return 2;
        }

        class EmptyClickListener implements OnClickListener {

            @Override
            public void onClick(View v) {
            }
        }

        class TakePhotoListener implements OnClickListener {
            public void onClick(View v) {
                // Free slots are maxCount minus the real photos. With 3 photos the list size is 4,
                // and 9 - 4 + 1 gives 6, the count passed to the picker.
                int max = maxCount - paths.size() + 1;
                if (max <= 0)

                    Toast.makeText(EditDiaryActivty.this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(EditDiaryActivty.this, PhotoSelectedThumbnailActivity.class);
                    intent.putExtra("maxImageSelectCount", maxCount - paths.size() + 1);
                    startActivityForResult(intent, 0);
                }
            }
        }

        class ImageViewHolder {
            ImageView imageView;
        }

        /**
         * Returns the live list, placeholder included.
         */
        public List<String> getPaths() {
            return paths;
        }

        public void addPath(String path) {
            // Inserts just before the placeholder so the placeholder stays last.
            paths.add(paths.size() - 1, path);
            notifyDataSetChanged();
        }

    }

    @SuppressWarnings(value = {"unchecked", "deprecation"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 adds photos, 1 returns from the delete screen, 3 returns from the
        // address picker.
        if (requestCode == 0) {
            if (resultCode == 10001) {//选择照片返回多张
                if (data != null) {
                    // The picker's list is appended to picPaths. The photos are also added one by
                    // one in front of the adapter's placeholder.
                    ArrayList<String> selected = (ArrayList<String>) data.getSerializableExtra("tu_ji");//获取的是路径
                    picPaths.addAll(selected);
                    for (String s : selected) {
                        imageAdapter.addPath(s);//刷显到相册
                    }
                }

            } else if (resultCode == 10000) {//拍摄照片返回单张
                if (data != null) {
                    // The camera photo goes to both picPaths and the grid, the same as picker
                    // results.
                    picPaths.add(data.getData().getPath());//获取的是路径
                    //保存图片路径名字   1.上传时会用到 2.点击显示大图时会用到
                    imageAdapter.addPath(data.getData().getPath());//刷显到相册
                }
            }


        } else if (requestCode == 1) {//删除某个已添加图片返回的值
            if (data != null) {
                ArrayList<String> tmplist = (ArrayList<String>) data
                        .getSerializableExtra("imageList");
                // A list shorter than the adapter's photos means something was deleted. Then a
                // copy of it replaces picPaths, and the list itself becomes the adapter's, gaining
                // the placeholder.
                if (tmplist.size() < imageAdapter.getPaths().size() - 1)//说明有删除了
                {
                    picPaths = new ArrayList<String>(tmplist);
                    imageAdapter.setPaths(tmplist);
                }
            }
        } else if (requestCode == 3)//位置信息返回
        {
            if (data != null) {
                //返回的数值是某位置的myAddress类
                myAddress = (MyAddress) data.getExtras().get("myAddress");
                // The same empty and "不显示" cases that fillDiary saves as empty show an empty label
                // and the plain pin here.
                if (TextUtils.isEmpty(myAddress.getAddress())) {
                    addressText.setText("");
                    addressIcon.setImageResource(R.drawable.address_pic);
                } else if (myAddress.getAddress().equals("不显示")) {
                    addressText.setText("");
                    addressIcon.setImageResource(R.drawable.address_pic);
                    addressText.setTextColor(getResources().getColor(R.color.title_prompt_text));
                } else {
                    addressText.setText(myAddress.getAddress());
                    addressIcon.setImageResource(R.drawable.address);
                }

            }
        }
        // Runs after every result, so the text field doesn't take focus back.
        contentEdit.clearFocus();
    }


    @Override
    protected void onDestroy() {
        // Stops location updates so the listener stops receiving fixes after the screen is
        // destroyed.
        if (locationClient != null)
            locationClient.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when a picker, delete or address screen closes, so the upload flag is cleared
        // and the emoji panel hidden then too.
        uploading = false;
        emojiLayout.setVisibility(View.GONE);
        emojiPanelShown = false;
    }

    /**
     * Ends a save. Action -1 with a non-null diary counts as success: it shows a toast, returns
     * RESULT_OK (-1) with the list position, and finishes. A failure only shows a toast and leaves
     * the screen open for another try.
     */
    ApiCallbacks.ResultCallback<Diary> diaryCallback = new ApiCallbacks.ResultCallback<Diary>() {

        @Override
        public void processResult(int action, int status, Diary diary) {
            handleResult(action, status, diary);
        }

        public void handleResult(int action, int status, Diary diary) {
            uploading = false;
            saveDone = true;
            hideLoadDialog();
            if (action == -1 && diary != null) {
                if (isEditMode)
                    Toast("恭喜您，日记修改完成");
                else
                    Toast("恭喜您，日记添加完成");
                Intent intent = new Intent(EditDiaryActivty.this, MainDiaryBookActivity.class);
                intent.putExtra("position", position);
                setResult(-1, intent);
                finish();
            } else {
                if (isEditMode)
                    Toast("日记修改失败");
                else
                    Toast("日记添加失败");
            }

            // Each worker thread is interrupted afterwards unless its interrupt flag is already
            // set.
            if (!diaryUploader.isInterrupted())
                diaryUploader.interrupt();
            if (!imageUploader.isInterrupted())
                imageUploader.interrupt();
        }

    };
}
