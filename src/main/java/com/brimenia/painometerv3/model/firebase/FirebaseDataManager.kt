/*
 * Keeps the signed-in user's data in the Firebase Realtime Database. It reads and writes registers
 * under the user's node and mirrors the logoutForced flag in both directions. Each call builds its
 * path from the current FirebaseAuth user and does nothing when no one is signed in. Results of
 * downloadData go to the single FirebaseListener set last, and forced-logout values go to
 * AppDataSource's local user.
 */
package com.brimenia.painometerv3.model.firebase

import com.brimenia.painometerv3.model.AppDataSource
import com.brimenia.painometerv3.model.entities.Register
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * Server copy of the signed-in user's data: users/<uid>/registers/<register uuid> and
 * users/<uid>/logoutForced.
 */
class FirebaseDataManager private constructor() {

    companion object {
        private const val USERS = "users"
        private const val REGISTERS = "registers"
        private const val LOGOUT_FORCED = "logoutForced"

        /**
         * Built eagerly with the companion, so getInstance() returns the same object on every
         * call.
         */
        private val instance = FirebaseDataManager()

        fun getInstance(): FirebaseDataManager = instance
    }

    private var firebaseListener: FirebaseListener? = null
    private var logoutForcedReference: DatabaseReference? = null

    // A logout forced by another session (account removal) reaches the screens through the local user
    private val logoutForcedListener = object : ValueEventListener {
        // Missing values and values that are not Booleans are ignored.
        override fun onDataChange(snapshot: DataSnapshot) {
            (snapshot.value as? Boolean)?.let { AppDataSource.getInstance().updateLoginStatusInLocal(it) }
        }

        override fun onCancelled(error: DatabaseError) {}
    }

    private fun userReference(): DatabaseReference? {
        val user = FirebaseAuth.getInstance().currentUser ?: return null
        return FirebaseDatabase.getInstance().getReference(USERS).child(user.uid)
    }

    fun initialize() {
        // Detaching from the old reference first means a second call, for example after another
        // sign-in, does not leave two listeners both writing to the local user.
        logoutForcedReference?.removeEventListener(logoutForcedListener)
        logoutForcedReference = userReference()?.child(LOGOUT_FORCED)
        logoutForcedReference?.addValueEventListener(logoutForcedListener)
    }

    fun forceLogoutInServer(logoutForced: Boolean) {
        userReference()?.child(LOGOUT_FORCED)?.setValue(logoutForced)
    }

    fun setFirebaseListener(listener: FirebaseListener) {
        firebaseListener = listener
    }

    /**
     * Reads the registers once; the listener gets null when there are none.
     */
    fun downloadData() {
        userReference()?.child(REGISTERS)?.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                @Suppress("UNCHECKED_CAST")
                val registers = if (snapshot.exists())
                    snapshot.children.map { Register.mapToRegister(it.value as Map<String, Any>) }
                else null
                // The listener must already be set through setFirebaseListener when this callback
                // fires, or the result is dropped.
                firebaseListener?.onDataLoaded(registers)
            }

            override fun onCancelled(error: DatabaseError) {
                firebaseListener?.onDataLoaded(null)
            }
        })
    }

    fun saveRegister(register: Register) {
        // Keyed by the register's uuid, so saving a register whose uuid already exists overwrites
        // that entry.
        userReference()?.child(REGISTERS)?.child(register.uuid)?.setValue(register.toMap())
    }

    fun deleteRegistersFromServer() {
        // Removes the whole registers node. The logoutForced flag beside it stays.
        userReference()?.child(REGISTERS)?.removeValue()
    }
}
