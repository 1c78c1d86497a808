/*
 * Abstract common parent type for the main-page fragments.
 */
package com.rennozo.smarticecap.fragment.mainpage;

import com.rennozo.smarticecap.fragment.BaseFragment;

public abstract class MainPageBaseFragment extends BaseFragment
{
}
