/*
 * Loads image lists for a category screen, from the network or from a string cache, then shows
 * them in a horizontal RecyclerView with four tab buttons. doInBackground checks connectivity.
 * Offline, it parses the cached string. Online, it fetches the category list and compares the
 * first level 1 category's update time with the one kept in shared preferences; it then either
 * parses the cache or calls getItem to fetch images and rewrites the cache. onPostExecute splits
 * the single-key maps into four lists with getList_Map, wires the buttons, and hands a tapped
 * item's image value to the DataFinishListener.
 */
package com.evvilix.com.example.administrator.lookactivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvilix.R;
import com.evvilix.com.example.administrator.JsonRequest.JsonFenLei;
import com.evvilix.com.example.administrator.JsonRequest.MyHttpGetRequest;
import com.evvilix.com.example.administrator.JsonRequest.Retval_FenLei;
import com.evvilix.com.example.administrator.adapter.HomeAdapter;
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
 * Each element of the result list is a map with one key, which is one of image, face, have_face,
 * no_face or tiezhi.
 */
public class MyAsyncTask_smallFish extends AsyncTask<String, Void, List<HashMap<String, String>>> {
    private static final String TAG = "MyAsyncTask_smallFish";
    private Retval mRetval;
    /**
     * Sent with the category request. It starts at "0" and is set to the first level 1 category's
     * update time before a fresh fetch, when that time is also saved under smallFish_time.
     */
    public String fresh_time = "0";

    /**
     * These four lists are filled by getList_Map from the task's result, one list per key. Each
     * entry is a new map holding only that key.
     */
    List<HashMap<String, String>> tiezhi;
    List<HashMap<String, String>> face;
    List<HashMap<String, String>> have_face;
    List<HashMap<String, String>> no_face;
    /**
     * onPostExecute fixes the index order as 0 face, 1 have_face, 2 no_face, 3 tiezhi, and the
     * button listeners pick lists by these indexes.
     */
    List<List<HashMap<String, String>>> list_all;

    /**
     * Update times of the level 1 categories, in the order the server returned them. Only the
     * first one is compared and stored. It stays null if the category parse throws before the list
     * is created.
     */
    private List<String> mListUpdageTime;
    /**
     * Ids of the level 1 categories, at the same indexes as mListUpdageTime. The first id selects
     * which category getItem fetches.
     */
    private List<Integer> mListInteger;
    HorizontalListView mHorizontalListView;
    /**
     * Created at the start of the online path. It first gets one image map per level 1 category,
     * then getItem appends the image groups, and its toString() is the string cached under
     * smallFish.
     */
    private List<HashMap<String, String>> mList;
    private ArrayList<Retval_FenLei> mArrayList;
    private String url = "http://fw.comicapp.example/api/category/datas";
    private String url2 = "http://fw.comicapp.example/api/face/datas";
    String id_start;
    private ACache mCache;
    Handler handler;
    Context mContext;
    RelativeLayout mLinearLayout;
    LinearLayoutManager layoutManager;
    /**
     * The list the adapter currently shows. Item click listeners read it at click time, so it must
     * be reassigned together with the adapter whenever a button switches lists.
     */
    List<HashMap<String, String>> Horizon_list;
    Button mButton_face, mButton_have_face, mButton_no_face, mButton_tiezhi;
    RecyclerView mRecyclerView;

    /**
     * The layout passed in must contain the four buttons and the recycler view that onPostExecute
     * looks up by id.
     */
    public MyAsyncTask_smallFish(Handler handler, ACache mCache, Context mContext, RelativeLayout mLinearLayout) {
        this.handler = handler;
        this.mCache = mCache;
        this.mContext = mContext;
        this.mLinearLayout = mLinearLayout;

    }

    /**
     * Must be set with setFinishListener before any item is tapped, because every item click calls
     * it with no null check.
     */
    DataFinishListener dataFinishListener;

    public interface DataFinishListener {
        /**
         * Receives the value stored under the current tab's key, such as a have_face image string.
         */
        void dataFinishSuccessfully(String data_image);
    }


    public void setFinishListener(DataFinishListener dataFinishListener) {
        this.dataFinishListener = dataFinishListener;
    }

    /**
     * Every path that finishes sends message 51 to the handler from the background thread. A null
     * result means there is no network and nothing is cached, or the category request brought no
     * level 1 category.
     */
    @Override
    protected List<HashMap<String, String>> doInBackground(String... params) {

        //联网或缓存------------------------------>
        ConnectionDetector cd = new ConnectionDetector(mContext);
        // Picks the branch: offline reads only the cache, and online always requests the category
        // list first.
        Boolean isInternetPresent = cd.isConnectingToInternet();
        List<HashMap<String, String>> Cache_List;
        if (!isInternetPresent) {

            String str = mCache.getAsString("smallFish");
            // With no network and nothing cached, the result is null and onPostExecute shows its
            // toast.
            if (str == null) {
                Cache_List = null;
                Message message = new Message();
                message.what = 51;
                handler.sendMessage(message);
            } else {
                Cache_List = new ArrayList<HashMap<String, String>>();
                // The cache holds mList.toString(), for example "[{image=a}, {face=b}]". Splitting
                // on "," gives one "{key=value}" piece per entry.
                String[] st = str.split("\\,");
                for (int i = 0; i < st.length; i++) {

                    HashMap<String, String> mHashMap_image;
                    mHashMap_image = new HashMap<String, String>();
                    // Tracing the pieces "[{image=a}" and " {face=b}]": the text between the
                    // braces is "image=a" and "face=b", so the leading bracket and space are
                    // dropped. Splitting on "=" then gives the key and the value, and each piece
                    // becomes a one-entry map.
                    String getSignInfo = st[i].substring(st[i].indexOf("{") + 1, st[i].indexOf("}"));

                    Log.i(TAG, "------------------------>getSignInfo" + getSignInfo);
                    // A key other than the five listed adds no map at all, so such pieces are
                    // dropped.
                    String[] son = getSignInfo.split("\\=");
                    if (son[0].equals("image")) {
                        mHashMap_image.put("image", son[1]);
                        Cache_List.add(mHashMap_image);
                    } else if (son[0].equals("have_face")) {
                        mHashMap_image.put("have_face", son[1]);
                        Cache_List.add(mHashMap_image);
                    } else if (son[0].equals("no_face")) {
                        mHashMap_image.put("no_face", son[1]);
                        Cache_List.add(mHashMap_image);
                    } else if (son[0].equals("face")) {

                        mHashMap_image.put("face", son[1]);
                        Cache_List.add(mHashMap_image);
                    } else if (son[0].equals("tiezhi")) {

                        mHashMap_image.put("tiezhi", son[1]);
                        Cache_List.add(mHashMap_image);
                    }
                }
                // Sent from the background thread before the parsed list is returned.
                Message message = new Message();
                message.what = 51;
                handler.sendMessage(message);
            }
        } else {
            mList = new ArrayList<HashMap<String, String>>();
            // fresh_time is still "0" here on a new task, because it is changed only further down
            // in this method.
            MyHttpGetRequest myHttpGetRequest = new MyHttpGetRequest(fresh_time);
            // An empty array is kept when the request throws, so the parser below gets no data
            // rather than null.
            byte[] b = new byte[0];
            try {
                b = myHttpGetRequest.myGetRequest(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            JsonFenLei mJsonFenLei = new JsonFenLei();
            try {
                mArrayList = mJsonFenLei.getRetval_FenLei(b);
                mListInteger = new ArrayList<Integer>();
                mListUpdageTime = new ArrayList<String>();
                // Only level 1 entries are kept. Each one's image, id and update time go into
                // three lists at the same index.
                for (int i = 0; i < mArrayList.size(); i++) {
                    int level = mArrayList.get(i).getLevel();
                    if (level == 1) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        String mBitmap = mArrayList.get(i).getmBitmap();
                        map.put("image", mBitmap);
                        mList.add(map);
                        int Id = mArrayList.get(i).getId();
                        mListInteger.add(Id);
                        String update_time = mArrayList.get(i).getUpdate_time();
                        mListUpdageTime.add(update_time);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no level 1 category there is no id for getItem and no time to compare, so the
            // task stops with null.
            if (mListUpdageTime == null || mListUpdageTime.size() == 0) {
                Message message = new Message();
                message.what = 51;
                handler.sendMessage(message);
                return null;
            }

            SharedPrefsUtil mSharedPrefsUtil1 = new SharedPrefsUtil();
            // The default is an empty string when nothing has been saved yet. getItem also resets
            // the value to empty when its fetch fails.
            String s = mSharedPrefsUtil1.getValue(mContext, "smallFish_time", "");

            // When the first level 1 category's update time matches the stored one, the cache is
            // used. Otherwise the data is fetched again.
            if (mListUpdageTime.get(0).equals(s)) {

                //得到缓存数据
                String str = mCache.getAsString("smallFish");
                // The time matches but nothing is cached, so the data is fetched again exactly as
                // in the outer else branch.
                if (str == null) {
                    fresh_time = mListUpdageTime.get(0);

                    SharedPrefsUtil mSharedPrefsUtil = new SharedPrefsUtil();
                    mSharedPrefsUtil.putValue(mContext, "smallFish_time", fresh_time);

                    // Only the first level 1 category's images are fetched.
                    id_start = mListInteger.get(0).toString();
                    getItem(id_start);
                    // Cached after getItem, so the string holds both the category images and the
                    // four groups. If getItem failed, only what it appended before failing is
                    // cached, and its reset of smallFish_time stops the next run from matching a
                    // non-empty update time.
                    mCache.put("smallFish", mList.toString().getBytes());
                    Message message = new Message();
                    message.what = 51;
                    handler.sendMessage(message);

                } else {
                    String[] st = str.split("\\,");
                    Cache_List = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < st.length; i++) {

                        HashMap<String, String> mHashMap_image;
                        mHashMap_image = new HashMap<String, String>();
                        String getSignInfo = st[i].substring(st[i].indexOf("{") + 1, st[i].indexOf("}"));

                        Log.i(TAG, "------------------------>getSignInfo" + getSignInfo);
                        String[] son = getSignInfo.split("\\=");
                        if (son[0].equals("image")) {
                            mHashMap_image.put("image", son[1]);
                            Cache_List.add(mHashMap_image);
                        } else if (son[0].equals("have_face")) {
                            mHashMap_image.put("have_face", son[1]);
                            Cache_List.add(mHashMap_image);
                        } else if (son[0].equals("no_face")) {
                            mHashMap_image.put("no_face", son[1]);
                            Cache_List.add(mHashMap_image);
                        } else if (son[0].equals("face")) {

                            mHashMap_image.put("face", son[1]);
                            Cache_List.add(mHashMap_image);
                        } else if (son[0].equals("tiezhi")) {

                            mHashMap_image.put("tiezhi", son[1]);
                            Cache_List.add(mHashMap_image);
                        }
                    }
                    Message message = new Message();
                    message.what = 51;
                    handler.sendMessage(message);
                    // Returns the parsed cache directly. The category maps built above in mList
                    // are not returned in this case.
                    return Cache_List;
                }

            } else {
                // The time changed since the last save. It is stored before getItem runs, so a
                // failing getItem overwrites it with an empty string.
                fresh_time = mListUpdageTime.get(0);

                SharedPrefsUtil mSharedPrefsUtil = new SharedPrefsUtil();
                mSharedPrefsUtil.putValue(mContext, "smallFish_time", fresh_time);

                id_start = mListInteger.get(0).toString();
                getItem(id_start);
                mCache.put("smallFish", mList.toString().getBytes());
                Message message = new Message();
                message.what = 51;
                handler.sendMessage(message);
            }
            // Both fetch branches return mList, which holds the image maps followed by the face,
            // no_face, have_face and tiezhi maps.
            Cache_List = mList;
        }
        return Cache_List;


    }

    @Override
    protected void onPostExecute(List<HashMap<String, String>> mList) {
        // null comes from the offline path when nothing was cached, or from a failed category
        // request.
        if (mList == null) {
            Toast.makeText(mContext, "无网络服务，无缓存", Toast.LENGTH_SHORT).show();
        } else {
            List<HashMap<String, String>> renwu = new ArrayList<HashMap<String, String>>();
            if (mList != null && mList.size() != 0)
                for (int f = 0; f < mList.size(); f++) {
                    if (mList.get(f).get("image") != null) {
                        HashMap<String, String> oneMap = new HashMap<String, String>();
                        oneMap.put("image", mList.get(f).get("image"));
                        renwu.add(oneMap);
                    }
                }
            // These four lists must exist before getList_Map runs, because it appends to them with
            // no null check.
            face = new ArrayList<HashMap<String, String>>();
            have_face = new ArrayList<HashMap<String, String>>();
            no_face = new ArrayList<HashMap<String, String>>();
            tiezhi = new ArrayList<HashMap<String, String>>();
            // For example, from [{image=a}, {face=b}, {tiezhi=c}], face gets {face=b} and tiezhi
            // gets {tiezhi=c}. have_face and no_face stay empty, and the image map goes into none
            // of them.
            getList_Map(mList);

            list_all = new ArrayList<List<HashMap<String, String>>>();
            list_all.add(face);
            list_all.add(have_face);
            list_all.add(no_face);
            list_all.add(tiezhi);

            mButton_face = (Button) mLinearLayout.findViewById(R.id.face);
            mButton_have_face = (Button) mLinearLayout.findViewById(R.id.have_face);
            mButton_no_face = (Button) mLinearLayout.findViewById(R.id.no_face);
            mButton_tiezhi = (Button) mLinearLayout.findViewById(R.id.tiezhi);
            mRecyclerView = (RecyclerView) mLinearLayout.findViewById(R.id.recycler_view);
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(6));
            layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);

            // The first screen shows index 1, the have_face list, while the face button is the one
            // drawn in gold. The face button's click sets up this same state.
            Horizon_list = list_all.get(1);                   //滑动为have_face
            mButton_face.setTextColor(mContext.getResources().getColor(R.color.gold));
            mButton_have_face.setTextColor(mContext.getResources().getColor(R.color.black));
            mButton_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
            mButton_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));

            // A new adapter is built for each switch, so the click listener is registered again
            // each time, and it reads Horizon_list only when an item is tapped.
            HomeAdapter mHomeAdapter = new HomeAdapter(mContext, Horizon_list);
            mRecyclerView.setAdapter(mHomeAdapter);
            mHomeAdapter.setOnItemClickListener(new HomeAdapter.OnRecyclerViewItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // The key have_face matches the list being shown, so a tapped item yields its
                    // image string. A key absent from the map would yield null.
                    dataFinishListener.dataFinishSuccessfully(Horizon_list.get(position).get("have_face"));
                }

            });

            // Each button sets Horizon_list and the new adapter to the same list, so the key read
            // on click matches that list. face shows index 1 (have_face), have_face shows 2
            // (no_face), no_face shows 0 (face), and tiezhi shows 3.
            mButton_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This matches the initial setup, so pressing this button restores the first
                    // screen.
                    Horizon_list = list_all.get(1);
                    mButton_face.setTextColor(mContext.getResources().getColor(R.color.gold));
                    mButton_have_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    mButton_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    mButton_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));

                    HomeAdapter mHomeAdapter = new HomeAdapter(mContext, list_all.get(1));
                    mRecyclerView.setAdapter(mHomeAdapter);
                    mHomeAdapter.setOnItemClickListener(new HomeAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            dataFinishListener.dataFinishSuccessfully(Horizon_list.get(position).get("have_face"));
                        }
                    });


                }
            });
            mButton_have_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 2 is the no_face list, so the listener below reads the no_face key.
                    Horizon_list = list_all.get(2);
                    mButton_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    mButton_have_face.setTextColor(mContext.getResources().getColor(R.color.gold));
                    mButton_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    mButton_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));

                    HomeAdapter mHomeAdapter = new HomeAdapter(mContext, list_all.get(2));
                    mRecyclerView.setAdapter(mHomeAdapter);
                    mHomeAdapter.setOnItemClickListener(new HomeAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            dataFinishListener.dataFinishSuccessfully(Horizon_list.get(position).get("no_face"));
                        }
                    });

                }
            });
            mButton_no_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 is the face list, so the listener below reads the face key.
                    Horizon_list = list_all.get(0);
                    mButton_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    mButton_have_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    mButton_no_face.setTextColor(mContext.getResources().getColor(R.color.gold));
                    mButton_tiezhi.setTextColor(mContext.getResources().getColor(R.color.black));

                    HomeAdapter mHomeAdapter = new HomeAdapter(mContext, list_all.get(0));
                    mRecyclerView.setAdapter(mHomeAdapter);
                    mHomeAdapter.setOnItemClickListener(new HomeAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            dataFinishListener.dataFinishSuccessfully(Horizon_list.get(position).get("face"));
                        }
                    });


                }
            });
            mButton_tiezhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 3 is the tiezhi list, so the listener below reads the tiezhi key.
                    Horizon_list = list_all.get(3);
                    mButton_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    mButton_have_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    mButton_no_face.setTextColor(mContext.getResources().getColor(R.color.black));
                    mButton_tiezhi.setTextColor(mContext.getResources().getColor(R.color.gold));


                    HomeAdapter mHomeAdapter = new HomeAdapter(mContext, list_all.get(3));
                    mRecyclerView.setAdapter(mHomeAdapter);
                    mHomeAdapter.setOnItemClickListener(new HomeAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            dataFinishListener.dataFinishSuccessfully(Horizon_list.get(position).get("tiezhi"));
                        }
                    });


                }
            });
        }
    }

    /**
     * Sorts maps into the four field lists by key, copying each value into a new single-key map. A
     * map holding more than one of the four keys adds to each matching list. Null or empty input
     * adds nothing. It must run after onPostExecute creates the four lists.
     */
    public void getList_Map(List<HashMap<String, String>> mList) {
        if (mList != null && mList.size() != 0)
            for (int f = 0; f < mList.size(); f++) {

                if (mList.get(f).get("face") != null) {
                    HashMap<String, String> face_map = new HashMap<String, String>();
                    face_map.put("face", mList.get(f).get("face"));
                    face.add(face_map);
                }
                if (mList.get(f).get("have_face") != null) {
                    HashMap<String, String> have_face_map = new HashMap<String, String>();
                    have_face_map.put("have_face", mList.get(f).get("have_face"));
                    have_face.add(have_face_map);
                }

                if (mList.get(f).get("no_face") != null) {
                    HashMap<String, String> no_face_map = new HashMap<String, String>();
                    no_face_map.put("no_face", mList.get(f).get("no_face"));
                    no_face.add(no_face_map);
                }

                if (mList.get(f).get("tiezhi") != null) {
                    HashMap<String, String> tiezhi_map = new HashMap<String, String>();
                    tiezhi_map.put("tiezhi", mList.get(f).get("tiezhi"));
                    tiezhi.add(tiezhi_map);
                }
            }
    }

    /**
     * Fetches the four image groups for category mId and appends them to mList, in this order:
     * face, no_face, have_face, tiezhi. Must run after mList is created in doInBackground. When
     * the request or its parse fails, the stored update time is cleared, so that the next run
     * fetches again rather than reading the cache written without these entries.
     */
    public void getItem(String mId) {
        // The category id passed in is sent with this request to choose which images come back.
        HttpJsonRequest mHttpJsonRequest = new HttpJsonRequest(mId, "0");
        // An empty array is kept when the request throws, so the parser gets no data instead of
        // null.
        byte[] b2 = new byte[0];

        try {
            b2 = mHttpJsonRequest.getRequest(url2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        JsonParser mJsonParser = new JsonParser();
        try {
            mRetval = mJsonParser.getRetval(b2);
            Log.i(TAG, "---------------------------->是否获取到mRetval对象" + mRetval.toString());
            // The four arrays map to keys in this order: first face, second no_face, third
            // have_face, fourth tiezhi. onPostExecute later regroups the entries by key.
            for (int k = 0; k < mRetval.getmArrayList1().size(); k++) {
                String mBitmap = mRetval.getmArrayList1().get(k).getImage();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("face", mBitmap);
                mList.add(map);

            }
            for (int j = 0; j < mRetval.getmArrayList2().size(); j++) {
                String mBitmap = mRetval.getmArrayList2().get(j).getImage();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("no_face", mBitmap);
                mList.add(map);

            }
            for (int m = 0; m < mRetval.getmArrayList3().size(); m++) {
                String mBitmap = mRetval.getmArrayList3().get(m).getImage();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("have_face", mBitmap);
                mList.add(map);

            }
            for (int n = 0; n < mRetval.getmArrayList4().size(); n++) {
                String mBitmap = mRetval.getmArrayList4().get(n).getImage();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("tiezhi", mBitmap);
                mList.add(map);

            }
        } catch (Exception e) {
            e.printStackTrace();
            SharedPrefsUtil.putValue(mContext, "smallFish_time", "");
        }
    }
}
