/*
 * Stand-in for the AdColony SDK (an ad service): the listener that hears of a V4VC reward.
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
  void onAdColonyV4VCReward(String name, int amount);
}
