/*
 * Common abstract parent that makes every find-password step fragment a click listener.
 */
package com.rennozo.smarticecap.fragment.findpassword;

import android.view.View;

import com.rennozo.smarticecap.fragment.BaseFragment;

public abstract class FindPasswordBaseFragment extends BaseFragment implements View.OnClickListener {

}
