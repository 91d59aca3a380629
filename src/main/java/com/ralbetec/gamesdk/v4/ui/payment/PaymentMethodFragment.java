/*
 * Builds a three-column grid of payment methods and reports the tapped method to a
 * PaymentSelectListener. onCreateView reads the items to display from the "items" argument and
 * stores the other arguments in fields. On a tap, the listener receives the method and type of the
 * displayed item together with the entry from the list given to setItems at the same position.
 * setPaymentListener and setItems must both be called before a tap for it to be reported; without
 * a listener the tap is only logged.
 */
package com.ralbetec.gamesdk.v4.ui.payment;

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
import com.ralbetec.gamesdk.v4.commons.Logger;
import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.ItemModel;
import com.ralbetec.gamesdk.v4.model.payment.PackageItem;

import java.util.ArrayList;

public final class PaymentMethodFragment extends BaseFragment {

	private ArrayList<PackageItem> supportedPayments;
	private PaymentSelectListener paymentListener;
	private ArrayList<ItemModel> items;
	private String state, noticeUrl, lang, apiKey, target;
	private Logger paymentHelper = new Logger();
	private String transactionId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These are the items the grid displays. Tap handling also indexes the setItems list by
		// the same position, so the two lists are expected to be in the same order.
		ArrayList<ItemModel> localItems = (ArrayList<ItemModel>) getArguments().getSerializable("items");

		// Uses the activity field from the base class if it is already set, and otherwise takes
		// the host activity.
		if (activity == null)
			activity = getActivity();

		Bundle args = getArguments();
		state = args.getString("state");
		lang = args.getString("lang");
		noticeUrl = args.getString("noticeUrl");
		apiKey = args.getString("apiKey");
		target = args.getString("target");
		supportedPayments = (ArrayList<PackageItem>) args.getSerializable("supportedPayments");

		LinearLayout mLayout = new LinearLayout(activity);

		GridView mListMethod = new GridView(activity);
		int spaceBetweenItem = SdkUtils.dpToPx(activity, 5);// actually dpUnit

		Bitmap bitmapNinePatch = SdkUtils
				.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAIgAAABaCAYAAABjTB52AAAAVG5wVGMAAgIJAAAAAAAAAAAAAAAPAAAADwAAAA8AAAAPAAAAAAAAAA8AAAB5AAAADwAAAEsAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEF5BkOAAAEQklEQVR42u2dP2sUQRjGn5nd5XJZg6SKSSGBgAQCBpuksLayTSOoH0Cs8xmCtfgBxMIiYGNl7QkBoxAIBIszWCQEbC7xcrnb2x2bWZksd97t3d5ld/b5wZD7s//ed5+8zzsbmACEEDIqIuU2gimzAtXn9dACEcaQFInV4oj0T9VLLL1utgQg19bW5N7e3otqtfpcSnkPgM/cWkUziqIfrVbr7ebm5pvDw8NIiyX6304SgFer1VY6nc5nRUpBEASfa7XaCgBPa6BnBZEAnKWlJe/4+PiT53kP+UtWHoIg+LK8vPzo5OQkABDGlUQYQnEAeKenpy8XFhZeMWXl4+zsbHtxcfE1gFgkShoCkQC8+fn5p0xVOdH33jMnJjJZQVzXXWGqyonneXEf4sQCcY3q4QBwhRC+UorZKie+1oSjNRElLcZljkqP28tizIdjpNxc04GbmMkI2gsFYmrCtBiwgpCkFiTzQQY1JNdIYzFCCCilIIT4t2/82TDfp5b2mMeb9vXYEP9Ys5b4wOYJer3u933W55v0/mWMnxZD0lmMqaq8ldCsr2fa5ytC/Kl6kLyV0KyvZ9rnK0L8tBgyvVlM7ibwGZd8xm/Z316yLvmMnxZD0gqkX9MzTEMzaPu03w8aN329Nsafapo7TJd8k7OgUY6f9fXaGD8thhSjB0lbEm1uKvMa/41Pc9OWRFtFktf4aTGEAiEFthjCCkIoEEKLIawghFAghBZDWEEIBUJoMYQVhFAghBZDWEEIoUAILYawghAKhNBiCCsIoUAILYawghBCgRBaDGEFIRQIocVMBS5qN378Vv8DIS5qN378tBiSTiCjrpGVxSJvk95+0CJxjH9IixklSf1KWt62H3dp6jLET4sh07GYcUtinpq4LK7Xhvgzt5hxS2JekpTV9doQPy2GZDPNzXqp6kkff9qzFNvj72kxyQNkvVT1OF132i5+GrMU2+OnxZD8CmTSD47yThHiL9xS3LYt3Z33+GkxhAIhBbYYwgpCKBBiu8XEvqLCMLyUUs4yNeUjiqJLUwtxBTE/UJ1O5ydTVU7a7XY91kGsCdNiFABVr9c/MFXlRN97UyAQergAKgD8SqVy++Dg4P3c3NwDpqw8nJ+ff1tfX3/SbrcbAJoA2gC6jiEUCcAJw9C9uLj4urGxcb9Sqdxh6uyn0Wh839nZ2d7f3/8N4ApAB0AXQCSM2YwLYAaAD+CW53n+7u7us9XV1ce+79+VUlaZSqsa0laz2fx1dHT0cWtr610QBE0Af3T1uEoKRABwAHhaJLN6zGjrcbWIYksixSXuMSItgjaAlh6XWhwBgBCAMqe55g7Q7wP9ngKxVyAdfY+v4r5Df6fM5yCxIMyDhHpnV4+4TyEWOIy+x109Aj26+r5H5iwmiTSGowerh71VJDREESUKRd8bLowhE9tRJMUXBxKthUo+/0hzsykO+0XSl796LHkI9CGwmAAAAABJRU5ErkJggg==");
		NinePatchDrawable bgDrawable = new NinePatchDrawable(getResources(), bitmapNinePatch,
				bitmapNinePatch.getNinePatchChunk(), new Rect(), null);

		// Unlike the amount screen, the nine-patch background appears only while a cell is
		// pressed, and the default is transparent. The pressed state is added first so that it
		// matches before the empty fallback set.
		StateListDrawable selectorDrawable = new StateListDrawable();
		selectorDrawable.addState(new int[] { android.R.attr.state_pressed }, bgDrawable);
		selectorDrawable.addState(new int[] {}, ColorParser.getRoundBackgroudDrawable(Color.TRANSPARENT));

		mListMethod.setNumColumns(3);
		mListMethod.setHorizontalSpacing(spaceBetweenItem);
		mListMethod.setCacheColorHint(0);
		mListMethod.setBackgroundColor(Color.TRANSPARENT);
		mListMethod.setSelector(selectorDrawable);
		// Rows are 5 dp apart when the SDK's landscape flag is set, and four times that, 20 dp,
		// otherwise.
		mListMethod.setVerticalSpacing(RalbetecGameSDK.getInstance().landscape ? spaceBetweenItem : spaceBetweenItem * 4);

		LinearLayout.LayoutParams lcontentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lcontentParam.setMargins(spaceBetweenItem, spaceBetweenItem, spaceBetweenItem, spaceBetweenItem);

		PaymentItemAdapter adapter = new PaymentItemAdapter(activity, localItems);
		mListMethod.setAdapter(adapter);
		mListMethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition reads from the adapter, so this is the displayed item from the
				// "items" argument. The third listener argument instead comes from the list passed
				// to setItems.
				ItemModel item = (ItemModel) parent.getItemAtPosition(position);
				String method = item.getMethod();
				Log.e("onItemClick", method);
				if (paymentListener != null)
					paymentListener.onPaymentSelected(method, item.getType(), items.get(position));
			}
		});
		mLayout.addView(mListMethod, lcontentParam);
		return mLayout;
	}

	public void setPaymentListener(PaymentSelectListener listener) {
		paymentListener = listener;
	}

	/**
	 * Left empty because this fragment reads its arguments in onCreateView instead.
	 */
	@Override
	protected void initialize() {
	}

	@Override
	protected void onLoad() {

	}

	public void setItems(ArrayList<ItemModel> items) {
		this.items = items;
	}
}
