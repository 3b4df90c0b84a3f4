package com.evvanex.belnotia.android.app.activity.publish;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.publish.tool.PicsSelectBimp;

import zenvetra.library.common.base.BaseActivity;

/**
 * 预览已选图片(extra "ID" = PicsSelectBimp.tempSelectBitmap的下标), 可删除
 */
public class GalleryActivity extends BaseActivity {
	private int _id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_gallery);
		_id = getIntent().getIntExtra("ID", 0);
		ImageView image = (ImageView) findViewById(R.id.gallery_image);
		image.setImageBitmap(PicsSelectBimp.tempSelectBitmap.get(_id).getBitmap());
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicsSelectBimp.tempSelectBitmap.remove(_id);
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
