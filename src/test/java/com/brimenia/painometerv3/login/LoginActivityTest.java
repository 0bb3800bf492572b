package com.brimenia.painometerv3.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brimenia.painometerv3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void startsWithTheGoogleSignInButton() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        View button = activity.findViewById(R.id.sign_in_button_google);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.hasOnClickListeners());
    }
}
