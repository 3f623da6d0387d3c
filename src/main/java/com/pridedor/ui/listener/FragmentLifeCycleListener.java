/*
 * Declares a single no-argument callback signalling that a fragment has started.
 */
package com.pridedor.ui.listener;

public interface FragmentLifeCycleListener {

  void onFragmentStarted();
}
