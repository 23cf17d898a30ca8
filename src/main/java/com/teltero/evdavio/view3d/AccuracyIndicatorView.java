package com.teltero.evdavio.view3d;

import android.widget.FrameLayout;

/**
 * Provides a simple indication of 3D sensor accuracy.
 */
public abstract class AccuracyIndicatorView extends FrameLayout
{

  /**
   * Only subclasses can construct this; no Context is passed to the superclass.
   */
  protected AccuracyIndicatorView ()
  {
    super (null);
  } // ctor
} // class AccuracyIndicatorView
