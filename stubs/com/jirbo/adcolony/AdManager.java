/*
 * Stand-in for the AdColony SDK's ad manager (an ad service): the zones that configure names, each
 * with one placeholder video that AdColonyVideo plays, and the SDK's images, which ship in the
 * app's assets (adcolony/) and are copied to its files folder. A zone's reward name, amount, daily
 * cap and play interval are plain settings that a test or the example sets; no server sends them.
 */
package com.jirbo.adcolony;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AdManager {

  ResourceGroup resources;
  ArrayList<VideoZoneInfo> zones = new ArrayList<VideoZoneInfo>();

  AdManager(Context context, String[] zone_ids) {
    resources = new ResourceGroup(context);
    for (String id : zone_ids)
      zones.add(new VideoZoneInfo(id));
  }

  /** The default video zone: the first one configured. */
  VideoZoneInfo findVideoZoneInfo() {
    return zones.isEmpty() ? null : zones.get(0);
  }

  public VideoZoneInfo findVideoZoneInfo(String id) {
    for (VideoZoneInfo z : zones)
      if (z.zone.equals(id))
        return z;
    return null;
  }

  boolean isVideoAvailable() {
    for (VideoZoneInfo z : zones) {
      VideoInfo v = z.chooseVideo();
      if (v != null && v.isReady())
        return true;
    }
    return false;
  }

  static class ResourceGroup {
    File dir;

    ResourceGroup(Context context) {
      dir = new File(context.getFilesDir(), "adcolony");
      dir.mkdirs();
      try {
        for (String name : context.getAssets().list("adcolony")) {
          InputStream in = context.getAssets().open("adcolony/" + name);
          OutputStream out = new FileOutputStream(new File(dir, name));
          byte[] buf = new byte[4096];
          for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
          out.close();
          in.close();
        }
      }
      catch (IOException e) {
        Log.e("AdColony", "resources not copied: " + e);
      }
    }

    boolean isReady(String name) {
      return get(name).file.isFile();
    }

    Resource get(String name) {
      return new Resource(new File(dir, name + ".png"));
    }
  }

  static class Resource {
    File file;

    Resource(File file) {
      this.file = file;
    }

    String filepath() {
      return file.getPath();
    }
  }

  public static class VideoZoneInfo {
    String zone;
    VideoInfo video = new VideoInfo();

    /** Settings: the zone offers V4VC while reward_amount > 0 and today's rewards are under play_cap. */
    public String reward_name;
    public int reward_amount;
    public int play_cap;
    /** A video plays on every play_interval-th request. */
    public int play_interval = 1;

    int cur_interval;
    int cur_plays;
    int cur_vc_plays;
    long day;

    VideoZoneInfo(String zone) {
      this.zone = zone;
    }

    String zone() {
      return zone;
    }

    int vcRewardAmount() {
      return reward_amount;
    }

    String vcRewardName() {
      return reward_name;
    }

    int vcPlaycap() {
      return play_cap;
    }

    boolean V4VCAvailable() {
      return reward_amount > 0 && getCurVCPlays() < play_cap;
    }

    /** The plays are counted per day. */
    void newDay() {
      long today = System.currentTimeMillis() / (24 * 3600 * 1000L);
      if (day != today) {
        day = today;
        cur_plays = 0;
        cur_vc_plays = 0;
      }
    }

    int getCurVCPlays() {
      newDay();
      return cur_vc_plays;
    }

    int getCurPlays() {
      newDay();
      return cur_plays;
    }

    void setCurPlays(int plays) {
      newDay();
      cur_plays = plays;
    }

    void awardVirtualCurrency() {
      newDay();
      ++cur_vc_plays;
      Log.i("AdColony", "award " + reward_amount + " " + reward_name + " in zone " + zone);
      if (AdColony.v4vc_listener != null)
        AdColony.v4vc_listener.onAdColonyV4VCReward(reward_name, reward_amount);
    }

    VideoInfo chooseVideo() {
      return video;
    }

    boolean updateCurInterval() {
      if (++cur_interval < play_interval)
        return false;
      cur_interval = 0;
      return true;
    }
  }

  public static class VideoInfo {
    /** The tracking URLs under each event key ("start", "complete"); a test may set them. */
    public JSON.JSObject properties = new JSON.JSObject(new JSONObject());

    /** The placeholder video needs no download. */
    boolean isReady() {
      return true;
    }
  }
}
