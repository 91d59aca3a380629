/*
 * Builds a three-column grid from the "items" argument list and sends each tap to a
 * PaymentSelectListener. All the work happens in onCreateView; initialize and onLoad are empty.
 * The remaining arguments (state, lang, noticeUrl, apiKey, target, supportedPayments) are only
 * stored in fields. Call setItemSelectionListener and setSessionItems before the user can tap. The
 * click handler reads both, and it indexes sessionItems by the same grid position as the "items"
 * list, so the two lists must line up.
 */
package com.ralbetec.gamesdk.v4.ui.account;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralbetec.gamesdk.v4.adapter.PaymentItemAdapter;
import com.ralbetec.gamesdk.v4.callback.PaymentSelectListener;
import com.ralbetec.gamesdk.v4.commons.ColorParser;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.commons.PaymentStateHolder;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.ProductList;
import com.ralbetec.gamesdk.v4.model.ItemModel;
import com.ralbetec.gamesdk.v4.ui.payment.BaseFragment;

import java.util.ArrayList;

/**
 * Grid of selectable items in three columns; a tap tells the listener the item's method and type
 * together with the matching entry from sessionItems.
 */
public final class PaymentItemFragment extends BaseFragment {

	private PaymentStateHolder paymentState = new PaymentStateHolder();

	private String state;
	private String lang;
	private String target;
	private String noticeUrl;
	private String apiKey;

	private ArrayList<ProductList.Product> supportedPayments;
	private String subtitle = "";
	private PaymentSelectListener itemSelectionListener;
	/**
	 * Set from outside through setSessionItems and read by grid position; it must have an entry at
	 * every position the grid can show.
	 */
	private ArrayList<ItemModel> sessionItems;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments bundle is required, and getArguments is read twice (bundle and b) for the
		// same values.
		Bundle bundle = getArguments();
		ArrayList<ItemModel> sessionDataList = (ArrayList<ItemModel>) bundle
				.getSerializable("items");

		// The base class's activity is filled in only when it is still null.
		if (activity == null) {
			activity = getActivity();
		}

		Bundle b = getArguments();
		state = b.getString("state");
		lang = b.getString("lang");
		noticeUrl = b.getString("noticeUrl");
		apiKey = b.getString("apiKey");

		target = b.getString("target");
		supportedPayments = (ArrayList<ProductList.Product>) b
				.getSerializable("supportedPayments");

		LinearLayout parent = new LinearLayout(activity);
		GridView list = new GridView(activity);
		int dimen = SdkUtils.dpToPx(activity, 5);
		// Nine-patch background shown for the pressed item
		Bitmap bitmap = SdkUtils
				.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAIgAAABaCAYAAABjTB52AAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA8AAAAPAAAAAAAAAA8AAAB5AAAADwAAAEsAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEF5BkOAAAEQklEQVR42u2dP2sUQRjGn5nd5XJZg6SKSSGBgAQCBpuksLayTSOoH0Cs8xmCtfgBxMIiYGNl7QkBoxAIBIszWCQEbC7xcrnb2x2bWZksd97t3d5ld/b5wZD7s//ed5+8zzsbmACEEDIqIuU2gimzAtXn9dACEcaQFInV4oj0T9VLLL1utgQg19bW5N7e3otqtfpcSnkPgM/cWkUziqIfrVbr7ebm5pvDw8NIiyX6304SgFer1VY6nc5nRUpBEASfa7XaCgBPa6BnBZEAnKWlJe/4+PiT53kP+UtWHoIg+LK8vPzo5OQkABDGlUQYQnEAeKenpy8XFhZeMWXl4+zsbHtxcfE1gFgkShoCkQC8+fn5p0xVOdH33jMnJjJZQVzXXWGqyonneXEf4sQCcY3q4QBwhRC+UorZKie+1oSjNRElLcZljkqP28tizIdjpNxc04GbmMkI2gsFYmrCtBiwgpCkFiTzQQY1JNdIYzFCCCilIIT4t2/82TDfp5b2mMeb9vXYEP9Ys5b4wOYJer3u933W55v0/mWMnxZD0lmMqaq8ldCsr2fa5ytC/Kl6kLyV0KyvZ9rnK0L8tBgyvVlM7ibwGZd8xm/Z316yLvmMnxZD0gqkX9MzTEMzaPu03w8aN329Nsafapo7TJd8k7OgUY6f9fXaGD8thhSjB0lbEm1uKvMa/41Pc9OWRFtFktf4aTGEAiEFthjCCkIoEEKLIawghFAghBZDWEEIBUJoMYQVhFAghBZDWEEIoUAILYawghAKhNBiCCsIoUAILYawghBCgRBaDGEFIRQIocVMBS5qN378Vv8DIS5qN378tBiSTiCjrpGVxSJvk95+0CJxjH9IixklSf1KWt62H3dp6jLET4sh07GYcUtinpq4LK7Xhvgzt5hxS2JekpTV9doQPy2GZDPNzXqp6kkff9qzFNvj72kxyQNkvVT1OF132i5+GrMU2+OnxZD8CmTSD47yThHiL9xS3LYt3Z33+GkxhAIhBbYYwgpCKBBiu8XEvqLCMLyUUs4yNeUjiqJLUwtxBTE/UJ1O5ydTVU7a7XY91kGsCdNiFABVr9c/MFXlRN97UyAQergAKgD8SqVy++Dg4P3c3NwDpqw8nJ+ff1tfX3/SbrcbAJoA2gC6jiEUCcAJw9C9uLj4urGxcb9Sqdxh6uyn0Wh839nZ2d7f3/8N4ApAB0AXQCSM2YwLYAaAD+CW53n+7u7us9XV1ce+79+VUlaZSqsa0laz2fx1dHT0cWtr610QBE0Af3T1uEoKRABwAHhaJLN6zGjrcbWIYksixSXuMSItgjaAlh6XWhwBgBCAMqe55g7Q7wP9ngKxVyAdfY+v4r5Df6fM5yCxIMyDhHpnV4+4TyEWOIy+x109Aj26+r5H5iwmiTSGowerh71VJDREESUKRd8bLowhE9tRJMUXBxKthUo+/0hzsykO+0XSl796LHkI9CGwmAAAAABJRU5ErkJggg==");
		StateListDrawable stateListDrawable2 = new StateListDrawable();
		// This is the reverse of the amount screen: the nine-patch appears only while an item is
		// pressed, and every other state is transparent.
		stateListDrawable2
				.addState(
						new int[] { android.R.attr.state_pressed },
						new NinePatchDrawable(getResources(), bitmap, bitmap
								.getNinePatchChunk(), new Rect(), null));
		stateListDrawable2
				.addState(new int[] {},
						ColorParser.getRoundBackgroudDrawable(Color.TRANSPARENT));
		list.setNumColumns(3);
		list.setHorizontalSpacing(dimen);
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setBackgroundColor(Color.TRANSPARENT);
		list.setSelector(stateListDrawable2);
		// With dimen at 5dp, rows are 5dp apart in landscape and 20dp apart otherwise.
		list.setVerticalSpacing(RalbetecGameSDK.getInstance().landscape ? dimen
				: 4 * dimen);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Leaves a 5dp margin on every side of the grid.
		params.setMargins(dimen, dimen, dimen, dimen);

		// The adapter is built from the "items" argument list, which is not necessarily the same
		// list as sessionItems.
		PaymentItemAdapter adapter = new PaymentItemAdapter(activity, sessionDataList); 
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's getItemAtPosition must return ItemModel, or this cast throws.
				ItemModel sessionData = (ItemModel) parent
						.getItemAtPosition(position);
				// The item's method string is what gets logged and passed to the listener as the
				// first value.
				String sessionId = sessionData.getMethod();

				Log.i("onItemClick", sessionId);
				// Without a listener a tap is only logged.
				if (itemSelectionListener != null) {
					itemSelectionListener.onPaymentSelected(sessionId, sessionData.getType(),
							sessionItems.get(position));
				}
			}
		});
		parent.addView(list, params);

		return parent;
	}

	@Override
	protected final void initialize() {
	}

	@Override
	protected final void onLoad() {
	}

	/**
	 * Can be set before or after the view is built, because the click handler reads the field at
	 * tap time.
	 */
	public final void setItemSelectionListener(
			PaymentSelectListener itemSelectionListener) {
		this.itemSelectionListener = itemSelectionListener;
	}

	/**
	 * The list is held by reference and read later by tap position.
	 */
	public final void setSessionItems(ArrayList<ItemModel> sessionItems) {
		this.sessionItems = sessionItems;
	}
}
