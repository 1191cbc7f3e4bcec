/**
 * Builds tagged request strings, e.g. prefixDemerit("123") gives "JPJD:-:123".
 */
public class JpjPrefixes {
  public static String prefixDemerit(String merit) {
    return "JPJD:-:" + merit;
  }

  public static String prefixLicense(String lic) {
    return "JPJLE:-:" + lic;
  }

  public static String getPlatesTag() {
    return "JPJLVP";
  }
}
