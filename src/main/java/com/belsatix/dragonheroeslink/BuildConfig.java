package com.belsatix.dragonheroeslink;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
