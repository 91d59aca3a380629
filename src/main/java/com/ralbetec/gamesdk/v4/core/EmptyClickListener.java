/*
 * Click listener whose onClick body is empty; it keeps a reference to the SDK but never reads it.
 */
package com.ralbetec.gamesdk.v4.core;

import android.view.View;

/**
 * Does nothing on click.
 */
final class EmptyClickListener implements View.OnClickListener {
  final RalbetecGameSDK outer;

  EmptyClickListener(final RalbetecGameSDK sdk) {
    this.outer = sdk;
  }

  @Override
  public void onClick(final View v) {
  }
}
