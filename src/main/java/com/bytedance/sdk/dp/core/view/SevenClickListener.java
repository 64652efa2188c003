/*
 * Calls onSevenClick when a view is clicked getClickCount times within getClickInterval
 * milliseconds, by keeping a rolling window of the latest click times and checking whether the
 * oldest one is still inside the interval.
 */
package com.bytedance.sdk.dp.core.view;

import android.os.SystemClock;
import android.view.View;

import com.bytedance.sdk.dp.proguard.util.LogUtils;

import java.util.Arrays;

public abstract class SevenClickListener implements View.OnClickListener {

  /**
   * 记录最近几次点击的时间,每次点击时数组向前移动一位
   */
  private long[] mHits;

  public SevenClickListener() {
  }

  @Override
  public void onClick(View v) {
    // 拷贝数组
    System.arraycopy(getHits(), 1, getHits(), 0, getHits().length - 1);
    // 获得系统开机到现在的时间毫秒
    getHits()[getHits().length - 1] = SystemClock.uptimeMillis();
    // 在间隔时间内连续点击指定次数(默认3000毫秒内7次)
    if (getHits()[0] >= (SystemClock.uptimeMillis() - getClickInterval())) {
      try {
        // 全部赋值0
        Arrays.fill(getHits(), 0);
      } catch (Throwable ignore) {
      }
      onSevenClick();
    }
  }

  protected void onSevenClick() {
    LogUtils.debug("On7ClickListener", "on seven click");
  }

  private long[] getHits() {
    if (mHits == null) {
      // 初始化长度为点击次数的数组
      mHits = new long[getClickCount()];
    }
    return mHits;
  }

  protected int getClickCount() {
    return 7;
  }

  protected long getClickInterval() {
    return 3000;
  }

}
