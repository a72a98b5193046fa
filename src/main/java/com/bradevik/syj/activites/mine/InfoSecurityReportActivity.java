/*
 * Hosts a three-tab report screen: a ViewPager whose first page is a ReleaseReportFragment and
 * whose other two pages are AlreadyAskedRecoveredFragment instances built for indices 0 and 1,
 * with a PagerSlidingTabStrip as the tab bar. onCreate runs initView, initData and initEvent in
 * that order, and initData builds the pages through setViewPagerFragment. Pictures returned from
 * camera, gallery or crop requests are decoded here and handed to the page at position 0.
 * Permission results pass through EasyPermissions, which calls back into the granted or denied
 * handler.
 */
package com.bradevik.syj.activites.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.fragment.BaseFragment;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.FragmentAdapter;
import com.bradevik.syj.fragment.infosecurityreport.AlreadyAskedRecoveredFragment;
import com.bradevik.syj.fragment.infosecurityreport.ReleaseReportFragment;
import com.bradevik.syj.tool.PictureTools;
import com.bradevik.syj.tool.Tools;
import com.velsavan.widgets.PagerSlidingTabStrip;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 信息安全举报
 */
public class InfoSecurityReportActivity extends BaseActivity implements ViewPager.OnPageChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Tab bar bound to mViewPager in setViewPagerFragment; it also forwards page-change events to
     * this activity.
     */
    private PagerSlidingTabStrip mSlidingTabStrip;
    private ViewPager mViewPager;
    /**
     * Pages in adapter order, where index 0 must be the ReleaseReportFragment. Created on the
     * first initData call and cleared on later calls.
     */
    private ArrayList<Fragment> mFragmentList;
    /**
     * Kept so that onActivityResult and showPicture can look up the page at position 0; it stays
     * null if setViewPagerFragment fails before creating it.
     */
    private FragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_security_report);
        // initView must run before initData, which styles the tab strip found there. An exception
        // from any step is only logged, so the screen may stay partly built.
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.id_slidingTabStrip);
        mViewPager = (ViewPager)findViewById(R.id.id_viewPager);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Clearing on repeat calls keeps the list from holding pages twice, since
            // setViewPagerFragment appends to it.
            if (mFragmentList == null){

                mFragmentList = new ArrayList<>();
            } else{

                mFragmentList.clear();
            }
            mSlidingTabStrip.setIndicatorinFollower(true);
            mSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.color_widget_464d5c));
            mSlidingTabStrip.setTextColor(getResources().getColor(R.color.color_widget_6e7e91));
            mSlidingTabStrip.setTextSize((int)getResources().getDimension(R.dimen.font_14));
            mSlidingTabStrip.setSelectTabTextSize((int)getResources().getDimension(R.dimen.font_18));
            mSlidingTabStrip.setTabBackground(0);
            setViewPagerFragment();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    /**
     * 设置viewPager fragment
     */
    private void setViewPagerFragment() {
        try {
            // This fragment must stay at index 0, because onActivityResult and showPicture pass
            // picked images to the page that the adapter shows at 0.
            ReleaseReportFragment releaseReportFragment = new ReleaseReportFragment();
            mFragmentList.add(releaseReportFragment);

            // Adds two AlreadyAskedRecoveredFragment pages, built with indices 0 and 1, after the
            // report page, giving three pages in all.
            for (int i = 0; i < 2; i++) {
                BaseFragment fragment = AlreadyAskedRecoveredFragment.getInstance(i);
                mFragmentList.add(fragment);
            }

            // Tab titles come from the infoSecurityArray resource and are handed to the adapter
            // together with the fragment list.
            String[] tabArrays = getResources().getStringArray(R.array.infoSecurityArray);
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);

            fragmentAdapter.setmTabArray(tabArrays);
            mViewPager.setAdapter(fragmentAdapter);
            mSlidingTabStrip.setViewPager(mViewPager);
            mSlidingTabStrip.setOnPageChangeListener(this);
            // With three pages, a limit of 2 keeps every page alive from any position, so the page
            // at index 0 is not destroyed while another tab is shown and can still receive a
            // picture.
            mViewPager.setOffscreenPageLimit(2);
        } catch (Exception e) {

            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored. Each case catches and logs its own exceptions,
        // so one failing branch does not escape the callback.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera
                case 6:
                    try {
                        // The picture is read from the URI held by PictureTools, not from the
                        // result Intent.
                        showPicture(PictureTools.getInstance().getmCamerauri());
                    } catch (Exception e) {

                        Tools.getInstance().printLog(e);
                    }
                    break;
                // photo picked from the gallery
                case 5:
                    try {
                        if (data != null){
                            showPicture(data.getData());
                        }
                    } catch (Exception e) {

                        Tools.getInstance().printLog(e);
                    }
                    break;

                // cropped photo
                case 2:
                    try {
                        // Unlike in showPicture, the cropped image is decoded and passed on
                        // without qualityCompress. A null URI skips the branch.
                        Uri uri = PictureTools.getInstance().getmUritempFile();
                        if (uri != null){
                            InputStream in = getContentResolver().openInputStream(uri);
                            Bitmap resultBitmap;
                            try {
                                resultBitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                // Closed in finally so that the stream is released even when
                                // decoding throws.
                                if (in != null) in.close();
                            }
                            // The page is fetched from the adapter at position 0 each time rather
                            // than kept as a field. The instanceof check drops the bitmap if
                            // anything else comes back.
                            Object page = fragmentAdapter.instantiateItem(mViewPager, 0);
                            if (resultBitmap != null && page instanceof ReleaseReportFragment){

                                ((ReleaseReportFragment)page).setAddPictureView(resultBitmap);
                            }
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                    break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs for any request code and always goes on to PictureTools.openPhotogragh with this
     * activity.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Some permissions have been granted

        PictureTools.getInstance().openPhotogragh(this);
    }

    /**
     * Shows a toast asking the user to grant the permissions; no other action is taken.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Some permissions have been denied

        Tools.getInstance().myToast(this,"请同意相关权限，否则功能无法使用",false);
    }

    /**
     * The page-change callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 显示图片
     *
     * @param uri
     */
    private void showPicture(Uri uri) {
        // Does nothing for a null URI. A null bitmap, which BitmapFactory returns for data it
        // cannot decode, also leaves the page unchanged.
        if (uri != null){
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) in.close();
                }
                if (bitmap != null) {
                    // Only gallery and camera pictures are compressed through
                    // PictureTools.qualityCompress before they reach the page.
                    Bitmap newBitmap = PictureTools.getInstance().qualityCompress(bitmap);


                    Object page = fragmentAdapter.instantiateItem(mViewPager, 0);
                    if (page instanceof ReleaseReportFragment){
                        ((ReleaseReportFragment)page).setAddPictureView(newBitmap);
                    }
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }
}
