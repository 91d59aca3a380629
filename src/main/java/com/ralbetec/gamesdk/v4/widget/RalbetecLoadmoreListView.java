/*
 * A ListView that registers itself as its own scroll listener, passes every scroll event on to any
 * listener set through setOnScrollListener, and asks an OnLoadMoreListener for more data when the
 * user scrolls to the end. In init it adds a footer with a loading icon that spins while a load is
 * pending. After each onLoadMore the caller must call finishLoadMore; until then isLoading blocks
 * further requests and the icon stays visible.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;

public class RalbetecLoadmoreListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "RalbetecLoadmoreListView";
    private OnLoadMoreListener loadMoreListener;
    /**
     * Stays true from the moment onLoadMore is requested until finishLoadMore, so repeated
     * onScroll calls at the end do not fire duplicate requests.
     */
    private boolean isLoading = false;
    /**
     * Holds the client's scroll listener, because the real listener slot is taken by this view
     * itself.
     */
    private AbsListView.OnScrollListener externalScrollListener;
    private RelativeLayout footerLayout;
    private ImageView loadingIcon;
    private Animation rotateAnimation;
    /**
     * The last state reported to onScrollStateChanged; onScroll uses it to ignore calls that
     * arrive while the list is idle.
     */
    private int scrollState;
    private OnScrollEdgeListener scrollEdgeListener;

    public RalbetecLoadmoreListView(Context context) {
        super(context);
        init(context);
    }

    public RalbetecLoadmoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RalbetecLoadmoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds the footer as a RelativeLayout holding a centred 65dp icon, then registers this view
     * as its own scroll listener.
     */
    private void init(Context context) {
        AbsListView.LayoutParams footerLayoutLp =
            new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 65), DisplayUtils.dpToPx(context, 65));
        iconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerLayout = new RelativeLayout(context);
        footerLayout.setLayoutParams(footerLayoutLp);
        loadingIcon = new ImageView(context);
        // Embedded icon in the form "name|base64 data"
        String iconBase64Data = "com_ralbetec_ic_loading.png|iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAJDElEQVRoQ9VaCXAT5xX+37+SfEi2BQEbjI0tH+AjCUcM7ZRhBmgGAm6ghHLGgVCu0AJhaEOBSaYKSUNCKUxJk4YzxUxJiwkthgYIYaBloOEqdwAf2LLxBcanJEuWdv9+K2wKiY0FrDFdW2Ptv/++933vvX3v/f+a2KMe27dL7GbfXpKgXoIrAwVj/ZigRCFE58wfdg/NSArRCcGcUFOKa7lCKOcUwY8zieVcOH06Ny0tzfMoEOjhbxak/zhnBiO+CkLCAI75PkB7+y9jm4dFsGlJob7v91xruo4xu6KIX/72vXc2WK1W5WGwPDiBj/Kig3ViKZSPAbBIVamqWcWtMGFjijgjE+UAcdn6IV3rf5piZqQwE6Z0FyQSZaF6iFlwj0+34iMnykHkC0XxvGsOCip4ECL+E1hXGmwU9a8R8bcFkUm1NAA7hEJnZabs8Xp4FluQmO+PcpfLFeeV9OM5o5Gg0V9WREgTGQfEvu0J4J90Jar3R5ZfBAI3XosxKPIpRtSlORxkJnY0VNXOZEvSav1R1Nqc/KqqsHBj6DoYZQJkkxpq8Eq9l/H+4YGU15bsNgmEbsiZLJG0Gm7upoKXhdgve5m14UbCCWZFcGhwwJu81oPQUuTl4DCq6Xmp8MrK4giTIfN+KlonYD2keyo6egpCdR2AB0KJUxFiee3sxA80wNyqiGqXvAh6rCARAuu4Za+yqOTq+Q2tZatWCXTZlDcLIfMJnjAOgZUNHrlvw9zeJe0Jvlm2raamU7DBdBkkIlRvwBMLeoQYPmxJd4sEIj7Nh+XZJtXysMJVb6N3Ys1rvc89DvDNOsrq3anEkRgYJQtiLlnxzI4yBW39NobvEOi8OS86gPiJppivdDd6n3/c4JtBXq9z9eJcdxBYouCJm6ToBvcIpat3k7iHQERmuVFSHHnEqBtSpL2xwZB0a270Ywmb1rxbXV1tdupNRchMIQjn+jqXLjI1nOzN8+8hELXl2jxM+j0ucmSbX5RNj1+j1qjHGTot6bLVNs4nTmt9KVZWllnMASu+QyAyM7+nXtBFxFsISuq+4lfjRnY08Lv1F9Z59uAcKVbYnV756dTOQUXq9TsesGTmbxTEZ6j2RmUdUDw1/tSTRCC/yv0MSXQSmAKQ0j+LNweoiaaJgNXK4xOmFau9DXqS7MICy1itipRWRlCL3bXaxq0odFOAusLtrklIDQ+3+zwQv7VgNhFbBz52t9vVu3hGUqlWirWUc6ag2mw0G4sRJCamKIt6PxW4hhgqbmJCbAkRhaNXP5JrsAxlE0jWUrGWsnJq3PuQkUaoa4zyc8fCKDGzMFnSsf80tQtLczIs72upUGtZ39xyLUSHoGZHpnioL6X8uWAMBnbCLSS7RUrOdMsVrZVqKe98jStOUihP7Vzx8zKlbCtYwYmWQEnBxcmxcVoqay9ZF265r0G2BRzW0DOfFX4BD4yEB3ZfnBQzur2Uain3fKVLjZixqAlfUp+/2HLhigTk/5XnJsX8SktF7SXr7M0Gdd3wFuTnUb/tNrWvMGKt+vr5iTFr20uplnJPlTfMRGuxATLr6LntNl+vowiacWZiz81aKmovWcfLnZPx3G6DfJkGZBXdbtaEmHNyQsz69lKqpdyvKxoysHjeitCXaWCWzY4iZsSmyBvHx8eu0lJRe8k6Vub4OSf+B6TSOvr+jqJc9BMJ2LP54OtxMWo6feKPo2UOKzH+a3ggjwZ9XrwXiF/Ayc6jL0WPe+LRA+CRMudfkTUnIO4P0KCsove4REuxI1N4ZGxPy/8DgX+VOG0weE9Ezu9o8N+Kfoya/DlOyON2JR6b5N/uWkcRPVjkipckJRf68ehSBg3+uy1Fx/hpDARiJbb08EvRT3Qzd/C6cyEy5hq0/3CC6Odrp4f1jb+OPc8IjB31nskdctg61NtRFm5L74Ei+wFY/nnMc1RFBYf5FjTDdhXNlRj/GF/tHi9LPjwu6npbgjri+h5bTSc909lAAOt28caIWJO6tY8DS8oR/WfCC6w7zrL3ne7xxC0prVhSDrQ5tgLjFDyzNwLsjvihqU1LSpXDyN0l63FxlvodW4k/2Pdi1L87wsqt6dxV6OinYwyYRAA+29JjQ15W597ZlRieXWjRc/05DIRwYl9lp/cYjusdvifkIyQE7Spw7JU4G44W2kGNcp8f9TKra4L/EVBPRu8ufZ1xsRqe4CjTi7PTI9Fa+LbsO/TYkVc/T8eZb3MX0N4aE2d8txnQPTtzL+4uDeZc5HFO3UmIBo/kSd09IvaBXvlozXTbqdIuhk6mQrzNMSJt1tXbnZFT+3RztEhAHUzfY4sL0OmPcWxt42GpZLJ3WFZ69AWtgfkjb8vlm72C9IFfwcrRCOtK1KkhP0kMuXT3vS1ur4/bW5rBOdsA1oEIpxzZ2zg2a1TMN/4o1WrOp1crkwLJsBMAkznnLhLK/PGJoRu/Lb/VFxzjD5RM0SlcTVsgL6qEh/Xflh5p0wrg/eSsQ9gEm4yXEcpdVIAI53mTe4d91NI9rRIYckjourlKp+kkvpY4C4Y3nIyzN7cM6+bbk2mngzZfqp2P5/AdrLhCUbDcWHQtc9abP5yTRi2+EG/zJd/kL0sz9BKtBoGucAWsQXtRtd+MPNLlrFWjl3xWq+ARY6tTJJ30G4nYaFUP/lbiHcWSV5PMm+5nrDYJqDdP318STXrpJCZHwDJoA6GAsX2ykF9ZPzSy8lG8sUoNl4CgP0lEo1TRqnxOok5HrO/UJHObGdAvAirAV/aXGw16tkDitBQZSi12iChmx8OO6kj/MBgM2au+17ZCVdaKM9WxBs5GS0y8AOCD1HC5LU+oOyQrmUusnZPW2a/3z34TaLbyjIOlMQaJlmNNOgKK4REoVkOLSEhYFGHsOBfssiSxCpTAWg5X4TdUQreLMEzG4mmAjol4tZlvvhckbkDEIdT9ZT979naF9fd4YAJ3CaYF/6yYRRJbCWBhAHE7tHyEEAaY6PsOlKqSO+N3zUF2c4Dk4oX9Ov8RUx6q4j8KAR+X8duF1L1HRbKBSU8D93MIi2cB2gIS4SBh0vncwxwYh5WpQBLsEt60nNDp2MUrjdeurH/Ef7f5LzvyjMp/92eYAAAAAElFTkSuQmCC"
                .split("\\|")[1];
        // The split keeps only the text after the separator, which is decoded into a bitmap scaled
        // to 32dp square.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),
            DisplayUtils.decodeScaledBitmap(iconBase64Data, DisplayUtils.dpToPx(context, 32), DisplayUtils.dpToPx(context, 32)));
        // Set as the background, so the bitmap is stretched to the icon's 65dp bounds.
        loadingIcon.setBackgroundDrawable(bitmapDrawable);
        loadingIcon.setLayoutParams(iconLp);
        footerLayout.addView(loadingIcon);
        // Two full turns over 6000 ms, or 120 degrees per second; no repeat is set, so it plays
        // once per start.
        rotateAnimation = new RotateAnimation(0, 360 * 2);
        rotateAnimation.setDuration(2000 * 3);
        addFooterView(footerLayout);
        // Calls super because this class's own setOnScrollListener only stores the listener for
        // forwarding.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not register the listener with the list; it is called from onScroll and
        // onScrollStateChanged, so the load-more logic keeps working.
        this.externalScrollListener = listener;
    }

    public final void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void setScrollEdgeListener(OnScrollEdgeListener edgeListener) {
        this.scrollEdgeListener = edgeListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollEdgeListener != null) {
            if (firstVisibleItem == 0 && scrollState != SCROLL_STATE_IDLE) {
                OnScrollEdgeListener edgeListener = scrollEdgeListener;
            } else {
                OnScrollEdgeListener edgeListener = scrollEdgeListener;
            }
        }

        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (loadMoreListener != null) {
            // Every row, footer included, fits on screen, e.g. 5 items plus footer gives total 6
            // and visible 6, so there is nothing to page and the icon is hidden.
            if (visibleItemCount == totalItemCount) {
                loadingIcon.clearAnimation();
                loadingIcon.setVisibility(View.GONE);
                return;
            }
            // True once the last visible position reaches the end; e.g. first 10, visible 6, total
            // 16 gives 16 >= 16. Because the footer counts toward the total, this fires when the
            // footer scrolls into view.
            final boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

            // The non-idle check means only an active scroll triggers loading, not a layout pass
            // that happens to show the end.
            if (!isLoading && loadMore && scrollState != SCROLL_STATE_IDLE) {
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.startAnimation(rotateAnimation);
                // The flag is set before notifying, so a listener that calls finishLoadMore
                // synchronously still leaves it cleared.
                isLoading = true;
                notifyLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The state is stored before forwarding, so the next onScroll sees it.
        this.scrollState = scrollState;
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    private void notifyLoadMore() {
        Log.d(TAG, "onLoadMore");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Re-arms load-more and stops and hides the footer icon; call it after each load ends,
     * including a failed one.
     */
    public final void finishLoadMore() {
        isLoading = false;
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnScrollEdgeListener {
        void onTopReached();

        void onBottomReached();
    }

    private void setDividerResource(int dividerRes) {
        super.setDivider(getResources().getDrawable(dividerRes));
    }
}
