/*
 * Abstract Fragment base for the app's screens. Its only override, onActivityCreated, just calls
 * the superclass.
 */
package com.belrevik.livenewst.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}   
}
