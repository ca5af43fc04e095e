/*
 * Stand-in for the AdColony SDK (an ad service): the video player on tablets, over the game.
 */
package com.jirbo.adcolony;

public class AdColonyOverlay extends AdColonyVideo {
}
