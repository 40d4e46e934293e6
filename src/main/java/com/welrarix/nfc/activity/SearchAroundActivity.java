package com.welrarix.nfc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 周边生活：公交站、美食、电影院、地铁站、超市，各自打开周边搜索页面
 */
public class SearchAroundActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_around);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.search_bus).setOnClickListener(this);
		findViewById(R.id.search_cate).setOnClickListener(this);
		findViewById(R.id.search_movie).setOnClickListener(this);
		findViewById(R.id.search_subway).setOnClickListener(this);
		findViewById(R.id.search_supermarket).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bus:
			startActivity(new Intent(this, SearchBusResultActivity1.class));
			break;
		case R.id.search_cate:
			startActivity(new Intent(this, SearchCateResultActivity1.class));
			break;
		case R.id.search_movie:
			startActivity(new Intent(this, SearchMovieResultActivity1.class));
			break;
		case R.id.search_subway:
			startActivity(new Intent(this, SearchSubwayResultActivity1.class));
			break;
		case R.id.search_supermarket:
			startActivity(new Intent(this, SearchSupermarketActivity1.class));
			break;
		default:
			finish();
		}
	}
}
