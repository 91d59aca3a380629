/*
 * Guesses whether the device is rooted from three signs checked in order, returning true at the
 * first hit: build tags containing "test-keys", a superuser APK under /system/app, and any of
 * three su binary checks run through RootCheckExecutor.
 */
package com.ralbetec.gamesdk.v4.commons;

import android.os.Build;

import java.io.File;

public class RootDetector {
  private static String CLASS_NAME = RootDetector.class.getName();
  public static boolean isDeviceRooted() {

    // get from build info
    String buildTags = android.os.Build.TAGS;
    if (buildTags != null && buildTags.contains("test-keys")) {
      return true;
    }

    // check if /system/app/Superuser.apk is present
    if (hasSuperuserApk()) {
      return true;
    }

    // check for an su binary
    if (hasSuBinary()) {
      return true;
    }

    return false;
  }

  private static boolean hasTestKeys() {
    String buildTags = Build.TAGS;
    return buildTags != null && buildTags.contains("test-keys");
  }

  private static boolean hasSuperuserApk() {
    try {
      File file = new File("/system/app/Superuser.apk");
      return file.exists();
    } catch (Exception e1) {
      return false;
    }
  }

  private static boolean hasSuBinary() {
    // A fresh executor runs each check; a non-null result means su was found, and || stops at the
    // first one.
    if (new RootCheckExecutor().execute(RootCheckExecutor.RootCheckType.check_su_binaryxbin) != null || new RootCheckExecutor().execute(RootCheckExecutor.RootCheckType.check_su_binary) != null || new RootCheckExecutor().execute(RootCheckExecutor.RootCheckType.check_su_binary_simple) != null) {
      return true;
    }
    return false;
  }
}
