/*
 * Declares Snackbar factories taking message text or a string resource, each with or without an
 * explicit duration.
 */
package com.pridedor.ui.listener;

import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;

public interface SnackHandler {

  Snackbar makeSnack(String message);

  Snackbar makeSnack(String message, int duration);

  Snackbar makeSnack(@StringRes int resId);

  Snackbar makeSnack(@StringRes int resId, int duration);
}
