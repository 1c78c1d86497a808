package com.rennozo.smarticecap.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of all fragments. Each time the view is created it inflates getLayoutId() into mView and
 * then calls init(), so init may look views up with findViewById and use getActivity().
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * The inflated layout; null until the view is first created.
	 */
	protected View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getLayoutId(), container, false);
		init();
		return mView;
	}

	/**
	 * 布局id
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化，在布局加载之后调用
	 */
	protected abstract void init();

	/**
	 * Looks the id up in mView.
	 */
	protected View findViewById(int id) {
		return mView.findViewById(id);
	}
}
