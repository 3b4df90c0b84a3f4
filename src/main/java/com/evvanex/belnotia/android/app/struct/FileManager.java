/*
 * Classifies file paths by extension, extracts display names, and sizes or deletes directory trees
 * through java.io.File. getFileInfoType produces the FileInfo codes that getFileInfoName takes as
 * its second argument, and a "lock" extension wraps another extension to give its locked variant.
 * The public directory helpers pass true as the hide flag to private recursive versions that skip
 * hidden directories.
 */
package com.evvanex.belnotia.android.app.struct;

import java.io.File;

public class FileManager {

	/**
	 * Extensions are compared with String.equals, so they are written without the dot and matched
	 * case-sensitively: "JPG" does not count as a picture.
	 */
	public static final String[] s_pictureType = new String[]{"jpg", "png" };
	public static final String[] s_vidioType = new String[]{"mp4" };
	public static final String[] s_privacy = new String[]{"lock" };

    public static int getFileInfoType(String _fullPath)
    {
    	int t_type = FileInfo.s_typeUnkown;
    	
    	int t_point = _fullPath.lastIndexOf(".");
    	if (t_point != -1)
    	{
    		String t_ext = _fullPath.substring(t_point + 1);
    		for (String i_ext : s_pictureType)
    		{
    			if (i_ext.equals(t_ext))
    			{
    				t_type = FileInfo.s_typePic;
    				return t_type;
    			}
    		}
    		for (String i_ext : s_vidioType)
    		{
    			if (i_ext.equals(t_ext))
    			{
    				t_type = FileInfo.s_typeVidio;
    				return t_type;
    			}
    		}
    		// For a lock extension, the type comes from a recursive call on the path with ".lock"
    		// cut off. For example, "a/b.jpg.lock" checks "a/b.jpg", finds a picture and returns
    		// the locked picture code. An inner type that has no locked form leaves the result
    		// unknown.
    		for (String i_ext : s_privacy)
    		{
    			if (i_ext.equals(t_ext))
    			{
    				String t_innerPath = _fullPath.substring(0, t_point);
    				switch (getFileInfoType(t_innerPath))
    				{
    				case FileInfo.s_typeDoc:
    					t_type = FileInfo.s_typeDocLock;
    					return t_type;
    				case FileInfo.s_typePic:
    					t_type = FileInfo.s_typePicLock;
    					return t_type;
    				case FileInfo.s_typeVidio:
    					t_type = FileInfo.s_typeVidioLock;
    					return t_type;
    				default:
    					break;
    				}
    			}
    		}
    	}
    	return t_type;
    }

    /**
     * "a/b.tar.gz" gives "gz", and a path with no dot gives "".
     */
    public static String getFileExtName(String _fullPath)
    {
    	String t_ext = "";
    	
    	int t_point = _fullPath.lastIndexOf(".");
    	if (t_point != -1)
    	{
    		t_ext = _fullPath.substring(t_point + 1);
    	}
    	return t_ext;    	
    }

	/**
	 * Plain types lose the folder and the extension, and locked types lose both extensions:
	 * "/d/photo.jpg" with type 2 and "/d/photo.jpg.lock" with type 5 both give "photo". Any other
	 * type gives "". With no "/" in the path, lastIndexOf returns -1, so the name starts at index
	 * 0.
	 */
	public static String getFileInfoName(String _fullPath, int _type)
	{
		String t_showName = ""; 
		if ((_type >= FileInfo.s_typeDoc) && (_type <= FileInfo.s_typeVidio))
		{
	    	int t_point = _fullPath.lastIndexOf(".");
	    	if (t_point != -1)
	    	{
	    		int t_line = _fullPath.lastIndexOf("/");
	    		t_showName = _fullPath.substring(t_line + 1, t_point);
	    	}
		}
		else if ((_type >= FileInfo.s_typeDocLock) && (_type <= FileInfo.s_typeVidioLock))
		{
	    	int t_point = _fullPath.lastIndexOf(".");
	    	if (t_point != -1)
	    	{
	    		String t_filePath = _fullPath.substring(0, t_point);
	    		t_point = t_filePath.lastIndexOf(".");
	    		int t_line = t_filePath.lastIndexOf("/");
	    		t_showName = t_filePath.substring(t_line + 1, t_point);
	    	}
		}
		return t_showName;
	}
    
    /**
     * A file at path is deleted. For a directory, only its contents are removed and the directory
     * itself stays.
     */
    public static void delDirFile(String path)
    {
    	delDirFile(path, true);
    }
    
    public static long getDirSize(String path)
    {
    	return getDirSize(path, true);
    }
    
    /**
     * Sums file lengths in bytes under path, recursing into subdirectories. A hidden directory at
     * path, or a path that is neither a file nor a directory, counts as 0.
     */
    private static long getDirSize(String path, boolean hide)
    {
        File tFile = new File(path);
        long t_size = 0;
        
        if (tFile.isFile())
        {
            t_size = tFile.length();
        }
        else if ( tFile.isDirectory() && (hide) && (!tFile.isHidden()) )
        {
        	if ( tFile.list() != null )
        	{
                for (String iFile : tFile.list())
                {
                    // 如果下面还有文件
                	String t_fullPath = path + "/" + iFile;
                	File t_tFile = new File(t_fullPath);
                    if (t_tFile.isFile())
                    {
                    	t_size = t_size + t_tFile.length();
                    }
                    else if ( t_tFile.isDirectory() && (hide) && (!tFile.isHidden()) )
                    {
                        if ( tFile.list() != null )
                        {
                        	t_size = t_size + getDirSize(t_fullPath, hide);
                        }
                    }
                }
        	}
        }
        return t_size;
    }

    private static void delDirFile(String path, boolean hide)
    {
        File tFile = new File(path);
        if (tFile.isFile())
        {
        	tFile.delete();
        }
        else if ( tFile.isDirectory() && (hide) && (!tFile.isHidden()) )
        {
        	if ( tFile.list() != null )
        	{
                for (String iFile : tFile.list())
                {
                    // 如果下面还有文件
                	String t_fullPath = path + "/" + iFile;
                	File t_tFile = new File(t_fullPath);
                    if (t_tFile.isFile())
                    {
                    	t_tFile.delete();
                    }
                    else
                    {
                        // 先清空子目录再删除
                        delDirFile(t_fullPath, hide);
                        // File.delete removes only an empty directory, so the recursive call has
                        // to empty it first.
                        t_tFile.delete();
                    }
                }
        	}
        }
    }
}
