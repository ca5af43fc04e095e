/*
 * Stand-in for the AdColony SDK (an ad service): the listener that a video ad tells when its
 * video starts and finishes.
 */
package com.jirbo.adcolony;

public interface AdColonyVideoListener {
  void onAdColonyVideoStarted();

  void onAdColonyVideoFinished();
}
