/*
 * Adds and removes fragments through a FragmentHost, which supplies the fragment manager and an
 * optional container id. The default tag is the class name from StringHelper, so a fragment type
 * can be found again by its class.
 */
package com.valmelia.booking.lib.ui.dialogs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.valmelia.booking.lib.utils.StringHelper;

public class DialogFragmentHelper {

    private FragmentHost host;

    public DialogFragmentHelper(FragmentHost host) {
        this.host = host;
    }

    public void removeFragment(Class<? extends Fragment> clazz) {
        String tag = StringHelper.classNameOf(clazz);
        Fragment fragment = host.getFragmentManager().findFragmentByTag(tag);
        // Nothing happens when no fragment carries the tag; the removal is committed
        // asynchronously.
        if (fragment != null) {
            FragmentTransaction transaction = host.getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    public void addFragment(Fragment fragment) {
        addFragmentWithTag(fragment, StringHelper.classNameOf(fragment.getClass()));
    }

    public void addFragmentWithTag(Fragment fragment, String tag) {
        FragmentManager fragmentManager = host.getFragmentManager();

        Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
        Integer containerId = host.getContainerId();

        // Skips the add when a fragment with this tag is already added, so repeated calls do not
        // stack duplicates. commitAllowingStateLoss lets the add go ahead even after the host's
        // state is saved.
        if (oldFragment == null || !oldFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A null container id adds the fragment without a view container.
            if (containerId == null) {
                transaction.add(fragment, tag);
            } else {
                transaction.add(containerId, fragment, tag);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    public static abstract class FragmentHost {

        protected abstract FragmentManager getFragmentManager();

        protected Integer getContainerId() {
            return null;
        }

    }

}
