// Stand-in for the Amazon in-app purchasing SDK's Receipt, written from its callers.
package com.amazon.inapp.purchasing;

public final class Receipt {
    /** Kind of item a receipt is for. */
    public enum ItemType {
        CONSUMABLE, ENTITLED, SUBSCRIPTION
    }

    private final String sku;
    private final ItemType itemType;
    private final SubscriptionPeriod subscriptionPeriod;

    /** A receipt; subscriptionPeriod is null except for subscriptions. */
    public Receipt(String sku, ItemType itemType, SubscriptionPeriod subscriptionPeriod) {
        this.sku = sku;
        this.itemType = itemType;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() {
        return sku;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public SubscriptionPeriod getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
