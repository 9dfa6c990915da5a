/*
 * Checks the activity methods the engine calls: screenshots, the screenshot gallery, the social
 * button, the sign-in dialog, and purchase and device queries. They run against real files under
 * the public pictures directory and Robolectric's permission, dialog and log shadows. Each test
 * starts from a freshly launched activity. Permission-gated actions are completed with answer(),
 * which checks the pending request and feeds back the result. idle() advances the main looper by a
 * set time so that posted UI work and saves finish before assertions.
 */
package com.bravador.dinhunter;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravador.dinhunter.managers.Managers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;

import libdinhunter.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KeepMethodsTest {
    private DinHunterAndroid activity;
    private File dir;

    @Before
    public void launch() throws Exception {
        activity = LaunchedGame.launch();
        // Screenshots are written to this folder under the public pictures directory, and the
        // gallery reads from it.
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), EditionConstants.PHOTOS_DIR);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ShadowActivity.PermissionsRequest lastRequest() {
        return ((ShadowActivity) Shadow.extract(activity)).getLastRequestedPermission();
    }

    private void answer(String permission, int result) {
        // Fails unless the latest request asked for exactly this one permission, then replies
        // using that request's code.
        assertArrayEquals(new String[] {permission}, lastRequest().requestedPermissions);
        activity.onRequestPermissionsResult(lastRequest().requestCode, new String[] {permission}, new int[] {result});
        idle(100);
    }

    private Gallery gallery() {
        // Returns the first Gallery among the GL layout's children, or null when none is shown.
        for (int i = 0; i < activity.glViewLayout.getChildCount(); i++) {
            if (activity.glViewLayout.getChildAt(i) instanceof Gallery) {
                return (Gallery) activity.glViewLayout.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void screenshotIsWrittenAsPngWithTheGivenPixels() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Two ARGB pixels form a 2x1 image, red at (0,0) and blue at (1,0), and both are expected
        // unchanged in the PNG.
        activity.saveGameScreenshoot(2, 1, new int[] {0xFFFF0000, 0xFF0000FF}, "shot.png");
        idle(100);
        BufferedImage png = ImageIO.read(new File(dir, "shot.png"));
        assertEquals(0xFFFF0000, png.getRGB(0, 0));
        assertEquals(0xFF0000FF, png.getRGB(1, 0));
    }

    @Test
    public void screenshotWaitsForTheWritePermissionAndRunsOnceOnGrant() {
        // With write permission denied, the save waits for a request result instead of writing.
        shadowOf(activity.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        activity.saveGameScreenshoot(1, 1, new int[] {0xFF00FF00}, "later.png");
        File file = new File(dir, "later.png");
        assertFalse(file.exists());
        answer(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // The first grant writes the file; after it is deleted, a second grant must not write it
        // again.
        assertTrue(file.delete());
        answer(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        assertFalse(file.exists());
    }

    @Test
    public void deniedPermissionsAndNullBufferLeaveNothing() {
        shadowOf(activity.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        activity.saveGameScreenshoot(1, 1, new int[] {0xFF00FF00}, "denied.png");
        // A denial drops the pending save, so a later grant answer writes nothing.
        answer(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        answer(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        assertFalse(new File(dir, "denied.png").exists());

        activity.showGallery();
        // With read permission denied, no gallery is added.
        answer(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertNull(gallery());

        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A null pixel buffer writes nothing, even with permission granted.
        activity.saveGameScreenshoot(1, 1, null, "null.png");
        idle(100);
        assertFalse(new File(dir, "null.png").exists());
    }

    @Test
    public void galleryShowsScreenshotsOpensThemAndHides() throws Exception {
        dir.mkdirs();
        File shot = new File(dir, "a.png");
        // A real 30x20 PNG, so the gallery has exactly one decodable file.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", shot);
        shadowOf(activity.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE);
        activity.showGallery();
        idle(100);
        assertNull(gallery());
        answer(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        Gallery gallery = gallery();
        assertEquals(1, gallery.getAdapter().getCount());
        assertNotNull(((ImageView) gallery.getChildAt(0)).getDrawable());
        // Passing a TextView as convertView still yields an ImageView.
        assertTrue(gallery.getAdapter().getView(0, new TextView(activity), gallery) instanceof ImageView);

        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Uri.fromFile(shot), view.getData());

        NativeGame.reset();
        activity.onBackPressed();
        // Back while the gallery is shown still goes to the engine.
        assertEquals("DinHunterAndroid.nativeOnBackPressed()", NativeGame.calls().get(0));

        activity.hideGallery();
        idle(100);
        assertNull(gallery());
        // Hiding the gallery restores immersive sticky mode on the GL view.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, activity.mGLView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Test
    public void emptyGallerySaysNoPhotosAndUndecodableFilesAreDeleted() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        activity.showGallery();
        idle(100);
        // With no photos, the gallery's first child is a TextView showing the noPhotos text.
        assertEquals(activity.getString(R.string.noPhotos), ((TextView) gallery().getChildAt(0)).getText().toString());
        activity.hideGallery();
        idle(100);

        // Makes Robolectric refuse invalid image data, so the 3-byte file can't be decoded and the
        // gallery deletes it.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(dir, "broken.png");
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        activity.showGallery();
        idle(100);
        assertFalse(broken.exists());
    }

    @Test
    public void socialButtonTogglesAndCallsTheEngine() {
        activity.hideSocialButton();
        idle(100);
        // Hiding sets GONE and showing sets VISIBLE once the main looper has run; a click then
        // reaches the engine.
        assertEquals(View.GONE, activity.socialButton.getVisibility());
        activity.showSocialButton();
        idle(100);
        assertEquals(View.VISIBLE, activity.socialButton.getVisibility());
        activity.socialButton.performClick();
        assertTrue(NativeGame.calls().contains("DinHunterAndroid.onGoogleGamesButtonPressed()"));
    }

    private String shownMessage() {
        // Lets the dialog appear, then reads its message from the custom sign_in_dialog_message
        // view.
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.sign_in_dialog_message)).getText().toString();
    }

    @Test
    public void signInDialogShowsTheCodesMessage() {
        Preferences preferences = ((Managers) activity.getApplication()).getPreferences();
        // Sets the flag directly in the preferences file so the test can see the dialog call clear
        // it.
        activity.getSharedPreferences("DinHunterPreferences", 0).edit().putBoolean("signInProposeRequired", true).commit();
        List<Integer> agreed = new ArrayList<>();
        DialogInterface.OnClickListener listener = (dialog, which) -> agreed.add(which);
        activity.showSignInDialog(4, listener);
        assertFalse(preferences.isSignInProposeRequired());
        // Code 4 shows sign_in_propose_message_4, and the positive button calls the listener once.
        assertEquals(activity.getString(R.string.sign_in_propose_message_4), shownMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, agreed.size());

        activity.showSignInDialog(7, listener);
        // Code 7 shows an empty message, and the negative button closes the dialog without calling
        // the listener.
        assertEquals("", shownMessage());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(1, agreed.size());
    }

    private Object engineCall(String name, Object... args) throws Exception {
        // Takes the first declared method with this name, private ones included through
        // setAccessible. getDeclaredMethods has no set order, so the name must be unique.
        for (Method method : DinHunterAndroid.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(activity, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void engineQueriesAnswerFromPreferencesAndPackage() throws Exception {
        // Defaults before any purchase data: not purchased, no sale and the price "USD 2.99".
        assertEquals(false, engineCall("isProPurchased"));
        assertEquals(false, engineCall("isProPurchaseSale"));
        assertEquals("USD 2.99", engineCall("getProPurchasePrice"));
        engineCall("setProPurchased", true);
        engineCall("setProPurchaseSale", true);
        engineCall("setProPurchasePrice", "EUR 1.99");
        assertEquals(true, engineCall("isProPurchased"));
        assertEquals(true, engineCall("isProPurchaseSale"));
        // The price setter stores the text under proVersionPrice in DinHunterPreferences.
        assertEquals("EUR 1.99", activity.getSharedPreferences("DinHunterPreferences", 0).getString("proVersionPrice", null));
        assertEquals("EUR 1.99", engineCall("getProPurchasePrice"));

        // The version code and installed-package checks come from the package manager; the
        // language comes from the default locale.
        assertEquals(508, activity.getVersionCode());
        assertTrue(activity.isPackageInstalled("com.bravador.dinhunter"));
        assertFalse(activity.isPackageInstalled("com.example.absent"));
        Locale.setDefault(Locale.GERMAN);
        assertEquals("de", activity.getCurrentLanguage());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // saveScreenshot takes encoded PNG bytes and logs "screenshot was saved" under the
        // DinHunterAndroid tag.
        activity.saveScreenshot(png.toByteArray());
        assertTrue(ShadowLog.getLogsForTag("DinHunterAndroid").stream().anyMatch(i -> i.msg.equals("screenshot was saved")));
    }
}
