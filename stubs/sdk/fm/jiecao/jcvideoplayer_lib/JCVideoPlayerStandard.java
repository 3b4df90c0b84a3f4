// Stand-in for JiecaoVideoPlayer's JCVideoPlayerStandard: a plain view that keeps the video URL
// and title it was set up with and shows its cover (thumbImageView) under the title. It plays
// nothing.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class JCVideoPlayerStandard extends FrameLayout {
	public ImageView thumbImageView;
	public TextView titleTextView;
	public String url;

	public JCVideoPlayerStandard(Context context) {
		this(context, null);
	}

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbImageView = new ImageView(context);
		thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleTextView = new TextView(context);
		addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	/** objects[0], if given, is the title. */
	public boolean setUp(String url, Object... objects) {
		this.url = url;
		titleTextView.setText(objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
		return true;
	}
}
