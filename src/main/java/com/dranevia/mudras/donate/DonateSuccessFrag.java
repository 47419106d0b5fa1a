/*
 * Displays the donation success layout; DonateActivity adds it under the tag "donate_success"
 * after an OK purchase result.
 */
package com.dranevia.mudras.donate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranevia.mudras.R;

public class DonateSuccessFrag extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.donate_success, container, false);
    }
}
