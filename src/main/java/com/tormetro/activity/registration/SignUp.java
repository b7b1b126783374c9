/*
 * Registration screen that validates a username, an email and a password typed twice, then creates
 * the account on the server. The button handler runs its checks in a fixed order and stops at the
 * first failure. Only after every check passes does it test connectivity and post the username,
 * password and email to the "register" endpoint, with this activity as the APIResponseListner.
 * onRequestSuccess stores the returned profile the same way Login does: a Prefser "user" entry,
 * individual Prefs keys and the typed password. It then sets an "IsNew" flag and waits for the
 * user to acknowledge a welcome dialog before opening home. onRequestError reacts only to a
 * response equal to "409".
 */
package com.tormetro.activity.registration;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.pwittchen.prefser.library.rx2.Prefser;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.R;
import com.tormetro.custome_dialog.CustomMessageAlertDialog;
import com.tormetro.data_structure.APIActions;
import com.tormetro.models.UserModel;
import com.tormetro.network.VollyAPICall;
import com.tormetro.network.model.APIResponseListner;
import com.tormetro.singleton_objects.URL;
import com.tormetro.static_functions.IntentFunction;
import com.tormetro.static_functions.UIModification;
import com.tormetro.static_functions.staticObjects;
import com.tormetro.utils.AlertUtils;
import com.tormetro.utils.RestoConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity implements CustomMessageAlertDialog.OnDialogFragmentClickListener, APIResponseListner {

    TextView Already_User;
    Button Btn_Signup;
    EditText Email, Password, Re_type_Password;
    EditText UserName;
    LinearLayout Main_contetn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        UIModification.FullScreenWithTransparentStatusBar(this);
        UIModification.HideKeyboard(SignUp.this);
        Main_contetn = findViewById(R.id.main_content);
        // Tapping the layout background hides the soft keyboard.
        Main_contetn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModification.HideKeyboard(SignUp.this);
            }
        });

        Re_type_Password = findViewById(R.id.re_type_password);
        Re_type_Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (event != null) {
                    event.getKeyCode();
                }
                return false;
            }
        });
        Already_User = findViewById(R.id.already_user);
        Already_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the login screen.
                IntentFunction.GoToBack(SignUp.this, Login.class);
            }
        });
        UserName = findViewById(R.id.username);
        Email = findViewById(R.id.email);
        Password = findViewById(R.id.password);
        Btn_Signup = findViewById(R.id.btn_signup);
        Btn_Signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check is shown. For example, username "ann", a valid
                // email, password "1234567" and an empty re-type field fail on the length check,
                // so the re-type message never appears.
                if (UserName.getText().length() == 0) {
                    CustomMessageAlertDialog.newInstance("Error", "Username is missing.", SignUp.this).show(getSupportFragmentManager(), "dialog");
                } else if (Email.getText().length() == 0) {
                    CustomMessageAlertDialog.newInstance("Error", "Email address is missing.", SignUp.this).show(getSupportFragmentManager(), "dialog");
                } else if (!Email.getText().toString().trim().matches(staticObjects.emailPattern)) {
                    CustomMessageAlertDialog.newInstance("Error", "Incorrect email format. Please provide a valid email address.", SignUp.this).show(getSupportFragmentManager(), "dialog");
                } else if (Password.getText().length() < 8) {
                    CustomMessageAlertDialog.newInstance("Error", "Password must be 8 characters long.", SignUp.this).show(getSupportFragmentManager(), "dialog");
                } else if (Re_type_Password.getText().length() == 0) {
                    CustomMessageAlertDialog.newInstance("Error", "Re-type password is missing.", SignUp.this).show(getSupportFragmentManager(), "dialog");
                } else if (!Re_type_Password.getText().toString().equals(Password.getText().toString())) {
                    CustomMessageAlertDialog.newInstance("Error", "Password do not match.", SignUp.this).show(getSupportFragmentManager(), "dialog");
                } else {
                    // Connectivity is tested only after every field has passed.
                    if (RestoConstants.isOnline(SignUp.this)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("username", UserName.getText().toString());
                            jsonObject.put("password", Password.getText().toString());
                            jsonObject.put("email", Email.getText().toString());

                            // Here the request is inside the try block, so if building the body
                            // throws, nothing is sent.
                            new VollyAPICall(SignUp.this, true, URL.baseurl + "register", jsonObject, null, 1, SignUp.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(SignUp.this, "No internet connection", Toast.LENGTH_LONG).show();
                    }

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

        try {

            // An unparsable reply or a missing "email", "username" or "id" skips the rest of this
            // block. The "IsNew" flag and the welcome dialog still follow, because they sit after
            // the catch.
            JSONObject jsonObject = new JSONObject(response);

            UserModel userModel = new Gson().fromJson(jsonObject.toString(), UserModel.class);

            Prefser prefser = new Prefser(getApplicationContext());
            prefser.put("user",userModel);

            Log.d("userData: ",userModel.toString());

            String email = jsonObject.getString("email");
            String responce_UserName = jsonObject.getString("username");
            String id = jsonObject.getString("id");
            String password = Password.getText().toString();

            Prefs.putString(staticObjects.USER_NAME_KEY, responce_UserName);
            Prefs.putString(staticObjects.EMAIL_KEY, email);
            Prefs.putString(staticObjects.USERID_KEY, id);
            // The password saved is the one typed in the form, not anything from the reply.
            staticObjects.SavePassword(password);


             Prefs.putString(staticObjects.prefix,userModel.prefix);
             Prefs.putString(staticObjects.firstName,userModel.firstName);
             Prefs.putString(staticObjects.middleName,userModel.middleName);
             Prefs.putString(staticObjects.lastName,userModel.lastName);
             Prefs.putString(staticObjects.suffix,userModel.suffix);
             Prefs.putString(staticObjects.nickname,userModel.nickname);
             Prefs.putString(staticObjects.billRate,userModel.billRate);
             Prefs.putString(staticObjects.phoneHome,userModel.phoneHome);
             Prefs.putString(staticObjects.phoneMobile,userModel.phoneMobile);
             Prefs.putString(staticObjects.userType,userModel.userType);
             Prefs.putString(staticObjects.address1,userModel.address1);
             Prefs.putString(staticObjects.notificationFrequency,userModel.notificationFrequency);
             Prefs.putString(staticObjects.city,userModel.city);
            // Both branches make the same call, so state is written whether or not it is null.
            if (userModel.state != null) {
              Prefs.putString(staticObjects.state, userModel.state);
            }else {
                Prefs.putString(staticObjects.state, userModel.state);
            }
             Prefs.putString(staticObjects.zip,userModel.zip);
             Prefs.putString(staticObjects.country,userModel.country);
             Prefs.putString(staticObjects.costRate,userModel.costRate);
             Prefs.putString(staticObjects.birthDate,userModel.birthDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("RESPONSE", response);

        // Set on every success reply, even one whose body failed to parse above.
        Prefs.putBoolean("IsNew",true);
       // This dialog gets its own listener instead of the activity's onOkClicked. Its OK button
       // therefore also opens home, so navigation waits until the user acknowledges the message.
       CustomMessageAlertDialog mssd=CustomMessageAlertDialog.newInstance("", "Sign up Successful. Welcome to \nResto-Rat.", new CustomMessageAlertDialog.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(CustomMessageAlertDialog dialog) {
                dialog.dismiss();
                IntentFunction.GoToHome(SignUp.this);
                overridePendingTransition(0, 0);
                // Removes the sign-up screen from the back stack, so Back from home does not
                // return here.
                finish();
            }
        });
        mssd.show(getSupportFragmentManager(), "hey");
    }

    @Override
    public void onRequestError(String response, APIActions.ApiActions tag) {
        Log.d("RESPONSE", response);
        // Only a response equal to the string "409" produces a message; any other error is logged
        // and the user sees nothing.
        if(response.equals("409"))
        {
            AlertUtils.ShowAlert(getSupportFragmentManager(), "Error", "This username is already in use. Please enter another username.");
        }


    }
}
