/*
 * Fills in and submits the request-greeting form. It checks the error each invalid field gets and
 * that such submits post nothing. It then checks that a valid submit is posted with its three
 * values and clears the form, while a failed post leaves the fields as typed.
 */
package com.symeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.symeza.android.activity.RequestGreetingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RequestGreetingTest extends AppTestSupport {
    private RequestGreetingActivity screen;

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void submit(String name, String email, String request) {
        field(R.id.etRequestGreetionName).setText(name);
        field(R.id.etRequestGreetionEmail).setText(email);
        field(R.id.etRequestGreetingRequestGreting).setText(request);
        // Old errors are cleared before each submit, so error() reads only what this submit set
        // and not a leftover from an earlier case.
        for (int id : new int[]{R.id.etRequestGreetionName, R.id.etRequestGreetionEmail, R.id.etRequestGreetingRequestGreting}) {
            field(id).setError(null);
        }
        screen.findViewById(R.id.btnRequestGreetingSubmit).performClick();
    }

    private String error(int id) {
        return field(id).getError() == null ? null : field(id).getError().toString();
    }

    @Test
    public void eachBadFieldGetsItsErrorAndNothingIsSent() throws Exception {
        screen = Robolectric.buildActivity(RequestGreetingActivity.class).setup().get();
        // Requests recorded before this test's submits, so the final check counts only new ones.
        int before = server.requests().size();
        // A name of one space must give the empty error, not the not-valid one.
        submit(" ", "ann@example.com", "A birthday card");
        assertEquals("Name is Empty", error(R.id.etRequestGreetionName));
        submit("Ann", "", "A birthday card");
        assertEquals("Email is Empty", error(R.id.etRequestGreetionEmail));
        submit("Ann", "ann@example.com", "");
        assertEquals("Request Greeting is Empty", error(R.id.etRequestGreetingRequestGreting));
        // A digit in the name makes it not valid.
        submit("Ann 3", "ann@example.com", "A birthday card");
        assertEquals("Name is Not valid", error(R.id.etRequestGreetionName));
        submit("Ann", "ann@example", "A birthday card");
        assertEquals("Email is not valid", error(R.id.etRequestGreetionEmail));
        assertNull(error(R.id.etRequestGreetionName));
        // The pause gives any wrongly sent request time to be recorded before the count is
        // compared.
        Thread.sleep(200);
        assertEquals(before, server.requests().size());
    }

    @Test
    public void aValidRequestIsPostedAndTheFormCleared() throws Exception {
        screen = Robolectric.buildActivity(RequestGreetingActivity.class).setup().get();
        submit("Ann Lee", "ann@example.com", "A card for a new baby");
        await(() -> "Your request Successfully Submit".equals(ShadowToast.getTextOfLatestToast()));
        // The most recently recorded request is the one just submitted, with its values under
        // name, email and request.
        Map<String, String> kept = server.requests().get(server.requests().size() - 1);
        assertEquals("Ann Lee", kept.get("name"));
        assertEquals("ann@example.com", kept.get("email"));
        assertEquals("A card for a new baby", kept.get("request"));
        assertEquals("", field(R.id.etRequestGreetionName).getText().toString());
        assertEquals("", field(R.id.etRequestGreetionEmail).getText().toString());
        assertEquals("", field(R.id.etRequestGreetingRequestGreting).getText().toString());

        cutNetwork();
        // With the network cut, the same submit must show the failure toast and keep the typed
        // values, unlike the success above, which cleared them.
        submit("Ann Lee", "ann@example.com", "A card for a new baby");
        await(() -> "Some thing is wrong try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ann Lee", field(R.id.etRequestGreetionName).getText().toString());
    }
}
