/*
 * Hosts one ViewPager and drives it with a delayed Runnable that moves one page forward every
 * AUTO_PLAY_INTERVAL while autoPlaying holds. When looping is on and the adapter has more than one
 * page, the caller's adapter is wrapped in LoopAdapter and the pager starts in the middle copy, so
 * pages can be flipped both ways. Page callbacks and getCurrentItem map the pager index back to
 * the real page with a modulo. Touch down cancels the pending step and touch up or cancel posts it
 * again; attaching and detaching the view do the same. Measuring can force the height from the
 * width through scale.
 */
package com.jalnelix.android.wdb.homepage.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnelix.android.wdb.business.ui.adwidget.MyAutoPlayViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的 banner：内部一个 ViewPager，每隔几秒翻到下一页，手指按住时暂停；
 * recycle 时首尾相接无限循环（页面回调里的 position 仍是 adapter 里的真实位置）；
 * 设置了 scale 时高度 = 宽度 * scale。
 */
public class HomeAutoPlayView extends FrameLayout {

    /**
     * Delay in milliseconds between two automatic steps; it is also the pause after a touch ends
     * before stepping resumes.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;
    /**
     * Number of copies of the real pages in LoopAdapter; the pager starts on the first page of
     * copy LOOP_TIMES / 2, which is copy 150.
     */
    private static final int LOOP_TIMES = 300;

    private final ViewPager viewPager;
    private PagerAdapter adapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private MyAutoPlayViewPager.OnAutoPlayListener mOnAutoPlayListener;
    /**
     * Listeners added through addOnPageChangeListener; they are notified after
     * mOnPageChangeListener.
     */
    private final List<ViewPager.OnPageChangeListener> extraListeners = new ArrayList<>();
    private float scale;
    private boolean needAutoLoad = true;
    private boolean recycle = true;
    /**
     * Whether stepping is wanted right now; only startAutoPlay sets it true, and only when
     * needAutoLoad is on.
     */
    private boolean autoPlaying;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter shown = viewPager.getAdapter();
            // With one page or none the task ends without posting itself again, so stepping stops
            // until something schedules it again.
            if (!autoPlaying || shown == null || getCount() <= 1) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            // shown.getCount() is the pager's count, which for a LoopAdapter is the real count
            // times LOOP_TIMES; without looping, reaching the last page ends stepping.
            if (next >= shown.getCount()) {
                if (!recycle) {
                    return;
                }
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            if (mOnAutoPlayListener != null) {
                // Listeners get the real position: with 4 pages, pager index 601 gives 601 % 4 =
                // 1.
                mOnAutoPlayListener.onAutoPlay(toRealPosition(next));
            }
            // The task posts itself again to keep the chain going; each path that posts it from
            // outside removes the pending one first, so chains do not pile up.
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public HomeAutoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAutoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Forwards the inner pager's callbacks to this view's listeners with positions converted
        // to real ones; the scroll state passes through unchanged.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (ViewPager.OnPageChangeListener listener : listeners()) {
                    listener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (ViewPager.OnPageChangeListener listener : listeners()) {
                    listener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager.OnPageChangeListener listener : listeners()) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private List<ViewPager.OnPageChangeListener> listeners() {
        // Iterating over a fresh copy lets a listener add listeners during dispatch without a
        // ConcurrentModificationException; mOnPageChangeListener is put first.
        List<ViewPager.OnPageChangeListener> list = new ArrayList<>(extraListeners);
        if (mOnPageChangeListener != null) {
            list.add(0, mOnPageChangeListener);
        }
        return list;
    }

    private int toRealPosition(int position) {
        // Uses the real adapter count, so the result is the same with or without LoopAdapter; with
        // no pages the index is returned as it is.
        int count = getCount();
        return count > 0 ? position % count : position;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        applyAdapter();
    }

    private void applyAdapter() {
        // Any pending step is cancelled first because the set of pages is about to change.
        removeCallbacks(autoPlayTask);
        // Looping needs at least two pages; with a single page the caller's adapter is used
        // directly, without copies.
        if (adapter != null && recycle && adapter.getCount() > 1) {
            viewPager.setAdapter(new LoopAdapter(adapter));
            // Starts on the first page of the middle copy: with 4 pages this is index 4 * 150 =
            // 600, which maps to real page 0 and leaves about 600 pages on either side.
            viewPager.setCurrentItem(adapter.getCount() * (LOOP_TIMES / 2), false);
        } else {
            viewPager.setAdapter(adapter);
        }
        if (needAutoLoad) {
            startAutoPlay();
        }
    }

    /**
     * adapter 里的真实页数
     */
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * 当前页在 adapter 里的真实位置
     */
    public int getCurrentItem() {
        return toRealPosition(viewPager.getCurrentItem());
    }

    /**
     * Replaces the primary listener, which is called before any listener added through
     * addOnPageChangeListener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mOnPageChangeListener = listener;
    }

    public ViewPager.OnPageChangeListener getmOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    /**
     * 另加一个页面监听（指示器用），同一个监听只加一次
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (listener != null && !extraListeners.contains(listener)) {
            extraListeners.add(listener);
        }
    }

    public void setmOnAutoPlayListener(MyAutoPlayViewPager.OnAutoPlayListener listener) {
        this.mOnAutoPlayListener = listener;
    }

    /**
     * 高/宽 比例，<= 0 时按布局给的高度
     */
    public void setScale(float scale) {
        this.scale = scale;
        // Requests a layout so that onMeasure applies the new ratio.
        requestLayout();
    }

    /**
     * 是否自动轮播
     */
    public void setNeedAutoLoad(boolean needAutoLoad) {
        this.needAutoLoad = needAutoLoad;
        if (needAutoLoad) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /**
     * 是否首尾循环
     */
    public void setRecycle(boolean recycle) {
        // Changing looping rebuilds the pager's adapter and resets the current page; an unchanged
        // value returns early so that reset does not happen.
        if (this.recycle == recycle) {
            return;
        }
        this.recycle = recycle;
        if (adapter != null) {
            applyAdapter();
        }
    }

    public void startAutoPlay() {
        // Copies needAutoLoad, so calling this while auto play is off schedules nothing.
        autoPlaying = needAutoLoad;
        scheduleAutoPlay();
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        removeCallbacks(autoPlayTask);
    }

    private void scheduleAutoPlay() {
        removeCallbacks(autoPlayTask);
        // Posts again only when autoPlaying is set; otherwise it just clears any pending step.
        if (autoPlaying) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Removing the callback pauses stepping but leaves autoPlaying as it is, so lifting
            // the finger resumes it through scheduleAutoPlay.
            removeCallbacks(autoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes stepping after reattachment if it was wanted, since detaching only removed the
        // pending callback.
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width must be known to derive the height: with a width of 1080 px and scale 0.5 the
        // height is forced to exactly 540 px.
        if (scale > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * scale);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 把真实 adapter 重复 LOOP_TIMES 次，做成首尾相接的循环
     */
    private static class LoopAdapter extends PagerAdapter {
        /**
         * The caller's adapter; each loop position reaches it as position % its count.
         */
        private final PagerAdapter real;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            // Forwards data changes of the real adapter so the pager also refreshes the looped
            // copies.
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int realPosition(int position) {
            int count = real.getCount();
            return count > 0 ? position % count : position;
        }

        @Override
        public int getCount() {
            // Counts every copy: 4 real pages and 300 copies give 1200.
            return real.getCount() * LOOP_TIMES;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions in different copies map to the same real page; with 4 pages, positions 3,
            // 7 and 603 all create real page 3.
            return real.instantiateItem(container, realPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, realPosition(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, realPosition(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return real.getItemPosition(object);
        }
    }
}
