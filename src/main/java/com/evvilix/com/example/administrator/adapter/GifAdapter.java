/*
 * Shows one GIF resource per row, each with a play image, and hands clicks on that image to the
 * ListItemClickHelp callback given to the constructor. The adapter itself only sets the GIF and
 * calls showCover on each bind. What happens on a click is left to the callback, which receives
 * the row's GifView, its play ImageView, the position and that view's id.
 */
package com.evvilix.com.example.administrator.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ant.liao.GifView;
import com.evvilix.R;

public class GifAdapter extends BaseAdapter{
	
	private static final String TAG = "GifAdapter";
	// Adapter从外部传递进来的数据：上下文、Gif资源数组和点击回调
	private Context context;
	/**
	 * Resource ids passed to GifView.setGifImage, one per row; the array length is the row count.
	 */
	private int[] GifMembers;
	private ListItemClickHelp callback;
	private boolean flag;

		public interface ListItemClickHelp{
	        /**
	         * viewId is the id of the clicked play ImageView.
	         */
	        void onClick(GifView gifView, ImageView imageView,int position,int viewId);
		}
			
	//下面这个是构造方法，用于接收外面传进来的数据，并把数据对应地赋值给上面设置的数据名称
	public GifAdapter(Context context,int[] GifMembers,ListItemClickHelp callback){
		this.context = context;
		this.GifMembers = GifMembers;
		this.callback = callback;
	}

	
	@Override
	public int getCount() {
		return GifMembers.length;
	}

	@Override
	public Object getItem(int position) {
		return GifMembers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		//optimize list item view loading
		if (view == null) {
			holder = new ViewHolder();
			//下面这个是这个是Holder要绑定的View数据源
			view = View.inflate(context, R.layout.list_item_gif,null);
			holder.iv_image_gif = (GifView) view.findViewById(R.id.item_GifView);
			holder.iv_image = (ImageView) view.findViewById(R.id.bofang);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.iv_image_gif.setGifImage(GifMembers[position]);
		holder.iv_image_gif.showCover();
		// Final copies let the listener, which is replaced on every bind, report the views and
		// position the row holds now rather than those of an earlier use of the view.
		final GifView gifView = holder.iv_image_gif;
		final ImageView imageView = holder.iv_image;
		final int pos = position;
		final int iv_image_id = holder.iv_image.getId();
		holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(gifView,imageView,pos,iv_image_id);
            }
        });



		return view;
	}

	//下面这个类为自定义的Holder，用于绑定布局文件中的View与对应的属性
	class ViewHolder{
		public GifView iv_image_gif;
		public ImageView iv_image;
	}

}
