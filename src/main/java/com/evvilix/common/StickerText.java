/*
 * An EditText that acts as a movable, rotatable, resizable text sticker inside a RelativeLayout.
 * In edit mode onDraw outlines the view, paints two handle bitmaps and records their rectangles in
 * dst_resize and dst_top. onTouchEvent hit-tests those rectangles on ACTION_DOWN to pick
 * rotate-and-scale, a colour toggle or dragging, and ACTION_MOVE then changes rotation, text size
 * or layout margins. changeStyle switches between horizontal text and vertical text with a newline
 * after each character, and the TextWatcher keeps that layout while typing, sharing flag and
 * textlength with changeStyle. Every touch event reports to the OperationListener when one is set.
 */
package com.evvilix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evvilix.R;
import com.evvilix.view.util.SizeChange;

public class StickerText extends EditText {
    private Context context;
	private float lastX;
	private float lastY;
	private Paint paint;
	private Rect bound;
	private Rect dst_resize;
	private Bitmap resizeBitmap;
	private Bitmap topBitmap;
	private Rect dst_top;
	private int resizeBitmapWidth;
	private int resizeBitmapHeight;
	private int topBitmapWidth;
	private int topBitmapHeight;
	private boolean isInSide;
	/**
	 * A scale of 1 makes each handle's hit and layout size equal its bitmap's pixel size.
	 */
	private final float BITMAP_SCALE = 1f;
	private OperationListener operationListener;
	/**
	 * Radians last applied as rotation; each move adds its angle change to this value.
	 */
	private double lastAngle = 0;
	/**
	 * Distance from touch to centre at the last size step; the next step is measured from here.
	 */
	private double lastSpace = 0;
	private double lastRotateDegree;
	/**
	 * Pixels the finger must move beyond lastSpace, outward or inward, before the text size
	 * changes by one.
	 */
	private double spaceValue = 12;
	private Boolean isInEdit;
	/**
	 * Kept alongside the view's own size so onTouchEvent can clamp it to 15..70; 24 matches
	 * setTextSize(24) in init.
	 */
	private float textSize=24;
	private boolean textColor = true;  //true 表示黑色
	/**
	 * True is horizontal text; false is vertical, one character per line.
	 */
	private boolean textStyle = true;  
	private boolean isFirst = true;

	private String text;    //文本内容 
	/**
	 * Text length the watcher last saw in vertical mode, compared to tell whether an edit added
	 * characters.
	 */
	private int textlength;

	
	
	
	
	/**
	 * Every constructor stores the context and runs init, so the paint, handles and watcher exist
	 * before the first draw.
	 */
	public StickerText(Context context) {

		super(context);
		this.context = context;
		init();
	}
	
	public StickerText(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		init();
	}
	
	public StickerText(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		this.context = context;
		
		init();
	}


	private void init() {
		
		isInEdit = true;
		
		paint = new Paint();

		paint = new Paint();

		paint.setColor(this.getResources().getColor(
				R.color.abc_search_url_text_holo));
		// 指定是否使用抗锯齿功能，如果使用，会使绘图速度变慢
		paint.setAntiAlias(true);

		paint.setDither(true);
		// 绘制空心矩形
		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(2);

		dst_resize = new Rect();
		
		dst_top = new Rect();

		// 设置字号大小
		setTextSize(24);
		// 设置字体颜色和透明度
		setTextColor(Color.parseColor("#333333"));

		// Decoded once; their sizes set the frame inset in onDraw and the body bounds in isInSide.
		resizeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.changecolor);
		topBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.xuanzhuan);

		resizeBitmapWidth = (int) (resizeBitmap.getWidth() * BITMAP_SCALE);
		resizeBitmapHeight = (int) (resizeBitmap.getHeight() * BITMAP_SCALE);
		topBitmapWidth = (int) (topBitmap.getWidth() * BITMAP_SCALE);
		topBitmapHeight = (int) (topBitmap.getHeight() * BITMAP_SCALE);
		
		this.addTextChangedListener(new TextWatcher() {
			// setText inside afterTextChanged calls this watcher again; this guard makes that
			// inner call do nothing.
			private boolean isChanged = false;
			
			@Override
			public void onTextChanged(CharSequence c, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!isChanged) {
					if(!textStyle){
					String string = StickerText.this.getText().toString();
					Log.d("textcontent", string);
					StringBuffer sb = new StringBuffer(string);
					
					// flag is set by changeStyle, whose own setContent lands here with newlines
					// already inserted, so one pass skips insertion.
					if(flag){
						flag = false;
					}else{
					// Example: "a\nb" with textlength 3; typing c gives length 4 > 3, so '\n' goes
					// before c to make "a\nb\nc", and textlength becomes 4. A lone first character
					// gets no newline.
					if(StickerText.this.getText().toString().length() > textlength){
						if(StickerText.this.getText().toString().length()!=1){
							sb.insert(sb.length()-1, '\n');
						}
						textlength = StickerText.this.getText().toString().length();
					}else{
						textlength = StickerText.this.getText().toString().length();
					}
					}
					string = sb.toString();
					
					// 防止 setText 再次触发本回调时递归处理
					isChanged = true;
					// setText is skipped for zero or one character.
					if(string.length()>1){
						StickerText.this.setText(string);
					}
					isChanged = false;
				
					Editable etable = StickerText.this.getText(); 
					// Keeps the caret at the end after the text is replaced.
					Selection.setSelection(etable, string.length());
					StickerText.this.invalidate();
				}
				}
				

			}
		});
		
		
	}
	
	
	
	private void setContent(String string){
		this.setText(string);
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * Bound to the top-left handle; toggles between #333333 and white.
	 */
	private void changeTextColor(){
		textColor=!textColor;
		if(textColor){
			setTextColor(Color.parseColor("#333333"));
		}else{
			setTextColor(Color.WHITE);
		}
		
	}
	
	
	/**
	 * True from ACTION_DOWN on the bottom-right handle until ACTION_UP or ACTION_CANCEL; sends
	 * moves to rotate-and-scale.
	 */
	private boolean isInResize;
	
	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 该方法即使在判断之前也得save一下
		canvas.save();

		// Frame and handles are drawn only in edit mode, and the cursor shows only then.
		if (isInEdit) {
			
			// 得到当前View的布局参数，为了下一步获得它的leftMagin和topMargin
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
					.getLayoutParams();
			
			// In vertical mode the width follows the text size, via SizeChange.sp2dip, plus 80.
			if(!textStyle){
				params.width=SizeChange.sp2dip(context, this.getTextSize())+80;
				params.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
				this.setLayoutParams(params);
			}

			// Subtracting the margin from getLeft turns parent coordinates into canvas ones.
			// Example: getLeft 100, leftMargin 100, handle width 40 gives xStart 100 - 15 + 20 -
			// 100 = 5.
			float xStart = getLeft() - 15 + resizeBitmapWidth / 2
					- params.leftMargin;
			float xEnd ;
			if(textStyle){
				xEnd = getRight() + 15 - resizeBitmapWidth / 2
						- params.leftMargin;	
			}else{
				xEnd = getRight() + 15 - resizeBitmapWidth / 2
						- params.leftMargin;	
			}
			float yStart = getTop() - 15 + resizeBitmapHeight / 2
					- params.topMargin;
			float yEnd = getBottom() + 15 - resizeBitmapHeight / 2
					- params.topMargin;
			
			// 上面横线
			canvas.drawLine(xStart, yStart, xEnd, yStart, paint);
			// 左面竖线
			canvas.drawLine(xStart, yStart, xStart, yEnd, paint);
			// 下面横线
			canvas.drawLine(xStart, yEnd, xEnd, yEnd, paint);
			// 右面竖线
			canvas.drawLine(xEnd, yStart, xEnd, yEnd, paint);
			
			// Handle rectangles are recorded here in view-local coordinates for the touch hit
			// tests, so they hold empty rects until the first edit-mode draw.
			dst_resize.left = getRight() - resizeBitmapWidth - params.leftMargin;
			dst_resize.right = getRight() - params.leftMargin;
			dst_resize.top = getBottom() - resizeBitmapHeight - params.topMargin;
			dst_resize.bottom = getBottom() - params.topMargin;

			dst_top.left = getLeft() - params.leftMargin;
			dst_top.right = getLeft() + topBitmapWidth - params.leftMargin;
			dst_top.top = getTop() - params.topMargin;
			dst_top.bottom = getTop() + topBitmapHeight - params.topMargin;


			//右下角拖动旋转缩放图片
			canvas.drawBitmap(
					resizeBitmap,
					getRight() - resizeBitmapWidth - params.leftMargin,
					getBottom() - resizeBitmapHeight - params.topMargin, null);

			//左上角变色图片
			 canvas.drawBitmap(
					topBitmap,
					getLeft() - params.leftMargin,
					getTop() - params.topMargin, null);

			this.setCursorVisible(true);
			
			

		} else {
			this.setCursorVisible(false);
		}
		canvas.restore();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// 处理触屏事件

		boolean handled = true;
		// The method returns true without calling super, so focus and the keyboard are handled by
		// hand on ACTION_UP.
		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
			// The resize handle is tested first, then the colour handle, then the body, so a press
			// on a handle never starts a drag.
			if(isInResize(event)){
				isInResize = true;
				//计算按中地方到中心的角度
				lastRotateDegree = rotationToCenterPoint(event);
				//计算按中的地方到中心的距离
				lastSpace = spaceToCenterPoint(event);
				break;
			}
			if(isTopChange(event,dst_top)){
				Log.d("inside", "inside");
				this.changeTextColor();
				break;
			}

			
			if (isInSide(event)) {

				isInSide = true;
				isInEdit = true;		

			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			
			// A press that began inside the body ends by focusing the view, forcing the soft
			// keyboard and putting the caret at the end.
			if(isInSide){
				setFocusable(true);
				requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(StickerText.this,InputMethodManager.SHOW_FORCED);
				StickerText.this.setSelection(StickerText.this.getText().length());
			}
			
			// Clearing both flags ends the gesture, so later moves do nothing until a new
			// ACTION_DOWN.
			isInResize = false;
			isInSide = false;
			
			break;
		case MotionEvent.ACTION_MOVE:
			// On the first move the rotation is lastAngle plus the angle swept since the press;
			// example: lastAngle 0.5, press at 0.2, now at 0.4 gives 0.7 rad, about 40.1 degrees.
			if (isInResize) {
				//计算当前点到中心的角度
				double currentRotateDegree = rotationToCenterPoint(event);
				//计算旋转的角度，由当前的角度减去之前按中时候的角度变化
				double rotateDegree = currentRotateDegree - lastRotateDegree + lastAngle;
				//按指定角度旋转
				setRotation((float) Math.toDegrees(rotateDegree));

				//移动的长度
				double moveLength = spaceToCenterPoint(event) - lastSpace;
				//UI文字放大缩小
				if (moveLength > spaceValue) {
					// Example: lastSpace 100, finger now 113 from centre gives 13 > 12, so size 24
					// becomes 25 and lastSpace becomes 113; growth stops at 70.
					if(textSize<70f){
						textSize=textSize+1;
						this.setTextSize(textSize);
						this.setSelection(StickerText.this.getText().length());
						lastSpace=spaceToCenterPoint(event);
					}
				} else if (moveLength < -spaceValue) {
					// Shrinking mirrors growing and stops at 15.
					if(textSize>15f){
						textSize=textSize-1;
						this.setTextSize(textSize);
						this.setSelection(StickerText.this.getText().length());
						lastSpace=spaceToCenterPoint(event);	
					}
				}

				lastAngle = rotateDegree;
				StickerText.this.invalidate();
				
				break;
			}

			// Touch coordinates are view-relative, so subtracting half the size centres the view
			// under the finger; example: getLeft 100, x 80, width 120 gives left margin 120.
			if (isInSide ) {
				
				int dx = (int) (event.getX());
				int dy = (int) event.getY();
				int halfWidth = getWidth() / 2;
				int halfHeight = getHeight() / 2;

				int left = getLeft() + dx-halfWidth;
				int top = getTop() + dy-halfHeight;
				int right = -250;
				int bottom = -250;
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
						.getLayoutParams();
				params.setMargins(left, top, right, bottom);// 通过自定义坐标来放置你的控件

				setLayoutParams(params);
				
				this.invalidate();

				break;
			}

			handled = true;
			break;
		}

		// handled is true on every path here, so onEdit fires for each touch event when a listener
		// is set.
		if (handled && operationListener != null) {

			operationListener.onEdit(this);
		}
		
		return true;
	}
	
	/**
	 * 置顶
	 */
	public void onTop() {
		// Raises the view within its parent before the listener hears of it.
		bringToFront();
		if (operationListener != null) {
			operationListener.onTop(this);
		}
	}

	
	/**
	 * 删除
	 */
	public void delete() {
		
		// Only tells the listener; the view does not remove itself.
		if (operationListener != null) {
			operationListener.onDeleteClick();
		}
		
	}

	/**
	 * Set when changeStyle inserts newlines itself and cleared by the watcher's next vertical-mode
	 * pass.
	 */
	private boolean flag = false;
	//切换字体方向
	public void changeStyle(){
		// Example: "abc" gets '\n' at index 1, then 3, giving "a\nb\nc"; the width is set to the
		// current height. setContent runs after textStyle flips, so the watcher sees the new mode.
		textStyle = !textStyle;
		String string = this.getText().toString();
		RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) StickerText.this.getLayoutParams();
		if(!textStyle){
			StringBuffer sb = new StringBuffer(string);
			for (int i = 1; i < sb.length(); i+=2) {
				sb.insert(i, '\n');
			}
			flag = true;
			string =sb.toString();
			ll.width=this.getHeight();
			ll.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
			this.setContent(string);
			this.textlength=string.length();
		}else{
			// Returning to horizontal strips every newline, user-typed ones included.
			string = string.replaceAll("\n", "");
			this.setContent(string);
			ll.width=RelativeLayout.LayoutParams.WRAP_CONTENT;  
			ll.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		
		StickerText.this.setLayoutParams(ll);
		
	}
	
	/**
	 * 获取触点相对图层中心的角度（弧度）
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private double rotationToCenterPoint(MotionEvent event) {
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
				.getLayoutParams();

		// 图层中心点坐标
		float centerX = getLeft()/2 - params.leftMargin+getRight()/2;
		float centerY = getTop()/2+getBottom()/2
				- params.topMargin;

		// Math.atan2 gives the whole turn, -π to π, and 0 at the centre itself.
		double angle = Math.atan2(event.getY() - centerY,
				event.getX() - centerX);
		Log.d("center", centerX + "," + centerY + "," + event.getX() + "," + event.getY());
		return angle;
	}
	/**
	 * 获取触点到图层中心的距离
	 */
	@SuppressWarnings("unused")
	private double spaceToCenterPoint(MotionEvent event) {
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
				.getLayoutParams();

		float centerX = getLeft()/2 - params.leftMargin+getRight()/2;
		float centerY = getTop()/2+getBottom()/2
				- params.topMargin;

		// Euclidean distance to the same centre rotationToCenterPoint uses.
		double space = Math.sqrt((event.getY() - centerY)*(event.getY() - centerY)
				+ (event.getX() - centerX)*(event.getX() - centerX));
		Log.d("center", centerX + "," + centerY + "," + event.getX() + "," + event.getY());
		return space;
	}

	private boolean isInResize(MotionEvent event) {
		
		// Accepts touches up to 20 px outside the handle as last drawn, using the first pointer.
		int left = dst_resize.left - 20;
		int top = dst_resize.top - 20;
		int right = dst_resize.right + 20;
		int bottom = dst_resize.bottom + 20;
		
		return event.getX(0) >= left && event.getX(0) <= right
						&& event.getY(0) >= top
						&& event.getY(0) <= bottom;
	}
	
	/**
	 * Same 20 px margin test on the given rect, with the result also logged.
	 */
	private boolean isTopChange(MotionEvent event,Rect rect){
		int left = rect.left - 20;
		int top = rect.top - 20;
		int right = rect.right + 20;
		int bottom = rect.bottom + 20;
		Log.d("inside", ""+(event.getX(0) >= left && event.getX(0) <= right
				&& event.getY(0) >= top
				&& event.getY(0) <= bottom));
		return event.getX(0) >= left && event.getX(0) <= right
				&& event.getY(0) >= top
				&& event.getY(0) <= bottom;
		
	}

	private boolean isInSide(MotionEvent event) {
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
				.getLayoutParams();

		// The body excludes half the resize handle's width at each side and half its height at top
		// and bottom.
		float left = getLeft() + resizeBitmapWidth / 2
				- params.leftMargin;
		float right = getRight() - resizeBitmapWidth / 2
				- params.leftMargin;
		float top = getTop()
				+ resizeBitmapHeight / 2 - params.topMargin;
		float bottom = getBottom() - resizeBitmapHeight
				/ 2 - params.topMargin;
		
		return event.getX(0) >= left&&event.getX(0) <= right
				&& event.getY(0) >= top
				&& event.getY(0) <= bottom;
		
	}

	/**
	 * 设置是否处于编辑状态
	 * 
	 * @param inEdit
	 */
	public void setInEdit(boolean inEdit) {

		isInEdit = inEdit;

		// Redraw so the frame and handles appear or vanish at once.
		invalidate();
	}
	
	/**
	 * 判断是否处于编辑状态
	 * @return
	 */
	public boolean isEdit(){
		
		return isInEdit;
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/**
	 * onEdit follows every touch event, onTop follows onTop(), and onDeleteClick follows delete().
	 */
	public interface OperationListener {

		void onDeleteClick();

		void onEdit(StickerText stickerText);

		void onTop(StickerText stickerText);
	}
	
}
