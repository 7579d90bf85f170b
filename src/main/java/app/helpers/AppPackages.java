package app.helpers;

/**
 * The edition checks are constants: this build reports Standard, and isFreeEdition() is true.
 * proPackage and proPackageId hold the same string.
 */
public class AppPackages {

    public static final String basePackage = "org.ixvavel.android";
    public static final String packageName = basePackage;
    public static final String proPackage = basePackage + "." + "pro";
    public static final String demoPackage = basePackage + "." + "demo";
    public static final String proPackageId = basePackage + "." + "pro";

    public static final String providerAuthority = packageName + ".provider";

    /**
     * check current flavor is Lite version
     * @return is lite variant
     */
    public static boolean isLiteEdition() {
        return false;
    }

    /**
     * Check current flavor is Standard version
     * @return is standard variant
     */
    public static boolean isStandardEdition() {
        return true;
    }

    /**
     * check current flavor is Demo version
     * @return is demo variant
     */
    public static boolean isDemoEdition() {
        return false;
    }

    /**
     * check current flavor is PRO version
     * @return is pro variant
     */
    public static boolean isProEdition() {
        return false;
    }

    /**
     * Every edition except Pro counts as free, including Lite, Standard and Demo.
     */
    public static boolean isFreeEdition() { return !isProEdition(); }
}
