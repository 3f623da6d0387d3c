package com.pridedor.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pridedor.ui.fragment.BaseFragment;
import com.pridedor.ui.listener.FragmentTransactionHandler;

/**
 * Activity hosting framework fragments in the container given by {@link #getFragmentContainerId()}.
 */
public class BaseActivity extends AppCompatActivity implements FragmentTransactionHandler {

    /**
     * This tag holds the runtime subclass name, not BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Activities without a fragment container keep 0.
     */
    public int getFragmentContainerId() {
        return 0;
    }

    public void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            // The call only runs when some view has focus; with no focused view the keyboard is
            // left as it is.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container may consume the press, e.g. to ask for confirmation.
        Fragment fragment = getFragmentManager().findFragmentById(getFragmentContainerId());
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) return;
        // Then the framework back stack is popped here, before the activity's own back handling.
        if (!getFragmentManager().popBackStackImmediate()) super.onBackPressed();
    }

    @Override
    public void executeTransaction(FragmentTransactionRunnable runnable) {
        // The runnable works against this activity's fragment manager and container.
        runnable.run(getFragmentManager(), getFragmentContainerId());
    }

    @Override
    public void displayFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        // replace removes whatever fragment currently sits in the container.
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), fragment);
        if (animate) transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Only transactions added to the back stack can be undone by the back press handled above.
        if (addToBackStack) transaction.addToBackStack(null);
        // commit is asynchronous, so the fragment appears once pending transactions run.
        // Committing after state has been saved throws IllegalStateException.
        transaction.commit();
    }

    @Override
    public void displayFragment(Fragment fragment, boolean addToBackStack) {
        // Animation defaults to on.
        displayFragment(fragment, addToBackStack, true);
    }

    @Override
    public void displayFragment(Fragment fragment) {
        // Adding to the back stack defaults to on.
        displayFragment(fragment, true);
    }
}
