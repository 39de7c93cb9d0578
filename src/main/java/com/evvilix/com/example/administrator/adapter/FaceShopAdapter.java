/*
 * Binds a list of sticker packs to rows that show the pack name, its image count, a grid of its
 * images and a download button. getView reuses rows through ViewHolder and rebuilds each row's
 * state from mList and the downloaded set. The button's click listener fills that set, and the set
 * is what keeps a pressed button showing as used after its row is scrolled away and reused.
 */
package com.evvilix.com.example.administrator.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evvilix.R;
import com.evvilix.com.example.administrator.gifactivity.FaceShopBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FaceShopAdapter extends BaseAdapter {

	// 下面两个声明为，Adapter从外部传递进来的数据名称，一个为上下文，另一个为List集合
	private Context mContext;
	private List<FaceShopBean> mList;
	// 已点过下载的行，绑定时按它设置按钮
	private Set<Integer> downloaded = new HashSet<Integer>();
	
	//下面这个是构造方法，用于接收外面传进来的数据，并把数据对应地赋值给上面设置的数据名称
	public FaceShopAdapter(Context mContext,List<FaceShopBean> mList){
		this.mContext = mContext;
		this.mList = mList;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they only stay stable while mList is not reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			//下面这个是这个是Holder要绑定的View数据源
			view = View.inflate(mContext, R.layout.faceshop_item, null);	
			holder.face_shop_name=(TextView) view.findViewById(R.id.face_shop_name);
			holder.face_shop_num=(TextView) view.findViewById(R.id.face_shop_num);
			holder.face_shop_down=(Button) view.findViewById(R.id.face_shop_down);
			// Taken from the freshly inflated button before any bind changes it, so rows not in
			// downloaded can be given back the original look.
			holder.down_background=holder.face_shop_down.getBackground();
			holder.item_face=(GridView) view.findViewById(R.id.item_face);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

        int size=mList.get(position).getImgList().size();
		holder.face_shop_num.setText(""+size+" 张贴纸");
		holder.face_shop_name.setText(mList.get(position).getName());
		// A new grid adapter is made on every bind, so a reused row shows the images of its
		// current pack.
		ShopGridViewAdapter mShopGridViewAdapter=new ShopGridViewAdapter(mContext,mList.get(position).getImgList());
		holder.item_face.setAdapter(mShopGridViewAdapter);
		// A recycled row still shows the button of its earlier position until it is set here.
		boolean used = downloaded.contains(position);
		holder.face_shop_down.setText(used ? "使用" : mContext.getString(R.string.face_shop_down));
		holder.face_shop_down.setBackground(used ? mContext.getResources().getDrawable(R.drawable.biankuang_huise) : holder.down_background);

		//下载按钮的点击监听
		holder.face_shop_down.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				// Keyed by position only: if mList changes order, the used mark stays with the
				// position, not with the pack.
				downloaded.add(position);
				holder.face_shop_down.setText("使用");
				holder.face_shop_down.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_huise));
			}
		});

		return view;
	}

	//下面这个类为自定义的Holder，用于绑定布局文件中的View与对应的属性
	class ViewHolder{
		public TextView face_shop_name;
		public TextView face_shop_num;
		public Button face_shop_down;
		public Drawable down_background;
		public GridView item_face;
	}

}
