package com.work.yangwaba;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name, prefixed with the app package so that it stays unique on the device.
     */
    public static final String JPUSH_MESSAGE="com.work.yangwaba.permission.JPUSH_MESSAGE";
  }
}
