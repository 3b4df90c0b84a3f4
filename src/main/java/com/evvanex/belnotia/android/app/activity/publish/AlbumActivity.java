package com.evvanex.belnotia.android.app.activity.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.evvanex.belnotia.android.app.activity.publish.tool.ImageItem;
import com.evvanex.belnotia.android.app.activity.publish.tool.PicsSelectBimp;
import com.evvanex.belnotia.android.app.activity.publish.tool.PublicWay;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.utils.SysServiceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: 从系统相册多选图片加入PicsSelectBimp.tempSelectBitmap(最多PublicWay.num张)后返回
 */
public class AlbumActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			List<Uri> uris = new ArrayList<Uri>();
			if (data.getClipData() != null) {
				for (int i = 0; i < data.getClipData().getItemCount(); i++) {
					uris.add(data.getClipData().getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			for (Uri uri : uris) {
				if (PicsSelectBimp.tempSelectBitmap.size() >= PublicWay.num) {
					break;
				}
				Bitmap bm = BitmapFactory.decodeFile(SysServiceUtils.getPathFromUri(this, uri));
				if (bm != null) {
					ImageItem item = new ImageItem();
					item.setBitmap(bm);
					PicsSelectBimp.tempSelectBitmap.add(item);
				}
			}
		}
		setResult(RESULT_OK);
		finish();
	}
}
