/*
 * Places an expansion file and builds DinHunterAndroid through Robolectric's create, start and
 * resume sequence. It then advances the main looper by five seconds so that delayed posts run.
 * Afterwards it prints the calls NativeGame recorded since its reset and the window's view tree
 * with ids and visibility. When a dialog is showing, it also prints the dialog's sign-in message
 * or class name.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravador.dinhunter.DinHunterAndroid;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import libdinhunter.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game as Android does: the expansion file is in place, the launcher activity is
 * created and resumed, and the main looper runs through the splash. Prints what the engine
 * stand-in received and what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchDinHunter {
    /**
     * Version and size define the expected obb: the version goes into the name
     * main.508.com.bravador.dinhunter.obb, and the size is the length the file is given.
     */
    static final int EXPANSION_VERSION = 508;
    static final long EXPANSION_SIZE = 91034974L;

    /**
     * A sparse file of the expected size where the download library looks for it.
     */
    static File placeExpansionFile() throws Exception {
        // The folder is Android/obb/<package> under external storage; mkdirs returns false when it
        // already exists, and that result is ignored.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.bravador.dinhunter");
        dir.mkdirs();
        File file = new File(dir, "main." + EXPANSION_VERSION + ".com.bravador.dinhunter.obb");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength extends the file without writing data, so creating a file of about 91 MB
            // is quick.
            raf.setLength(EXPANSION_SIZE);
        }
        return file;
    }

    static DinHunterAndroid launch() throws Exception {
        // The file has to exist before setup() creates the activity.
        placeExpansionFile();
        DinHunterAndroid activity = Robolectric.buildActivity(DinHunterAndroid.class).setup().get();
        // idleFor advances the looper's clock by five seconds, running messages posted with delays
        // up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void run() throws Exception {
        // Clears the calls from earlier runs, so the printed list holds only this launch.
        NativeGame.reset();
        DinHunterAndroid activity = launch();
        System.out.println("== the engine received:");
        for (String call : NativeGame.calls()) {
            System.out.println("  " + call);
        }
        System.out.println("== on screen:");
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Looked up by id; a dialog without that view gives null, and the class name is
            // printed instead.
            TextView message = dialog.findViewById(com.bravador.dinhunter.R.id.sign_in_dialog_message);
            System.out.println("  dialog: " + (message != null ? message.getText() : dialog.getClass().getSimpleName()));
        }
    }

    private static void print(View view, String indent) {
        // Views with NO_ID print no id, since getResourceEntryName cannot resolve NO_ID.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first: each level is indented two more spaces than its parent.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
