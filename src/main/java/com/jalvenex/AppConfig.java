package com.jalvenex;

/**
 * Keys of the outside services. The samples mark where the studio's own keys go.
 */
public class AppConfig
{
    public static String BelneBex_appId = "studio-belnebex-app-id";
    public static String BelneBex_appSecret = "studio-belnebex-app-secret";

    public static String AppsFlyer_devKey = "studio-appsflyer-dev-key";
    public static String Fabric_apiKey = "studio-fabric-api-key";

    public static String DevToDev_appId = "studio-devtodev-app-id";
    public static String DevToDev_secretKey = "studio-devtodev-secret-key";

    // The studio's Play public key (base64), in parts. None is made here, so the purchase
    // signature check refuses every purchase until the studio puts its own.
    public static String GooglePublicKey1 = "";
    public static String GooglePublicKeyJ = "";
    public static String GooglePublicKey2 = "";
    public static String GooglePublicKey3 = "";
}
