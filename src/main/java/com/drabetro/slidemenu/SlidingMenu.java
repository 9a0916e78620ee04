/*
 * Lays out menus and content in one FrameLayout. The menus sit underneath at full width minus
 * behindOffset, and the content frame mAbove slides by its translationX: positive for the left
 * menu, negative for the right. Every position change goes through setOffset, which also updates
 * menu visibility and fade and redraws the right menu's shadow; smoothSlideTo animates it and
 * drags set it directly. On ACTION_DOWN the touch code decides whether the gesture may drag and
 * how far. onInterceptTouchEvent and onTouchEvent then share that state until the finger lifts,
 * when the content snaps open or shut.
 */
package com.drabetro.slidemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：左菜单（menu）和右菜单（secondary menu）在下层，内容在上层，横向拖动或调用
 * showMenu / showSecondaryMenu 把内容滑开，露出菜单；内容仍留出 behindOffset 宽度。
 * 模式 mode：0 只有左菜单，1 只有右菜单，2 左右都有。
 * 内容上的触摸模式 touchModeAbove：0 只在边缘拖动，1 全屏拖动，2 不能拖动（菜单打开时仍可点内容收起）。
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Side values double as mode values, so canOpen compares mMode with a side directly.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_FULLSCREEN = 1;
    private static final int DURATION = 250;

    /**
     * Content container above the menus. Its translationX is the only record of whether a menu is
     * open.
     */
    private final FrameLayout mAbove;
    private View mMenu;
    private View mSecondaryMenu;
    private Drawable mSecondaryShadow;
    private int mShadowWidth;
    private int mBehindOffset;
    private float mFadeDegree;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private final List<View> mIgnoredViews = new ArrayList<View>();

    private final int mTouchSlop;
    private final int mMarginWidth;
    /**
     * Down position and the offset at that moment. mDownX is reset when a drag starts, so the
     * content follows from there without jumping by the touch slop.
     */
    private float mDownX, mDownY, mStartOffset;
    /**
     * Offset bounds for the current gesture, chosen on ACTION_DOWN.
     */
    private float mDragLo, mDragHi;
    /**
     * mIgnoreTouch blocks dragging for this gesture. mTouchOnOpenContent marks a down on the
     * visible content while a menu is open, so that a tap closes it.
     */
    private boolean mDragging, mIgnoreTouch, mTouchOnOpenContent;
    private ValueAnimator mAnimator;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Edge zone of 48 dp, used in margin touch mode.
        mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
        mAbove = new FrameLayout(context);
        mAbove.setBackgroundColor(Color.WHITE);
        // Added first; menus are later inserted at index 0 or 1 below it, so the content draws on
        // top.
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setContent(View view, android.view.ViewGroup.LayoutParams params) {
        // Content is replaced, never stacked.
        mAbove.removeAllViews();
        mAbove.addView(view, params);
    }

    public void setMenu(View view) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = view;
        // Index 0 keeps it below the content; onMeasure overwrites its width.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        updateBehind();
    }

    public void setSecondaryMenu(int res) {
        if (mSecondaryMenu != null) {
            removeView(mSecondaryMenu);
        }
        mSecondaryMenu = LayoutInflater.from(getContext()).inflate(res, this, false);
        // Goes just above the left menu, or at the bottom when there is none, and in both cases
        // below the content.
        addView(mSecondaryMenu, mMenu == null ? 0 : 1,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        updateBehind();
    }

    public View getMenu() {
        return mMenu;
    }

    public View getSecondaryMenu() {
        return mSecondaryMenu;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        // A relayout is needed because onMeasure derives the menu widths from this value.
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        mSecondaryShadow = getResources().getDrawable(resId);
        invalidate();
    }

    /** 在这些控件上的拖动不会滑动菜单 */
    public void addIgnoredView(View v) {
        if (!mIgnoredViews.contains(v)) {
            mIgnoredViews.add(v);
        }
    }

    public void showMenu() {
        if (mMenu != null) {
            smoothSlideTo(getRange());
        }
    }

    public void showSecondaryMenu() {
        if (mSecondaryMenu != null) {
            smoothSlideTo(-getRange());
        }
    }

    public void showContent() {
        smoothSlideTo(0);
    }

    public void toggle() {
        // Any nonzero offset closes, so toggle also closes an open right menu, but it only ever
        // opens the left one.
        if (mAbove.getTranslationX() != 0) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int getRange() {
        // Distance the content travels when fully open: a 1080 px view with a 200 px behindOffset
        // slides 880 px. It is clamped at 0 while the width is still smaller than the offset, for
        // example 0 before layout.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Writes each menu's width into its layout params before the FrameLayout measures its
        // children, so the menus fill the space the open content leaves.
        int behindWidth = MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset;
        if (mMenu != null) {
            mMenu.getLayoutParams().width = behindWidth;
        }
        if (mSecondaryMenu != null) {
            mSecondaryMenu.getLayoutParams().width = behindWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 菜单打开时屏幕宽度变了，内容仍停在打开的位置
        float x = mAbove.getTranslationX();
        // Only the sign of the old offset is kept, so a partly open content snaps fully open on a
        // resize.
        setOffset(x > 0 ? getRange() : x < 0 ? -getRange() : 0);
    }

    /** 内容的横向位移，正数露出左菜单，负数露出右菜单 */
    private void setOffset(float x) {
        mAbove.setTranslationX(x);
        updateBehind();
        invalidate();
    }

    private void updateBehind() {
        float x = mAbove.getTranslationX();
        // open runs from 0 when closed to 1 when fully open. With a range of 0 it is taken as 0,
        // which avoids dividing by zero.
        float open = getRange() == 0 ? 0 : Math.abs(x) / getRange();
        if (mMenu != null) {
            // Only the menu on the revealed side is visible, so the two overlapping menus never
            // show together.
            mMenu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
            // Alpha fades from 1 - mFadeDegree when closed to 1 when open. With a degree of 0.35
            // and the content half open, alpha is 1 - 0.35 × 0.5 = 0.825.
            mMenu.setAlpha(1 - mFadeDegree * (1 - open));
        }
        if (mSecondaryMenu != null) {
            mSecondaryMenu.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
            mSecondaryMenu.setAlpha(1 - mFadeDegree * (1 - open));
        }
    }

    private void smoothSlideTo(float x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current offset, so an interrupted slide continues from where it stopped.
        mAnimator = ValueAnimator.ofFloat(mAbove.getTranslationX(), x).setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = mAbove.getTranslationX();
        // Only the right menu has a shadow, drawn from the content's right edge toward the menu.
        // Content at x = -880 in a 1080 px view puts that edge at 200, so the shadow spans from
        // 200 to 200 plus the shadow width.
        if (x < 0 && mSecondaryShadow != null && mShadowWidth > 0) {
            int left = (int) (getWidth() + x);
            mSecondaryShadow.setBounds(left, 0, left + mShadowWidth, getHeight());
            mSecondaryShadow.draw(canvas);
        }
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        // Hidden views, and views with no visible area, never match.
        Rect rect = new Rect();
        for (View v : mIgnoredViews) {
            if (v.isShown() && v.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    private boolean canOpen(int side) {
        // A side opens only when its menu exists and the mode is 2 or equals that side.
        return (side == LEFT ? mMenu : mSecondaryMenu) != null && (mMode == 2 || mMode == side);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float offset = mAbove.getTranslationX();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mStartOffset = offset;
            mDragging = false;
            // Down position in the content's own coordinates, with its translation undone.
            float contentX = mDownX - offset;
            // 菜单打开时，点在露出的内容上就由这里处理（点一下收起）
            mTouchOnOpenContent = offset != 0 && contentX >= 0 && contentX <= getWidth();
            // True within 48 dp of either content edge.
            boolean edge = contentX < mMarginWidth || contentX > getWidth() - mMarginWidth;
            // A down on open content is always handled. Otherwise, ignored views, touch mode 2,
            // and in margin mode a down away from the edges all block dragging.
            mIgnoreTouch = !mTouchOnOpenContent && (isInIgnoredView(ev)
                    || !(mTouchModeAbove == TOUCHMODE_FULLSCREEN || (mTouchModeAbove == TOUCHMODE_MARGIN && edge)));
            // From closed, a drag may open only the sides that canOpen allows. From open, it moves
            // only between that side and closed: with the left menu open the bounds are 0 and
            // range, so a drag cannot swing past closed into the right menu.
            mDragLo = offset < 0 || (offset == 0 && canOpen(RIGHT)) ? -getRange() : 0;
            mDragHi = offset > 0 || (offset == 0 && canOpen(LEFT)) ? getRange() : 0;
            // Intercepting a down on open content keeps children from getting the tap that closes
            // the menu.
            return mTouchOnOpenContent;
        case MotionEvent.ACTION_MOVE:
            if (!mIgnoreTouch) {
                startDragIfMoved(ev);
            }
            // Takes the rest of the gesture from the children once a drag starts.
            return mDragging;
        default:
            return false;
        }
    }

    private void startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // A drag needs horizontal travel beyond the touch slop, more horizontal than vertical, and
        // room to move that way. A rightward swipe with the left menu already fully open starts
        // none.
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                && (dx > 0 ? mStartOffset < mDragHi : mStartOffset > mDragLo)) {
            mDragging = true;
            mDownX = ev.getX();
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            // Keeps ancestors from intercepting the remainder of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Claims the gesture when it may drag or close the menu, so that the following moves
            // and the up arrive here.
            return mTouchOnOpenContent || !mIgnoreTouch;
        case MotionEvent.ACTION_MOVE:
            if (!mIgnoreTouch) {
                startDragIfMoved(ev);
            }
            if (mDragging) {
                // The content follows the finger from the offset at the drag start, clamped to
                // this gesture's bounds.
                float x = mStartOffset + ev.getX() - mDownX;
                setOffset(Math.max(mDragLo, Math.min(mDragHi, x)));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                mDragging = false;
                float x = mAbove.getTranslationX();
                // Snaps to whichever state is nearer: with a range of 880, a release at 500 opens
                // fully and a release at 300 closes.
                int half = getRange() / 2;
                smoothSlideTo(x > half ? getRange() : x < -half ? -getRange() : 0);
            } else if (mTouchOnOpenContent && ev.getAction() == MotionEvent.ACTION_UP) {
                showContent();
            }
            mTouchOnOpenContent = false;
            return true;
        default:
            return true;
        }
    }
}
