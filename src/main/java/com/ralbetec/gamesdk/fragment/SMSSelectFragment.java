/*
 * Lists the SMS payment methods that the cached payment config offers for the device's carrier.
 * initVariables keeps each element of the config's SMS array whose vendor array contains the
 * uppercased carrier name, and onCreateView hands that list to SMSMethodAdapter. The back button
 * pops the fragment.
 */
package com.ralbetec.gamesdk.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.adapter.SMSMethodAdapter;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.SMSConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = SMSSelectFragment.class.getSimpleName();

    private RalbetecPreferenceHelper preferenceHelper;
    private List<SMSConfig> listSMS = new ArrayList<SMSConfig>();
    private String vendor;
    private ImageButton btnBack;

    @Override
    protected void initVariables() {
        preferenceHelper = RalbetecPreferenceHelper.getInstance().init(mContext);
        String paymentConfig = preferenceHelper.getPaymentConfig();
        // Uppercased before matching, and contains() compares exactly, so config vendor strings
        // must be uppercase to match.
        vendor = Util.getCarrier(mContext).toUpperCase();
        Log.d(TAG, paymentConfig);
        try {
            JSONObject paymentConfigObj = new JSONObject(paymentConfig);
            JSONArray smsArray = paymentConfigObj.getJSONArray("SMS");
            int length = smsArray.length();
            // One list is reused for every SMS element and cleared first, so each match test sees
            // only that element's vendors.
            List<String> returnedVendor = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                JSONObject smsObj = smsArray.getJSONObject(i);
                JSONArray vendorArr = smsObj.getJSONArray("vendor");
                returnedVendor.clear();
                for (int j = 0; j < vendorArr.length(); j++) {
                    returnedVendor.add(vendorArr.getString(j));
                }

                // An entry is added once even when the carrier appears several times in its vendor
                // array.
                if (returnedVendor.contains(vendor)) {
                    SMSConfig smsConfig = new SMSConfig();
                    smsConfig.setLogo(smsObj.getString("logo"));
                    smsConfig.setType(smsObj.getString("type"));
                    smsConfig.setName(smsObj.getString("name"));
                    listSMS.add(smsConfig);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initActions() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_ralbetec_fragment_select_sms, null);

        ListView listView = (ListView) mParent.findViewById(R.id.com_ralbetec_list_sms_type);
        // listSMS is passed as is, so the list shows whatever initVariables added and stays empty
        // when nothing matched.
        SMSMethodAdapter adapter = new SMSMethodAdapter(mContext, R.layout.com_ralbetec_sms_type_item, listSMS);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        btnBack = (ImageButton) mParent.findViewById(R.id.com_ralbetec_btn_back);
        btnBack.setOnClickListener(this);

        return mParent;
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.com_ralbetec_btn_back) {
            finish();
        }
    }

    /**
     * Pops this fragment off the back stack and leaves the hosting activity running.
     */
    private void finish() {
        getFragmentManager().popBackStack();
    }
}
