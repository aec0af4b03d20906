package com.chiemy.cardview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the card-stack library's view, which cannot be had here; written from its callers.
 * Shows the top cards of its adapter, each lower one offset by the item space. A tap on the top
 * card, a swipe right (like) or a swipe left (dislike) goes to the listener; a swipe takes the card
 * away, and when the last one goes the listener is asked for more.
 */
public class CardView extends FrameLayout {
    private static final int SHOWN = 3;
    /** Set while a like waits for the server: gestures are ignored until it is cleared. */
    public boolean a;
    private com.chiemy.cardview.view.b<?> adapter;
    private b listener;
    private int itemSpace;
    private int top;
    private float downX;
    private final int touchSlop;

    public interface b {
        /** The top card was tapped. */
        void a(View itemView, int position);

        /** The last card is gone. */
        void l();

        /** The top card was swiped right. */
        void a(View v);

        /** The top card was swiped left. */
        void m();
    }

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(com.chiemy.cardview.view.b<?> adapter) {
        this.adapter = adapter;
        top = 0;
        d();
    }

    public void setOnCardClickListener(b listener) {
        this.listener = listener;
    }

    public void setItemSpace(int px) {
        itemSpace = px;
        d();
    }

    /** Puts the last card taken back on top; call d() to show it. */
    public void a() {
        if (top > 0) {
            top--;
        }
    }

    /** Takes the top card away (dislike). */
    public void b() {
        take();
    }

    /** Takes the top card away (like). */
    public void c() {
        take();
    }

    /** Lays the stack out again, reusing the cards shown so far. */
    public void d() {
        List<View> scrap = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            scrap.add(getChildAt(i));
        }
        removeAllViews();
        if (adapter != null) {
            int end = Math.min(top + SHOWN, adapter.a().size());
            for (int i = end - 1; i >= top; i--) {
                View card = adapter.a(i, scrap.isEmpty() ? null : scrap.remove(0), this);
                card.setTranslationX(0);
                card.setTranslationY((i - top) * itemSpace);
                card.setScaleX(1 - 0.05f * (i - top));
                addView(card);
            }
        }
    }

    private void take() {
        top++;
        d();
        if (adapter != null && top >= adapter.a().size() && listener != null) {
            listener.l();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return a;
        }
        return a || Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        if (a || card == null) {
            return true;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                card.setTranslationX(0);
                if (dx > getWidth() / 4f) {
                    a = true;
                    if (listener != null) {
                        listener.a(card);
                    }
                    take();
                } else if (dx < -getWidth() / 4f) {
                    if (listener != null) {
                        listener.m();
                    }
                    take();
                } else if (Math.abs(dx) <= touchSlop && listener != null) {
                    listener.a(card, top);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                card.setTranslationX(0);
                break;
        }
        return true;
    }
}
