/*
 * Room entity for table "registro", holding one pain value for a body label, scale, user and
 * treatment code at a creation time. The constructor derives the primary key from the body label
 * and the creation hour. toMap and mapToRegister convert to and from a string-keyed map using the
 * shared key constants. getDayDate gives the local midnight of the creation day.
 */
package com.brimenia.painometerv3.model.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The foreign key ties each row's bodyLabel to a label in table body, and the named index on
 * bodyLabel supports that link and lookups by label.
 */
@Entity(tableName = "registro",
foreignKeys = @ForeignKey(entity = Body.class,
parentColumns = "label",
childColumns = "bodyLabel"),
indices = @Index(value = "bodyLabel", name = "bodyLabel_index"))
public class Register {

    /**
     * Map keys shared by toMap and mapToRegister, so both sides read and write the same names.
     */
    @Ignore
    private static final String UUID_ENTRY = "uuid";
    @Ignore
    private static final String BODY_LABEL_ENTRY = "bodyLabel";
    @Ignore
    private static final String SCALE_LABEL_ENTRY = "scaleLabel";
    @Ignore
    private static final String VALUE_ENTRY = "value";
    @Ignore
    private static final String CREATED_AT_ENTRY = "createdAt";
    @Ignore
    private static final String USER_UUID_ENTRY = "userUUID";
    @Ignore
    private static final String TREATMENT_CODE_ENTRY = "treatmentCode";

    @PrimaryKey
    @NonNull
    private String uuid;

    @NonNull
    private String bodyLabel;
    @NonNull
    private String scaleLabel;
    @NonNull
    private int value;
    @NonNull
    private String userUUID;
    @NonNull
    private String treatmentCode;
    @NonNull
    private long createdAt;

    /**
     * Room is told to skip this constructor; it sets only uuid, leaving the other strings null and
     * the numbers 0 until setters run.
     */
    @Ignore
    public Register() {
        this.uuid = "";
    }

    public Register(@NonNull String treatmentCode, @NonNull String bodyLabel, @NonNull String scaleLabel,
                    @NonNull String userUUID, @NonNull int value, @NonNull long createdAt) {
        // The id is derived here, not passed in; generateUUID also assigns this.uuid as a side
        // effect.
        this.uuid = generateUUID(bodyLabel, createdAt);
        this.treatmentCode = treatmentCode;
        this.bodyLabel = bodyLabel;
        this.scaleLabel = scaleLabel;
        this.userUUID = userUUID;
        this.value = value;
        this.createdAt = createdAt;
    }

    // One id per body label and hour: the timestamp is truncated to the start of its hour
    private String generateUUID(String bodyLabel, long createdAt) {
        // Calendar.getInstance uses the default time zone, so the hour boundary is local; e.g.
        // createdAt at 10:47:12.345 becomes 10:00:00.000 of the same day.
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(createdAt);
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);
        this.uuid = bodyLabel + "_" + rightNow.getTimeInMillis();
        return this.uuid;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    public void setUuid(@NonNull String uuid) {
        this.uuid = uuid;
    }

    @NonNull
    public String getBodyLabel() {
        return bodyLabel;
    }

    public void setBodyLabel(@NonNull String bodyLabel) {
        this.bodyLabel = bodyLabel;
    }

    @NonNull
    public String getScaleLabel() {
        return scaleLabel;
    }

    public void setScaleLabel(@NonNull String scaleLabel) {
        this.scaleLabel = scaleLabel;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @NonNull
    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(@NonNull String userUUID) {
        this.userUUID = userUUID;
    }

    @NonNull
    public String getTreatmentCode() {
        return treatmentCode;
    }

    public void setTreatmentCode(@NonNull String treatmentCode) {
        this.treatmentCode = treatmentCode;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Clears every field below the day, so 23:30 and 00:05 on the same local date both give that
     * date's 00:00.
     */
    public Date getDayDate() {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(this.createdAt);
        rightNow.set(Calendar.MILLISECOND, 0);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.HOUR_OF_DAY, 0);
        return rightNow.getTime();
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * value goes in boxed as an Integer and createdAt as a Long; uuid is included but
     * mapToRegister does not read it back.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put(UUID_ENTRY, uuid);
        result.put(BODY_LABEL_ENTRY, bodyLabel);
        result.put(SCALE_LABEL_ENTRY, scaleLabel);
        result.put(VALUE_ENTRY, value);
        result.put(USER_UUID_ENTRY, userUUID);
        result.put(TREATMENT_CODE_ENTRY, treatmentCode);
        result.put(CREATED_AT_ENTRY, createdAt);

        return result;
    }

    /**
     * The value entry must hold a Long and createdAt a non-null Long, or the casts and unboxing
     * throw; the uuid is recomputed from bodyLabel and createdAt rather than taken from the map.
     */
    public static Register mapToRegister(final Map<String, Object> map) {
        return new Register(
                (String) map.get(TREATMENT_CODE_ENTRY),
                (String) map.get(BODY_LABEL_ENTRY),
                (String) map.get(SCALE_LABEL_ENTRY),
                (String) map.get(USER_UUID_ENTRY),
                ((Long) map.get(VALUE_ENTRY)).intValue(),
                (long) map.get(CREATED_AT_ENTRY)
        );
    }
}
