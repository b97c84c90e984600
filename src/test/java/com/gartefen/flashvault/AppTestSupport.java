package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.activity.PNA_FlashActivity;
import com.gartefen.flashvault.stubs.MediaStoreStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: an empty external storage (the app's paths are fixed when its classes load),
 * the media stand-in, AsyncTasks run in place, and following the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final File STORAGE = PNA_BaseActivity.externalFile;

    @Before
    public void resetDevice() {
        deleteTree(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        MediaStoreStub.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    protected static <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, null);
    }

    /**
     * Starts the screen with its AsyncTasks held, runs their background part here, and asserts that
     * no list changed before the main thread has their result; then lets the main thread run.
     */
    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<Integer> itemCounts = itemCounts(activity);
        background.forEach(Runnable::run);
        assertEquals("a list changed off the main thread", itemCounts, itemCounts(activity));
        idle();
        return activity;
    }

    private static List<Integer> itemCounts(Activity activity) {
        List<Integer> counts = new ArrayList<>();
        for (int id : new int[]{R.id.rv_linear_list, R.id.rv_album, R.id.rv_secured, R.id.rv_gallery_exact}) {
            RecyclerView list = activity.findViewById(id);
            counts.add(list == null ? -1 : list.getAdapter().getItemCount());
        }
        return counts;
    }

    /** Asserts that `from` started `expected` last and starts it the way Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    /** Starts the launcher screen, which creates the vault folders. */
    protected static void startApp() {
        launch(PNA_FlashActivity.class);
    }

    /** The row or cell at position, after a layout pass large enough to hold all of them. */
    protected static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static List<String> rowNames(RecyclerView list) {
        return texts(list, R.id.tv_name);
    }

    /** The sorted texts of one TextView in every row or cell of the list. */
    protected static List<String> texts(RecyclerView list, int textViewId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(list, i).findViewById(textViewId)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    /** Ticks the check box of each row whose name is given. */
    protected static void checkRows(RecyclerView list, String... names) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            if (Arrays.asList(names).contains(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.cb_select).performClick();
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until work of other threads (Glide) has landed. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Files directly inside the folder, sorted by name. */
    protected static List<String> fileNames(String folder) {
        String[] names = new File(folder).list();
        List<String> list = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    protected static File writeFile(String path, String content) throws IOException {
        File file = new File(STORAGE, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
