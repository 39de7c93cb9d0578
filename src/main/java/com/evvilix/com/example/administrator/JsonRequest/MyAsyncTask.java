/*
 * Loads level-1 categories and each category's image items in the background, then builds a
 * two-page pager. One page holds four image grids (have_face, face, no_face, tiezhi); the other is
 * a grid of category images. doInBackground fetches the category list and compares the first
 * category's update_time with the stamp kept in shared preferences. On a match it rebuilds each
 * category's items from ACache text; otherwise it fetches them through getItem and writes them
 * back to the cache. Its result holds the category images at index 0 and one item list per
 * category after that, which onPostExecute sorts with getList_Map into the four shared lists the
 * grid adapters are built on. Tapping a category swaps the contents of those lists, and tapping an
 * image passes its string to the registered DataFinishListener_only.
 */
package com.evvilix.com.example.administrator.JsonRequest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvilix.R;
import com.evvilix.com.example.administrator.adapter.GridViewAdapter;
import com.evvilix.com.example.administrator.adapter.GridView_Face_Adapter;
import com.evvilix.com.example.administrator.adapter.GridView_Have_Face_Adapter;
import com.evvilix.com.example.administrator.adapter.GridView_No_Face_Adapter;
import com.evvilix.com.example.administrator.adapter.GridView_TieZhi_Adapter;
import com.evvilix.com.example.administrator.adapter.LookAdapter;
import com.evvilix.com.example.administrator.lookactivity.MyLayout;
import com.evvilix.com.example.administrator.utils.ACache;
import com.evvilix.com.example.administrator.utils.ConnectionDetector;
import com.evvilix.com.example.administrator.utils.HttpJsonRequest;
import com.evvilix.com.example.administrator.utils.JsonParser;
import com.evvilix.com.example.administrator.utils.Retval;
import com.evvilix.com.example.administrator.utils.SharedPrefsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fields are shared between the two phases. doInBackground fills the category and item lists off
 * the UI thread. onPostExecute then builds the views and the four grid lists on the UI thread, and
 * the click handlers it installs keep reading them afterwards.
 */
public class MyAsyncTask extends AsyncTask <String, Void, List<List<HashMap<String, String>>>> {
    /**
     * Receives the image string of a tapped grid cell and is set through setFinishListener_only.
     * It must be set before any cell is tapped, because the grid click handlers call it without a
     * null check.
     */
    DataFinishListener_only dataFinishListener_only;
    /**
     * Gets a message with what set to 17 once per doInBackground run. The message is sent from the
     * background thread, and the handler's own looper decides where it is handled.
     */
    Handler handler;
    private LinearLayout mlinearLayout_son , mlinearLayout_son_father,gridview_face,gridview_have_face,gridview_no_face,gridview_tiezhi;

    private ViewPager mViewPagerSon;

    /**
     * Ids of the level-1 categories in response order. Index i matches cache key "all"+i and index
     * i+1 of the result list.
     */
    private List<Integer> mListInteger;
    /**
     * The update_time of each level-1 category, kept parallel to mListInteger; only element 0 is
     * compared with the stored stamp. It stays null when the category parse throws before the list
     * is created, and the null check in doInBackground treats that as failure.
     */
    private List<String> mListUpdageTime;

    String id_start;

    Button biaoqing_face,biaoqing_have_face,biaoqing_no_face,biaoqing_tiezhi;
    private GridView mGridView_renwu,mGridView_face,mGridView_have_face,mGridView_no_face,mGridView_tiezhi;
    GridViewAdapter gridViewAdapter_renwu ;

    RelativeLayout mRelativeLayout;
    MyLayout mylayout;
    Button biaoqing,juese;
    private static final String TAG = "MyAsyncTask";

    //临时变量
    private List<List<HashMap<String, String>>> list_all;
    private List<List<HashMap<String, String>>> list_from_id;
    /**
     * mList holds one {image=...} map per level-1 category and becomes index 0 of either result.
     * mList2 is replaced before each getItem call, which appends into whatever mList2 currently
     * is, so it must be assigned first.
     */
    private List<HashMap<String, String>> mList,mList2;
    /**
     * renwu holds the category images for the character grid. face, have_face, no_face and tiezhi
     * are created once in onPostExecute and handed to the grid adapters; later category taps clear
     * and refill these same objects.
     */
    List<HashMap<String, String>> renwu,face,have_face,no_face,tiezhi,renwutouxiang;
    /**
     * Pages of the outer pager: index 0 is the expression page containing the inner pager, and
     * index 1 is the character grid.
     */
    private List<LinearLayout> mLinearLayout_father;
    /**
     * Pages of the inner pager, filled by setAdapter in the order have_face, face, no_face,
     * tiezhi.
     */
    private List<LinearLayout> mLinearLayout_biaoqing;
    private LayoutInflater mlayoutInflater;

    /**
     * Every category entry from the response, at all levels; only level-1 entries are copied into
     * the lists used later.
     */
    private ArrayList<Retval_FenLei> mArrayList;
    /**
     * The most recently parsed item response, overwritten by each getItem call.
     */
    private Retval mRetval;

    private Context mContext;
    private ViewPager mViewPagerFather;
    /**
     * Result of the cache path, with the same shape as list_all: the category image list first,
     * then the items rebuilt from each cache key in order.
     */
    List<List<HashMap<String, String>>> all_list;

    ViewPager mViewPager;
    RecyclerView mRecyclerView;

    //json请求链接
    private String url = "http://api.app.example/api/category/datas";
    /**
     * url returns the category list and is requested with fresh_time. url2 returns one category's
     * items and is requested with that category's id.
     */
    private String url2 = "http://api.app.example/api/face/datas";

    /**
     * The category request reads this when doInBackground starts, so it is "0" unless the caller
     * changed it. The run later overwrites it with the first category's update_time, which that
     * earlier request never sees.
     */
    public String fresh_time = "0";

    //声明ACache
    private ACache mCache;

    /**
     * Created by setAdapter over the four shared lists and notified by the character click handler
     * after those lists are refilled. They are null until setAdapter runs.
     */
    GridView_Face_Adapter adapter_face;
    GridView_Have_Face_Adapter adapter_have_face;
    GridView_No_Face_Adapter adapter_no_face;
    GridView_TieZhi_Adapter adapter_tiezhi;

    /**
     * Only stores collaborators; nothing loads until the task is executed. mRelativeLayout must
     * contain button_biaoqing and button_renwu, which onPostExecute looks up.
     */
    public MyAsyncTask(Context context,ViewPager mViewPagerFather, Handler handler, ACache mCache, RelativeLayout mRelativeLayout){
        mContext = context;
        this.mViewPagerFather = mViewPagerFather;
        this.handler = handler;
        this.mCache = mCache;
        this.mRelativeLayout = mRelativeLayout;

    }

    /**
     * Every exit path sends message 17 exactly once: offline, cache hit and network fetch. Offline,
     * or a category request that brings no level-1 category, returns null, which onPostExecute
     * turns into a toast.
     */
    @Override
    protected List<List<HashMap<String, String>>> doInBackground(String... params) {
        //判断网络
        ConnectionDetector cd;
        Boolean isInternetPresent;
        cd = new ConnectionDetector(mContext);
        isInternetPresent = cd.isConnectingToInternet();

        // Checked before any request or cache read, so while offline nothing from ACache is shown
        // either.
        if (!isInternetPresent) {
            Message msg1 = new Message();
            msg1.what = 17;
            handler.sendMessage(msg1);
            // Returns before any list is allocated, so onPostExecute receives null and only shows
            // its toast.
            return null;
        }

        // http请求
        list_all = new ArrayList<List<HashMap<String, String>>>();
        mList = new ArrayList<HashMap<String, String>>();
        all_list = new ArrayList<List<HashMap<String, String>>>();
        renwutouxiang = new ArrayList<HashMap<String, String>>();
        // Starts empty so that when the request throws IOException the parser receives zero bytes.
        // Whether the parser then throws, returns nothing, or returns no level-1 entries, the run
        // ends at the null-or-empty check below.
        byte[] b = new byte[0];
        MyHttpGetRequest myHttpGetRequest = new MyHttpGetRequest(fresh_time );
        //先判断缓存时间，然后判断ACache中有没有数据，如果没有，则进行请求并存储数据；如果有则判断时间，时间正确则去缓存中读取数据
        try {
            b = myHttpGetRequest.myGetRequest(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        JsonFenLei mJsonParser = new JsonFenLei();
        try {
            mArrayList = mJsonParser.getRetval_FenLei(b);

            mListInteger = new ArrayList<Integer>();
            mListUpdageTime = new ArrayList<String>();
            // Only level-1 entries are kept. Their image, id and update time are appended
            // together, so index i in mList, mListInteger and mListUpdageTime all refer to the
            // same category.
            for(int i = 0; i < mArrayList.size(); i++){
                int Level = mArrayList.get(i).getLevel();
                if(Level == 1){
                    HashMap<String,String> mHashMap_image = new HashMap<String,String>();
                    String mBitmap  = mArrayList.get(i).getmBitmap();
                    mHashMap_image.put("image", mBitmap);
                    mList.add(mHashMap_image);
                    int Id = mArrayList.get(i).getId();
                    mListInteger.add(Id);
                    String update_time = mArrayList.get(i).getUpdate_time();
                    mListUpdageTime.add(update_time);
                }

            }
            // The same mList object becomes index 0 of both all_list and list_all, so whichever
            // path returns, the category images come first.
            all_list.add(mList);
            list_all.add(mList);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Also covers an exception thrown before the two lists were created, since mListUpdageTime
        // then stays null.
        if(mListUpdageTime == null || mListUpdageTime.size() == 0){
            Message msg1 = new Message();
            msg1.what = 17;
            handler.sendMessage(msg1);
            return null;
        }

        SharedPrefsUtil mSharedPrefsUtil =new SharedPrefsUtil();
        // The stamp written by the last fetch run, or blanked by getItem after a category fetch
        // failed.
        String all_time = mSharedPrefsUtil.getValue(mContext,"all_time","");

        // The first level-1 category's update_time stamps the whole cache, and a change to it
        // forces every category to be fetched again.
        if(all_time.equals(mListUpdageTime.get(0))){
            Log.i(TAG, "--------->时间判断正确，进入缓存读取");
            // The loop reads keys all0 to all(n-1), one per level-1 category, written in the same
            // order by the fetch loops below; a category added since then has no all(n-1) yet.
            if(mCache.getAsString("all" + (mListInteger.size() - 1)) != null){
                // Runs once per level-1 category. Category i is read from key "all"+i and appended
                // to all_list at index i+1, matching the layout of the fetch path.
                for(int i = 0; i < mListInteger.size(); i++){
                    String cached = mCache.getAsString("all" + i);
                    // Cached text has the List.toString form written below, for example
                    // "[{face=a.png}, {no_face=b.png}]". Splitting on commas gives one
                    // "{key=value}" piece per item; a category with no items is stored as "[]".
                    String[] items = cached.equals("[]") ? new String[0] : cached.split("\\,");

                    List<HashMap<String,String>> Cache_List = new ArrayList<>();

                    // Worked example: "[{face=a.png}, {no_face=b.png}]" splits into
                    // "[{face=a.png}" and " {no_face=b.png}]". Taking the text between the first
                    // "{" and the first "}" drops the bracket and the leading space, leaving
                    // "face=a.png" and "no_face=b.png".
                    for(int j = 0; j < items.length; j++){
                        HashMap<String,String> mHashMap_image = new HashMap<String,String>();

                        //去大括号
                        String getSignInfo = items[j].substring(items[j].indexOf("{") + 1, items[j].indexOf("}"));

                        //以=为标志进行分割
                        String[] Son = getSignInfo.split("\\=");

                        // Son[0] is the kind and Son[1] the image string. A piece with any other
                        // kind is dropped, so each rebuilt map carries the same single key that
                        // getItem gave it.
                        if(Son[0].equals("have_face")){
                            mHashMap_image.put("have_face",Son[1]);
                            Cache_List.add(mHashMap_image);
                        }else if(Son[0].equals("no_face")){
                            mHashMap_image.put("no_face",Son[1]);
                            Cache_List.add(mHashMap_image);
                        }else if(Son[0].equals("face")){
                            mHashMap_image.put("face",Son[1]);
                            Cache_List.add(mHashMap_image);
                        }else if(Son[0].equals("tiezhi")){
                            mHashMap_image.put("tiezhi",Son[1]);
                            Cache_List.add(mHashMap_image);
                        }
                    }
                    all_list.add(Cache_List);
                }
                Message msg1 = new Message();
                msg1.what = 17;
                handler.sendMessage(msg1);
                Log.i(TAG, "----------------------》all_list.size" + all_list.size());
                return all_list;
            }else {
                // The last category's cache key is absent although the stamp matches. The stamp is
                // saved again and every category is fetched and re-cached.
                fresh_time = mListUpdageTime.get(0);
                SharedPrefsUtil mSharedPrefsUtil2 = new SharedPrefsUtil();
                mSharedPrefsUtil2.putValue(mContext,"all_time",fresh_time);
                // Each category's items go into list_all at index i+1 and under cache key "all"+i,
                // replacing anything stored there before.
                for (int i = 0; i < mListInteger.size(); i++) {
                    mList2 = new ArrayList<HashMap<String, String>>();
                    getItem(mListInteger.get(i).toString());
                    list_all.add(mList2);
                    mCache.put("all"+i,mList2.toString().getBytes());

                }
            }
            Message msg2 = new Message();
            msg2.what = 17;
            handler.sendMessage(msg2);
        }else {
            Log.i(TAG, "--------->时间判断不正确，没有进入缓存读取");
            fresh_time = mListUpdageTime.get(0);
            SharedPrefsUtil mSharedPrefsUtil2 = new SharedPrefsUtil();
            // The stamp is stored before the categories are fetched, so if getItem fails and
            // blanks it, that blank is the last write and the next run will not trust the cache.
            mSharedPrefsUtil2.putValue(mContext,"all_time",fresh_time);
            for(int i = 0; i < mListInteger.size(); i++){
                mList2 = new ArrayList<HashMap<String,String>>();
                getItem(mListInteger.get(i).toString());
                list_all.add(mList2);
                // mList2.toString() produces the bracketed text that the cache branch parses back;
                // see the example there.
                mCache.put("all"+i,mList2.toString().getBytes());
            }
            Message msg2 = new Message();
            msg2.what = 17;
            handler.sendMessage(msg2);
        }

        // Returns list_all, not all_list. Both start with the same image list, but only list_all
        // holds the fetched items.
        return list_all;
    }

    @Override
    protected void onPostExecute(final List<List<HashMap<String, String>>> mList) {

        // A null result comes from the offline path, or from a failed category request, in
        // doInBackground.
        if(mList == null){
            Toast.makeText(mContext,"无网络服务，请设置网络连接",Toast.LENGTH_SHORT).show();
            return;
        }
        list_from_id = new ArrayList<List<HashMap<String,String>>>();
        renwu = new ArrayList<HashMap<String, String>>();
        if(mList != null && mList.size() != 0){
            // Builds renwu from index 0, skipping any entry whose image is null. The click handler
            // treats grid position p as result index p+1.
            for(int f = 0; f < mList.get(0).size();f++){
                if(mList.get(0).get(f).get("image") != null){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("image",mList.get(0).get(f).get("image"));
                    renwu.add(map);
                }
            }
        }

        // Created before setAdapter runs, because the adapters are built over these objects; later
        // updates refill them in place rather than replacing them.
        face = new ArrayList<HashMap<String,String>>();
        have_face = new ArrayList<HashMap<String,String>>();
        no_face = new ArrayList<HashMap<String,String>>();
        tiezhi = new ArrayList<HashMap<String,String>>();

        // Fills the four lists with the items at index 1, the first level-1 category, so a
        // category is shown before any tap.
        getList_Map(mList.get(1));

        mLinearLayout_father = new ArrayList<LinearLayout>();
        mLinearLayout_biaoqing = new ArrayList<LinearLayout>();
        // setAdapter inflates its pages with this, so it must be set before that call.
        mlayoutInflater = LayoutInflater.from(mContext);

        /**
         * 1 GridViewPager的父布局Item
         */
        mlinearLayout_son  = (LinearLayout) mlayoutInflater.inflate(R.layout.item_look_buttom_viewpager_son,null);
        mLinearLayout_father.add(mlinearLayout_son);


        mylayout = (MyLayout) mlinearLayout_son.findViewById(R.id.mylayout);
        mViewPagerSon = (ViewPager) mlinearLayout_son.findViewById(R.id.biaoqing_son);
        // From here on, the pager returned by MyLayout is the one given adapters and listeners, so
        // mViewPager rather than mViewPagerSon is the inner pager.
        mViewPager = mylayout.setChild_viewpager(mViewPagerSon);

        // Must run before the character grid can be tapped, because its click handler notifies the
        // four adapters created here.
        setAdapter(mViewPager);
        /**
         * 2 人物项
         */
        mlinearLayout_son_father  = (LinearLayout) mlayoutInflater.inflate(R.layout.item_look_buttommenu_viewpager,null);
        mLinearLayout_father.add(mlinearLayout_son_father);
        // Shows renwu, the image of each level-1 category in response order.
        mGridView_renwu = (GridView) mlinearLayout_son_father.findViewById(R.id.look_gridview_renwu);
        gridViewAdapter_renwu = new GridViewAdapter(mContext,renwu);
        mGridView_renwu.setAdapter(gridViewAdapter_renwu);
        // Set only after both pages are in the list: page 0 is the expression page and page 1 the
        // character grid.
        mViewPagerFather.setAdapter(new LookAdapter(mLinearLayout_father));

        /**人物项的item点击
         */
        mGridView_renwu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches to the expression page and to inner page 0, which is the have_face
                // grid.
                mViewPagerFather.setCurrentItem(0);
                mViewPager.setCurrentItem(0);

                // The lists are cleared first because getList_Map only appends. They are cleared
                // in place so that the adapters, built over these same objects, see the new
                // contents when notified.
                face.clear();
                have_face.clear();
                no_face.clear();
                tiezhi.clear();

                // Position p picks result index p+1, because index 0 is the image list. For
                // example, tapping position 2 loads result index 3, the items cached under "all2".
                getList_Map(mList.get(position+1));
                List<List<HashMap<String,String>>> result_list = new ArrayList<List<HashMap<String,String>>>();
                result_list.add(face);
                result_list.add(have_face);
                result_list.add(no_face);
                result_list.add(tiezhi);
                adapter_face.notifyDataSetChanged();
                adapter_have_face.notifyDataSetChanged();
                adapter_no_face.notifyDataSetChanged();
                adapter_tiezhi.notifyDataSetChanged();

                gridViewAdapter_renwu.notifyDataSetChanged();

            }
        });


        biaoqing = (Button) mRelativeLayout.findViewById(R.id.button_biaoqing);
        juese = (Button) mRelativeLayout.findViewById(R.id.button_renwu);
        // The starting colors match outer page 0 being shown.
        biaoqing.setTextColor(mContext.getResources().getColor(R.color.gold));
        juese.setTextColor(mContext.getResources().getColor(R.color.black));

        //文字切换
        mViewPagerFather.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the two top buttons' colors in step with swipes. The click handlers below
                // set the same colors and also move the pager.
                if(position == 0){
                    biaoqing.setTextColor(mContext.getResources().getColor(R.color.gold));
                    juese.setTextColor(mContext.getResources().getColor(R.color.black));
                }
                if(position == 1){
                    biaoqing.setTextColor(mContext.getResources().getColor(R.color.black));
                    juese.setTextColor(mContext.getResources().getColor(R.color.gold));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqing.setTextColor(mContext.getResources().getColor(R.color.gold));
                juese.setTextColor(mContext.getResources().getColor(R.color.black));
                mViewPagerFather.setCurrentItem(0);
            }
        });
        juese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqing.setTextColor(mContext.getResources().getColor(R.color.black));
                juese.setTextColor(mContext.getResources().getColor(R.color.gold));
                mViewPagerFather.setCurrentItem(1);
            }
        });



        //下面的ViewPager
        biaoqing_face = (Button) mlinearLayout_son.findViewById(R.id.button_biaoqing_face);
        biaoqing_have_face = (Button) mlinearLayout_son.findViewById(R.id.button_biaoqing_haveface);
        biaoqing_no_face = (Button) mlinearLayout_son.findViewById(R.id.button_biaoqing_noface);
        biaoqing_tiezhi = (Button) mlinearLayout_son.findViewById(R.id.button_biaoqing_tiezhi);
        // have_face starts highlighted because it is inner page 0.
        biaoqing_face.setTextColor(mContext.getResources().getColor(R.color.black));
        biaoqing_have_face.setTextColor(mContext.getResources().getColor(R.color.gold));
        biaoqing_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
        biaoqing_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page-to-button mapping follows setAdapter's page order: 0 is have_face, 1
                // face, 2 no_face, 3 tiezhi.
                if(position == 0){
                    biaoqing_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    biaoqing_have_face.setTextColor(mContext.getResources().getColor(R.color.gold));
                    biaoqing_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    biaoqing_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));
                }else if(position == 1){
                    biaoqing_face.setTextColor(mContext.getResources().getColor(R.color.gold));
                    biaoqing_have_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    biaoqing_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    biaoqing_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));
                }else if(position == 2){
                    biaoqing_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    biaoqing_have_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    biaoqing_no_face.setTextColor(mContext.getResources().getColor(R.color.gold));
                    biaoqing_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));
                }else if(position == 3){
                    biaoqing_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    biaoqing_have_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    biaoqing_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    biaoqing_tiezhi.setTextColor(mContext.getResources().getColor(R.color.gold));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        biaoqing_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqing_face.setTextColor(mContext.getResources().getColor(R.color.gold));
                biaoqing_have_face.setTextColor(mContext.getResources().getColor(R.color.black));
                biaoqing_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
                biaoqing_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));
                // The face page is index 1, not 0, because setAdapter inserted have_face in front
                // of it.
                mViewPager.setCurrentItem(1);
            }
        });
        biaoqing_have_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqing_face.setTextColor(mContext.getResources().getColor(R.color.black));
                biaoqing_have_face.setTextColor(mContext.getResources().getColor(R.color.gold));
                biaoqing_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
                biaoqing_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));
                mViewPager.setCurrentItem(0);
            }
        });
        biaoqing_no_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqing_face.setTextColor(mContext.getResources().getColor(R.color.black));
                biaoqing_have_face.setTextColor(mContext.getResources().getColor(R.color.black));
                biaoqing_no_face.setTextColor(mContext.getResources().getColor(R.color.gold));
                biaoqing_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));
                mViewPager.setCurrentItem(2);
            }
        });
        biaoqing_tiezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqing_face.setTextColor(mContext.getResources().getColor(R.color.black));
                biaoqing_have_face.setTextColor(mContext.getResources().getColor(R.color.black));
                biaoqing_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
                biaoqing_tiezhi.setTextColor(mContext.getResources().getColor(R.color.gold));
                mViewPager.setCurrentItem(3);
            }
        });

    }


    /**
     * Fetches the items of one category id and appends them to mList2, in this order: face,
     * no_face, have_face, tiezhi. Each item is a one-entry map keyed by its kind. If the request
     * or parse fails, mList2 keeps whatever was appended before the failure, and the caller still
     * caches it, but the stored stamp is cleared so that the next run fetches every category again.
     */
    public void getItem(String mId){
        //显示item中的数据
        HttpJsonRequest mHttpJsonRequest = new HttpJsonRequest(mId,"0");

        // On IOException b2 stays empty and is still handed to the parser.
        byte[] b2 = new byte[0];
        try {
            b2 = mHttpJsonRequest.getRequest(url2);
        } catch (IOException e) {
            e.printStackTrace();
        }

        JsonParser mJsonParser2 = new JsonParser();
        try{
            mRetval = mJsonParser2.getRetval(b2);

            // Within each kind, items keep their response order. getList_Map later separates them
            // by key, so that order is the order each grid shows.
            for(int k = 0; k < mRetval.getmArrayList1().size(); k++){
                String mBitmap  = mRetval.getmArrayList1().get(k).getImage();
                HashMap<String,String> mHashMap_image = new HashMap<String,String>();
                mHashMap_image.put("face", mBitmap);
                mList2.add(mHashMap_image);
            }
            for(int j = 0; j < mRetval.getmArrayList2().size(); j++){
                String mBitmap  = mRetval.getmArrayList2().get(j).getImage();
                HashMap<String,String> mHashMap_image = new HashMap<String,String>();
                mHashMap_image.put("no_face", mBitmap);
                mList2.add(mHashMap_image);
            }
            for(int m = 0; m < mRetval.getmArrayList3().size(); m++){
                String mBitmap  = mRetval.getmArrayList3().get(m).getImage();
                HashMap<String,String> mHashMap_image = new HashMap<String,String>();
                mHashMap_image.put("have_face", mBitmap);
                mList2.add(mHashMap_image);
            }
            for(int n = 0; n < mRetval.getmArrayList4().size(); n++){
                String mBitmap  = mRetval.getmArrayList4().get(n).getImage();
                HashMap<String,String> mHashMap_image = new HashMap<String,String>();
                mHashMap_image.put("tiezhi", mBitmap);
                mList2.add(mHashMap_image);
            }

        }catch (Exception e){
            e.printStackTrace();
            SharedPrefsUtil.putValue(mContext,"all_time","");
        }

        
    }


    /**
     * Sorts one category's items into face, have_face, no_face and tiezhi by key, copying each
     * value into a new single-entry map. It only appends, so a caller replacing a category clears
     * the four lists first; null or empty input adds nothing. An entry holding several kinds would
     * land in each matching list, but entries from getItem and from the cache each carry one key.
     */
    public void getList_Map(List<HashMap<String, String>> mList){
        if(mList != null && mList.size() != 0){
            for(int f = 0; f < mList.size(); f++){
                if(mList.get(f).get("face") != null){
                    HashMap<String, String> face_map = new HashMap<>();
                    face_map.put("face", mList.get(f).get("face"));
                    face.add(face_map);
                }
                if(mList.get(f).get("have_face") != null){
                    HashMap<String, String> have_face_map = new HashMap<>();
                    have_face_map.put("have_face", mList.get(f).get("have_face"));
                    have_face.add(have_face_map);
                }
                if(mList.get(f).get("no_face") != null){
                    HashMap<String, String> no_face_map = new HashMap<>();
                    no_face_map.put("no_face", mList.get(f).get("no_face"));
                    no_face.add(no_face_map);
                }
                if(mList.get(f).get("tiezhi") != null){
                    HashMap<String, String> tiezhi_map = new HashMap<>();
                    tiezhi_map.put("tiezhi", mList.get(f).get("tiezhi"));
                    tiezhi.add(tiezhi_map);
                }
            }
        }
    }

    /**
     * Builds the inner pages in the order have_face, face, no_face, tiezhi (the have_face page is
     * put before the face page), as the buttons above them stand. The pager adapter is replaced
     * after each page is added, so the last one covers all four.
     */
    public void setAdapter(final ViewPager mViewPager){

        gridview_face = (LinearLayout) mlayoutInflater.inflate(R.layout.item_look_buttom_viewpager_son_gridview_face, null);
        mLinearLayout_biaoqing.add(gridview_face);
        mGridView_face = (GridView) gridview_face.findViewById(R.id.look_gridview_face);
        Log.i(TAG, "  -------------------->实例化成功" + mGridView_face.toString());
        adapter_face = new GridView_Face_Adapter(mContext, face);
        mGridView_face.setAdapter(adapter_face);
        mViewPager.setAdapter(new LookAdapter(mLinearLayout_biaoqing));

        // position indexes face, the list this grid's adapter was built over. The image string
        // stored under "face" is what the listener receives.
        mGridView_face.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "  -------------------->点击事件内容" + String.valueOf(face.get(position)));
                dataFinishListener_only.dataFinishSuccessfully_only(face.get(position).get("face"));
            }
        });


        gridview_have_face = (LinearLayout) mlayoutInflater.inflate(R.layout.item_look_buttom_viewpager_son_gridview_have_face, null);
        mLinearLayout_biaoqing.add(0, gridview_have_face);
        mGridView_have_face = (GridView) gridview_have_face.findViewById(R.id.look_gridview_have_face);
        Log.i(TAG, "  -------------------->实例化成功" + mGridView_have_face.toString());
        adapter_have_face = new GridView_Have_Face_Adapter(mContext, have_face);
        mGridView_have_face.setAdapter(adapter_have_face);
        mViewPager.setAdapter(new LookAdapter(mLinearLayout_biaoqing));

        // Same as the face grid, but reading the have_face list and key, on inner page 0.
        mGridView_have_face.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "  -------------------->点击事件内容" + String.valueOf(have_face.get(position)));
                dataFinishListener_only.dataFinishSuccessfully_only(have_face.get(position).get("have_face"));
            }
        });


        gridview_no_face = (LinearLayout) mlayoutInflater.inflate(R.layout.item_look_buttom_viewpager_son_gridview_no_face, null);
        mLinearLayout_biaoqing.add(gridview_no_face);
        mGridView_no_face = (GridView) gridview_no_face.findViewById(R.id.look_gridview_no_face);
        Log.i(TAG, "  -------------------->实例化成功" + mGridView_no_face.toString());
        adapter_no_face = new GridView_No_Face_Adapter(mContext, no_face);
        mGridView_no_face.setAdapter(adapter_no_face);
        mViewPager.setAdapter(new LookAdapter(mLinearLayout_biaoqing));

        // Same as the face grid, but reading the no_face list and key, on inner page 2.
        mGridView_no_face.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "  -------------------->点击事件内容" + String.valueOf(no_face.get(position)));
                dataFinishListener_only.dataFinishSuccessfully_only(no_face.get(position).get("no_face"));
            }
        });


        gridview_tiezhi = (LinearLayout) mlayoutInflater.inflate(R.layout.item_look_buttom_viewpager_son_gridview_tiezhi, null);
        mLinearLayout_biaoqing.add(gridview_tiezhi);
        mGridView_tiezhi = (GridView) gridview_tiezhi.findViewById(R.id.look_gridview_tiezhi);
        Log.i(TAG, "  -------------------->实例化成功" + mGridView_tiezhi.toString());
        adapter_tiezhi = new GridView_TieZhi_Adapter(mContext,tiezhi);
        mGridView_tiezhi.setAdapter(adapter_tiezhi);
        mViewPager.setAdapter(new LookAdapter(mLinearLayout_biaoqing));

        // Same as the face grid, but reading the tiezhi list and key, on inner page 3.
        mGridView_tiezhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "  -------------------->点击事件内容" + String.valueOf(tiezhi.get(position)));
                dataFinishListener_only.dataFinishSuccessfully_only(tiezhi.get(position).get("tiezhi"));
            }
        });
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setFinishListener_only(DataFinishListener_only listener) {
        this.dataFinishListener_only = listener;
    }

    /*
     * 回调接口
     */
    public interface DataFinishListener_only {
        /**
         * Called on the UI thread from a grid click, with the image string stored under the tapped
         * cell's kind key.
         */
        void dataFinishSuccessfully_only(String image);
    }
}
