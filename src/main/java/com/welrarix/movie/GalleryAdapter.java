package com.welrarix.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.baidu.navisdk.R;
import com.welrarix.nfc.app.context.AppState;

import java.util.ArrayList;

/**
 * 电影展示类
 */
public final class GalleryAdapter extends BaseAdapter {
    private int selectedIndex;
    Context context;
    private ArrayList bitmaps;

    public GalleryAdapter(Context c, ArrayList b){
    	context = c;
    	bitmaps = b;
    }

    /**
     * 设置选中的影片索引
     * @param selectedIndex
     */
    public final void setSelectedIndex(int selectedIndex) {
    	if (this.selectedIndex != selectedIndex) {
    		// 索引改变，重新绘制
    		this.selectedIndex = selectedIndex;
			notifyDataSetChanged();
    	}
	}
    /**
     * 设置电影海报
     * @param posters
     */
    public final void setBitmaps(ArrayList posters) {
    	if (bitmaps != null) {
			bitmaps.clear();
		}
		bitmaps = posters;
	}
	/**
	 * 电影海报数量
	 */
    @Override
    public final int getCount() {
    	return bitmaps.size();
    }
    
    @Override
    public final Object getItem(int p) {
    	return bitmaps.get(p);
    }

    @Override
    public final long getItemId(int p) {
    	return p;
    }

    @Override
    public final View getView(int p, View view, ViewGroup vg) {
    	ImageView imageView = new ImageView(context);
    	imageView.setImageResource(R.drawable.nsdk_drawable_rg_ic_turn_branch_left);
  
		if (bitmaps != null) {
			imageView.setImageBitmap((Bitmap) bitmaps.get(p));
		}
		if (selectedIndex == p) {
			imageView.setLayoutParams(new Gallery.LayoutParams(AppState.screenHeight >> 2, AppState.screenHeight >> 2));
		} else {
			imageView.setLayoutParams(new Gallery.LayoutParams(AppState.screenHeight >> 3, AppState.screenHeight >> 3));
			imageView.setAlpha(150);
		}

		return imageView;
    }
}
