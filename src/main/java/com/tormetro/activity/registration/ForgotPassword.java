/*
 * Activity that takes an email address and asks the server to send a password reset. onCreate
 * binds the views and wires two clicks: one returns to Login, the other validates the email and
 * issues the request. The activity passes itself as the APIResponseListner, so the server's answer
 * arrives in onRequestSuccess or onRequestError, each of which only shows an alert. Validation
 * failures open a CustomMessageAlertDialog whose OK button comes back to onOkClicked.
 */
package com.tormetro.activity.registration;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetro.R;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.network.VollyStringAPICAll;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.IntentFunction;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.RestoConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity implements CustomMessageAlertDialog.OnDialogFragmentClickListener, APIResponseListner {

    EditText Email;
    TextView Already_User;
    Button Reset_Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        UIModification.FullScreenWithTransparentStatusBar(ForgotPassword.this);
        UIModification.HideKeyboard(ForgotPassword.this);

        Email = findViewById(R.id.email);

        Already_User = findViewById(R.id.already_user);
        Already_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentFunction.GoToBack(ForgotPassword.this,Login.class);
            }
        });

        Reset_Password = findViewById(R.id.btn_reset_password);
        Reset_Password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before any validation, so an offline user gets the toast
                // even when the field is empty.
                if(RestoConstants.isOnline(ForgotPassword.this)){
                    // An empty field and a pattern mismatch both show the same message.
                    if(Email.getText().length()==0){
                        CustomMessageAlertDialog.newInstance("Error","Incorrect email format. Please provide a valid email address.", ForgotPassword.this).show(getSupportFragmentManager(), "dialog");
                    }else if(!Email.getText().toString().trim().matches(staticObjects.emailPattern)){
                        CustomMessageAlertDialog.newInstance("Error","Incorrect email format. Please provide a valid email address.", ForgotPassword.this).show(getSupportFragmentManager(), "dialog");
                    }else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("value", Email.getText().toString());
                            // The activity itself is the listener argument, which is how the
                            // outcome reaches the two callbacks at the end of this class.
                            new VollyStringAPICAll(ForgotPassword.this, true, URL.baseurl + "forgotPassword", null, jsonObject, 2, ForgotPassword.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    Toast.makeText(ForgotPassword.this,"No internet connection",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onOkClicked(CustomMessageAlertDialog alertDialog) {
        alertDialog.dismiss();
    }

    @Override
    public void onRequestSuccess(String response, APIActions.ApiActions tag) {
        Log.d("RESPONSE", response);
        AlertUtils.ShowAlert(getSupportFragmentManager(), "Password Sent", "Password sent. Please check your email.");
    }

    @Override
    public void onRequestError(String response, APIActions.ApiActions tag) {
        AlertUtils.ShowAlert(getSupportFragmentManager(),"Forgot password", "Sorry, this email is not associated with any user. Please try again.");
        Log.d("RESPONSE", response);
    }
}
