/*
 * Declares ways to show a fragment, optionally back-stacked and animated, or to run custom
 * transaction code.
 */
package com.pridedor.ui.listener;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.annotation.IdRes;

public interface FragmentTransactionHandler {

  void executeTransaction(FragmentTransactionRunnable runnable);

  void displayFragment(Fragment fragment, boolean addToBackStack, boolean animate);

  void displayFragment(Fragment fragment, boolean addToBackStack);

  void displayFragment(Fragment fragment);

  interface FragmentTransactionRunnable {

    /**
     * Gets the manager and container view ID so custom code can place fragments in that container.
     */
    void run(FragmentManager manager, @IdRes int containerId);
  }
}
