/*
 * Drives the recharge screen end to end under Robolectric. Before each test, a mobile, a user id
 * and a unique id are stored, MainActivity is started, and then views are clicked while dialogs,
 * toasts and preferences are read. An images content provider answers the gallery pick with a real
 * JPEG in the cache directory. One test starts a local Backend server for the redeem request.
 * Volley works on its own threads and delivers to the main looper, so the helpers idle that looper
 * after clicks and poll until an answer shows.
 */
package com.zentetec.clashofcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zentetec.clashofcash.constants.AppConstants;
import com.zentetec.clashofcash.service.AdHandler;
import com.zentetec.clashofcash.utility.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets a fresh activity from start().
     */
    private MainActivity activity;

    // Stands for the gallery: its DATA column names the picked file.
    public static class Images extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. pickScreenshot sets the file
         * before any query.
         */
        static File file;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever is asked, the answer is one row whose DATA column is the file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Serves the same file to readers that open the URI as a stream instead of using the
            // path.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * These members return only neutral values, because the test only reads.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void start() {
        // commit writes synchronously, so the values are stored before the activity reads them.
        // The HowToUse rule text later shows the stored mobile.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppConstants.ANDRO_USER_MOBILE, "9876543210").putString(AppConstants.ANDRO_USER_ID, "7")
                .putString(AppConstants.ANDRO_USER_UNIQUE_ID, "u-7").commit();
        // The fragment added in onCreate is committed asynchronously, so its views exist only
        // after the idle.
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    private static void idle() {
        // Runs everything posted to the main looper so far, such as fragment transactions, Volley
        // deliveries and NativeExpressAdView's onAdLoaded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        // The cast assumes that the screen's dialogs are support AlertDialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView that shows a dialog's set message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void click(int id) {
        // performClick runs the listener at once, and idle then runs whatever the listener posted.
        activity.findViewById(id).performClick();
        idle();
    }

    private void pickScreenshot() throws Exception {
        // A real 20x20 JPEG file, so decoding the picked image works.
        Images.file = new File(activity.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(Images.file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Images.class, "images");
        click(R.id.txt_UploadBarcode);
        // Taking the recorded intent proves that the upload view asked for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Feeds back item 1 as though the user had picked it, which makes the screen query Images.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/1")));
    }

    // Submits the amount, says Yes, and runs the main looper until an answer shows.
    private AlertDialog submit(String amount) throws Exception {
        ((EditText) activity.findViewById(R.id.et_Amount)).setText(amount);
        // With an amount and a screenshot, this brings up the confirm dialog.
        click(R.id.txt_SubmitReq);
        AlertDialog confirm = latestDialog();
        // The confirm dialog is kept so that a later, newer dialog can be told apart from it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Waits up to 200 times 50 ms, about 10 s, until a newer dialog or any toast appears.
        // Volley's network thread needs real time, which idling the looper alone doesn't give.
        for (int i = 0; i < 200 && latestDialog() == confirm && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // If the wait ran out, this is still the confirm dialog.
        return latestDialog();
    }

    @Test
    public void startShowsScreenAndStartsAdHandler() {
        // isShown is true only if the view and all its parents are visible and attached, so this
        // proves RechargeFrag is in place.
        assertTrue(activity.findViewById(R.id.txt_SubmitReq).isShown());
        // Robolectric only records the started service and does not run it.
        assertEquals(AdHandler.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void howToUseNamesStoredMobileAndOkCloses() {
        click(R.id.txt_HowToUse);
        AlertDialog dialog = latestDialog();
        // The rule text includes the mobile stored in start().
        assertTrue(message(dialog).contains("Rule 3 : You can get paytm balance only in 9876543210 number."));
        // The negative button is this dialog's OK.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickedScreenshotReplacesStar() throws Exception {
        ImageView screenshot = activity.findViewById(R.id.iv_screenshot);
        // The constant state stands for the image, and a different image has a different state.
        Object star = screenshot.getDrawable().getConstantState();
        pickScreenshot();
        assertNotEquals(star, screenshot.getDrawable().getConstantState());
    }

    @Test
    public void submitChecksAmountThenScreenshotThenAsks() throws Exception {
        EditText amount = activity.findViewById(R.id.et_Amount);
        click(R.id.txt_SubmitReq);
        // An empty amount is caught first, as an error on the field.
        assertEquals("Please Enter Amount", amount.getError().toString());
        amount.setText("50");
        click(R.id.txt_SubmitReq);
        // With an amount but no screenshot, a toast explains what is missing.
        assertEquals("Please Upload 5 Star Rating Screenshot!", ShadowToast.getTextOfLatestToast());
        pickScreenshot();
        click(R.id.txt_SubmitReq);
        // With both present, the screen asks for confirmation before sending.
        assertTrue(message(latestDialog()).startsWith("Are you sure"));
    }

    @Test
    public void submitSendsRequestAndShowsAnswer() throws Exception {
        HttpServer server = Backend.start(443);
        try {
            pickScreenshot();
            // A positive amount with a screenshot is accepted, and the answer dialog starts with
            // Congratulations.
            assertTrue(message(submit("50")).startsWith("Congratulations!"));
            // The progress view is hidden again once the answer arrives.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.scroll_PB).getVisibility());
            // Each stored preference and the amount arrive as separate multipart fields.
            assertEquals("50", Backend.received.get("amount"));
            assertEquals("9876543210", Backend.received.get("mobile"));
            assertEquals("7", Backend.received.get("user_id"));
            assertEquals("u-7", Backend.received.get("unique_id"));
            // The barcode part holds the JPEG bytes as ISO-8859-1 text, so it begins with the JPEG
            // start marker FF D8.
            assertTrue(Backend.received.get("barcode").startsWith("\u00ff\u00d8"));
            // The server refuses 0, and the screen shows the server's message as sent.
            assertEquals("Amount must be a positive number", message(submit("0")));
            // Cleared so that any request sent while offline would show up.
            Backend.received.clear();
            // A null active network is how ConnectivityManager reports that the device is offline.
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            submit("50");
            assertEquals("No internet connection! Please try again.", ShadowToast.getTextOfLatestToast());
            assertTrue(Backend.received.isEmpty());
        } finally {
            // A delay of 0 closes the server at once.
            server.stop(0);
        }
    }

    @Test
    public void failedRequestShowsToast() throws Exception {
        pickScreenshot();
        // No server listens here, so the request fails through Volley's error path.
        submit("50");
        assertEquals("No internet connection! Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannersLoadDisabledAndTapsStepRestriction() {
        // Each container's first child is the banner view that the screen added.
        ViewGroup top = activity.findViewById(R.id.topAdRelative);
        ViewGroup bottom = activity.findViewById(R.id.bottomAdRelative);
        // After start()'s idle has run the load callback, each banner is disabled.
        assertFalse(top.getChildAt(0).isEnabled());
        assertFalse(bottom.getChildAt(0).isEnabled());
        // Top and bottom banners are tapped in turn. The count goes up by one per tap until it
        // reaches 3 and then stays there.
        int[] expected = {1, 2, 3, 3};
        for (int tap = 0; tap < 4; tap++) {
            ((ViewGroup) (tap % 2 == 0 ? top : bottom).getChildAt(0)).getChildAt(0).performClick();
            assertEquals(expected[tap], new TinyDB(activity).getInt(AppConstants.TAP_RESTRICTION));
        }
        // By the end, frame2 is disabled as well.
        assertFalse(activity.findViewById(R.id.frame2).isEnabled());
    }
}
