/*
 * A full-screen dimmed popup reused in three modes: a key/value list (setData), a deal list
 * through BuyDataAdapter (setBuyData), and a quantity picker (showAddCar). Each mode toggles the
 * list and picker panels and rebinds the bottom button's text and click handler. In picker mode,
 * the caller's confirm listener is expected to read getNum and getPirce. The quantity lives in one
 * field that no mode resets, so it carries over between shows unless setNum is called.
 */
package com.valrerel.zft.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valrerel.zft.R;
import com.valrerel.zft.adapter.update.BuyDataAdapter;
import com.valrerel.zft.model.DealListDto;
import com.valrerel.zft.model.KVDto;
import com.valrerel.zft.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedMenuPopupWindow extends PopupWindow
{
    private Context context;

    private TextView titleView;

    private TextView tv_csm_cancel;

    private ListView listView;

    private RelativeLayout rl_select;
    private TextView tv_util;
    private TextView tv_reduce;
    private TextView tv_num;
    private TextView tv_add;
    private TextView tv_stock;
    /**
     * Starts at 1. The minus button clamps it at 1; the plus button has no upper limit.
     */
    private int num = 1;

    private LinearLayout rl_select_jg;
    private TextView tv_jg;
    /**
     * Holds the price given to the four-argument showAddCar, then whatever text tv_jg later
     * changes to.
     */
    private String pirce = "0";

    public SelectedMenuPopupWindow(Context context)
    {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.custom_selected_menu, null);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view);
        // A focusable window that is touchable outside, plus a background drawable, lets outside
        // taps and back dismiss it. The translucent color dims the screen behind.
        setFocusable(true);
        setAnimationStyle(R.style.AnimFade);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color._80000000)));
        // Touches that no child consumes reach this root listener and dismiss the window.
        // Returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                if (isShowing())
                {
                    SelectedMenuPopupWindow.this.dismiss();
                }
                return false;
            }
        });
        titleView = (TextView) view.findViewById(R.id.tv_csm_title);
        tv_csm_cancel = (TextView) view.findViewById(R.id.tv_csm_cancel);
        listView = (ListView) view.findViewById(R.id.lv_custom_menu);
        rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
        tv_util = (TextView) view.findViewById(R.id.tv_util);
        tv_reduce = (TextView) view.findViewById(R.id.tv_reduce);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_stock = (TextView) view.findViewById(R.id.tv_stock);
        rl_select_jg = (LinearLayout) view.findViewById(R.id.rl_select_jg);
        tv_jg = (TextView) view.findViewById(R.id.tv_jg);
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    /**
     * List mode: shows the list, hides both picker panels, and makes the bottom button a plain
     * close button.
     */
    public void setData(String title, List<KVDto> items)
    {
        listView.setVisibility(View.VISIBLE);
        rl_select.setVisibility(View.GONE);
        rl_select_jg.setVisibility(View.GONE);
        tv_csm_cancel.setText("关闭");
        tv_csm_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (SelectedMenuPopupWindow.this.isShowing())
                {
                    SelectedMenuPopupWindow.this.dismiss();
                }
            }
        });
        // A null title keeps whatever title an earlier mode set, since the same popup is reused.
        if (null != title)
        {
            titleView.setText(title);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Each KVDto becomes a map. SimpleAdapter binds "title" to tv_csm_item_key and "info" to
        // tv_csm_item_value by array position.
        for (KVDto kvDto : items)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", kvDto.getKey());
            map.put("info", kvDto.getValue());
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.custom_selected_menu_item, new String[]
        { "title", "info" }, new int[]
        { R.id.tv_csm_item_key, R.id.tv_csm_item_value });
        listView.setAdapter(adapter);
    }

    /**
     * Picker mode with a price: stores the price right away and shows it in tv_jg, or "0" when it
     * is null or empty. The price panel is still set to GONE here.
     */
    public void showAddCar(String util, String stock,String price, View.OnClickListener cancelClickListener)
    {
        rl_select_jg.setVisibility(View.GONE);
        pirce = price;
        listView.setVisibility(View.GONE);
        rl_select.setVisibility(View.VISIBLE);
        if(price!=null && !price.equals(""))
        {
        	tv_jg.setText(price);
        }else
        {
        	tv_jg.setText("0");
		}
       
        // Later edits to tv_jg are copied into pirce on each change, so getPirce returns the
        // latest text.
        tv_jg.addTextChangedListener(new TextWatcher()
        {   
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	pirce = s.toString();
            	
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }
            
            @Override  
            public void afterTextChanged(Editable s) {  
            }  
        }  
        );
        
        titleView.setText("调样");
        tv_csm_cancel.setText("确定调样");
        // The confirm button runs the caller's listener and does not dismiss the popup itself.
        tv_csm_cancel.setOnClickListener(cancelClickListener);
        // An empty or null unit or stock leaves the label text from the layout or an earlier call.
        if (!StringUtils.isEmpty(util))
        {
            tv_util.setText("调样数量(" + util + ")");
        }
        if (!StringUtils.isEmpty(stock))
        {
            tv_stock.setText("库存" + stock);
        }
        tv_reduce.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // From 1, a tap goes to 0 and is clamped back to 1, so the display stays "1".
                num--;
                if (num < 1)
                {
                    num = 1;
                }
                tv_num.setText(num + "");
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                num++;
                tv_num.setText(num + "");
            }
        });
    }
    

    /**
     * Picker mode without a price: pirce and the price panel's visibility are left as they were.
     * The stock label appends the unit, so stock "20" and util "kg" show "库存20kg".
     */
    public void showAddCar(String util, String stock, View.OnClickListener cancelClickListener)
    {
        listView.setVisibility(View.GONE);
        rl_select.setVisibility(View.VISIBLE);
        titleView.setText("调样");
        tv_csm_cancel.setText("确定调样");
        tv_csm_cancel.setOnClickListener(cancelClickListener);
        if (!StringUtils.isEmpty(util))
        {
            tv_util.setText("调样数量(" + util + ")");
        }
        if (!StringUtils.isEmpty(stock))
        {
            tv_stock.setText("库存" + stock + util);
        }
        // setOnClickListener replaces the previous handler, so repeated shows do not stack clicks.
        tv_reduce.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                num--;
                if (num < 1)
                {
                    num = 1;
                }
                tv_num.setText(num + "");
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                num++;
                tv_num.setText(num + "");
            }
        });
    }
    
    public String getPirce() {
		return pirce;
	}
    public int getNum()
    {
        return num;
    }

    /**
     * Same setup as setData, but rows come from BuyDataAdapter over DealListDto items.
     */
    public void setBuyData(String title, List<DealListDto> items)
    {
        listView.setVisibility(View.VISIBLE);
        rl_select.setVisibility(View.GONE);
        rl_select_jg.setVisibility(View.GONE);
        tv_csm_cancel.setText("关闭");
        tv_csm_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (SelectedMenuPopupWindow.this.isShowing())
                {
                    SelectedMenuPopupWindow.this.dismiss();
                }
            }
        });
        if (null != title)
        {
            titleView.setText(title);
        }
        listView.setAdapter(new BuyDataAdapter(items, context));
    }
}
