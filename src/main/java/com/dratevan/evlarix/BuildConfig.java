package com.dratevan.evlarix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
