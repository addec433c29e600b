/*
 * Shows the four skins in a grid and marks the current one. It reads the THEME_TYPE index from the
 * default shared preferences. It builds one map per skin holding a preview image, a picked or
 * unpicked overlay and a label, then binds these maps to grid cells through a SimpleAdapter. Taps
 * go to SkinPickerItemClickListener, which receives the label array.
 */
package com.lansano.wi.t9.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.lansano.wi.t9.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SkinPickerActivity extends Activity{

	private GridView gridView;
    SimpleAdapter adapter;
    int themeType = 0;
    Context context;
	SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_picker);
        context = this;
        prefs=PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when nothing is stored, so the first skin shows as picked.
        themeType = prefs.getInt("THEME_TYPE", 0);
        //加载GridView
        gridView = (GridView) findViewById(R.id.gv_image);
        //加载数据源
        //数据源名称
        ArrayList<HashMap<String, Object>> datalist=new ArrayList<HashMap<String,Object>>();
        // Labels and the drawables below are parallel arrays: position i in both is skin number i,
        // the same number compared with THEME_TYPE.
        String[] texts = new String[]{"WP风格", "经典皮肤", "冰雪幽蓝", "热力香橙"};
        //数据源图片
        int[] drawables = new int[]{R.drawable.theme_wp,R.drawable.theme_default,R.drawable.theme_iceblue,R.drawable.theme_orange};
        //循环完成数据源
        for(int i = 0; i < texts.length; i++){
	        HashMap<String, Object> map=new HashMap<String, Object>();
	        map.put("Image", drawables[i]);
	        // For example, a stored THEME_TYPE of 2 puts the picked overlay on the third cell
	        // only. A stored value outside 0 to 3 leaves every cell unpicked.
	        if(themeType == i)
	        	map.put("Layer", R.drawable.theme_picked);
	        else
	        	map.put("Layer", R.drawable.theme_unpick);
	        map.put("Text", texts[i]);
	        datalist.add(map);
        }
        
        //创建适配器
        adapter=new SimpleAdapter(this, 
		        datalist, 
		        R.layout.skin_grid_item, 
		        new String[] {"Image","Layer","Text"}, 
		        new int[] {R.id.imageView,R.id.picklayer,R.id.tv_item});
        //和Gridview绑定
        gridView.setAdapter(adapter); 
        
        //响应内置点击事件
        gridView.setOnItemClickListener(new SkinPickerItemClickListener(this, texts));
    
	}
    @Override
    protected void onPause() {
    	com.a.a.g.a(this);
    	super.onPause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	com.a.a.g.b(this);
    }

	 private static int columnCount = 2;
	 private static int columnSpan = 1;
}
