/*
 * Loads the video at the given path into a MediaMetadataRetriever and returns one decoded frame as
 * a Bitmap. The retriever is released in every case, whether or not loading or decoding succeeds.
 */
package com.evvanex.belnotia.android.app.tools.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

public class GetVideoFirstPic {
	public static Bitmap getPic(String videoPath){
		Environment.getExternalStorageDirectory().getPath();
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			media.setDataSource(videoPath);
			return media.getFrameAtTime();
		} finally {
			// Any exception from release is swallowed so it cannot replace the frame being
			// returned or the exception already in flight.
			try {
				media.release();
			} catch (Exception e) {
			}
		}
	}
}
