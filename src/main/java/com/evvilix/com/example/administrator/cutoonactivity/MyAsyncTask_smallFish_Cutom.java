/*
 * Loads the image lists of one category and hands them, split by kind, to a
 * DataFinishListener_Cutom. Offline, doInBackground reads the ACache entry "smallFish_cutom";
 * online, it compares the first level-1 category's update time with the one stored under
 * "smallFish_time_cutom". If they match and the entry exists, the entry is parsed and returned;
 * otherwise getItem fetches that category's items into mList, which is cached as its toString text
 * and returned. onPostExecute splits the result into four lists for the listener, and each path
 * that returns normally first sends the handler a message with what 17.
 */
package com.evvilix.com.example.administrator.cutoonactivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evvilix.com.example.administrator.JsonRequest.JsonFenLei;
import com.evvilix.com.example.administrator.JsonRequest.MyHttpGetRequest;
import com.evvilix.com.example.administrator.JsonRequest.Retval_FenLei;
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
 * Each element of the result is a map with one key, one of image, face, have_face, no_face or
 * tiezhi, and an image value.
 */
public class MyAsyncTask_smallFish_Cutom extends AsyncTask<String, Void, List<HashMap<String, String>>> {

    private static final String TAG = "MyAsyncTask_smallFish";
    Context mContext;
    /**
     * The four per-kind lists are rebuilt by onPostExecute and filled by getList_Map, which must
     * run after they are created.
     */
    List<HashMap<String,String>> face;
    List<HashMap<String,String>> have_face;
    List<HashMap<String,String>> no_face;
    List<HashMap<String,String>> tiezhi;

    /**
     * Holds the lists in the order face, have_face, no_face, tiezhi, so the listener reads the
     * kinds by index 0 to 3.
     */
    List<List<HashMap<String,String>>> list_all;

    public interface DataFinishListener_Cutom {
        void dataFinishSuccessfully(List<List<HashMap<String, String>>> list_all);
    }
    /**
     * Must be set before the task finishes with data, since onPostExecute calls it without a null
     * check.
     */
    DataFinishListener_Cutom dataFinishListener;

    public void setFinishListener(DataFinishListener_Cutom dataFinishListener) {
        this.dataFinishListener = dataFinishListener;
    }

    /**
     * Only receives messages with what 17, sent from the background thread.
     */
    Handler handler;
    private ACache mCache;

    //增量更新
    private Retval mRetval;
    /**
     * Built by the online branch: one "image" map per level-1 category, then the maps getItem
     * appends for the first of them.
     */
    private List<HashMap<String, String>> mList;
    private ArrayList<Retval_FenLei> mArrayList;
    /**
     * Kept parallel to mList's level-1 entries: index 0 of this list and of mListUpdageTime
     * belongs to the first level-1 category, the only one used further.
     */
    private List<Integer> mListInteger;
    /**
     * Passed to the category request's constructor; it starts at "0" unless a caller sets it
     * first, and is set to the fetched update time when the cache is refreshed.
     */
    public String fresh_time="0";
    private List<String> mListUpdageTime;
    private String url="http://fw.service.example/api/category/datas";
    private String url2="http://fw.service.example/api/face/datas";
    /**
     * Id of the first level-1 category, as text; it is the only category whose items are fetched.
     */
    String id_start;

    public MyAsyncTask_smallFish_Cutom(Handler handler, ACache mCache, Context mContext){
        this.handler=handler;
        this.mCache=mCache;
        this.mContext=mContext;
    }

    @Override
    protected List<HashMap<String, String>> doInBackground(String... params) {
        List<HashMap<String, String>> Cache_List=null;
                //网络判断类
                ConnectionDetector cd = new ConnectionDetector(mContext);
                Boolean isInternetPresent = cd.isConnectingToInternet();

                if (!isInternetPresent) {
                    String str = mCache.getAsString("smallFish_cutom");
                    if (str == null) {
                        Message message = new Message();
                        message.what = 17;
                        handler.sendMessage(message);
                    }else{
                        // The cache holds List.toString of single-entry HashMaps, like
                        // "[{image=a.png}, {face=b.png}]". Splitting on commas gives
                        // "[{image=a.png}" and " {face=b.png}]"; the text between the braces,
                        // "image=a.png", is split on "=" into key and value, and only the five
                        // known keys are kept.
                        String[] st = str.split("\\,");
                        Cache_List = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < st.length; i++) {
                            HashMap<String, String> mHashMap_image = new HashMap<String, String>();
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
                            }else if (son[0].equals("face")) {
                                mHashMap_image.put("face", son[1]);
                                Cache_List.add(mHashMap_image);
                            } else if (son[0].equals("tiezhi")) {
                                mHashMap_image.put("tiezhi", son[1]);
                                Cache_List.add(mHashMap_image);
                            }
                        }
                        Message message = new Message();
                        message.what = 17;
                        handler.sendMessage(message);
                    }
                } else {
                    // A new mList on each run, since getItem and the cache write both work on this
                    // field.
                    mList=new ArrayList<HashMap<String,String>>();
                    MyHttpGetRequest myHttpGetRequest = new MyHttpGetRequest(fresh_time);
                    // If the request throws, b stays this empty array and is still handed to the
                    // parser.
                    byte[] b = new byte[0];
                    try {
                        b= myHttpGetRequest.myGetRequest(url);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //开始进行json解析
                    JsonFenLei mJsonParser = new JsonFenLei();
                    try {
                        mArrayList=mJsonParser.getRetval_FenLei(b);
                        // Made only after parsing succeeds, so a parse failure leaves them null
                        // for the check below.
                        mListInteger=new ArrayList<Integer>();
                        mListUpdageTime=new ArrayList<String>();
                        //遍历，放入最外层为1的数据
                        for (int i = 0; i < mArrayList.size(); i++) {
                            //以image作为图片的key标识
                            int level = mArrayList.get(i).getLevel();
                            // Only level-1 entries are kept; each adds its image to mList and its
                            // id and update time to the two parallel lists.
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
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Stops here when no update time was gathered, since index 0 is read below.
                    if (mListUpdageTime == null || mListUpdageTime.size() == 0) {
                        Message message = new Message();
                        message.what = 17;
                        handler.sendMessage(message);
                        return null;
                    }


                    SharedPrefsUtil sharedPrefsUtil=new SharedPrefsUtil();
                    // Read with the same key that both refresh paths write.
                    String s=sharedPrefsUtil.getValue(mContext,"smallFish_time_cutom","");
                    // An unchanged time of the first level-1 category means the cache may be reused.
                    if(s.equals(mListUpdageTime.get(0))){
                        Log.i(TAG,"------------------>时间判断正确，进入缓存");
                        String str = mCache.getAsString("smallFish_cutom");
                        // Times match but getAsString found no entry, so the cache is refreshed
                        // exactly as in the else branch below.
                        if (str == null) {
                            fresh_time = mListUpdageTime.get(0);
                            SharedPrefsUtil sharedPrefsUtil1 = new SharedPrefsUtil();
                            sharedPrefsUtil1.putValue(mContext, "smallFish_time_cutom", fresh_time);

                            //取出编号，下一步使用，在写入缓存前
                            id_start = mListInteger.get(0).toString();
                            // getItem appends to mList, so the cache write below must come after
                            // it; otherwise only the category images would be cached.
                            getItem(id_start);
                            // The toString text of the list is what the two parsing loops read
                            // back.
                            mCache.put("smallFish_cutom", mList.toString().getBytes());
                            Log.i(TAG,"------------------>时间判断不正确，没有进入缓存,写入缓存"+mCache);

                            Message message = new Message();
                            message.what = 17;
                            handler.sendMessage(message);
                        }else{
                            // Same parsing as the offline branch.
                            String[] st = str.split("\\,");
                            Cache_List = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < st.length; i++) {
                                HashMap<String, String> mHashMap_image = new HashMap<String, String>();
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
                                }else if (son[0].equals("face")) {
                                    mHashMap_image.put("face", son[1]);
                                    Cache_List.add(mHashMap_image);
                                } else if (son[0].equals("tiezhi")) {
                                    mHashMap_image.put("tiezhi", son[1]);
                                    Cache_List.add(mHashMap_image);
                                }
                            }
                            Message message = new Message();
                            message.what = 17;
                            handler.sendMessage(message);
                            // Returns early so the cached list, not mList, reaches onPostExecute.
                            return Cache_List;
                        }
                    }else{
                        Log.i(TAG,"------------------>时间判断不正确，没有进入缓存");
                        // Saves the new time before fetching; if getItem fails it clears the time
                        // again, so the next run does not trust the cache.
                        fresh_time = mListUpdageTime.get(0);
                        SharedPrefsUtil sharedPrefsUtil1=new SharedPrefsUtil();
                        sharedPrefsUtil1.putValue(mContext,"smallFish_time_cutom",fresh_time);

                        //取出编号，下一步使用，在写入缓存前
                        id_start = mListInteger.get(0).toString();
                        getItem(id_start);
                        mCache.put("smallFish_cutom", mList.toString().getBytes());
                        Log.i(TAG,"------------------>时间判断不正确，没有进入缓存,写入缓存"+mCache);

                        Message message = new Message();
                        message.what = 17;
                        handler.sendMessage(message);
                    }
            // Reached by both refresh paths; mList then holds the category images followed by the
            // items getItem added.
            Cache_List = mList;
                }
        return Cache_List;
    }

    @Override
    protected void onPostExecute(List<HashMap<String, String>> mList) {
        // null when offline with no cached entry, or when the category request failed.
        if (mList==null){
            //没有网络，请设置网络连接
            Toast.makeText(mContext,"无网络服务，请设置网络连接",Toast.LENGTH_SHORT).show();
        }else{
            List<HashMap<String, String>> renwu = new ArrayList<HashMap<String, String>>();
            if (mList != null && mList.size() != 0) {
                for (int f = 0; f < mList.size(); f++) {
                    if (mList.get(f).get("image") != null) {
                        HashMap<String, String> oneMap = new HashMap<String, String>();
                        oneMap.put("image", mList.get(f).get("image"));
                        renwu.add(oneMap);
                    }
                }
            }
            // Fresh lists on each completion, so one result is not mixed with an earlier one's.
            face=new ArrayList<HashMap<String,String>>();
            have_face=new ArrayList<HashMap<String,String>>();
            no_face=new ArrayList<HashMap<String,String>>();
            tiezhi=new ArrayList<HashMap<String,String>>();

            getList_Map(mList);

            list_all=new ArrayList<List<HashMap<String, String>>>();

            list_all.add(face);
            list_all.add(have_face);
            list_all.add(no_face);
            list_all.add(tiezhi);

            dataFinishListener.dataFinishSuccessfully(list_all);

        }
    }


    /**
     * Copies every value of the four item keys into its own single-key map in the matching list;
     * "image" entries are skipped, and a map holding several keys would land in several lists.
     * Example: [{image=c}, {face=a}, {tiezhi=t}] adds {face=a} to face and {tiezhi=t} to tiezhi.
     */
    public void getList_Map(List<HashMap<String, String>> mList) {
        if (mList != null && mList.size() != 0) {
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
    }

    /**
     * Fetches the items of category mId and appends them to mList, which must already exist. They
     * are appended in this order: face, no_face, have_face, tiezhi. A failed request or parse
     * clears the stored update time, so that the next run fetches again.
     */
    public void getItem(String mId) {//smallfish使用的url2
        // The id picks the category; item requests go to url2, while the category list comes from
        // url.
        HttpJsonRequest mHttpJsonRequest = new HttpJsonRequest(mId,"0");
        byte[] b2= new byte[0];
        try {
            b2= mHttpJsonRequest.getRequest(url2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //开始进行json解析
        JsonParser mJsonParser = new JsonParser();
        try {
            // toString is called on the result, so a null result also ends in the catch below.
            mRetval=mJsonParser.getRetval(b2);
            Log.i(TAG, "---------------------------->是否获取到mRetval对象" + mRetval.toString());
            // A failure is caught below, and entries already added stay in mList.
            for (int k = 0; k < mRetval.getmArrayList1().size(); k++) {
                String mBitmap = mRetval.getmArrayList1().get(k).getImage();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("face", mBitmap);
                mList.add(map);
            }
            // The order of these loops sets the order in mList and in the cached text, but
            // getList_Map sorts by key, so consumers see each kind in the order it arrived.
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
        }  catch (Exception e) {
            e.printStackTrace();
            SharedPrefsUtil.putValue(mContext, "smallFish_time_cutom", "");
        }
    }

}
