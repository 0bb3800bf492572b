/*
 * Declares write operations for storing a register, a user and a body, none of which returns a
 * value.
 */
package com.brimenia.painometerv3.model;

import com.brimenia.painometerv3.model.entities.Body;
import com.brimenia.painometerv3.model.entities.Register;
import com.brimenia.painometerv3.model.entities.User;

public interface DataStorage {

    void saveRegister(Register registerData);

    void saveUser(User user);

    void saveBody(Body body);

}
