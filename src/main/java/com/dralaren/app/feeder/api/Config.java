package com.dralaren.app.feeder.api;

public class Config {
  private static final String API_HOST = "https://push-system.example";
  private static final String AP_HOST = "http://192.168.168.1:81";
  private static final String FIRMWARE_HOST = "http://firmware.vendor.example:808";
  private static final boolean SHOW_MCU = true;

  /**
   * Fixed at compile time, so this always returns true.
   */
  public static boolean showMcu() {
    return SHOW_MCU;
  }

  /**
   * The push server; system property feeder.push overrides it (as feeder.ap and feeder.firmware
   * do for the two below).
   */
  public static String apiHost() {
    return System.getProperty("feeder.push", API_HOST);
  }

  /**
   * The feeder's own web server on its access point.
   */
  public static String apHost() {
    return System.getProperty("feeder.ap", AP_HOST);
  }

  public static String firmwareHost() {
    return System.getProperty("feeder.firmware", FIRMWARE_HOST);
  }
}
