// Stand-in for the Amazon in-app purchasing SDK's SubscriptionPeriod, written from its callers.
package com.amazon.inapp.purchasing;

import java.util.Date;

public final class SubscriptionPeriod {
    private final Date startDate;
    private final Date endDate;

    /** A period; endDate is null while the subscription is active. */
    public SubscriptionPeriod(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    @Override
    public String toString() {
        return startDate + " - " + endDate;
    }
}
