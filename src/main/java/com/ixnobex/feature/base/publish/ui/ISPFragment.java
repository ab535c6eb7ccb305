/*
 * Lets an implementer return a Fragment for itself through asFragment.
 */
package com.ixnobex.feature.base.publish.ui;

import androidx.fragment.app.Fragment;

public interface ISPFragment {
    Fragment asFragment();
}
