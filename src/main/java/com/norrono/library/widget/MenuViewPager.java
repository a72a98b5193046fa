/*
 * Shows a swipeable, seemingly endless carousel of images with a row of indicator dots under it.
 * The constructor inflates the layout and attaches the inner ImageViewPagerAdapter. The adapter
 * reports a fixed 12000 pages and maps each page to a list entry by taking the page index modulo
 * the list size. setMapList rebuilds the dots and jumps to the middle page. Each page selection is
 * then folded to a list index, which moves the selected dot and, if a Handler was set, posts a
 * message to it. The Context passed in must be an Activity.
 */
package com.norrono.library.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrono.library.R;
import com.norrono.library.util.ImgTools;
import com.norrono.library.util.Util;

import java.util.List;
import java.util.Map;

public class MenuViewPager extends LinearLayout{

    private Context mContext;
    private DispatchTouchViewPager mViewPager;
    private LinearLayout mLineLayout;
    private ImageViewPagerAdapter mPagerAdapter;
    private int mOldPosition;
    /**
     * Last non-empty list passed to setMapList; stays null until then.
     */
    private List<Map<String,Object>> mapList = null;
    private Handler mUpdateHandler;
    /**
     * Holds the ImageView most recently built by instantiateItem, which is not necessarily the
     * page on screen.
     */
    private ImageView mImgView;
    private RelativeLayout mBarLayout;

    public MenuViewPager(Context context) {
        this(context, null);
    }

    public MenuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.menu_viewpager, this, true);
        mViewPager = (DispatchTouchViewPager) findViewById(R.id.id_viewpager);
        mLineLayout = (LinearLayout) findViewById(R.id.id_lineLayout);

        // The cast throws ClassCastException unless the view was created with an Activity context.
        Util.getWindowsInfo((Activity) context);

        mOldPosition = 0;   //Inicialmente definimos DOT atual para a posição 0

        mPagerAdapter = new ImageViewPagerAdapter();
        // mapList is still null here, so this only positions the pager at page 6000 and builds no
        // dots; real data arrives through setMapList.
        mPagerAdapter.setmImgList(mapList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new PageViewChange());
    }

    /**
     * Define a lista de imagens, ignorando listas nulas ou vazias
     * @param mapList
     */
    public void setMapList(List<Map<String,Object>> mapList){
        // A null or empty list is ignored, so the previous images and dots stay in place.
        if(null != mapList && mapList.size() > 0){
            this.mapList = mapList;
            getmPagerAdapter().setmImgList(mapList);
        }
    }

    /**
     * Marca o DOT da posição atual como selecionado
     * @param position
     */
    private void setCircleStatus(int position){
        // Skips indexes without a matching dot and repeats of the current index, so the handler is
        // only notified on a real change.
        if (position < mLineLayout.getChildCount()
                && position != mOldPosition){
            // Clearing the old dot before selecting the new one keeps a single dot selected.
            mLineLayout.getChildAt(mOldPosition).setSelected(false);
            mLineLayout.getChildAt(position).setSelected(true);
            mOldPosition = position;
            if(mUpdateHandler != null){
                mUpdateHandler.sendEmptyMessage(-1000);
            }
        }
    }

    private class PageViewChange implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageSelected(int position) {
            List<Map<String, Object>> imgList = getmPagerAdapter().getmImgList();
            if (imgList == null || imgList.isEmpty()) {
                return;
            }
            // Folds the page index back onto the list, e.g. with 3 images page 6004 gives 6004 % 3
            // = 1, the second dot.
            position = position % imgList.size();
            setCircleStatus(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    public class ImageViewPagerAdapter extends PagerAdapter {

        private List<Map<String,Object>> mImgList;

        public List<Map<String, Object>> getmImgList() {
            return mImgList;
        }

        /**
         * Rebuilds the dots for a non-empty list, then moves to the middle page and asks the pager
         * to recreate its pages; a null list still runs those last two steps.
         */
        public void setmImgList(List<Map<String, Object>> mImgList) {
            this.mImgList = mImgList;
            if(null != this.mImgList && this.mImgList.size() > 0){
                // Reset together with initCircle, which selects dot 0, so setCircleStatus
                // deselects the right dot next time.
                mOldPosition = 0;
                try{
                    initCircle();
                }catch (Exception exception){}
            }
            // Starting at 12000 / 2 = 6000 leaves room to swipe either way; e.g. with 4 images
            // 6000 % 4 = 0, so the first image shows.
            mViewPager.setCurrentItem(getCount() / 2);
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
            // re-instantiate its existing pages with the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The page count does not depend on the list size, which lets swiping wrap around the
            // images.
            return 12000 ;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            mImgView = new ImageView(getContext());
            try{
                // With no images the view is returned without being added to the container.
                if(null != mImgList && mImgList.size() > 0){
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mImgView.setLayoutParams(layoutParams);
                    mImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    position = position % mImgList.size();

                    // The entry's "img" value is converted with Util.getString and handed to
                    // ImgTools to load into the view.
                    String imgUrl = Util.getString(mImgList.get(position).get("img"));
                    ImgTools.getInstance().showRoundImage(mContext,
                            imgUrl,mImgView,R.dimen.space_6dp);
                    container.addView(mImgView);
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
            return mImgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are keyed by their own view, so the object passed back here is the ImageView
            // to remove.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Inicializar os DOTs indicadores
         *
         * @throws Exception
         */
        private void initCircle() throws Exception {
            // Existing dots are cleared first so repeated calls to setmImgList do not stack extra
            // dots.
            if (null != mLineLayout && mLineLayout.getChildCount() > 0) {
                mLineLayout.removeAllViews(); // Limpe todos os DOT originais
            }

            if (null == mImgList) {
                return;
            }

            // One dot per list entry, each a space_9dp square with space_5dp margins left and
            // right; 4 images give 4 dots.
            for (int i = 0; i < mImgList.size(); i++) { // Adicionar as informações correspondentes do ponto de acordo com o corpo de pontos
                View view = new View(getContext());
                int posX = getResources().getDimensionPixelOffset(R.dimen.space_9dp);
                int margin = getResources().getDimensionPixelOffset(R.dimen.space_5dp);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(posX, posX);
                layoutParams.setMargins(margin, 0, margin, 0);
                view.setLayoutParams(layoutParams);
                view.setBackgroundResource(R.drawable.line_select);
                // Matches mOldPosition = 0, which is set just before this call.
                if (i == 0) { // Inicialize o status de seleção padrão
                    view.setSelected(true);
                }
                mLineLayout.addView(view);
            }
        }
    }

    public void setmBarLayout(RelativeLayout barLayout){
        this.mBarLayout = barLayout;
    }
    public ImageView getmImgView() {
        return mImgView;
    }

    public DispatchTouchViewPager getmViewPager() {
        return mViewPager;
    }

    public LinearLayout getmLineLayout() {
        return mLineLayout;
    }

    public ImageViewPagerAdapter getmPagerAdapter() {
        return mPagerAdapter;
    }

    /**
     * setCircleStatus sends message -1000 to this handler after each dot change; it may stay null.
     */
    public void setmUpdateHandler(Handler mHandler){
        this.mUpdateHandler = mHandler;
    }
}
