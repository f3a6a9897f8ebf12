/*
 * Base for fragments shown as overlay dialogs. Every enter and exit transition uses the dialog
 * fade animations. Subclasses pass view click streams through the transformers below, so the
 * fragment is dismissed before their own subscriber runs.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import rx.Observable;

public class AnimatedDialogFragment extends BaseFragment {

    public void dismissSelf() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        // commitNow removes the fragment synchronously, so it is already gone when the back stack
        // entry named after the runtime class is popped. Any entries above that entry are popped
        // with it.
        transaction.commitNow();
        fragmentManager.popBackStack(getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected Observable.Transformer<Void, Void> dismissTransformer() {
        return observable -> observable.doOnNext(t -> dismissSelf());
    }

    protected Observable.Transformer<Void, Void> throttledDismissTransformer() {
        return observable -> observable
                .compose(ViewRxTransformers.throttleClicks())
                .compose(dismissTransformer());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.fade_in_dialog : R.anim.fade_out_dialog);
    }
}
