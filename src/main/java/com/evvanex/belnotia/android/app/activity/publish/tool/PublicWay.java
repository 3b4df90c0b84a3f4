/*
 * Static values shared across screens: the image limit, copied from PublishWXAct.maxCount once
 * when the class loads, and an activity list.
 */
package com.evvanex.belnotia.android.app.activity.publish.tool;

import android.app.Activity;

import com.evvanex.belnotia.android.app.activity.publish.PublishWXAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用静态变量
 */
public class PublicWay
{
    /** 可发多少张图 */
    public static int num = PublishWXAct.maxCount;
    
    public static List<Activity> activityList = new ArrayList<Activity>();
}
