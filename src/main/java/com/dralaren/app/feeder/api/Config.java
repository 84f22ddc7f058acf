package com.dralaren.app.feeder.api;

public class Config {
  private static final String API_HOST = "https://push-system.example";
  private static final boolean SHOW_MCU = true;

  /**
   * Fixed at compile time, so this always returns true.
   */
  public static boolean showMcu() {
    return SHOW_MCU;
  }

  public static String apiHost() {
    return API_HOST;
  }
}
