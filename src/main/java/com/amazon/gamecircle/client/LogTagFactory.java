package com.amazon.gamecircle.client;

/**
 * Create a Tag name for a Class that conforms to the log standard for the Amazon Games SDK.
 * Tags will be formatted as "AGS_{SubService}_{Classname}" A mapping of package names to subservice
 * tags is defined below.
 */
public final class LogTagFactory {
  private static final String PACKAGE_PREFIX = "com.amazon.gamecircle";

  private LogTagFactory() {
    // prevents instantiation
  }

  /**
   * Get a properly formatted log tag for a class, determining the subservice to use based on the
   * class package.
   *
   * @param clazz the class to generate the tag for.
   * @return a log tag in the form of AGS_{Subservice}_{Classname}.
   */
  public static String getTagForClass(Class clazz) {
    String subService = getSubServiceForPackage(clazz.getPackage());

    return getTagForClass(clazz, subService);
  }

  /**
   * Get a properly formatted log tag for a class, based upon an explicitly provided subservice tag.
   *
   * @param clazz the class to generate the tag for
   * @param subService the subservice string, may be null or empty
   * @return a log tag in the form of AGS_{Subservice}_{Classname}
   */
  public static String getTagForClass(Class clazz, String subService) {

    String formattedSubService;

    if (subService == null) {
      formattedSubService = "";
    } else {
      if (subService.length() > 0) {
        formattedSubService = "_" + subService;
      } else {
        formattedSubService = "";
      }
    }

    String simpleName = clazz.getSimpleName();

    return "AGS" + formattedSubService + "_" + simpleName;
  }

  /**
   * Get a subservice string tag based on a package name. Valid values listed below.
   *
   * @param aPackage the Package object to get the correct subservice for
   * @return a String corresponding to a subservice, one of AUTH, DM, AC, LB, SOC, OL, PROFILES, WS,
   *         ICON, or an empty string if none matches
   */
  private static String getSubServiceForPackage(Package aPackage) {
    String packageName = aPackage.getName();
    String subService = "";

    if (!packageName.startsWith(PACKAGE_PREFIX)) {
      subService = "";
    } else {
      String remainder = packageName.substring(PACKAGE_PREFIX.length());

      if (remainder.startsWith(".authentication")) {
        subService = "AUTH";
      } else if (remainder.startsWith(".data")) {
        subService = "DM";
      } else if (remainder.startsWith(".model.achievements")) {
        subService = "AC";
      } else if (remainder.startsWith(".model.leaderboards")) {
        subService = "LB";
      } else if (remainder.startsWith(".model.social")) {
        subService = "SOC";
      } else if (remainder.startsWith(".overlay")) {
        subService = "OL";
      } else if (remainder.startsWith(".service.achievements")) {
        subService = "AC";
      } else if (remainder.startsWith(".service.leaderboards")) {
        subService = "LB";
      } else if (remainder.startsWith(".service.profiles")) {
        subService = "PROFILES";
      } else if (remainder.startsWith(".service.storage")) {
        subService = "WS";
      } else if (remainder.startsWith(".service.savedgame")) {
        subService = "WS";
      } else if (remainder.startsWith(".whispersync")) {
        subService = "WS";
      } else if (remainder.startsWith(".icons")) {
        subService = "ICON";
      }
    }

    return subService;
  }
}
