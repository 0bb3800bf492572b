/*
 * Implements DataStorage over Room. The four DAOs are taken from the database once in the
 * constructor, and each method passes its arguments straight to one DAO. The exceptions are the
 * hour computed for the current period and the ordered deletes of cleanDataBase. LiveData methods
 * return queries that Room reruns when their tables change, while the plain methods read or write
 * at once.
 */
package com.brimenia.painometerv3.model.room.dataManagement;

import androidx.lifecycle.LiveData;

import com.brimenia.painometerv3.model.DataStorage;
import com.brimenia.painometerv3.model.entities.Body;
import com.brimenia.painometerv3.model.entities.Register;
import com.brimenia.painometerv3.model.entities.Scale;
import com.brimenia.painometerv3.model.entities.User;
import com.brimenia.painometerv3.model.room.daos.BodyDao;
import com.brimenia.painometerv3.model.room.daos.RegisterDao;
import com.brimenia.painometerv3.model.room.daos.ScaleDao;
import com.brimenia.painometerv3.model.room.daos.UserDao;

import java.util.Calendar;
import java.util.List;

/**
 * The local store: each operation goes to its DAO. Writes must run off the main thread.
 */
public class RoomDataSource implements DataStorage {

    private final RegisterDao registerDao;
    private final BodyDao bodyDao;
    private final ScaleDao scaleDao;
    private final UserDao userDao;

    public RoomDataSource(AppDatabase database) {
        registerDao = database.registerDao();
        bodyDao = database.bodyDao();
        scaleDao = database.scaleDao();
        userDao = database.userDao();
    }

    @Override
    public void saveRegister(Register registerData) {
        registerDao.insert(registerData);
    }

    @Override
    public void saveUser(User user) {
        userDao.insert(user);
    }

    @Override
    public void saveBody(Body body) {
        bodyDao.insert(body);
    }

    public void saveScale(Scale scale) {
        scaleDao.insert(scale);
    }

    /**
     * Returns the row directly rather than as LiveData, so by Room's default main-thread check it
     * also has to be called off the main thread.
     */
    public Register getRegister(String uuid) {
        return registerDao.getRegister(uuid);
    }

    public void updateRegister(Register register) {
        registerDao.update(register);
    }

    public Body getBody(String label) {
        return bodyDao.getBody(label);
    }

    public void setScaleAsCurrent(String label) {
        scaleDao.setAsCurrent(label);
    }

    public LiveData<List<Register>> getAllRegistersLiveData() {
        return registerDao.getAllLiveData();
    }

    public List<Register> getAllRegisters() {
        return registerDao.getAll();
    }

    public LiveData<Register> getTheLastRegister() {
        return registerDao.getLastRegister();
    }

    /**
     * The period is the current clock hour: a register's uuid holds the millis of the start of
     * its hour.
     */
    public LiveData<List<Register>> getCurrentPeriodRegisters() {
        // Example: called at 10:37:12.500 local time, the three set calls give 10:00:00.000 of
        // that day, and that instant's millis, as a string, are what the query receives.
        Calendar hourStart = Calendar.getInstance();
        hourStart.set(Calendar.MINUTE, 0);
        hourStart.set(Calendar.SECOND, 0);
        hourStart.set(Calendar.MILLISECOND, 0);
        return registerDao.getCurrentPeriodRegisters(String.valueOf(hourStart.getTimeInMillis()));
    }

    public void updateLoginStatus(boolean logoutForced) {
        // MainActivity's observer of getUser() acts on this flag once the user row carries it.
        userDao.updateLoginStatus(logoutForced);
    }

    public LiveData<User> getUser() {
        return userDao.getUser();
    }

    public LiveData<List<Register>> getMaxRegisters() {
        return registerDao.getMaxRegisters();
    }

    public LiveData<List<Register>> getBodyLabelRegisters(String label, long since) {
        return registerDao.getBodyLabelRegisters(label, since);
    }

    /**
     * Registers go before bodies, which they reference.
     */
    public void cleanDataBase() {
        // With foreign keys on, deleting bodies first would fail while registers still point at
        // them.
        registerDao.clean();
        bodyDao.clean();
        scaleDao.clean();
        userDao.clean();
    }
}
