/*
 * Declares one boolean config flag for rewarded SKU support, defaulting to true.
 */
package app.di;

public final class RewardedSkuFlags {
    public static ConfigFlag<Boolean> rewardedSkuEnabled = ConfigFlag.define("gads:rewarded_sku:enabled", true);
}
