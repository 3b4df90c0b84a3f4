/*
 * Holds one upload: a file, its upload name and raw bytes.
 */
package com.evvanex.belnotia.android.app.tools;

import java.io.File;

/**
 * 上传文件实体
 * 
 */
public class MyFileInfo {
	// 上传文件的地址
	public File file;
	public String upload_name;
	public byte[] bytes;
}
