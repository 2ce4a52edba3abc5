/*
 * Holds the application-wide objects: one BillingDataSource for the subscription SKUs and one
 * change notifier, both made with the container. It also opens the shared database on request.
 * databaseManager() hands the database manager a reference back to this container each time it is
 * called.
 */
package core;

import app.breathing.DatabaseManager;
import app.breathing.RoundsDbHelper;

import billing.BillingDataSource;

import origo.swh.SHApplication;

import repository.DatabaseChangeNotifier;

/**
 * The application's container, built once in SHApplication.onCreate: it holds the one billing
 * data source that every screen shares.
 */
public final class AppContainer {
    public final BillingDataSource billingDataSource;

    public final SHApplication application;

    /**
     * Tells the screens that an import has changed the database.
     */
    public final DatabaseChangeNotifier changeNotifier = new DatabaseChangeNotifier();

    public AppContainer(SHApplication application) {
        this.application = application;
        billingDataSource = new BillingDataSource(application, SHApplication.subscriptionSkus);
    }

    /**
     * The open database, for the other versions' screens: set up here when such a screen starts
     * before MainActivity has done it.
     */
    public DatabaseManager databaseManager() {
        // Every call initializes the singleton with a new helper and opens the database before
        // returning it.
        DatabaseManager.initializeInstance(new RoundsDbHelper(application));
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        databaseManager.openDatabase();
        // The manager is given this container on every call, not only the first.
        databaseManager.container = this;
        return databaseManager;
    }
}
