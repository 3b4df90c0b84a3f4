/*
 * Plain holder for one album: its name, its image items and an item count that the constructor
 * starts at zero.
 */
package com.evvanex.belnotia.android.app.activity.publish.tool;

import java.util.List;

/**
 * 相册實體
 */
public class ImageBucket
{
    /** <默认构造函数> */
    public ImageBucket()
    {
        count = 0;
    }
    
    public int count;
    
    public String bucketName;
    
    public List<ImageItem> imageList;
    
}
