/*
 * Single entry point through which the app reads and writes its data, backed by the Room data
 * source from RoomInjection and by the Firebase manager. Reads return the Room results directly,
 * many as LiveData, while most writes run as fire-and-forget Completables on background
 * schedulers. firstInitialization and deleteDataFromServerAndLocal instead return cold
 * Completables that do nothing until the caller subscribes. The first-login flow saves the user,
 * seeds the scales and downloads the server registers, then reports completion through the
 * DataSourceListener, so setListener must be called before that flow runs.
 */
package com.brimenia.painometerv3.model;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.brimenia.painometerv3.model.entities.Body;
import com.brimenia.painometerv3.model.entities.Register;
import com.brimenia.painometerv3.model.entities.Scale;
import com.brimenia.painometerv3.model.entities.User;
import com.brimenia.painometerv3.model.firebase.FirebaseDataManager;
import com.brimenia.painometerv3.model.room.dataManagement.RoomDataSource;
import com.brimenia.painometerv3.model.room.dataManagement.RoomInjection;
import com.brimenia.painometerv3.model.room.utilities.ScaleEnum;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AppDataSource {

    /**
     * saveRegister pushes to Firebase only for SAVE_IN_LOCAL_AND_SERVER; any other value,
     * including SAVE_IN_LOCAL_ONLY, keeps the write local.
     */
    public static final int SAVE_IN_LOCAL_ONLY = 1;
    public static final int SAVE_IN_LOCAL_AND_SERVER = 2;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AppDataSource instance = new AppDataSource();

    @Nullable
    private DataSourceListener listener;

    private AppDataSource() {
    }

    public static AppDataSource getInstance() {
        return instance;
    }

    public void setListener(@Nullable DataSourceListener listener) {
        this.listener = listener;
    }

    public Completable firstInitialization(User user) {
        // The steps run in order on the subscriber's thread, and completion means the download has
        // been started, not that it has finished.
        return Completable.create(emitter -> {
            saveUser(user);
            createScales();
            getDataFromServer();
            emitter.onComplete();
        });
    }

    public void deleteLocalData() {
        // Runs on the io scheduler, and no result or error is returned to the caller.
        Completable.create(emitter -> {
            RoomInjection.getInstance().getDataSource().cleanDataBase();
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void saveUser(User user) {
        RoomInjection.getInstance().getDataSource().saveUser(user);

        FirebaseDataManager dataManager = FirebaseDataManager.Companion.getInstance();
        // Passes false to forceLogoutInServer, the opposite of what deleteDataFromServerAndLocal
        // passes.
        dataManager.forceLogoutInServer(false);
    }

    private void createScales() {
        RoomDataSource dataSource = RoomInjection.getInstance().getDataSource();
        // Creates one Scale row for each ScaleEnum constant, copying its label, ratio and
        // default-current flag.
        for (ScaleEnum scale : ScaleEnum.values()) {
            dataSource.saveScale(new Scale(scale.getLabel(), scale.getRatio(), scale.isDefaultCurrentScale()));
        }
    }

    private void getDataFromServer() {
        FirebaseDataManager dataManager = FirebaseDataManager.Companion.getInstance();
        // Store the downloaded registers locally, then notify that the first setup is done
        dataManager.setFirebaseListener(list -> Completable.create(emitter -> {
            // A null list stores nothing, but the listener is still notified.
            if (list != null) {
                for (Register register : list) {
                    // The body row is ensured first, because the register refers to it by label.
                    createBodyIfNotExist(register.getBodyLabel());
                    RoomInjection.getInstance().getDataSource().saveRegister(register);
                }
            }
            listener.onFirstConfigurationFinished();
        }).subscribeOn(Schedulers.io())
                .subscribe());
        dataManager.downloadData();
    }

    public void saveRegister(Register newRegister, int saveInLocalOrServer) {
        Completable.create(emitter -> {
            try {
                RoomDataSource dataSource = RoomInjection.getInstance().getDataSource();
                Register oldRegister = dataSource.getRegister(newRegister.getUuid());
                // Upsert by uuid: an absent row is inserted, a stored row with an older createdAt
                // is replaced, and an equal or newer stored row is kept. For example, stored 1000
                // with incoming 2000 updates the row, while incoming 1000 or 900 leaves it
                // unchanged.
                if (oldRegister == null) {
                    createBodyIfNotExist(newRegister.getBodyLabel());
                    dataSource.saveRegister(newRegister);

                } else if (oldRegister.getCreatedAt() < newRegister.getCreatedAt()) {
                    dataSource.updateRegister(newRegister);
                }

                // The server push depends only on the flag, whether or not the local row changed.
                if (saveInLocalOrServer == SAVE_IN_LOCAL_AND_SERVER) {
                    FirebaseDataManager dataManager = FirebaseDataManager.Companion.getInstance();
                    dataManager.saveRegister(newRegister);
                }
            } catch (Exception e) {
                // Any exception from the lookup, the local write or the push is passed to the
                // emitter as an error.
                emitter.onError(e);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void createBodyIfNotExist(String bodyLabel) {
        RoomDataSource dataSource = RoomInjection.getInstance().getDataSource();
        Body body = dataSource.getBody(bodyLabel);
        // Because of this check, repeated labels yield a single Body row.
        if (body != null)
            return;

        dataSource.saveBody(new Body(bodyLabel));
    }

    public void setScaleAsCurrent(String label) {
        // Schedulers.single uses one shared thread, so successive calls are applied in submission
        // order.
        Completable.create(emitter -> {
            RoomInjection.getInstance().getDataSource().setScaleAsCurrent(label);
            emitter.onComplete();
        }).subscribeOn(Schedulers.single())
                .subscribe();
    }

    public LiveData<List<Register>> getAllRegistersLiveData() {
        return RoomInjection.getInstance().getDataSource().getAllRegistersLiveData();
    }

    public List<Register> getAllRegisters() {
        return RoomInjection.getInstance().getDataSource().getAllRegisters();
    }

    public LiveData<Register> getTheLastRegister() {
        return RoomInjection.getInstance().getDataSource().getTheLastRegister();
    }

    public void initializeLocalDB(Context context) {
        RoomInjection.getInstance().initialize(context);
    }

    /**
     * Unlike initializeLocalDB, this also prepares the Firebase manager.
     */
    public void initializeDataSources(Context context) {
        RoomInjection.getInstance().initialize(context);
        FirebaseDataManager.Companion.getInstance().initialize();
    }

    public LiveData<List<Register>> getCurrentPeriodRegisters() {
        return RoomInjection.getInstance().getDataSource().getCurrentPeriodRegisters();
    }

    public void updateLoginStatusInLocal(boolean newStatus) {
        // Uses the same single-thread scheduler as setScaleAsCurrent, so these writes are
        // serialised with it.
        Completable.create(emitter -> {
            RoomInjection.getInstance().getDataSource().updateLoginStatus(newStatus);
            emitter.onComplete();
        }).subscribeOn(Schedulers.single())
                .subscribe();
    }

    public LiveData<User> getUser() {
        return RoomInjection.getInstance().getDataSource().getUser();
    }

    public Completable deleteDataFromServerAndLocal() {
        // Local rows are cleared first, then the server registers are deleted and true is passed
        // to forceLogoutInServer. The caller chooses the thread when it subscribes.
        return Completable.create(emitter -> {
            RoomInjection.getInstance().getDataSource().cleanDataBase();
            FirebaseDataManager.Companion.getInstance().deleteRegistersFromServer();
            FirebaseDataManager.Companion.getInstance().forceLogoutInServer(true);
            emitter.onComplete();
        });
    }

    public LiveData<List<Register>> getMaxRegister() {
        return RoomInjection.getInstance().getDataSource().getMaxRegisters();
    }

    public LiveData<List<Register>> getBodyLabelRegisters(String label, long initialTimeMillis) {
        return RoomInjection.getInstance().getDataSource().getBodyLabelRegisters(label, initialTimeMillis);
    }
}
