/*
 * Declares host controls for the toolbar, its up arrow and navigation drawer lock.
 */
package com.pridedor.ui.listener;

import android.support.v7.widget.Toolbar;

public interface ActionBarHandler {

  void setHomeAsUpEnabled(boolean enable);

  void setNavigationDrawerLocked(boolean locked);

  boolean isNavigationDrawerLocked();

  Toolbar getToolbar();
}
