/*
 * A tile that reports taps to its owning fragment and can be long-pressed and dragged onto another
 * tile to reorder panels. Each tile's tag holds its integer index. A drag carries the source index
 * as plain text in its ClipData, and the tile that receives the drop reads it back and calls
 * resortPanel with that index and its own tag. onTouch pauses the fragment's refreshing while a
 * finger is down. The fragment must be set through setWorkspaceFragment before touches arrive,
 * because onTouch, onLongClick and longClick call it without a null check.
 */
package com.midanor.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.midanor.abletrend.R;
import com.midanor.fragment.BaseFragment;

public class DraggableSymbol extends RelativeLayout implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {

	private BaseFragment mFragment;

	LayoutInflater layoutInflater;

	public DraggableSymbol(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This constructor attaches no inflated layout and registers no listeners; only the red
		// background is applied.
		setBackgroundColor(0xffff0000);
		layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.symbol, null);
	}

	public DraggableSymbol(Context context) {
		super(context);
		setOnClickListener(this);
		setOnLongClickListener(this);

		// 此处为监听事件，为当前类，需要当前类实现监听器接口方法
		layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent and then added with explicit MATCH_PARENT params,
		// so the symbol layout fills the tile.
		View view = layoutInflater.inflate(R.layout.symbol, null);
		layoutSymbol = view.findViewById(R.id.layout_Symbol);
		layoutPrice = view.findViewById(R.id.symbol_change);

		RelativeLayout.LayoutParams params = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		addView(view, params);

		setOnTouchListener(this);

	}

	@Override
	@SuppressLint("NewApi")
	public boolean onDragEvent(DragEvent event) {
		super.onDragEvent(event);
		Log.e("debug", "onDrag:" + event.getAction());
		/*
		 * 
		 * 根据不同事件类型，在不同位置进行监听和处理
		 */

		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_ENTERED:// 在View范围内触发
			// The tile under the dragged item hides while the drag hovers over it, and reappears
			// on exit, drop or end.
			setVisibility(View.INVISIBLE);
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			setVisibility(View.VISIBLE);

			break;
		case DragEvent.ACTION_DROP:// 在View上放下
			setVisibility(View.VISIBLE);
			if (mFragment != null) mFragment.dismissSymbolTools();
			// The source index comes from the first ClipData item, written as text by onLongClick,
			// and the tile's own tag is the target. For example, dragging tile 2 onto tile 5 calls
			// resortPanel(2, 5).
			int sourceId = Integer
					.parseInt(event.getClipData().getItemAt(0).getText().toString());
			int targetId = (Integer) getTag();
			if (mFragment != null) {
				mFragment.resortPanel(sourceId, targetId);
			}
			break;
		case DragEvent.ACTION_DRAG_ENDED:// 拖动行为结束
			setVisibility(View.VISIBLE);
			break;
		}
		// Returning true for every action keeps this view receiving the rest of the drag events,
		// including the drop.
		return true;
	}

	public void setWorkspaceFragment(BaseFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Log.e("debug", "onDrag:  onClick");
		if (mFragment == null) {
			return;
		}
		// Reads the tag of the clicked view, which is this tile, because the listener is
		// registered on the tile itself.
		int viewTag = (Integer) v.getTag();
		mFragment.clickSymbol(viewTag);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onLongClick(View v) {
		// 取得数据——如果当前View没有数据，直接返回
		int varTag = (Integer) getTag();
		// A negative tag marks a tile with nothing to drag; the long press is still consumed.
		if (varTag < 0) {
			return true;
		}
		ClipData.Item itemData = new ClipData.Item(Integer.toString(varTag));
		String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };

		// The label and the single item both carry the index text. The plain-text MIME type lets
		// the receiving view read it back as a string.
		ClipData dragData = new ClipData(Integer
				.toString(varTag), clipDescription, itemData);

		View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

		// 一、startDrag（dragData, myShadow, localState, flags）
		// 【作用】：标识一个拖动开始事件（当进行拖放操作时，必须使用此方法）
		boolean result = v.startDrag(dragData, myShadow, null, 0);
		Log.e("debug","  freshSymbol1 longclick  result:"+ result);
		mFragment.showSymbolTools();

		return true;
	}

	View      layoutSymbol;
	View      layoutPrice;

	private long          downTime     = 0;
	private long          upTIme       = 0;
	/**
	 * Length of the fade in startAnimation, in milliseconds.
	 */
	private static int ANIMATION_FLASH_PERIOD = 350;
	private boolean hasShow = false;

	/**
	 * Starts the same drag as onLongClick, but builds the shadow from the given view. A negative
	 * tag simply returns.
	 */
	public void longClick(View view) {
		// 取得数据——如果当前View没有数据，直接返回
		int varTag = (Integer) getTag();
		if (varTag < 0) {
			return;
		}
		ClipData.Item itemData = new ClipData.Item(Integer.toString(varTag));
		String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };

		ClipData dragData = new ClipData(Integer
				.toString(varTag), clipDescription, itemData);

		View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

		// 一、startDrag（dragData, myShadow, localState, flags）
		// 【作用】：标识一个拖动开始事件（当进行拖放操作时，必须使用此方法）
		boolean result = view.startDrag(dragData, myShadow, null, 0);
		Log.e("debug","  freshSymbol1 longclick  result:"+ result);

		mFragment.showSymbolTools();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		Log.e("debug", "  freshSymbol   onTouchEvetn:"+ event.getAction());
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The press time is recorded for the hold-length check on cancel, and refreshing is
			// paused until the gesture ends.
			downTime = System.currentTimeMillis();
			mFragment.setCanRefersh(false);
			break;

		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:
			mFragment.setCanRefersh(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			mFragment.setCanRefersh(true);
			// If the finger was down more than 200 ms before the cancel, the long-click path runs
			// anyway. For example, a press at 1000 ms and a cancel at 1250 ms trigger
			// performLongClick.
			upTIme = System.currentTimeMillis();
			
			if (upTIme - downTime > 200) {

				 performLongClick();
			}

			break;
		}

		// The event goes through the view's own touch handling, so click and long-click detection
		// still run, and that result is returned as this listener's.
		return super.onTouchEvent(event);
	}

	public void startVibrator() {
		// The pattern waits 0 ms and then vibrates for 50 ms.
		Vibrator myVibrator = (Vibrator) mFragment.getActivity().getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
       //第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，0一直震动
		myVibrator.vibrate(new long[]{0,50},-1);
	}

	public void startAnimation() {
		// Fades the price view from 20% to full opacity over ANIMATION_FLASH_PERIOD milliseconds.
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(ANIMATION_FLASH_PERIOD);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		// 开始动画
		layoutPrice.startAnimation(aa);

	}
}
