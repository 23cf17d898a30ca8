package com.teltero.evdavio.view3d;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Provides a simple indication of 3D sensor accuracy.
 */
public abstract class AccuracyIndicatorView extends FrameLayout
{

  /**
   * Only subclasses can construct this; they pass on the Context the view is made in.
   */
  protected AccuracyIndicatorView (Context context)
  {
    super (context);
  } // ctor
} // class AccuracyIndicatorView
