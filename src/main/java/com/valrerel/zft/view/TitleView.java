/*
 * Custom title bar that reads XML attributes for the title, side texts, right icon and visibility
 * flags, then inflates a fixed layout into itself. The colors are then chosen from
 * AppContext.roleType. Taps on back, the right icon, the right text and the left text are cast to
 * ITitleClickListener and sent to the host Context, which must implement it. The four optional
 * parts stay hidden unless their attribute is true or a setter shows them.
 */
package com.valrerel.zft.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.app.AppContext;

public class TitleView extends RelativeLayout {

	private ImageView iv_tit_back;
	private ImageView iv_tit_right_btn;
	private TextView tv_tit_info;
	private TextView tv_tit_left_info;
	private TextView tv_tit_right_info;
	private Context mContext;

	public TextView getTv_tit_right_info() {
		return tv_tit_right_info;
	}

	public void setTv_tit_right_info(TextView tv_tit_right_info) {
		this.tv_tit_right_info = tv_tit_right_info;
	}

	public TitleView(Context context) {
		// Passing null attrs makes every attribute fall back to defaults: null texts, no drawable
		// and all flags false.
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.TitleView);
		String title = typeArray.getString(R.styleable.TitleView_titleText);
		boolean isbackVissble = typeArray.getBoolean(R.styleable.TitleView_backVisible, false);
		boolean isLeftInfoVisible = typeArray.getBoolean(R.styleable.TitleView_leftInfoVisible, false);
		boolean isRightBtnVisible = typeArray.getBoolean(R.styleable.TitleView_rightBtnVisible, false);
		boolean isRightInfoVisible = typeArray.getBoolean(R.styleable.TitleView_rightInfoVisible, false);
		String leftInfo = typeArray.getString(R.styleable.TitleView_leftInfo);
		String rightInfo = typeArray.getString(R.styleable.TitleView_rightInfo);
		Drawable rightDrawable = typeArray.getDrawable(R.styleable.TitleView_rightDrawable);

		// Recycled only after every attribute has been copied into locals.
		typeArray.recycle();
		// Attaching to this view makes the layout's children findable, so initView must follow the
		// inflate and the setters must follow initView.
		LayoutInflater.from(context).inflate(R.layout.view_titleview_layout,
				this, true);
		initView();
		setTitle(title);
		setLeftInfo(leftInfo);
		setRightInfo(rightInfo);
		// Without an XML drawable, the icon from the layout or the role-type branch stays.
		if (rightDrawable != null) {
			setRightBtn(rightDrawable);
		}
		setBackVissble(isbackVissble);
		setLeftInfoVisible(isLeftInfoVisible);
		setRightBtnVisible(isRightBtnVisible);
		setRightInfoVisible(isRightInfoVisible);
	}

	private void initView() {
		tv_tit_info = (TextView) findViewById(R.id.tv_tit_info);
		tv_tit_left_info = (TextView) findViewById(R.id.tv_tit_left_info);
		tv_tit_right_info = (TextView) findViewById(R.id.tv_tit_right_info);
		iv_tit_back = (ImageView) findViewById(R.id.iv_tit_back);
		iv_tit_right_btn = (ImageView) findViewById(R.id.iv_tit_right_btn);
		// Role 1 gives a white background. Roles 2 and 3 use the main or blue color with white
		// text and white icons. Any other value keeps the layout's styling. An XML right drawable
		// applied afterwards overrides the role icon.
		switch (AppContext.roleType) {
		case 1:
			setBackgroundColor(Color.WHITE);
			break;
		case 2:
			this.setBackgroundColor(getResources().getColor(R.color.main_color));
			tv_tit_info.setTextColor(Color.WHITE);
			tv_tit_left_info.setTextColor(Color.WHITE);
			tv_tit_right_info.setTextColor(Color.WHITE);
			iv_tit_back.setImageResource(R.drawable.icon_back_white);
			iv_tit_right_btn.setImageResource(R.drawable.icon_add_white);
			break;
		case 3:
			this.setBackgroundColor(getResources()
					.getColor(R.color.main_blue));
			tv_tit_info.setTextColor(Color.WHITE);
			tv_tit_left_info.setTextColor(Color.WHITE);
			tv_tit_right_info.setTextColor(Color.WHITE);
			iv_tit_back.setImageResource(R.drawable.icon_back_white);
			iv_tit_right_btn.setImageResource(R.drawable.icon_add_white);
			break;
		}
		// The cast happens at tap time, so a host that does not implement ITitleClickListener
		// fails with ClassCastException on the first tap.
		iv_tit_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ITitleClickListener) mContext).onBackClick();
			}
		});
		iv_tit_right_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ITitleClickListener) mContext).onRightBtnClick();
			}
		});
		tv_tit_right_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ITitleClickListener) mContext).onRightTextClick();
			}
		});
		tv_tit_left_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ITitleClickListener) mContext).onLeftTextClick();
			}
		});
	}

	/**
	 * Callable at runtime after construction; a null title clears the text.
	 */
	public void setTitle(String title) {
		tv_tit_info.setText(title);
	}

	public void setTitleColor(int titleColor) {
		tv_tit_info.setTextColor(titleColor);
	}

	public void setLeftInfo(String leftInfo) {
		tv_tit_left_info.setText(leftInfo);
	}

	public void setRightInfo(String rightInfo) {
		tv_tit_right_info.setText(rightInfo);
	}

	public void setRightBtn(Drawable rightDrawable) {
		iv_tit_right_btn.setImageDrawable(rightDrawable);
	}

	public void setBackVissble(boolean flag) {
		// GONE rather than INVISIBLE, so a hidden part frees its space in the layout.
		iv_tit_back.setVisibility(flag ? VISIBLE : GONE);
	}

	public void setLeftInfoVisible(boolean flag) {
		tv_tit_left_info.setVisibility(flag ? VISIBLE : GONE);
	}

	public void setRightBtnVisible(boolean flag) {
		iv_tit_right_btn.setVisibility(flag ? VISIBLE : GONE);
	}

	public void setRightInfoVisible(boolean flag) {
		tv_tit_right_info.setVisibility(flag ? VISIBLE : GONE);
	}

	public void setRightInfoColor(int color) {
		tv_tit_right_info.setTextColor(color);
	}
}
