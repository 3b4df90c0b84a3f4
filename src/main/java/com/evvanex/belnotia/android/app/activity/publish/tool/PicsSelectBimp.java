package com.evvanex.belnotia.android.app.activity.publish.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片
 */
public class PicsSelectBimp
{
    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
