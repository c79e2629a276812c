/*
 * Drives the cloud account screens under Robolectric against the endpoints StandIns serves. The
 * tests cover sign-up with a phone code, wrong, repeated and resent codes, password change, forgot
 * password and the local field checks. Each test builds real activities, types into their fields
 * and clicks their buttons. It then uses waitUntil to let background AsyncTasks and the main
 * looper run until a visible result appears. The shared state the tests read is Global.isWaiting,
 * the code StandIns.otpFor reports for a number, and values kept by Utility and PreferenceData.
 * login() checks the outcome directly against the server, outside the app.
 */
package com.cynobex.msstorage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standins.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The cloud account jobs against the account stand-in: sign up with a phone code, change and forgot password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AccountTest {

    @Before
    public void standIns() {
        // Global.isWaiting is static and outlives a test, and several waits treat it turning true
        // as the sign that a code was just sent, so it must start false.
        Global.isWaiting = false;
        StandIns.start();
    }

    @Test
    public void signUpSendsCodeAndTheRightCodeSignsIn() throws Exception {
        // Setting sign_out to true first means the later assertFalse proves the login cleared it,
        // rather than it simply never having been set.
        PreferenceData.setBooleanPref("sign_out", app(), true);
        OTPActivity otp = signUpUntilCode("447700900101", "secret1");
        enterCode(otp, StandIns.otpFor("447700900101"));
        waitUntil("the login", otp::isFinishing);
        int userId = Utility.getUserId(app());
        // Any successful login must hand out an id of 1001 or more, and the app must store that
        // same id, as a string, as amazon_folder.
        assertTrue(userId >= 1001);
        assertEquals(String.valueOf(userId), PreferenceData.getStringPref("amazon_folder", app()));
        assertFalse(PreferenceData.getBooleanPref("sign_out", app()));
        assertEquals("447700900101", Utility.getPhoneNumber(app()));
    }

    @Test
    public void wrongCodeShowsServerErrorAndKeepsUserOut() throws Exception {
        OTPActivity otp = signUpUntilCode("447700900102", "secret1");
        String code = StandIns.otpFor("447700900102");
        // Picks a code that surely differs from the real one: if the server's code is "0000" it
        // sends "1111", otherwise "0000".
        enterCode(otp, code.equals("0000") ? "1111" : "0000");
        waitForAlert("The verification code is wrong");
        assertFalse(otp.isFinishing());
        // A rejected code must leave no trace of a login: amazon_folder stays empty and the user
        // id stays 0.
        assertEquals("", PreferenceData.getStringPref("amazon_folder", app()));
        assertEquals(0, Utility.getUserId(app()));
    }

    @Test
    public void registeredNumberGetsServerErrorAndNoCode() throws Exception {
        // The first signUp already consumed its started OTPActivity through nextStarted, so the
        // null check below only sees what the second attempt started.
        signUp("447700900103", "secret1");
        Activity signup = openSignUp("447700900103", "secret2", "secret2");
        waitForAlert("This phone number is already registered, please log in");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(signup.isFinishing());
    }

    @Test
    public void signUpAnswerAfterTheScreenWasTurnedIsDroppedWithoutACrash() throws Exception {
        // The sign-up check (a serial AsyncTask) waits behind this one until the screen has turned.
        CountDownLatch turned = new CountDownLatch(1), answered = new CountDownLatch(1);
        // The serial executor runs one task at a time in queue order, so this blocking task holds
        // back the sign-up check queued by the click below until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                turned.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // recreate() replaces the activity while its check is still queued, so the answer later
        // arrives for an instance that is no longer shown.
        openSignUp("447700900108", "secret1", "secret1").recreate();
        turned.countDown();
        // Queued after the sign-up check, this task can only run once that check has finished in
        // the background.
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        // Running the main looper delivers the check's result on the main thread; the test passes
        // if this neither throws nor starts the code screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void resendIsOfferedAfterThirtySecondsAndItsCodeSignsIn() throws Exception {
        OTPActivity otp = signUpUntilCode("447700900104", "secret1");
        // The resend button starts disabled; idleFor moves the main looper's clock 31 s ahead,
        // past the 30 s wait the test name names, so the delayed enabling runs.
        assertFalse(otp.findViewById(R.id.button_resend).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(otp.findViewById(R.id.button_resend).isEnabled());
        // Reset so the wait below can only pass once the resend has set isWaiting again.
        Global.isWaiting = false;
        otp.findViewById(R.id.button_resend).performClick();
        waitUntil("the code sent again", () -> Global.isWaiting);
        // Sending again disables the button once more, starting a new wait.
        assertFalse(otp.findViewById(R.id.button_resend).isEnabled());
        // otpFor is read after the resend, so it gives the code the server now expects.
        enterCode(otp, StandIns.otpFor("447700900104"));
        waitUntil("the login", otp::isFinishing);
        assertTrue(Utility.getUserId(app()) >= 1001);
    }

    @Test
    public void changePasswordShowsServerErrorForWrongOldOneAndChangesWithRightOne() throws Exception {
        signUp("447700900105", "first12");
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        fillChange(change, "wrong12", "second34", "second34");
        // The server, not the screen, rejects the wrong old password, so the alert comes back from
        // the request and the screen stays open.
        waitForAlert("The old password is wrong");
        assertFalse(change.isFinishing());
        fillChange(change, "first12", "second34", "second34");
        waitUntil("the change", change::isFinishing);
        assertEquals(app().getString(R.string.password_success), ShadowToast.getTextOfLatestToast());
        // In the server's login answer, Error 0 means the password was accepted and 1 means it was
        // refused; after the change only the new one works.
        assertEquals(0, login("447700900105", "second34").getInt("Error"));
        assertEquals(1, login("447700900105", "first12").getInt("Error"));
    }

    @Test
    public void passwordsTravelInTheRequestBodyAsTyped() throws Exception {
        // The password holds &, space, + and #, which would change a query string's meaning if
        // sent unencoded.
        signUp("447700900108", "p&ss w+rd#1");
        assertEquals(0, login("447700900108", "p&ss w+rd#1").getInt("Error"));
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        fillChange(change, "p&ss w+rd#1", "n&w p+ss#2", "n&w p+ss#2");
        waitUntil("the change", change::isFinishing);
        assertEquals(0, login("447700900108", "n&w p+ss#2").getInt("Error"));
        // Only URLs with apisource= are checked, so the test's own login() calls, whose URL
        // carries passcode=, do not count; (?i) makes the name match ignore case.
        for (String url : StandIns.requestedUrls()) // the app's own requests, not login()'s
            assertFalse(url, url.contains("apisource=") && url.matches("(?i).*(password|passcode)=.*"));
    }

    @Test
    public void passwordFieldChecksStopBeforeAnyRequest() throws Exception {
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each of these three inputs breaks one local rule: old equal to new, confirm not
        // matching, and "ab" being too short. Each check shows its toast without any request.
        fillChange(change, "same123", "same123", "same123");
        assertEquals(app().getString(R.string.old_password_different), ShadowToast.getTextOfLatestToast());
        fillChange(change, "old1234", "new1234", "new9999");
        assertEquals(app().getString(R.string.password_not_matched), ShadowToast.getTextOfLatestToast());
        fillChange(change, "old1234", "ab", "ab");
        assertEquals(app().getString(R.string.password_character_length), ShadowToast.getTextOfLatestToast());

        // On the sign-up tab a mismatched confirm has its own message, password_didnot_match.
        openSignUp("447700900106", "secret1", "secret9");
        assertEquals(app().getString(R.string.password_didnot_match), ShadowToast.getTextOfLatestToast());

        Activity forgot = Robolectric.buildActivity(ForgotpasswordActivity.class).setup().get();
        type(forgot, R.id.edittext_forgot_phone, "447700900106");
        type(forgot, R.id.edittext_forgot_new_password, "new1234");
        type(forgot, R.id.edittext_forgot_confirm_password, "new9999");
        forgot.findViewById(R.id.button_forgot_reset).performClick();
        assertEquals(app().getString(R.string.password_not_matched), ShadowToast.getTextOfLatestToast());

        // After the looper has run, no dialog, no started screen and no code held by the server
        // for the number show that none of the checks above reached the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(StandIns.otpFor("447700900106"));
    }

    @Test
    public void forgotPasswordVerifiesTheNumberAndSignsInWithTheNewPassword() throws Exception {
        // The id returned here is compared at the end, since forgot password must sign back into
        // the same account and not create a new one.
        int userId = signUp("447700900107", "first12");
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change.findViewById(R.id.textview_forgot_password).performClick();
        // The forgot-password link starts ForgotpasswordActivity; that intent is rebuilt into a
        // real activity so its extras, which prefill the phone field, are kept.
        Intent next = nextStarted();
        assertEquals(ForgotpasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity forgot = Robolectric.buildActivity(ForgotpasswordActivity.class, next).setup().get();
        assertEquals("447700900107", ((EditText) forgot.findViewById(R.id.edittext_forgot_phone)).getText().toString());
        type(forgot, R.id.edittext_forgot_new_password, "third56");
        type(forgot, R.id.edittext_forgot_confirm_password, "third56");
        forgot.findViewById(R.id.button_forgot_reset).performClick();
        // The reset starts the code screen; signUp left isWaiting false, so the wait below only
        // passes once a new code is sent.
        OTPActivity otp = openCodeScreen(nextStarted());
        waitUntil("a new code", () -> Global.isWaiting);
        enterCode(otp, StandIns.otpFor("447700900107"));
        waitUntil("the login", otp::isFinishing);
        assertEquals(userId, Utility.getUserId(app()));
        assertEquals(String.valueOf(userId), PreferenceData.getStringPref("amazon_folder", app()));
        // After the code is entered, the app stores the new password, and the server accepts only
        // the new one.
        assertEquals("third56", Utility.getPassword(app()));
        assertEquals(0, login("447700900107", "third56").getInt("Error"));
        assertEquals(1, login("447700900107", "first12").getInt("Error"));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Fails with a ClassCastException if the id is not an EditText on this activity.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lets the main looper and the background tasks run until the condition holds (20 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s limit; each round runs the main looper first, so
        // results posted by background tasks are handled before the condition is read.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // AsyncTasks run on real background threads, so sleeping lets them make progress
            // between looper runs.
            Thread.sleep(50);
        }
        fail("Waited in vain for " + what);
    }

    static Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it read, because a lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // returned once and a second call waits for the next one.
        waitUntil("an activity to start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Any shown alert counts: the Play services error dialog of the code screen may come after it. */
    static void waitForAlert(String message) throws InterruptedException {
        // Searches all shown dialogs, not only the latest; String.valueOf turns a null message
        // into the text "null", so such a dialog never matches.
        waitUntil("the alert \"" + message + "\"", () -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                dialog instanceof AlertDialog && dialog.isShowing()
                        && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))));
    }

    /** Opens the sign-up tab of the cloud account screen, fills it and taps sign up. */
    static Activity openSignUp(String number, String password, String confirm) {
        // The extra tab_type "1" is what the javadoc calls the sign-up tab; setup() takes the
        // activity through create, start and resume.
        Activity signup = Robolectric.buildActivity(CloudSignupSMActivity.class,
                new Intent(app(), CloudSignupSMActivity.class).putExtra("tab_type", "1")).setup().get();
        // The phone number goes into the field with the id edittext_email.
        type(signup, R.id.edittext_email, number);
        type(signup, R.id.edittext_password, password);
        type(signup, R.id.edittext_confirm_password, confirm);
        signup.findViewById(R.id.button_signup).performClick();
        return signup;
    }

    /** Opens the code screen the app started and waits until it has sent the code. */
    static OTPActivity openCodeScreen(Intent intent) {
        // Builds the code screen from the started intent itself, so whatever extras the app put on
        // it reach OTPActivity.
        assertEquals(OTPActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
    }

    /** Signs up through the sign-up tab up to the code screen, once the code is sent. */
    static OTPActivity signUpUntilCode(String number, String password) throws InterruptedException {
        openSignUp(number, password, password);
        OTPActivity otp = openCodeScreen(nextStarted());
        // Both parts must hold: the app reports the wait for a code, and the server has issued a
        // code for this number.
        waitUntil("the code sent to " + number, () -> Global.isWaiting && StandIns.otpFor(number) != null);
        return otp;
    }

    static void enterCode(OTPActivity otp, String code) {
        type(otp, R.id.edittext_code, code);
        otp.findViewById(R.id.button_verify).performClick();
    }

    /** Signs up through the screens with the code sent and returns the userId Login gave. */
    static int signUp(String number, String password) throws InterruptedException {
        OTPActivity otp = signUpUntilCode(number, password);
        enterCode(otp, StandIns.otpFor(number));
        waitUntil("the login", otp::isFinishing);
        // Reset so a later test step waiting on isWaiting sees only a new send.
        Global.isWaiting = false;
        return Utility.getUserId(app());
    }

    static void fillChange(Activity change, String oldPassword, String newPassword, String confirm) {
        type(change, R.id.edittext_old_password, oldPassword);
        type(change, R.id.edittext_new_password, newPassword);
        // The change screen's confirm field has the id edittext_confirm_password_signup.
        type(change, R.id.edittext_confirm_password_signup, confirm);
        change.findViewById(R.id.button_update_password).performClick();
    }

    /** Asks the account stand-in for a login of an existing account, as the server's own check. */
    static JSONObject login(String number, String password) throws Exception {
        // Only the password is URL-encoded, so the & and + in test passwords arrive at the server
        // as typed; the number is digits only.
        URL url = new URL(StandIns.serverEndpoint() + "/spacemanager/Apis/Login?type=login&email=" + number
                + "&passcode=" + URLEncoder.encode(password, "UTF-8"));
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body, which is parsed as one JSON object.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
