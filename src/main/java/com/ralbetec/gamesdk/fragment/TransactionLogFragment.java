/*
 * Loads the user's transaction history from the server in pages and shows it in a load-more list,
 * newest first. initVariables builds the list and adapter that onCreateView attaches, and
 * initActions requests the first page at offset 0. Each load-more raises the offset by 20 and
 * requests the next page. Every response is appended to one shared list, which is re-sorted by
 * time after each page. An empty first page shows the empty text, an empty later page stops
 * further load-more, and a failed request shows a retry button.
 */
package com.ralbetec.gamesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.adapter.TransactionAdapter;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.v4.widget.RalbetecLoadmoreListView;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TransactionLogFragment extends BaseFragment implements RalbetecLoadmoreListView.OnLoadMoreListener, View.OnClickListener {
	private ImageView loading;
	private Animation rotate;
	private RalbetecTextView textEmpty;
	private RalbetecButton btnRetry;
	private RalbetecLoadmoreListView listView;
	private TransactionAdapter adapter;
	private RalbetecNetworkHelper networkHelper;
	private List<TransactionResult> listResult;
	private RalbetecPreferenceHelper preferenceHelper;
	/**
	 * Offset of the page most recently requested; it only grows, in steps of 20 from onLoadMore.
	 */
	private int start = 0;
	/**
	 * Becomes true at the first load-more and stays true, and it decides how an empty response is
	 * shown.
	 */
	private volatile boolean isLoadMore = false;
	private RalbetecLogger logger;
	private final String TAG = getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_ralbetec_fragment_transaction_log, null);
		
		loading = (ImageView) mParent.findViewById(R.id.com_ralbetec_loading);
		rotate = AnimationUtils.loadAnimation(mContext, R.anim.com_ralbetec_infinite_rotate);
		loading.startAnimation(rotate);
		
		btnRetry = (RalbetecButton) mParent.findViewById(R.id.com_ralbetec_btn_retry);
		
		textEmpty = (RalbetecTextView) mParent.findViewById(R.id.com_ralbetec_text_empty);
		
		listView = (RalbetecLoadmoreListView) mParent.findViewById(R.id.com_ralbetec_list_trans);
		// The adapter comes from initVariables; if that has not run yet, a null adapter is set and
		// the list shows nothing.
		listView.setAdapter(adapter);
		listView.setLoadMoreListener(this);
		
		return mParent;
	}
	
	private void getTransactionList(int start) {
		// The access token is read from preferences again on each request, so a session saved
		// after the fragment opened is used.
		networkHelper.getTransactionLog(preferenceHelper.getAccessToken(), start, getTransactionSuccess(), getTransactionError());
	}

	@Override
	protected void initVariables() {
		preferenceHelper = new RalbetecPreferenceHelper(mContext);
		networkHelper = RalbetecNetworkHelper.getInstance().init(mContext, preferenceHelper.getApiKey(), preferenceHelper.getSandboxApiKey());
		listResult = new ArrayList<>();
		adapter = new TransactionAdapter(mContext, R.layout.com_ralbetec_transaction_item, listResult);
		logger = new RalbetecLogger(mContext);
	}

	@Override
	protected void initActions() {
		getTransactionList(start);
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// For example, after the first page at 0, the first scroll to the end requests offset 20
		// and the next requests 40.
		start += 20;
		getTransactionList(start);
	}
	
	private Response.Listener<JSONObject> getTransactionSuccess() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				logger.info(TAG, response.toString());
				
				listView.finishLoadMore();
				
				List<TransactionResult> list = JsonUtil.parseTransactionList(response);
				
				// Non-empty pages are merged into listResult, the same list the adapter holds, so
				// notifyDataSetChanged redraws every row in its new order.
				if (list.size() != 0) {
					for (TransactionResult result : list) {
						listResult.add(result);
					}

					// Sorting the whole list, not just the new page, keeps the newest-first order
					// even when the times of different pages overlap.
					Collections.sort(listResult, new CustomComparator());
					
					adapter.notifyDataSetChanged();
					
					textEmpty.setVisibility(View.GONE);
					btnRetry.setVisibility(View.GONE);
					
					loading.clearAnimation();
					loading.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					if (isLoadMore) {
						listView.finishLoadMore();
						// Removing the listener stops further load-more calls, so the empty page
						// is treated as the end of the history.
						listView.setLoadMoreListener(null);
						// a retried page that turns out empty shows the list again
						listView.setVisibility(View.VISIBLE);
						btnRetry.setVisibility(View.GONE);
					} else {
						textEmpty.setVisibility(View.VISIBLE);
						btnRetry.setVisibility(View.GONE);
						loading.clearAnimation();
						loading.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					}
				}
			}
		};
	}
	
	private Response.ErrorListener getTransactionError() {
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				btnRetry.setVisibility(View.VISIBLE);
				// The listener is attached only after a failure; the retry requests the page that
				// failed, at start.
				btnRetry.setOnClickListener(TransactionLogFragment.this);
			}
		};
	}
	
	private class CustomComparator implements Comparator<TransactionResult> {

		@Override
		public int compare(TransactionResult o1, TransactionResult o2) {
			// Times are parsed with this pattern, and a string in any other form throws
			// ParseException.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			try {
				Date date1 = format.parse(o1.getTime()); 
				Date date2 = format.parse(o2.getTime());
				
				// Comparing date2 to date1 reverses the natural order, so later transactions sort
				// first.
				return date2.compareTo(date1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Reached only when a time fails to parse; the pair is then ordered with o1 first.
			return -1;
		}
		
	}

	@Override
	public void onClick(View v) {
		getTransactionList(start);
	}
}
