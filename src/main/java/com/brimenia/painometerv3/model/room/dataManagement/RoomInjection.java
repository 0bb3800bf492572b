package com.brimenia.painometerv3.model.room.dataManagement;

import android.content.Context;

import androidx.room.Room;

/**
 * Singleton holding the local database and its data source.
 */
public class RoomInjection {

    private static final String DATABASE_NAME = "painometer.db";
    private static final RoomInjection instance = new RoomInjection();

    private Context applicationContext;
    /**
     * volatile so threads other than the initializing one see the built source.
     */
    private volatile RoomDataSource dataSource;

    private RoomInjection() {
    }

    public static RoomInjection getInstance() {
        return instance;
    }

    /**
     * Builds the database once per application, so every screen observes the same instance.
     */
    public void initialize(Context context) {
        // The application context is one object for all screens, so only the first call builds a
        // database.
        if (applicationContext == context.getApplicationContext())
            return;
        applicationContext = context.getApplicationContext();
        AppDatabase database = Room.databaseBuilder(applicationContext, AppDatabase.class, DATABASE_NAME).build();
        dataSource = new RoomDataSource(database);
    }

    /**
     * Null until initialize() has run.
     */
    public RoomDataSource getDataSource() {
        return dataSource;
    }
}
