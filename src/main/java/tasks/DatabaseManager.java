/*
 * Running it asks the billing client to connect again, naming the data source as the one that
 * hears how the attempt ends.
 */
package tasks;

import billing.BillingDataSource;

/**
 * The task BillingDataSource posts after a failed billing setup (kind 2): it connects the billing
 * client again. Despite the name it has nothing to do with the database.
 */
public final class DatabaseManager implements Runnable {
    public final int kind;
    public final BillingDataSource dataSource;

    public DatabaseManager(int kind, BillingDataSource dataSource) {
        this.kind = kind;
        this.dataSource = dataSource;
    }

    @Override
    public final void run() {
        // The data source is its own connection listener, so a failure arrives back in its
        // onBillingSetupFinished, which can post another retry.
        dataSource.billingClient.startConnection(dataSource);
    }
}
