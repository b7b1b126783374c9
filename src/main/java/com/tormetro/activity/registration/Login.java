/*
 * Login screen that checks the two credentials, sends them to the server and, on success, stores
 * the returned user profile before opening the home screen. onCreate wires the views: a background
 * tap hides the keyboard, two links open SignUp or ForgotPassword with a slide animation, and the
 * login button runs the checks and the request. The activity passes itself as the
 * APIResponseListner. onRequestSuccess parses the reply into a UserModel and saves it twice: whole
 * through Prefser under "user", and field by field through Prefs together with the typed password.
 * onRequestError shows a credential-mismatch dialog.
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
import com.tormetro.utils.RestoConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements CustomMessageAlertDialog.OnDialogFragmentClickListener, APIResponseListner {

    EditText UserName, Password;
    TextView Not_User, Forgot_Password;
    Button Login;
    LinearLayout Main_contetn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        UIModification.FullScreenWithTransparentStatusBar(Login.this);
        UIModification.HideKeyboard(Login.this);

        // Tapping the layout background hides the soft keyboard.
        Main_contetn = findViewById(R.id.main_content);
        Main_contetn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModification.HideKeyboard(Login.this);
            }
        });
        Password = findViewById(R.id.password);
        Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (event != null) {
                    event.getKeyCode();
                }
                return false;
            }
        });
        UserName = findViewById(R.id.username);
        Not_User = findViewById(R.id.Not_user);
        Not_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity is the second argument, so the same helper also opens
                // ForgotPassword below.
                IntentFunction.GoToSignUp(Login.this, SignUp.class);
                // Called right after starting the new screen so that this slide animation replaces
                // the default transition.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        Forgot_Password = findViewById(R.id.forget);
        Forgot_Password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentFunction.GoToSignUp(Login.this, ForgotPassword.class);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        Login = findViewById(R.id.btn_login);
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first missing field is reported, and connectivity is checked only once
                // both fields have text.
                if (UserName.getText().length() == 0) {
                    CustomMessageAlertDialog.newInstance("Error", "Username is missing.", Login.this).show(getSupportFragmentManager(), "dialog");
                } else if (Password.getText().length() == 0) {
                    CustomMessageAlertDialog.newInstance("Error", "Password is missing.", Login.this).show(getSupportFragmentManager(), "dialog");
                } else {
                    if (RestoConstants.isOnline(Login.this)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("username", UserName.getText().toString());
                            jsonObject.put("password", Password.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This call sits outside the try block, so the request is still sent even
                        // if building the body threw.
                        new VollyAPICall(Login.this, true, URL.baseurl + "login", jsonObject, null, 1, Login.this);
                    }else{
                        Toast.makeText(Login.this, "No internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onOkClicked(CustomMessageAlertDialog alertDialog) {
        alertDialog.dismiss();
    }

    @Override
    public void onRequestSuccess(String response, APIActions.ApiActions tag) {

        Log.d("response", response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Gson reads the re-serialised JSONObject, not the raw response string.
            UserModel userModel = new Gson().fromJson(jsonObject.toString(), UserModel.class);

            Prefser prefser = new Prefser(getApplicationContext());
            prefser.put("user",userModel);

            Log.d("userData: ",userModel.toString());


            String email = jsonObject.getString("email");
            String responce_UserName = jsonObject.getString("username");
            String id = jsonObject.getString("id");
            // The password comes from the input field, not from the reply, so what is saved is
            // exactly what the user typed.
            String password = Password.getText().toString();
            Prefs.putString(staticObjects.USER_NAME_KEY, responce_UserName);
            Prefs.putString(staticObjects.EMAIL_KEY, email);
            Prefs.putString(staticObjects.USERID_KEY, id);
            staticObjects.SavePassword(password);

            // Fields absent from the reply stay null after Gson parsing and are passed to Prefs as
            // null.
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
            Prefs.putString(staticObjects.state,userModel.state);
            Prefs.putString(staticObjects.zip,userModel.zip);
            Prefs.putString(staticObjects.country,userModel.country);
            Prefs.putString(staticObjects.costRate,userModel.costRate);
            Prefs.putString(staticObjects.birthDate,userModel.birthDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when parsing failed above, because it sits after the catch. finish() removes
        // this screen from the back stack, so Back from home does not return to Login.
        IntentFunction.GoToHome(this);
                // Passing 0 and 0 turns off the transition animation for this switch.
                overridePendingTransition(0, 0);
                finish();
    }

    @Override
    public void onRequestError(String response, APIActions.ApiActions tag) {
        Log.d("response", response);

        CustomMessageAlertDialog.newInstance("Error", "Username and password don't match.", Login.this).show(getSupportFragmentManager(), "dialog");
    }
}
