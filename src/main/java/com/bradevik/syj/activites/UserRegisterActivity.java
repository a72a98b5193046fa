/*
 * Hosts either a login page or two registration pages in a ViewPager. initData reads the
 * "register_title" extra: when it is non-empty the title is shown and only
 * UserLoginFragment.instance(0) is paged; otherwise the pages are PhoneRegisterFragment, then
 * GeneralRegisterFragment. setViewpager builds the adapter over that list, and back closes the
 * screen.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.RegisterAdapter;
import com.bradevik.syj.fragment.GeneralRegisterFragment;
import com.bradevik.syj.fragment.PhoneRegisterFragment;
import com.bradevik.syj.fragment.UserLoginFragment;

import java.util.ArrayList;

/**
 * 注册界面的Activity<br>
 * 有标题时显示登录界面，否则显示手机注册界面
 */
public class UserRegisterActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mTitleView;
    private ViewPager viewPager;
    private RegisterAdapter fragmentAdapter;
    private ArrayList<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        initView();
        initData();
        initEvent();

    }

    public void setViewpager(ArrayList<Fragment> fragmentList) {
        // Each call replaces the adapter, then selects page 0, so the login page or the phone
        // registration page always shows first.
        fragmentAdapter = new RegisterAdapter(getSupportFragmentManager(), fragmentList, this);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
    }

    protected void initView() {
        super.initView();
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        mBack = (ImageView) findViewById(R.id.id_back);
        mTitleView = (TextView) findViewById(R.id.id_title);
    }

    protected void initData() {
        setStatusBarColor(R.color.transparent);
        fragmentList = new ArrayList<Fragment>();
        String title = getIntent().getStringExtra("register_title");
        // isEmpty treats both a missing extra and an empty string as no title, which leads to the
        // registration pages.
        if(!TextUtils.isEmpty(title)){
            mTitleView.setText(title);
            UserLoginFragment fragment = UserLoginFragment.instance(0);

            fragmentList.add(fragment);
        }else{
            PhoneRegisterFragment fragment = new PhoneRegisterFragment();
            fragmentList.add(fragment);
            fragmentList.add(new GeneralRegisterFragment());
        }

        setViewpager(fragmentList);
    }

    protected void initEvent() {
        super.initEvent();
        // Back is the only click handled here; onClick finishes the activity for it.
        mBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * onPause and onDestroy only call through to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
