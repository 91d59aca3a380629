/*
 * Shows a list that puts a spinning loading icon in a footer and marks a load as started when the
 * user scrolls to the end. The view registers itself as its own scroll listener and passes every
 * event on to any listener a caller sets, so callers never replace it. Scroll state is recorded in
 * onScrollStateChanged and read in onScroll, which decides whether to hide the icon or start a
 * load. The loading flag keeps one load from being started twice while the list stays at the
 * bottom.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralbetec.gamesdk.v4.commons.DisplayUtils;

public class RalbetecLoadmoreListView extends ListView implements OnScrollListener {

	private static final String LOG_TAG = "RalbetecLoadmoreListView";
	private RelativeLayout footerContainer;
	private ImageView loadingIcon;
	/**
	 * Set when a load is started so later onScroll calls at the bottom do not start another; it is
	 * cleared only in resetLoading.
	 */
	private boolean loading = false;
	/**
	 * The caller's listener; it gets every scroll callback after this view has seen it.
	 */
	private OnScrollListener wrappedScrollListener;
	private LoadMoreListener loadMoreListener;
	private FooterListener footerListener;
	private Animation rotateAnimation;
	/**
	 * Last state reported to onScrollStateChanged; it starts at 0, which is SCROLL_STATE_IDLE, so
	 * no load can start before the first touch scroll.
	 */
	private int scrollState;

	private RalbetecLoadmoreListView(Context context) {
		super(context);
		initViews(context);
	}

	public RalbetecLoadmoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RalbetecLoadmoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The icon box is a 65dp square centred in the footer, while the bitmap below is decoded
		// at 32dp; as a background drawable it is stretched to fill the 65dp box.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 65), DisplayUtils.dpToPx(context, 65));
		
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		footerContainer = new RelativeLayout(context);
		footerContainer.setLayoutParams(lp1);
		
		loadingIcon = new ImageView(context);
		
		// The text is split on the pipe; only the second part is used, and it is handed to
		// decodeScaledBitmap as the image data.
		String[] resourceIc = "com_ralbetec_ic_loading.png|iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAJDElEQVRoQ9VaCXAT5xX+37+SfEi2BQEbjI0tH+AjCUcM7ZRhBmgGAm6ghHLGgVCu0AJhaEOBSaYKSUNCKUxJk4YzxUxJiwkthgYIYaBloOEqdwAf2LLxBcanJEuWdv9+K2wKiY0FrDFdW2Ptv/++933vvX3v/f+a2KMe27dL7GbfXpKgXoIrAwVj/ZigRCFE58wfdg/NSArRCcGcUFOKa7lCKOcUwY8zieVcOH06Ny0tzfMoEOjhbxak/zhnBiO+CkLCAI75PkB7+y9jm4dFsGlJob7v91xruo4xu6KIX/72vXc2WK1W5WGwPDiBj/Kig3ViKZSPAbBIVamqWcWtMGFjijgjE+UAcdn6IV3rf5piZqQwE6Z0FyQSZaF6iFlwj0+34iMnykHkC0XxvGsOCip4ECL+E1hXGmwU9a8R8bcFkUm1NAA7hEJnZabs8Xp4FluQmO+PcpfLFeeV9OM5o5Gg0V9WREgTGQfEvu0J4J90Jar3R5ZfBAI3XosxKPIpRtSlORxkJnY0VNXOZEvSav1R1Nqc/KqqsHBj6DoYZQJkkxpq8Eq9l/H+4YGU15bsNgmEbsiZLJG0Gm7upoKXhdgve5m14UbCCWZFcGhwwJu81oPQUuTl4DCq6Xmp8MrK4giTIfN+KlonYD2keyo6egpCdR2AB0KJUxFiee3sxA80wNyqiGqXvAh6rCARAuu4Za+yqOTq+Q2tZatWCXTZlDcLIfMJnjAOgZUNHrlvw9zeJe0Jvlm2raamU7DBdBkkIlRvwBMLeoQYPmxJd4sEIj7Nh+XZJtXysMJVb6N3Ys1rvc89DvDNOsrq3anEkRgYJQtiLlnxzI4yBW39NobvEOi8OS86gPiJppivdDd6n3/c4JtBXq9z9eJcdxBYouCJm6ToBvcIpat3k7iHQERmuVFSHHnEqBtSpL2xwZB0a270Ywmb1rxbXV1tdupNRchMIQjn+jqXLjI1nOzN8+8hELXl2jxM+j0ucmSbX5RNj1+j1qjHGTot6bLVNs4nTmt9KVZWllnMASu+QyAyM7+nXtBFxFsISuq+4lfjRnY08Lv1F9Z59uAcKVbYnV756dTOQUXq9TsesGTmbxTEZ6j2RmUdUDw1/tSTRCC/yv0MSXQSmAKQ0j+LNweoiaaJgNXK4xOmFau9DXqS7MICy1itipRWRlCL3bXaxq0odFOAusLtrklIDQ+3+zwQv7VgNhFbBz52t9vVu3hGUqlWirWUc6ag2mw0G4sRJCamKIt6PxW4hhgqbmJCbAkRhaNXP5JrsAxlE0jWUrGWsnJq3PuQkUaoa4zyc8fCKDGzMFnSsf80tQtLczIs72upUGtZ39xyLUSHoGZHpnioL6X8uWAMBnbCLSS7RUrOdMsVrZVqKe98jStOUihP7Vzx8zKlbCtYwYmWQEnBxcmxcVoqay9ZF265r0G2BRzW0DOfFX4BD4yEB3ZfnBQzur2Uain3fKVLjZixqAlfUp+/2HLhigTk/5XnJsX8SktF7SXr7M0Gdd3wFuTnUb/tNrWvMGKt+vr5iTFr20uplnJPlTfMRGuxATLr6LntNl+vowiacWZiz81aKmovWcfLnZPx3G6DfJkGZBXdbtaEmHNyQsz69lKqpdyvKxoysHjeitCXaWCWzY4iZsSmyBvHx8eu0lJRe8k6Vub4OSf+B6TSOvr+jqJc9BMJ2LP54OtxMWo6feKPo2UOKzH+a3ggjwZ9XrwXiF/Ayc6jL0WPe+LRA+CRMudfkTUnIO4P0KCsove4REuxI1N4ZGxPy/8DgX+VOG0weE9Ezu9o8N+Kfoya/DlOyON2JR6b5N/uWkcRPVjkipckJRf68ehSBg3+uy1Fx/hpDARiJbb08EvRT3Qzd/C6cyEy5hq0/3CC6Odrp4f1jb+OPc8IjB31nskdctg61NtRFm5L74Ei+wFY/nnMc1RFBYf5FjTDdhXNlRj/GF/tHi9LPjwu6npbgjri+h5bTSc909lAAOt28caIWJO6tY8DS8oR/WfCC6w7zrL3ne7xxC0prVhSDrQ5tgLjFDyzNwLsjvihqU1LSpXDyN0l63FxlvodW4k/2Pdi1L87wsqt6dxV6OinYwyYRAA+29JjQ15W597ZlRieXWjRc/05DIRwYl9lp/cYjusdvifkIyQE7Spw7JU4G44W2kGNcp8f9TKra4L/EVBPRu8ufZ1xsRqe4CjTi7PTI9Fa+LbsO/TYkVc/T8eZb3MX0N4aE2d8txnQPTtzL+4uDeZc5HFO3UmIBo/kSd09IvaBXvlozXTbqdIuhk6mQrzNMSJt1tXbnZFT+3RztEhAHUzfY4sL0OmPcWxt42GpZLJ3WFZ69AWtgfkjb8vlm72C9IFfwcrRCOtK1KkhP0kMuXT3vS1ur4/bW5rBOdsA1oEIpxzZ2zg2a1TMN/4o1WrOp1crkwLJsBMAkznnLhLK/PGJoRu/Lb/VFxzjD5RM0SlcTVsgL6qEh/Xflh5p0wrg/eSsQ9gEm4yXEcpdVIAI53mTe4d91NI9rRIYckjourlKp+kkvpY4C4Y3nIyzN7cM6+bbk2mngzZfqp2P5/AdrLhCUbDcWHQtc9abP5yTRi2+EG/zJd/kL0sz9BKtBoGucAWsQXtRtd+MPNLlrFWjl3xWq+ARY6tTJJ30G4nYaFUP/lbiHcWSV5PMm+5nrDYJqDdP318STXrpJCZHwDJoA6GAsX2ykF9ZPzSy8lG8sUoNl4CgP0lEo1TRqnxOok5HrO/UJHObGdAvAirAV/aXGw16tkDitBQZSi12iChmx8OO6kj/MBgM2au+17ZCVdaKM9WxBs5GS0y8AOCD1HC5LU+oOyQrmUusnZPW2a/3z34TaLbyjIOlMQaJlmNNOgKK4REoVkOLSEhYFGHsOBfssiSxCpTAWg5X4TdUQreLMEzG4mmAjol4tZlvvhckbkDEIdT9ZT979naF9fd4YAJ3CaYF/6yYRRJbCWBhAHE7tHyEEAaY6PsOlKqSO+N3zUF2c4Dk4oX9Ov8RUx6q4j8KAR+X8duF1L1HRbKBSU8D93MIi2cB2gIS4SBh0vncwxwYh5WpQBLsEt60nNDp2MUrjdeurH/Ef7f5LzvyjMp/92eYAAAAAElFTkSuQmCC".split("\\|");
		String str64 = resourceIc[1];
		
		BitmapDrawable bd = new BitmapDrawable(context.getResources(), DisplayUtils.decodeScaledBitmap(str64, DisplayUtils.dpToPx(context, 32), DisplayUtils.dpToPx(context, 32)));
		loadingIcon.setBackgroundDrawable(bd);
		loadingIcon.setLayoutParams(lp2);

		footerContainer.addView(loadingIcon);
		
		// Two full turns (0 to 720 degrees) over 6000 ms, restarted each time a load begins.
		rotateAnimation = new RotateAnimation(0, 720);
		rotateAnimation.setDuration(6000);
		
		// The footer is added in the constructor, before any adapter is set, because older
		// ListView releases refuse addFooterView after setAdapter.
		addFooterView(footerContainer);

		// Calls the superclass method because the override below only stores the listener; this
		// makes the view the real listener so it can watch scrolling and forward events.
		super.setOnScrollListener(this);
	}

	@SuppressWarnings("unused")
	private void applyDivider(int resid) {
		super.setDivider(getResources().getDrawable(resid));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.wrappedScrollListener = onScrollListener;
	}

	private void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	private void setFooterListener(FooterListener footerListener) {
		this.footerListener = footerListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (footerListener != null) {
			if (firstVisibleItem == 0 && scrollState != 0) {
			} else {
			}
		}

		if (wrappedScrollListener != null) {
			wrappedScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
		if (loadMoreListener != null) {
			// totalItemCount counts the footer too. If every row fits on screen (say 5 rows plus
			// footer, 6 visible of 6), nothing is left to page in, so the icon is stopped and
			// hidden and no load starts.
			if (visibleItemCount == totalItemCount) {
				loadingIcon.clearAnimation();
				loadingIcon.setVisibility(GONE);
				return;
			}

			// True once the last visible position reaches the end: first 14, 6 visible, total 20
			// gives 20 >= 20.
			boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
			// The scroll-state check keeps layout passes while the list is idle from starting a
			// load, and the loading flag blocks repeats until it is reset.
			if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
				loadingIcon.setVisibility(VISIBLE);
				loadingIcon.startAnimation(rotateAnimation);
				loading = true;
				notifyLoadMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Saved before forwarding so the next onScroll call sees the current state.
		this.scrollState = scrollState;
		if (wrappedScrollListener != null) {
			wrappedScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void notifyLoadMore() {
		Log.d(LOG_TAG, "onLoadMore");
		if (loadMoreListener != null) {
		}
	}

	private void resetLoading() {
		loading = false;
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(GONE);
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	public interface FooterListener {
		void onFooterShow();

		void onFooterHide();
	}

}
