/*
 * Callback that AppDataSource invokes once the downloaded registers are stored.
 */
package com.brimenia.painometerv3.model;

public interface DataSourceListener {
    void onFirstConfigurationFinished();
}
