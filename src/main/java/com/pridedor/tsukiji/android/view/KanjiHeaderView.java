/*
 * Shrinks a kanji header as the attached list scrolls, fading between two translation labels and
 * scaling the kanji text. setup must be called once after inflation: it reads the size limits,
 * waits for the header to be measured, pads the list by the full header height, and only then
 * registers this view as the list's scroll listener. From then on onScroll turns the list offset
 * into a 0–1 expansion state that drives the header's height, padding, label alphas and kanji text
 * size.
 */
package com.pridedor.tsukiji.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridedor.tsukiji.R;

public class KanjiHeaderView extends FrameLayout implements AbsListView.OnScrollListener {

    private TextView lblKanji, lblTranslation, lblTranslationSubtitle;
    /**
     * The list whose scroll offset drives the header; set in setup.
     */
    private AbsListView list;
    private View headerView;

    /**
     * Collapsed header height in pixels (the toolbar height) and expanded height; maxHeight stays
     * 0 until the posted measurement in setup runs.
     */
    private int minHeight = 0;
    private int maxHeight = 0;
    private int minKanjiSize = 0;
    private int maxKanjiSize = 0;
    /**
     * Full vertical padding at the expanded state; onScroll scales both values by the state.
     */
    private int paddingTop, paddingBottom;

    public KanjiHeaderView(Context context) {
        this(context, null);
    }

    public KanjiHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KanjiHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.header_kanji, this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KanjiHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.header_kanji, this);
    }

    public void setup(ListView listView) {
        list = listView;
        headerView = findViewById(R.id.layout_header);
        headerView.setBackgroundColor(getResources().getColor(R.color.teal_500));

        lblKanji = (TextView) headerView.findViewById(R.id.lbl_kanji);
        lblTranslation = (TextView) headerView.findViewById(R.id.lbl_translation);
        lblTranslationSubtitle = (TextView) headerView.findViewById(R.id.lbl_translation_subtitle);

        minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        maxKanjiSize = getContext().getResources().getDimensionPixelSize(R.dimen.header);
        minKanjiSize = getContext().getResources().getDimensionPixelSize(R.dimen.display1);
        paddingTop = minHeight;
        paddingBottom = getContext().getResources().getDimensionPixelSize(R.dimen.padding_content_vertical);

        // Posted so the header has been measured before its height is read and pinned.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                maxHeight = headerView.getMeasuredHeight();
                headerView.getLayoutParams().height = maxHeight;
                headerView.requestLayout();

                // Top padding equal to the expanded header makes the first row start just below
                // the header, so a scroll offset of -maxHeight means fully expanded.
                list.setPadding(list.getPaddingLeft(), maxHeight, list.getPaddingRight(), list.getPaddingBottom());
                // Attached later, so onScroll never runs before maxHeight and the list padding are
                // set.
                list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.setOnScrollListener(KanjiHeaderView.this);
                    }
                }, 200);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing to do
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Offset is -maxHeight at the top (first child's top equals the padding) and grows as the
        // list scrolls up.
        final int scrollY = getScrollY(list);
        // Header height follows the remaining padding but never drops below the toolbar height.
        final int height = Math.max(minHeight, -scrollY);
        // Example: maxHeight 400, minHeight 112, first child top 256 gives height 256 and state
        // (256-112)/288 = 0.5.
        final float state = (float) (height - minHeight) / (maxHeight - minHeight);
        // Posted so the layout change runs on the next UI pass rather than inside the scroll
        // callback.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerView.setPadding(headerView.getPaddingLeft(), (int) (paddingTop * state),
                                      headerView.getPaddingRight(), (int) (paddingBottom * state));
                headerView.getLayoutParams().height = height;
                headerView.requestLayout();
            }
        });

        // Above half expansion the main translation fades in from alpha 0 at 0.5 to 1 at 1;
        // otherwise the subtitle fades from 1 at state 0 to 0 at state 0.3.
        if (state > .5f) {
            if (lblTranslationSubtitle.getAlpha() > 0.f)
                lblTranslationSubtitle.setAlpha(0.f);
            lblTranslation.setAlpha(rescale(.5f, 1f, 0f, 1f, state));
        } else {
            if (lblTranslation.getAlpha() > 0.f)
                lblTranslation.setAlpha(0.f);
            lblTranslationSubtitle.setAlpha(rescale(0f, .3f, 1f, 0f, state));
        }

        // Scales with expansion but is floored at the small size; only applied when it differs by
        // more than 1px, avoiding a relayout for every scroll event.
        float textSize = Math.round(Math.max(maxKanjiSize * state, minKanjiSize));
        if (Math.abs(textSize - lblKanji.getTextSize()) > 1f)
            lblKanji.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Assumes every row is as tall as the first visible one to estimate pixels scrolled; an empty
     * list counts as offset 0.
     */
    private int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null)
            return 0;
        return -c.getTop() + view.getFirstVisiblePosition() * c.getHeight();
    }

    /**
     * Adds up measured row heights, stopping as soon as the total reaches minHeight.
     */
    private static int getRealHeight(AbsListView listView, int minHeight) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.getView(i, null, listView);
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += itemView.getMeasuredHeight();
            if (totalHeight >= minHeight)
                break;
        }
        return totalHeight;
    }

    /**
     * Linear map from [minSrc, maxSrc] to [minDst, maxDst]; e.g. rescale(0, .3, 1, 0, .15) = 0.5.
     */
    private float rescale(float minSrc, float maxSrc, float minDst, float maxDst, float value) {
        return (value - minSrc) * (maxDst - minDst) / (maxSrc - minSrc) + minDst;
    }

}
