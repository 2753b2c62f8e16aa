/*
 * Drives the agent onboarding screens under Robolectric against a local VasServer, typing into
 * fields and clicking by view id, then checks what the server recorded, the app's database row and
 * a later login. Each test gets a new server started on port 0, whose real port goes into
 * payvice.server.url, and a freshly set-up activity; stop shuts the server down. Steps whose
 * effect is not immediate go through waitFor, which polls a condition while draining the main
 * looper. OnboardingRoutes exposes the server's registrations keyed by phone, so 08031234567 typed
 * on screen is looked up as "234 8031234567".
 */
package com.quavirex.payviceforagents;

import android.Manifest;
import android.app.Activity;
import android.arch.core.executor.ArchTaskExecutor;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity;
import com.quavirex.payviceforagents.baseimpl.interactor.LoginInteractorImpl;
import com.quavirex.payviceforagents.commons.VasResult;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.securestorage.SecureStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import stubs.server.OnboardingRoutes;
import stubs.server.VasServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Agent sign-up from the first screen to the receipt, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentOnboardingTest {
    static {
        // Retrofit picks its platform once a run: Android's, which the screens expect
        System.setProperty("java.vm.name", "Dalvik");
    }

    private VasServer server;
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        // Passing null restores ArchTaskExecutor's default executor, undoing any delegate left by
        // earlier code in the same run.
        ArchTaskExecutor.getInstance().setDelegate(null);
        server = new VasServer(0).start();
        // Set before open() so the property already points at this server's actual port when the
        // activity is created.
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        activity = open();
    }

    @After
    public void stop() {
        // server stays null if creating or starting it threw, so the check keeps stop from adding
        // a second failure.
        if (server != null) server.stop();
    }

    private FragmentActivity open() {
        // setup() runs create, start, postCreate, resume and visible, so the activity comes back
        // on screen.
        return Robolectric.buildActivity(AgentOnboardingActivity.class).setup().get();
    }

    @Test
    public void newAgentSignsUpUploadsDocumentsAndLogsIn() throws Exception {
        enterDetails("ada@example.com");
        // The server holds one registration per phone; its activationCode lets the next step
        // proceed, and its bio, documents and wallet are checked later.
        OnboardingRoutes.Registration registration = OnboardingRoutes.of(server).registrations.get("234 8031234567");
        type(R.id.activationCode, registration.activationCode);
        click(R.id.agent_details_continueBtn);
        // on() checks the class shown in onboarding_container, so this waits for the personal-info
        // step to appear.
        waitFor(() -> on("PersonalAndBuisnessInfoFragment"));

        pickDateOfBirth(1990);
        click(R.id.personal_info_stateEDT);
        pick("", "Lagos");
        click(R.id.personal_info_lgaEDT);
        // Searches "ike" first; pick only sees rows the RecyclerView lays out, so the wanted row
        // must be among them after the search.
        pick("ike", "Ikeja");
        // The click repeats inside waitFor until a fragment tagged ISSUE_TRANSACTION_DIALOG
        // exists, so a click made before the sheet can open is retried.
        waitFor(() -> {
            click(R.id.personal_info_tradepatnerEDT);
            return activity.getSupportFragmentManager().findFragmentByTag("ISSUE_TRANSACTION_DIALOG") != null;
        });
        pick("", "Gamma Retail Network");
        type(R.id.personal_info_officeAddEDT, "12 Allen Avenue");
        type(R.id.personal_info_professionEdt, "Trader");
        type(R.id.personal_info_residentialAddressEDT, "4 Opebi Road");
        type(R.id.personal_info_businessNameEDT, "Ada Stores");
        type(R.id.personal_info_position_statusEDT, "Owner");
        type(R.id.personal_info_nokfullNameEDT, "Obi Okafor");
        type(R.id.personal_info_nokEmailAddressEDT, "obi@example.com");
        type(R.id.personal_info_nokphoneNumberEDT, "08051112222");
        click(R.id.personal_info_shopchip);
        click(R.id.personal_info_female);
        click(R.id.personal_info_continueBtn);

        type(R.id.guarantor_firstNameEDT, "Chidi");
        type(R.id.guarantor_lastNameEDT, "Eze");
        type(R.id.guarantor_emailEDT, "chidi@example.com");
        type(R.id.guarantor_phoneNumberEDT, "08069998888");
        type(R.id.guarantor_officeAddressEDT, "1 Marina");
        type(R.id.guarantor_residentialAddressEDT, "9 Bode Thomas");
        type(R.id.guarantor_professionEDT, "Banker");
        type(R.id.guarantor_relationshipEDT, "Uncle");
        click(R.id.guarantor_continueBtn);

        Spinner banks = activity.findViewById(R.id.bank_info_bankSpn);
        // Waits for an adapter before choosing position 1, which the bank_code assertion below
        // expects to be "057".
        waitFor(() -> banks.getAdapter() != null);
        banks.setSelection(1);
        type(R.id.bank_info_accountNumberEDT, "0123456789");
        type(R.id.bvn, "22212345678");
        type(R.id.bank_info_passwordEDT, "secret99");
        type(R.id.bank_info_pinEDT, "4321");
        click(R.id.bank_info_submitBtn);
        waitFor(() -> on("FinalDetailsFragment"));

        // The server saw the picks as codes, the trade partner as "1003" and Ikeja as "25001", the
        // date in dd-MMM-yyyy form, and the guarantor's phone with its leading 0 replaced by "234
        // ".
        assertEquals("1003", registration.bio.get("trade_partners").getAsString());
        assertEquals("25001", registration.bio.get("office_lga").getAsString());
        assertEquals("Lagos", registration.bio.get("office_state").getAsString());
        assertEquals("12-May-1990", registration.bio.get("date_of_birth").getAsString());
        assertEquals("057", registration.bio.getAsJsonObject("bankInfo").get("bank_code").getAsString());
        assertEquals("234 8069998888", registration.bio.getAsJsonObject("guarantor").get("mobile").getAsString());

        // Granting the permissions up front and registering an activity for ACTION_IMAGE_CAPTURE
        // lets Robolectric's package manager resolve the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowActivity screen = shadowOf(activity);
        // Each of the six slots is clicked, its capture intent is taken, and a RESULT_OK reply is
        // fed back carrying a 40x30 bitmap in the data extra, the shape of a thumbnail capture.
        for (int id : new int[]{R.id.final_validNationalIdImgLyt, R.id.final_cac_ImgLyt, R.id.final_passportImgVw,
                R.id.final_gurantor_ImgLyt, R.id.final_gurantorId_ImgLyt, R.id.final_gurantorUtilityBill_ImgLyt}) {
            click(id);
            Intent capture = screen.getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            screen.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        }
        click(R.id.final_completekycBtn);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // takes it.
        waitFor(() -> screen.peekNextStartedActivity() != null);

        AllTransactionResponse receipt = (AllTransactionResponse) screen.getNextStartedActivity().getSerializableExtra("result");
        // The receipt's customer name is the first and last name from the first step, joined by a
        // space.
        assertEquals("Ada Obi", receipt.getTransactionCore().getCustomerName());
        // All six captures must reach the server as non-empty uploads.
        assertEquals(6, registration.documents.size());
        for (byte[] document : registration.documents.values()) assertTrue(document.length > 0);
        // Opens the app's own database file read-only; moveToFirst proves at least one Agent
        // OnBoarding row, whose status must be APPROVED and whose email must be the one entered,
        // and try-with-resources closes the cursor and the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("app_payvice.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor record = db.rawQuery("select transactionStatus, payvice_email from PayviceTransactions where serviceType = 'Agent OnBoarding'", null)) {
            assertTrue(record.moveToFirst());
            assertEquals("APPROVED", record.getString(0));
            assertEquals("ada@example.com", record.getString(1));
        }

        SecureStorage.init(activity).build();
        // Logs in with the email and the bank-step password; blockingGet waits for the result, and
        // the macros TID returned must equal the wallet the server issued at registration.
        VasResult login = new LoginInteractorImpl(activity).login(
                new LoginInteractorImpl.LoginRequest("ada@example.com", "secret99", "imei-1", "", null, null)).blockingGet();
        assertEquals(VasResult.Result.APPROVED, login.getResult());
        assertEquals(registration.wallet, login.getMacrosTID());
    }

    /** A picker open when the screen turns closes instead of failing, and opens again to pick. */
    @Test
    public void pickersOpenWhenTheScreenTurnsCloseAndOpenAgain() throws Exception {
        ActivityController<AgentOnboardingActivity> screen = Robolectric.buildActivity(AgentOnboardingActivity.class).setup();
        activity = screen.get();
        enterDetails("ada@example.com");
        type(R.id.activationCode, OnboardingRoutes.of(server).registrations.get("234 8031234567").activationCode);
        click(R.id.agent_details_continueBtn);
        waitFor(() -> on("PersonalAndBuisnessInfoFragment"));
        int[] fields = {R.id.personal_info_stateEDT, R.id.personal_info_lgaEDT, R.id.personal_info_tradepatnerEDT};
        String[] picks = {"Lagos", "Ikeja", "Gamma Retail Network"};
        for (int i = 0; i < fields.length; i++) {
            int field = fields[i];
            // The lambda reads the activity field each time it runs, so after recreation it clicks
            // and checks the new instance.
            BooleanSupplier opened = () -> {
                click(field);
                return activity.getSupportFragmentManager().findFragmentByTag("ISSUE_TRANSACTION_DIALOG") != null;
            };
            waitFor(opened);
            // recreate() tears down the activity and rebuilds it from saved state, as a rotation
            // does; the field must be reassigned because every helper reads it.
            activity = screen.recreate().get();
            ShadowLooper.idleMainLooper();
            // After the looper drains, the sheet that was open before recreation must be gone from
            // the new fragment manager.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("ISSUE_TRANSACTION_DIALOG"));
            waitFor(opened);
            pick("", picks[i]);
            assertEquals(picks[i], ((TextView) activity.findViewById(field)).getText().toString());
        }
    }

    @Test
    public void registeredEmailAndWrongCodeAreRefused() throws Exception {
        enterDetails("ada@example.com");
        // Chooses a code that cannot be the real one: 000000, or 111111 when the real code is
        // 000000.
        type(R.id.activationCode, "000000".equals(OnboardingRoutes.of(server).registrations.get("234 8031234567").activationCode) ? "111111" : "000000");
        click(R.id.agent_details_continueBtn);
        assertEquals("Invalid activation code", waitForAlert());
        type(R.id.activationCode, OnboardingRoutes.of(server).registrations.get("234 8031234567").activationCode);
        click(R.id.agent_details_continueBtn);
        waitFor(() -> on("PersonalAndBuisnessInfoFragment"));

        // A fresh activity starts a second sign-up using the registered email in different letter
        // case, so the expected refusal shows the email is compared regardless of case.
        activity = open();
        type(R.id.firstName, "Bola");
        type(R.id.lastName, "Ade");
        type(R.id.phoneNumber, "08039876543");
        type(R.id.email, "ADA@example.com");
        click(R.id.agent_details_continueBtn);
        assertEquals("Email already registered", waitForAlert());
        // The activation code field stays hidden after the refusal.
        assertEquals(View.GONE, activity.findViewById(R.id.activationCode).getVisibility());
    }

    @Test
    public void dateOfBirthUnder16IsRefused() throws Exception {
        enterDetails("kid@example.com");
        type(R.id.activationCode, OnboardingRoutes.of(server).registrations.get("234 8031234567").activationCode);
        click(R.id.agent_details_continueBtn);
        waitFor(() -> on("PersonalAndBuisnessInfoFragment"));
        // A birth date fifteen years before this year makes the age 14 or 15 today, under 16 on
        // any day.
        pickDateOfBirth(Calendar.getInstance().get(Calendar.YEAR) - 15);
        assertEquals("Your Age is below the required age bracket", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.personal_info_dateofbirthDesc)).getText().toString());
    }

    /**
     * Fills and submits the first step, then waits until the activation code field is visible.
     */
    private void enterDetails(String email) throws Exception {
        type(R.id.firstName, "Ada");
        type(R.id.lastName, "Obi");
        type(R.id.phoneNumber, "08031234567");
        type(R.id.email, email);
        click(R.id.agent_details_continueBtn);
        waitFor(() -> activity.findViewById(R.id.activationCode).getVisibility() == View.VISIBLE);
    }

    private void pickDateOfBirth(int year) {
        click(R.id.personal_info_dateofbirthDesc);
        // The click is expected to have shown a DatePickerDialog; setting the date and pressing
        // the positive button feeds it in as a user would, and idling the looper lets the listener
        // run.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, Calendar.MAY, 12);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Searches the bottom sheet on screen and taps the row that shows the text. */
    private void pick(String search, String text) throws Exception {
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ISSUE_TRANSACTION_DIALOG");
        ((EditText) sheet.getDialog().findViewById(R.id.searchEditText)).setText(search);
        RecyclerView list = sheet.getDialog().findViewById(R.id.recyclerView);
        // Measuring at 480 px wide with up to 20000 px of height and laying out by hand makes the
        // RecyclerView create its rows now, so getChildAt can see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are cast to TextView, so a row of any other class throws ClassCastException.
            TextView row = (TextView) list.getChildAt(i);
            if (row.getText().toString().equals(text)) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("No row " + text);
    }

    private boolean on(String screen) {
        Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.onboarding_container);
        return current != null && current.getClass().getSimpleName().equals(screen);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Draining the main looper after each click runs posted work, such as fragment transactions
     * and dialogs, before the next step.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String waitForAlert() throws Exception {
        // ProgressDialog extends AlertDialog, so it is excluded to avoid returning a loading
        // dialog instead of the message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        // Dismissing it stops the next waitForAlert from seeing the same dialog as still showing.
        alert.dismiss();
        return message;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 500 tries 20 ms apart, about 10 s, draining the looper between tries; the final
        // assertTrue evaluates done once more and fails with "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
