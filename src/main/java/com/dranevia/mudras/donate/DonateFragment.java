/*
 * Shows the three donation amounts as radio buttons labelled with the store prices from its
 * "inAppDetails" argument and, when the pay button is clicked while online, passes the selected
 * amount to the host through DonateListener. The arguments are built by newInstance and must hold
 * that JSON array; the host must implement DonateListener, since a failed cast leaves listener
 * null.
 */
package com.dranevia.mudras.donate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dranevia.mudras.R;
import com.dranevia.mudras.viewrender.RenderText;
import com.dranevia.utils.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DonateFragment extends Fragment{

    private RadioGroup radioGroup;
    /**
     * Stays 5 until a radio button is checked; the values 2, 5 and 10 match the ones
     * LaunchBillingActivityByPrice accepts.
     */
    private int price = 5;
    private RadioButton price_one, price_two, price_three;
    private TextView pay_amount;
    private DonateListener listener;
    private RenderText renderText;
    private Activity mActivity;
    private LinearLayout viewContainer;
    
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.donate_amount_selection, container, false);
        radioGroup = (RadioGroup) view.findViewById(R.id.radigroupbtn);
        price_one = (RadioButton) view.findViewById(R.id.price_one);
        price_two = (RadioButton) view.findViewById(R.id.price_two);
        price_three = (RadioButton) view.findViewById(R.id.price_three);
        pay_amount = (TextView) view.findViewById(R.id.pay_amount);
        viewContainer = (LinearLayout) view.findViewById(R.id.view_container);

        Bundle info = getArguments();
        String productDetails = info.getString("inAppDetails");
        SetCurrency(productDetails);
        // perform set on checked change listener event on RadioGroup
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup arg0, int id) {
                // price_one maps to 2, price_two to 5 and any other checked id to 10.
                if (id == R.id.price_one) {
                    price = 2;
                } else if (id == R.id.price_two) {
                    price = 5;
                } else {
                    price = 10;
                }
            }
        });
        pay_amount.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                CallAction();
            }
        });
        return view;
    }

    private void CallAction(){
        // NetworkUtil reports online status as the string "ONLINE"; in any other state only a
        // toast is shown.
        if (NetworkUtil.getConnectivityStatusString(mActivity).equalsIgnoreCase("ONLINE"))listener.PayAmount(price);
        else Toast.makeText(mActivity, getResources().getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for toasts and the connectivity check, and cleared again in onDetach.
        this.mActivity=activity;
        super.onAttach(activity);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        /*  with try block we are checking : if activity has implemented listener or not
         if not then this will throw cast class exception.   */
        try{
            listener = (DonateListener)context;
        }catch(ClassCastException e){

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity=null;
    }

    /**
     * Labels each radio button with the localized price of its product id, e.g. donate_2 goes to
     * price_two; unknown ids are skipped and a parse error stops labelling at that item.
     */
    private void SetCurrency(String productData) {
        try {
            JSONArray productDetails = new JSONArray(productData);
            int listSize = productDetails.length();
            for (int i = 0; i < listSize; i++) {
                JSONObject eachObj = productDetails.getJSONObject(i);
                String productId = eachObj.getString("productId");
                String priceCurr = eachObj.getString("price");
                if (productId.equalsIgnoreCase("donate_1")) {
                    price_one.setText(priceCurr);
                } else if (productId.equalsIgnoreCase("donate_2")) {
                    price_two.setText(priceCurr);
                } else if (productId.equalsIgnoreCase("donate_3")) {
                    price_three.setText(priceCurr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fragment with the product JSON bundle as its arguments, which onCreateView reads.
     */
    public static Fragment newInstance(Bundle data) {
        Fragment fragment = new DonateFragment();
        fragment.setArguments(data);
        return fragment;
    }

}
