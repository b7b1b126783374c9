/*
 * Robolectric tests that walk the app from Splash through login, sign-up, the forgotten-password
 * form and Home's drawer, against the stub server's accounts. Each test builds its own activities,
 * registers any account before the login that needs it, and moves on with next() or waitForNext()
 * to the activity the app started. It types and clicks by view id through AppTestBase's helpers.
 * Results are read back from dialog texts, started intents, call() against the server and the
 * Prefs values, where "null" is the token read once nobody is logged in.
 */
package com.tormetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormetro.activity.home.HomeActivity;
import com.tormetro.activity.registration.ForgotPassword;
import com.tormetro.activity.registration.Login;
import com.tormetro.activity.registration.SignUp;
import com.tormetro.activity.splash.Splash;
import com.tormetro.fragments.project.ProjectFragment;
import com.tormetro.static_functions.staticObjects;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Splash, login, sign-up, forgotten password, Home's drawer and logout.
 */
public class StartTest extends AppTestBase {

    /**
     * No token is stored yet, so Splash sends the user to Login; the 2000 ms idle runs Splash's
     * pending work before next() asks for the started Login.
     */
    private Login openLogin() {
        Robolectric.buildActivity(Splash.class).setup();
        idleFor(2000);
        return next(Login.class);
    }

    /**
     * Drives the real form, so the stored token and user come from the login reply; Home is
     * started only after that reply, hence waitForNext rather than next.
     */
    private HomeActivity logIn(String username, String password) {
        Login login = openLogin();
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        click(login, R.id.btn_login);
        return waitForNext(HomeActivity.class);
    }

    @Test
    public void splashRoutesToLoginWithoutTokenAndToHomeAfterLogin() {
        openLogin();
        // The logger stub records events in a static list, so this checks that startup logged the
        // activate-app event.
        assertTrue(AppEventsLogger.loggedEvents.contains(AppEventsConstants.EVENT_NAME_ACTIVATED_APP));

        register("sam", "secret123", "sam@mail.com");
        logIn("sam", "secret123");
        // A second Splash now finds the token that logIn stored and goes to Home instead of Login.
        Robolectric.buildActivity(Splash.class).setup();
        idleFor(2000);
        next(HomeActivity.class);
    }

    @Test
    public void loginStoresTokenAndUserOrShowsErrors() {
        register("ann", "secret123", "ann@mail.com");
        Login login = openLogin();
        // With both fields empty, the form reports the missing username before any request is
        // made.
        click(login, R.id.btn_login);
        assertEquals("Username is missing.", dialogMessage(login));

        // A fresh Login is built instead of dismissing the error dialog left on the first one.
        login = openLogin();
        type(login, R.id.username, "ann");
        type(login, R.id.password, "wrong");
        click(login, R.id.btn_login);
        assertEquals("Username and password don't match.", dialogMessage(login));

        logIn("ann", "secret123");
        // The root GET returns the user the token belongs to, so only a stored token issued for
        // ann yields "ann".
        String token = Prefs.getString(staticObjects.AUTHORIZATION_KEY, "null");
        assertEquals("ann", call("GET", "", null, token).get("username").getAsString());
        assertEquals("ann@mail.com", Prefs.getString(staticObjects.EMAIL_KEY, ""));
    }

    @Test
    public void signUpCreatesUserAndRefusesTakenName() {
        register("bob", "secret123", "bob@mail.com");
        // The server refuses a taken name with the bare text "409", which SignUp shows as the
        // in-use message below.
        SignUp signUp = signUpForm("bob", "other@mail.com");
        assertEquals("This username is already in use. Please enter another username.", dialogMessage(signUp));

        // Closes the error dialog through its OK button; the fragment is looked up by the "dialog"
        // tag it was shown under.
        click(((DialogFragment) signUp.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog(), R.id.ok_button);
        type(signUp, R.id.username, "bobby");
        click(signUp, R.id.btn_signup);
        assertEquals("Sign up Successful. Welcome to \nResto-Rat.", dialogMessage(signUp));
        // Logging in as bobby with the typed password confirms the account was created with it.
        call("POST", "login", "{\"username\":\"bobby\",\"password\":\"secret123\"}", null);
    }

    private SignUp signUpForm(String username, String email) {
        // Sign-up is reached from Login's Not_user link; both password fields get the same value,
        // so they match.
        click(openLogin(), R.id.Not_user);
        SignUp signUp = next(SignUp.class);
        type(signUp, R.id.username, username);
        type(signUp, R.id.email, email);
        type(signUp, R.id.password, "secret123");
        type(signUp, R.id.re_type_password, "secret123");
        click(signUp, R.id.btn_signup);
        return signUp;
    }

    @Test
    public void forgotPasswordKnownAndUnknownEmail() {
        register("cat", "secret123", "cat@mail.com");
        click(openLogin(), R.id.forget);
        ForgotPassword forgot = next(ForgotPassword.class);
        type(forgot, R.id.email, "cat@mail.com");
        click(forgot, R.id.btn_reset_password);
        // The server matches the email ignoring case and surrounding spaces and answers 404 for an
        // unknown one, which the app shows as the apology checked below.
        assertEquals("Password sent. Please check your email.", dialogMessage(forgot));

        click(((DialogFragment) forgot.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog(), R.id.ok_button);
        type(forgot, R.id.email, "nobody@mail.com");
        click(forgot, R.id.btn_reset_password);
        assertEquals("Sorry, this email is not associated with any user. Please try again.", dialogMessage(forgot));
    }

    @Test
    public void drawerOpensInfoPagesAndLogsOut() {
        register("dan", "secret123", "dan@mail.com");
        HomeActivity home = logIn("dan", "secret123");
        // Drawer item 5 opens the legal page as an ACTION_VIEW intent for url_legal, read back
        // from the application shadow's started activities.
        drawerItem(home, 5);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(home.getString(R.string.url_legal), page.getDataString());

        // Item 7 logs out: the token is back to the "null" default and Login is started.
        drawerItem(home, 7);
        assertEquals("null", Prefs.getString(staticObjects.AUTHORIZATION_KEY, "null"));
        next(Login.class);
    }

    @Test
    public void homeButtonsWorkAfterHomeIsRecreated() {
        // recreate() replaces HomeActivity with a new instance; its project button must still show
        // ProjectFragment, so the listeners have to be set on the new views.
        HomeActivity first = home("turner");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, first.getIntent()).setup();
        controller.recreate();
        click(controller.get(), R.id.project);
        shown(controller.get(), ProjectFragment.class);
    }

    @Test
    public void refusedTokenLogsOutAfterTheAlert() {
        HomeActivity home = home("eve");
        // The server never issued this token, so the collection button's request is refused and
        // the app shows its login error.
        Prefs.putString(staticObjects.AUTHORIZATION_KEY, "expired");
        click(home, R.id.collection_btn);
        assertEquals("Login Error. Please Login Again.", dialogMessage(home));
        // The logout follows only the confirmed alert, so ok() comes before the token check.
        ok(home);
        assertEquals("null", Prefs.getString(staticObjects.AUTHORIZATION_KEY, "null"));
        next(Login.class);
    }
}
