/*
 * Hosts the collection list in a FragmentCollection placed in the fragment container, under a
 * title bar with a back button and an edit/done toggle. The toggle passes edit mode to the
 * fragment. removeCollection forwards removals from outside the fragment to it.
 */
package com.evvanex.belnotia.android.app.activity.mysetting;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.struct.CollectionInfo;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.ui.CustomTitle;

public class ActivityCollection extends BaseActivity {
    private CustomTitle _common_customtitle;

    /**
     * Set in jumpToCollection during onCreate; both the toggle and removeCollection call through
     * it.
     */
    private FragmentCollection _fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("收藏");
        _common_customtitle.setRightButton("编辑", 0);
        _common_customtitle.setLeftButton(R.mipmap.back_white);

        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _common_customtitle.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label holds the mode: "编辑" means not editing, so a tap turns
                // edit mode on and relabels it "完成"; any other label turns edit mode off.
                if(_common_customtitle.getRightButton().getText().equals("编辑") ){
                    _fragment.setEditStatus(true);
                    _common_customtitle.setRightButton("完成", 0);
                }else{
                    _fragment.setEditStatus(false);
                    _common_customtitle.setRightButton("编辑", 0);
                }
            }
        });

        jumpToCollection();
    }

    public void removeCollection(CollectionInfo obj){
        _fragment.removeCollection(obj);
    }

    private void jumpToCollection() {
        //获取fragment管理器
        FragmentManager mgr = getSupportFragmentManager();
        //添加事物
        FragmentTransaction fragTransaction = mgr.beginTransaction();
        _fragment = new FragmentCollection();
        // replace drops any fragment already in the container, and the class's simple name is used
        // as the tag.
        fragTransaction.replace(R.id.fragment_layout_main, _fragment, FragmentCollection.class.getSimpleName());
        //提交事物
        fragTransaction.commit();
    }

}
