/*
 * Callback that receives a list of Register objects once loading ends.
 */
package com.brimenia.painometerv3.model.firebase;

import com.brimenia.painometerv3.model.entities.Register;

import java.util.List;

public interface FirebaseListener {
    void onDataLoaded(List<Register> registerList);
}
