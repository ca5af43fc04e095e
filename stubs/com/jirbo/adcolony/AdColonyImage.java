/*
 * Stand-in for the AdColony SDK's image (an ad service): a bitmap decoded from a file.
 */
package com.jirbo.adcolony;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

class AdColonyImage {

  Bitmap bitmap;
  int width;
  int height;

  AdColonyImage(String filepath) {
    bitmap = BitmapFactory.decodeFile(filepath);
    width = bitmap.getWidth();
    height = bitmap.getHeight();
  }

  void resize(double scale) {
    width = (int) (width * scale);
    height = (int) (height * scale);
    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
  }

  void draw(Canvas c, int x, int y) {
    c.drawBitmap(bitmap, x, y, null);
  }
}
