package com.zalbenix.chat.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.zalbenix.R;
import com.zalbenix.chat.easeui.widget.EaseTitleBar;

/**
 * Base of the chat fragments: finds the title bar, then builds the views (initView) and the
 * title bar and what goes with it (setupTitleBar).
 */
public abstract class EaseBaseFragment extends Fragment {

	protected EaseTitleBar titleBar;
	protected InputMethodManager inputMethodManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
		initView();
		setupTitleBar();
	}

	protected abstract void initView();

	protected abstract void setupTitleBar();

	protected void hideKeyboard2() {
		if (getActivity().getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
