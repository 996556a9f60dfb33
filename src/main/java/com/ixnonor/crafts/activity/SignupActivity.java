/*
 * Collects sign-up details from a portrait-only form and posts some of them as form fields with
 * Ion. A click on the sign-up button runs attemptSignup, which calls validateInputs first; if that
 * fails, showLoginFailed shows a toast and re-enables the button. If it passes, the button stays
 * disabled while the request is in flight. The asynchronous callback then either reports failure
 * and re-enables the button, or re-enables it and closes the activity.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.koushikdutta.async.future.FutureCallback;

import com.koushikdutta.ion.Ion;

import learning.guitar.chords.R;

public class SignupActivity extends AppCompatActivity {
    /**
     * Its trimmed text is sent as categoryRequest, and it is one of the two fields validateInputs
     * requires.
     */
    EditText userName;
    EditText inputName;
    EditText inputSecondName;
    EditText inputAddress;
    EditText inputEmail;
    EditText inputMobile;
    EditText inputPassword;
    EditText inputReEnterPassword;

    Button signupButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity lays out in portrait from its first frame.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        userName = (EditText) findViewById(R.id.user_name);
        inputName = (EditText) findViewById(R.id.input_name);
        inputSecondName = (EditText) findViewById(R.id.input_second_name);
        inputAddress = (EditText) findViewById(R.id.input_address);
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputMobile = (EditText) findViewById(R.id.input_mobile);
        inputPassword = (EditText) findViewById(R.id.input_password);
        inputReEnterPassword = (EditText) findViewById(R.id.input_reEnterPassword);
        signupButton = (Button) findViewById(R.id.btn_signup);
        TextView linkLogin = (TextView) findViewById(R.id.link_login);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignup();
            }
        });

    }

    /**
     * Both a validation failure and a network failure end here, and re-enabling the button is what
     * lets the user retry after attemptSignup has disabled it.
     */
    public void showLoginFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        signupButton.setEnabled(true);
    }

    public void attemptSignup() {
        if (!validateInputs()) {
            showLoginFailed();
            return;
        } else {
            // Disabling here blocks a second submission while the request is pending; only the
            // callback or showLoginFailed turns the button back on.
            signupButton.setEnabled(false);

            String fullname = inputName.getText().toString().trim();
            String secondName = inputSecondName.getText().toString().trim();
            String phoneNo = userName.getText().toString().trim();
            String streetAddress = inputAddress.getText().toString().trim();
            String email = inputEmail.getText().toString().trim();
            String city = inputMobile.getText().toString().trim();
            String password = inputPassword.getText().toString().trim();
            String reEnterPassword = inputReEnterPassword.getText().toString().trim();
            String name = fullname + " " + secondName;
            // The body parameters take a list of values per key; each key here carries exactly one
            // value.
            Map<String, List<String>> postData = new HashMap<String, List<String>>();
            postData.put("action", Arrays.asList("signup"));
            postData.put("email", Arrays.asList(email));
            postData.put("categoryRequest", Arrays.asList(phoneNo));
            // The checkbox is read at send time, so a change made just before tapping is included;
            // checked sends "1", unchecked "0".
            boolean newslettersuggest = ((CheckBox) findViewById(R.id.checkbox_verify)).isChecked();
            if (newslettersuggest){
                postData.put("newsletter", Arrays.asList("1"));
            } else {
                postData.put("newsletter", Arrays.asList("0"));
            }

            // The app's package name goes in the appname field.
            postData.put("appname", Arrays.asList(getPackageName()));

            // The request runs asynchronously, so attemptSignup returns at once and the outcome
            // arrives only through the callback below.
            Ion
                    .with(getApplicationContext())
                    .load("POST", "https://backend.example/otherapps/videoFeeds/makeup_json.php")
                    .setHeader("bolton", getString(R.string.colour))
                    .setBodyParameters(postData)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        // A failed request shows the failure and keeps the screen open, so the
                        // user can try again. Otherwise the button is re-enabled and the screen
                        // closes.
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // A non-null exception covers a failed request and also a reply that
                            // cannot be parsed as JSON. The content of result is never inspected,
                            // so any JSON reply is treated as success.
                            if (e != null) {
                                showLoginFailed();
                                return;
                            }
                            try {
                                signupButton.setEnabled(true);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            try {
                                finish();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Only the email and user-name fields are checked. Both checks always run, so both errors can
     * show at once, and each call sets or clears the error on both fields, so stale errors
     * disappear.
     */
    public boolean validateInputs() {
        boolean valid = true;
        String userNameText = userName.getText().toString().trim();
        String inputNameText = inputName.getText().toString();
        String inputSecondNameText = inputSecondName.getText().toString();
        String inputAddressText = inputAddress.getText().toString();
        String inputEmailText = inputEmail.getText().toString();
        String inputMobileText = inputMobile.getText().toString();
        String inputPasswordText = inputPassword.getText().toString();
        String spinnerTypeText = inputReEnterPassword.getText().toString();

        boolean isValidEmail = !inputEmailText.isEmpty()
                && Patterns.EMAIL_ADDRESS.matcher(inputEmailText).matches();
        if (isValidEmail) {
            inputEmail.setError(null);
        } else {
            inputEmail.setError("enter a valid email address");
            valid = false;
        }

        if (userNameText.isEmpty()) {
            userName.setError("Cannot be empty");
            valid = false;
        } else {
            userName.setError(null);
        }

        return valid;
    }

}
